package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class ByteRange extends NumericRange<Byte> {
	public ByteRange(final ByteRange r) {
		super(r, GenericMathFactory.BYTE_MATH);
	}

	public ByteRange(final Byte min, final Byte max) {
		super(min, max, GenericMathFactory.BYTE_MATH);
	}

	public ByteRange() {
		this((byte) 0, (byte) 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Class<Byte> getValueType() {
		return Byte.class;
	}

	@Override
	public IRange<Byte> clone() {
		return new ByteRange(this);
	}

	@Override
	public void growBy(final double minPercent, final double maxPercent) {
		// The span is taken as an int, since max - min of two bytes can exceed the byte range.
		final int span = this.getMax() - this.getMin();

		// With a zero span the bound itself is used as the growth base; the result is clamped to the
		// byte range, e.g. max 100 grown by 0.5 of 100 gives 150, stored as 127.
		Byte min = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, this.getMin() - (span == (byte) 0 ? this.getMin() : span) * minPercent));
		Byte max = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, this.getMax() + (span == (byte) 0 ? this.getMax() : span) * maxPercent));

		this.setMinMax(min, max);
	}
}

/*
 * Long range using LONG_MATH. growBy moves each bound by a truncated fraction of the span, or of
 * the bound itself when the span is zero.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class LongRange extends NumericRange<Long> {
	public LongRange(final LongRange r) {
		super(r, GenericMathFactory.LONG_MATH);
	}

	public LongRange(final Long min, final Long max) {
		super(min, max, GenericMathFactory.LONG_MATH);
	}

	public LongRange() {
		this(0L, 0L);
	}

	@Override
	public final Class<Long> getValueType() {
		return Long.class;
	}

	@Override
	public IRange<Long> clone() {
		return new LongRange(this);
	}

	@Override
	public void growBy(final double minPercent, final double maxPercent) {
		final long span = this.getDiff();

		// For [100, 300] grown by 0.1 on both sides, the span is 200 and each side moves by 20,
		// giving [80, 320].
		Long min = this.getMin() - (long) ((span == 0 ? this.getMin() : span) * minPercent);
		Long max = this.getMax() + (long) ((span == 0 ? this.getMax() : span) * maxPercent);

		this.setMinMax(min, max);
	}
}

/*
 * Range of Float values using FLOAT_MATH. Zero width is tested with DoubleUtil's tolerance, and
 * growBy scales the span in float arithmetic.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

public class FloatRange extends NumericRange<Float> {
	public FloatRange(final FloatRange r) {
		super(r, GenericMathFactory.FLOAT_MATH);
	}

	public FloatRange(final Float min, final Float max) {
		super(min, max, GenericMathFactory.FLOAT_MATH);
	}

	public FloatRange() {
		this(0.0f, 0.0f);
	}

	@Override
	public boolean getIsZero() {
		// The float span is widened to double for DoubleUtil.isZero.
		return DoubleUtil.isZero(this.getDiff());
	}

	@Override
	public final Class<Float> getValueType() {
		return Float.class;
	}

	@Override
	public IRange<Float> clone() {
		return new FloatRange(this);
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		final float span = this.getDiff();

		boolean isZero = this.getIsZero();
		// The factors are narrowed to float before multiplying. With zero width each bound grows
		// by its own value; for example, [4, 4] grown by 0.25 on both sides gives [3, 5].
		float min = this.getMin() - (isZero ? this.getMin() : span) * (float) minFactor;
		float max = this.getMax() + (isZero ? this.getMax() : span) * (float) maxFactor;

		// The bounds are passed in the order computed, without reordering.
		this.setMinMax(min, max);
	}
}

/*
 * Range of Double values using DOUBLE_MATH. Zero width is tested with a tolerance, and growBy
 * keeps the bounds ordered and widens a zero-width range at zero.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

public class DoubleRange extends NumericRange<Double> {
	public DoubleRange(final DoubleRange r) {
		super(r, GenericMathFactory.DOUBLE_MATH);
	}

	public DoubleRange(final Double min, final Double max) {
		super(min, max, GenericMathFactory.DOUBLE_MATH);
	}

	public DoubleRange() {
		this(0.0, 0.0);
	}

	@Override
	public boolean getIsZero() {
		// Uses DoubleUtil.isZero on the span, so a width close to zero also counts as zero.
		return DoubleUtil.isZero(this.getDiff());
	}

	@Override
	public final Class<Double> getValueType() {
		return Double.class;
	}

	@Override
	public IRange<Double> clone() {
		return new DoubleRange(this);
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		final double span = this.getDiff();

		boolean isZero = this.getIsZero();
		double max = this.getMax().doubleValue() + maxFactor * (isZero ? this.getMax() : span);
		// With zero width the bound itself is the base. For example, [2, 2] grown by 0.5 on both
		// sides gives max 3 and min 1.
		double min = this.getMin().doubleValue() - minFactor * (isZero ? this.getMin() : span);

		// Reorders the bounds when negative factors cross them. For example, [0, 10] with -0.6 on
		// both sides gives min 6 and max 4, which are stored as [4, 6].
		if (min >= max) {
			double tmp = min;
			min = max;
			max = tmp;
		}

		// a range of zero width at zero becomes [-1, 1]
		if (DoubleUtil.isZero(max - min) && DoubleUtil.isZero(min))
		{
			min = -1.0;
			max = 1.0;
		}

		this.setMinMax(min, max);
	}
}

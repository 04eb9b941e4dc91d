/*
 * Integer range for indices using INTEGER_MATH. It counts as defined only with non-negative
 * bounds, and growBy truncates growth to whole steps and keeps the bounds ordered.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class IndexRange extends NumericRange<Integer> {
	public IndexRange(final IndexRange r) {
		super(r, GenericMathFactory.INTEGER_MATH);
	}

	public IndexRange(final Integer min, final Integer max) {
		super(min, max, GenericMathFactory.INTEGER_MATH);
	}

	public IndexRange() {
		this(0, 0);
	}

	@Override
	public boolean getIsDefined() {
		// For example, [-1, 5] is not defined here, whatever the base check returns.
		return super.getIsDefined() && this.getMin() >= 0 && this.getMax() >= 0;
	}

	@Override
	public final Class<Integer> getValueType() {
		return Integer.class;
	}

	@Override
	public IRange<Integer> clone() {
		return new IndexRange(this);
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		final int span = this.getDiff();

		boolean isZero = this.getIsZero();
		// The int cast truncates toward zero. For [10, 20] grown by 0.15, each side moves by (int)
		// 1.5, which is 1.
		int min = this.getMin() - (int) (minFactor * (isZero ? this.getMin() : span));
		int max = this.getMax() + (int) (maxFactor * (isZero ? this.getMax() : span));

		// min ends up holding the larger value, so the call below passes the smaller first. For
		// example, min 9 and max 21 are swapped and stored as [9, 21].
		if (min < max) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		this.setMinMax(max, min);
	}
}

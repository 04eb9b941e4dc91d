/*
 * Range of Date values using DATE_MATH. Bounds are reported as epoch milliseconds from getTime.
 * growBy moves each bound by a fraction of the span, or of the bound itself when the span is zero.
 * Growth that would pass a fixed upper limit or go below zero is not applied.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

import java.util.Date;

public class DateRange extends RangeBase<Date> {
	public DateRange() {
		// Both bounds start at DateUtil.DATE_MAX_VALUE.
		this(DateUtil.DATE_MAX_VALUE, DateUtil.DATE_MAX_VALUE);
	}

	public DateRange(final RangeBase<Date> r) {
		super(r, GenericMathFactory.DATE_MATH);
	}

	public DateRange(final Date min, final Date max) {
		super(min, max, GenericMathFactory.DATE_MATH);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IRange<Date> clone() {
		return new DateRange(this);
	}

	@Override
	public Class<Date> getValueType() {
		return Date.class;
	}

	@Override
	public double getMinAsDouble() {
		return this.getMin().getTime();
	}

	@Override
	public double getMaxAsDouble() {
		return this.getMax().getTime();
	}

	@Override
	public void growBy(final double minPercent, final double maxPercent) {
		// A range with either bound undefined is left as it is.
		if (!ComparableUtil.isDefined(this.getMin()) || !ComparableUtil.isDefined(this.getMax())) {
			return;
		}

		final Date span = this.getDiff();

		boolean isZero = this.getIsZero();
		long olen = span.getTime();

		long max = (long) (this.getMax().getTime() + maxPercent * (isZero ? this.getMax().getTime() : olen));
		long min = (long) (this.getMin().getTime() - minPercent * (isZero ? this.getMin().getTime() : olen));

		// ignore growth beyond the supported time span
		if (max > 315555177599999L || min < 0) {
			return;
		}

		// After this step min holds the larger value, so setMinMax below always gets the smaller
		// value first. For example, [1000, 2000] ms grown by 0.1 on both sides gives min 900 and
		// max 2100; they are swapped and passed as (900, 2100).
		if (min < max) {
			final long tmp = min;
			min = max;
			max = tmp;
		}

		this.setMinMax(new Date(max), new Date(min));
	}

}

/*
 * Integer range using INTEGER_MATH. growBy moves each bound by a truncated fraction of the span,
 * or of the bound itself when the span is zero.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class IntegerRange extends NumericRange<Integer> {
    public IntegerRange(final IntegerRange r) {
        super(r, GenericMathFactory.INTEGER_MATH);
    }

    public IntegerRange(final Integer min, final Integer max) {
        super(min, max, GenericMathFactory.INTEGER_MATH);
    }

    public IntegerRange() {
        this(0, 0);
    }

    @Override
    public final Class<Integer> getValueType() {
        return Integer.class;
    }

    @Override
    public IRange<Integer> clone() {
        return new IntegerRange(this);
    }

    @Override
    public void growBy(final double minPercent, final double maxPercent) {
        final int span = this.getDiff();

        // For [10, 20] grown by 0.25 on both sides, each side moves by 2, giving [8, 22]. For [8,
        // 8] grown by 0.5, each side moves by 4, giving [4, 12].
        Integer min = this.getMin() - (int) ((span == 0 ? this.getMin() : span) * minPercent);
        Integer max = this.getMax() + (int) ((span == 0 ? this.getMax() : span) * maxPercent);

        // The bounds are stored in the order computed.
        this.setMinMax(min, max);
    }
}

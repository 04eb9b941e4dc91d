/*
 * Uses the base helper unchanged, giving it two double ranges and double math.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.numerics.math.GenericMathFactory;

/**
 * The range helper of numeric axes.
 */
public class NumericRangeCalculationHelper extends RangeCalculationHelper2DBase<Double> {
    public NumericRangeCalculationHelper() {
        super(new DoubleRange(), new DoubleRange(), GenericMathFactory.DOUBLE_MATH);
    }
}

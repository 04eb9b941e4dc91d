/*
 * Replaces how the base helper finds the X data range with a count of points. It scans the chart's
 * series and keeps those the base counts for this axis. It then sets the range, in doubles, to 0
 * through the longest series's count minus one.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.numerics.math.GenericMathFactory;

/**
 * The range helper of category axes, whose values are indices into the data: the data range of a
 * category X axis runs from the first to the last index of its longest series.
 */
public class CategoryRangeCalculationHelper extends RangeCalculationHelper2DBase<Double> {
    public CategoryRangeCalculationHelper() {
        super(new DoubleRange(), new DoubleRange(), GenericMathFactory.DOUBLE_MATH);
    }

    @Override
    protected void updateXDataRange(RenderableSeriesCollection renderableSeries) {
        final String axisId = axis.getAxisId();
        int maxCount = 0;

        for (int i = 0, n = renderableSeries.size(); i < n; i++) {
            final IRenderableSeries series = renderableSeries.get(i);

            if (isValidSeriesForXAxis(series, axisId)) {
                maxCount = Math.max(maxCount, series.getDataSeries().getCount());
            }
        }

        // With no matching points the data range is left as it was. Worked: counts of 5 and 8 give
        // 0 to 7.
        if (maxCount > 0) {
            dataRange.setMinMaxDouble(0d, maxCount - 1);
        }
    }
}

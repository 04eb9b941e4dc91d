/*
 * Computes the data and maximum ranges of a 2D chart axis from the renderable series on its parent
 * surface. A series counts for an axis only when its X or Y axis id matches that axis, it is
 * visible, and it is valid for update. X axes use the base-class path: the data range is the union
 * of the series X ranges, then zero-width and grow-by handling follow. Y axes instead rebuild the
 * maximum range from each series' Y range within its X axis coordinate calculator, so the Y extent
 * follows the visible X window. attachTo must run first, because it resolves the axis and the
 * surface.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Map;
import java.util.Objects;

public abstract class RangeCalculationHelper2DBase<T extends Comparable<T>> extends RangeCalculatorHelperBase<T, IAxis> implements IRangeCalculationHelper<T>
{
    protected IIxveVioSurface parentSurface;

    protected RangeCalculationHelper2DBase(IRange<T> maximumRange, final IRange<T> dataRange, final IMath<T> math)
    {
        super(IAxis.class, maximumRange, dataRange, math);
    }

    /**
     * Objects.equals lets a null axis id match only a series whose X axis id is also null.
     */
    protected static boolean isValidSeriesForXAxis(final IRenderableSeries x, final String axisId)
    {
        return Objects.equals(x.getXAxisId(), axisId) && x.getIsVisible() && x.isValidForUpdate();
    }

    protected static boolean isValidSeriesForYAxis(final IRenderableSeries x, final String axisId)
    {
        return Objects.equals(x.getYAxisId(), axisId) && x.getIsVisible() && x.isValidForUpdate();
    }

    @Override
    public void attachTo(IServiceContainer services)
    {
        super.attachTo(services);

        // The base attachTo has already resolved the axis through its IAxis class; this also
        // stores the surface, whose absence makes the range calculations produce an undefined
        // range.
        this.axis = services.getService(IAxis.class);
        this.parentSurface = services.getService(IIxveVioSurface.class);
    }

    @Override
    public void detach()
    {
        this.axis = null;
        this.parentSurface = null;

        super.detach();
    }

    /**
     * Mutates and returns the shared maximumRange field rather than a new range. A null map means
     * every series' own X axis calculator is used.
     */
    @Override
    public IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xAxisCalculatorsById)
    {
        // Reset to NaN so the first contributing series takes the setMinMax branch below instead
        // of being unioned with the previous result.
        maximumRange.setMinMaxDouble(Double.NaN, Double.NaN);

        if (parentSurface != null && !ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries()))
        {
            final String axisId = axis.getAxisId();
            final RenderableSeriesCollection renderableSeries = parentSurface.getRenderableSeries();

            for (int i = 0, n = renderableSeries.size(); i < n; i++)
            {
                final IRenderableSeries series = renderableSeries.get(i);

                if (isValidSeriesForYAxis(series, axisId))
                {
                    final String xAxisId = series.getXAxisId();
                    final ICoordinateCalculator xCalculator;

                    // A key present but mapped to null yields a null calculator, and that series
                    // is then skipped by the check below.
                    if (xAxisCalculatorsById != null && xAxisCalculatorsById.containsKey(xAxisId))
                    {
                        xCalculator = xAxisCalculatorsById.get(xAxisId);
                    }
                    else
                    {
                        // Prefers the X axis held by the series. Otherwise it looks the axis up on
                        // the surface by the series' X axis id.
                        final IAxisCore seriesXAxis = series.getXAxis() != null ? series.getXAxis() : parentSurface.getXAxes().getAxisById(series.getXAxisId(), true);
                        xCalculator = seriesXAxis.getCurrentCoordinateCalculator();
                    }

                    if (xCalculator != null)
                    {
                        final IRange yRange = series.getYRange(xCalculator, false);

                        if (yRange != null && yRange.getIsDefined())
                        {
                            final T minValue = math.fromDouble(yRange.getMinAsDouble());
                            final T maxValue = math.fromDouble(yRange.getMaxAsDouble());

                            if (maximumRange.getIsDefined())
                            {
                                // Example: a current range of 0..5 and a series range of 3..8 give
                                // 0..8.
                                maximumRange.union(minValue, maxValue);
                            }
                            else
                            {
                                maximumRange.setMinMax(minValue, maxValue);
                            }
                        }
                    }
                }
            }

            // When min equals max, the range is widened by ZERO_RANGE_GROW_BY on each side before
            // grow-by is applied.
            if (maximumRange.getIsZero())
            {
                coerceZeroRange(maximumRange);
            }

            final IRange<Double> growOffsetRatio = axis.getGrowBy();

            if (growOffsetRatio != null)
            {
                growBy(maximumRange, growOffsetRatio);
            }
        }

        // Reached when there is no surface, no series, or no series contributed; the visible range
        // or the axis default is then used.
        if (!maximumRange.getIsDefined())
        {
            coerceUndefinedRange(maximumRange);
        }

        return maximumRange;
    }

    @Override
    protected void updateDataRange(final IRange<T> range)
    {
        // The range passed in is the dataRange field that the helpers below fill, because
        // getDataRange passes that field here.
        range.setMinMaxDouble(Double.NaN, Double.NaN);

        if (parentSurface != null && !ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries()))
        {
            final RenderableSeriesCollection renderableSeries = parentSurface.getRenderableSeries();

            if (axis.isXAxis())
            {
                updateXDataRange(renderableSeries);
            }
            else
            {
                updateYDataRange(renderableSeries);
            }
        }
    }

    @Override
    protected void updateMaximumRange(final IRange<T> maximumRange, final boolean shouldForceRangeUpdate)
    {
        // For Y axes the data range and shouldForceRangeUpdate are ignored. The windowed
        // calculation writes into the same maximumRange field the base class passes in.
        if (axis.isXAxis())
        {
            super.updateMaximumRange(maximumRange, shouldForceRangeUpdate);
        }
        else
        {
            getWindowedYRange(null);
        }
    }

    protected void updateXDataRange(final RenderableSeriesCollection renderableSeries)
    {
        final String axisId = axis.getAxisId();

        for (int i = 0, n = renderableSeries.size(); i < n; i++)
        {
            final IRenderableSeries series = renderableSeries.get(i);

            if (isValidSeriesForXAxis(series, axisId))
            {
                // Takes the whole X extent each series reports, with no windowing.
                final IRange xRange = series.getXRange();

                if (xRange != null && xRange.getIsDefined())
                {
                    final T minValue = math.fromDouble(xRange.getMinAsDouble());
                    final T maxValue = math.fromDouble(xRange.getMaxAsDouble());

                    if (dataRange.getIsDefined())
                    {
                        dataRange.union(minValue, maxValue);
                    }
                    else
                    {
                        dataRange.setMinMax(minValue, maxValue);
                    }
                }
            }
        }
    }

    protected void updateYDataRange(final RenderableSeriesCollection renderableSeries)
    {
        final String axisId = axis.getAxisId();

        for (int i = 0, n = renderableSeries.size(); i < n; i++)
        {
            final IRenderableSeries series = renderableSeries.get(i);

            if (isValidSeriesForYAxis(series, axisId))
            {
                // Uses the full Y range of the data series, unlike getWindowedYRange, which limits
                // it to the current X calculator.
                final IRange y = series.getDataSeries().getYRange();

                if (y != null && y.getIsDefined())
                {
                    final T minValue = math.fromDouble(y.getMinAsDouble());
                    final T maxValue = math.fromDouble(y.getMaxAsDouble());

                    if (dataRange.getIsDefined())
                    {
                        dataRange.union(minValue, maxValue);
                    }
                    else
                    {
                        dataRange.setMinMax(minValue, maxValue);
                    }
                }
            }
        }
    }
}

/*
 * Lays out a group of stacked column series side by side at each x value.
 * updateStackedRenderPassDataValues numbers the visible series that have a point at each x and
 * works out one shared column pixel width and spacing. It then asks every series to shift its
 * column centers using those numbers. internalUpdate passes the stored column width to each
 * series, so it depends on a previous layout pass. The x range comes from the first series,
 * widened to fit whole columns, and the y range is the union of every series' range.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HorizontallyStackedSeriesCollectionInfoProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeBase;
import com.ixvevio.drawing.common.IAssetManager2D;

public class HorizontallyStackedColumnsCollection extends StackedSeriesCollectionBase<IStackedColumnRenderableSeries>
{
    /**
     * Selects the visible series; it is used to pick the series that supplies the layout data and
     * to count the columns.
     */
    private static final Predicate<IStackedColumnRenderableSeries> isVisiblePredicate = new Predicate<IStackedColumnRenderableSeries>()
    {
        @Override
        public boolean select(IStackedColumnRenderableSeries item)
        {
            return item.getIsVisible();
        }
    };

    /**
     * Gap between neighbouring columns: pixels in Absolute mode, and a fraction of the column
     * width in Relative mode.
     */
    protected final SmartPropertyDouble spacing =
            new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.1);
    protected final SmartProperty<SpacingMode> spacingMode =
            new NotifiableSmartProperty<SpacingMode>(invalidateElementCallback, SpacingMode.Relative);
    /**
     * Fraction of one data point's pixel slot that the whole group of columns takes up.
     */
    protected final SmartPropertyDouble dataPointWidthProperty =
            new NotifiableSmartPropertyDouble(invalidateElementCallback, 0.8);

    public HorizontallyStackedColumnsCollection()
    {
        super(new HorizontallyStackedSeriesCollectionInfoProvider());
    }

    public final double getDataPointWidth()
    {
        return dataPointWidthProperty.getValue();
    }

    public double getSpacing()
    {
        return spacing.getValue();
    }

    public SpacingMode getSpacingMode()
    {
        return spacingMode.getValue();
    }

    @Override
    public IRange getXRange()
    {
        // Only the first series' range and point count are used, widened by the data point width
        // so the outer columns are not clipped.
        IStackedColumnRenderableSeries firstSeries = get(0);
        IRange xRange = firstSeries.getXRange();
        DrawingHelper.expandRangeForDataPoints(xRange, firstSeries.getFirstDataSeries().getCount(), this.getDataPointWidth());

        return xRange;
    }

    @Override
    public IRange getYRange(ICoordinateCalculator xAxisCalculator, boolean getPositiveRange)
    {
        IRange yRange = null;
        RangeBase<Double> range = new DoubleRange();
        // Every series is included, visible or not; an undefined or null series range is skipped.
        for (int i = 0; i < this.size(); i++)
        {
            IStackedColumnRenderableSeries seriesInInputs = get(i);
            IRange seriesYRange = seriesInInputs.getYRange(xAxisCalculator, getPositiveRange);

            if (seriesYRange != null && seriesYRange.getIsDefined())
            {
                double seriesYRangeMin = seriesYRange.getMinAsDouble();
                double seriesYRangeMax = seriesYRange.getMaxAsDouble();
                range.union(seriesYRangeMin, seriesYRangeMax);
            }
        }
        yRange = range;

        return yRange;
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        // Passes on columnPixelWidth as it was stored by the most recent
        // updateStackedRenderPassDataValues.
        for (int i = 0; i < size(); i++)
        {
            get(i).updateColumnPixelWidth(columnPixelWidth);
        }
    }

    public final void setDataPointWidth(double dataPointWidth)
    {
        dataPointWidthProperty.setStrongValue(dataPointWidth);
    }

    public void setSpacing(double spacing)
    {
        this.spacing.setStrongValue(spacing);
    }

    public void setSpacingMode(SpacingMode spacingMode)
    {
        this.spacingMode.setStrongValue(spacingMode);
    }

    /**
     * Column width shared by all series; written during the stacked layout and read in
     * internalUpdate.
     */
    private float columnPixelWidth;

    @Override
    protected void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis)
    {
        int size = size();
        int[][] seriesXValuesPositions = new int[size][];

        for (int i = 0; i < size; i++)
        {
            IStackedColumnRenderableSeries series = get(i);
            StackedColumnRenderPassData rpd = (StackedColumnRenderPassData) series.getFirstRenderPassData();
            seriesXValuesPositions[i] = rpd.xValuesPositions.getItemsArray();
        }

        // The first visible series supplies the point count and the x pixel coordinates used to
        // size the columns.
        StackedColumnRenderPassData renderPassData = ((StackedColumnRenderPassData) ListUtil.first(this, isVisiblePredicate).getFirstRenderPassData());

        int length = renderPassData.xValuesPositions.size();
        int[] stackedValuesPositions = new int[length];

        for (int i = 0; i < size; i++)
        {
            IStackedColumnRenderableSeries renderableSeries = get(i);
            if (!renderableSeries.getIsVisible())
            {
                continue;
            }

            // Each visible series that has a point at index j takes the next slot there. With
            // three such series at j, they get slots 0, 1 and 2, and stackedValuesPositions[j]
            // ends at 3, the number of columns at that x.
            for (int j = 0; j < length; j++)
            {
                final int[] xValuesPositions = seriesXValuesPositions[i];
                int xValuePosition = xValuesPositions[j];
                if (xValuePosition != -1)
                {
                    xValuesPositions[j] = stackedValuesPositions[j]++;  //position of data point with respect of series index among other stacked series' data points.
                }

            }
        }

        // The end-of-update hook is called only on series that are StackedColumnRenderableSeries.
        for (int i = 0; i < size; i++)
        {
            IRenderableSeries series = get(i);
            if (series instanceof StackedColumnRenderableSeries)
            {
                ((StackedColumnRenderPassData) series.getCurrentRenderPassData()).onEndStackedDataUpdate();
            }
        }

        // The pixel width of one data point slot is scaled by the data point width to give the
        // pixel width of the whole group.
        final double xAxisVisibleRange = DrawingHelper.calculateDataPointWidth(renderPassData.xCoords, xAxis.getAxisViewportDimension());
        double columnSize = (float) (xAxisVisibleRange * getDataPointWidth());

        double spacing = getSpacing();
        SpacingMode spacingMode = getSpacingMode();

        float columnPixelWidth;
        float seriesColumnSpacingPixelValue;

        int count = ListUtil.count(this, isVisiblePredicate);

        // With a group width of 100, spacing 10 and three columns, Absolute mode gives (100 - 20)
        // / 3 ≈ 26.67. Relative mode with spacing 0.1 gives 100 / 3.2 = 31.25, plus two gaps of
        // 3.125.
        if (spacingMode == SpacingMode.Absolute)
        {
            columnPixelWidth = (float) (
                    (columnSize - spacing * (count - 1))
                            / count
            );
        }
        else
        {
            columnPixelWidth = (float) (
                    columnSize / (count + spacing * count - spacing)
            );
        }

        this.columnPixelWidth = columnPixelWidth;
        double seriesColumnSpacing = getSpacing();

        // Relative spacing is turned into pixels by multiplying it by the column width just
        // computed.
        if (getSpacingMode() != SpacingMode.Absolute)
        {
            seriesColumnSpacing *= columnPixelWidth;
        }

        seriesColumnSpacingPixelValue = (float) seriesColumnSpacing;

        // Each series receives the column totals for every x, its own slots, the width and the
        // spacing, and uses them to place its columns.
        for (int i = 0; i < size; i++)
        {
            IStackedColumnRenderableSeries series = get(i);
            series.shiftColumnCenters(
                    stackedValuesPositions,
                    seriesXValuesPositions[i],
                    columnPixelWidth,
                    seriesColumnSpacingPixelValue
            );
        }
    }
}

/*
 * Stacks the Y values of a group of child series that share their X values, keeping positive
 * values on one pile and negative values on another, with an option to rescale everything to
 * percentages. getYRange finds the stacked extent by summing the visible Y values index by index,
 * in fixed-size chunks. updateStackedRenderPassDataValues rewrites each child's render pass data
 * so that yValues holds the top of its band and prevSeriesYValues holds the bottom. It then passes
 * per-index markers to the subclass through updateXValuesPositions. Children are stacked in
 * collection order, so later series sit on top of earlier ones.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IXyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.VerticallyStackedSeriesCollectionInfoProvider;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.NotifiableSmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.SciListUtil;

import java.util.Arrays;

public abstract class VerticallyStackedSeriesCollection<T extends IStackedRenderableSeries> extends
        StackedSeriesCollectionBase<T> implements IStackedRenderableSeries
{
    /**
     * When true, both getYRange and updateStackedRenderPassDataValues rescale their results so
     * that the spread from the negative total to the positive total maps to 100. Changing the
     * value runs the invalidate callback.
     */
    protected final SmartPropertyBoolean isOneHundredPercent = new NotifiableSmartPropertyBoolean(invalidateElementCallback, false);

    /**
     * Running totals per X index for the positive and negative piles. They are reused across calls
     * and zeroed at the start of each update.
     */
    private final DoubleValues positiveStackValues = new DoubleValues();
    private final DoubleValues negativeStackValues = new DoubleValues();
    /**
     * Set to -1 at indices where any child's Y is NaN; all other entries stay 0.
     */
    private final IntegerValues xValueIndices = new IntegerValues();

    /**
     * Scratch range that each data series fills through getIndicesXRange inside getYRange.
     */
    private final IndexRange indexRange = new IndexRange();
    /**
     * These three 128-item buffers set the chunk size in getYRange, which caps each chunk at
     * positiveSumBuffer.length.
     */
    private final DoubleValues yValuesBuffer = new DoubleValues(0x80);
    private final double[] positiveSumBuffer = new double[0x80];
    private final double[] negativeSumBuffer = new double[0x80];

    public VerticallyStackedSeriesCollection()
    {
        super(new VerticallyStackedSeriesCollectionInfoProvider());
    }

    public boolean getIsOneHundredPercent()
    {
        return isOneHundredPercent.getValue();
    }

    public IRange getXRange()
    {
        // The X range comes from the first child only, and is null when the collection is empty.
        return size() > 0 ? get(0).getXRange() : null;
    }

    public IRange getYRange(ICoordinateCalculator calculator, boolean mayNeedToProcessData)
    {
        int size = size();

        // Start from opposite extremes so the first chunk replaces both. An empty collection
        // therefore returns min = Double.MAX_VALUE and max = -Double.MAX_VALUE.
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;

        if (size != 0)
        {
            // Union of the visible index ranges of all children; children with an undefined range
            // are skipped.
            IndexRange totalRange = new IndexRange();

            for (int i = 0, length = size(); i < length; ++i)
            {
                IStackedRenderableSeries stackedSeries = get(i);

                IXyDataSeries<?, ?> dataSeries = (IXyDataSeries<?, ?>) stackedSeries.getDataSeries();

                dataSeries.getIndicesXRange(indexRange, calculator);

                if (indexRange.getIsDefined())
                {
                    totalRange.union(indexRange);
                }
            }

            int index = totalRange.getMin();
            // end is exclusive, so a min of 10 and a diff of 5 give end 16, covering indices 10 to
            // 15.
            int end = index + totalRange.getDiff() + 1;

            SciListUtil.ISciListUtilProvider listUtil = SciListUtil.instance();

            // sums positive and negative values per index in chunks of the buffer size
            while (true)
            {
                // Chunking example: 300 indices are processed as 128, 128 and 44, and the next
                // pass gets count 0 and stops.
                int count = end - index;

                if (count > positiveSumBuffer.length)
                {
                    count = positiveSumBuffer.length;
                }

                if (count <= 0)
                {
                    break;
                }

                // The sums are cleared for each chunk because the buffers only cover the current
                // chunk's indices.
                Arrays.fill(positiveSumBuffer, 0, count, 0);
                Arrays.fill(negativeSumBuffer, 0, count, 0);

                for (int j = 0; j < size; ++j)
                {
                    IStackedRenderableSeries stackedSeries = get(j);

                    IXyDataSeries<?, ?> dataSeries = (IXyDataSeries<?, ?>) stackedSeries.getDataSeries();

                    dataSeries.getYValues().getDoubleValues(yValuesBuffer, index, count);

                    double[] ppos = positiveSumBuffer;
                    double[] pneg = negativeSumBuffer;

                    double[] buffer = yValuesBuffer.getItemsArray();

                    for (int k = 0; k < count; ++k)
                    {
                        double value = buffer[k];

                        // Zero goes to the positive sum, where it adds nothing.
                        if (value >= 0)
                        {
                            ppos[k] += value;
                        }
                        else
                        {
                            pneg[k] += value;
                        }
                    }
                }

                // Fold this chunk's extremes into the overall min and max.
                double currentMax = listUtil.maximum(positiveSumBuffer, 0, count);
                double currentMin = listUtil.minimum(negativeSumBuffer, 0, count);

                if (currentMax > max)
                {
                    max = currentMax;
                }

                if (currentMin < min)
                {
                    min = currentMin;
                }

                index += count;
            }

            if (getIsOneHundredPercent())
            {
                double diff = max - min;

                // Example: max 30 and min -10 give a diff of 40, which rescales to max 75 and min
                // -25.
                max = max * 100 / diff;
                min = min * 100 / diff;
            }
        }

        return new DoubleRange(min, max);
    }

    @Override
    public final boolean hasValidRenderPassData()
    {
        // ORs over every child without short-circuiting, so the result is true if any child has
        // valid data.
        boolean result = false;

        for (int i = 0, maxSize = size(); i < maxSize; ++i)
        {
            result |= get(i).hasValidRenderPassData();
        }

        return result;
    }

    public boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size parentSize)
    {
        boolean result = false;

        int size = size();

        for (int i = 0; i < size; ++i)
        {
            // Every child is asked, and the result is true if any child needs an update.
            result |= get(i).isUpdateOfStackedRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, parentSize);
        }

        return result;
    }

    public void setIsOneHundredPercent(boolean oneHundredPercent)
    {
        isOneHundredPercent.setStrongValue(oneHundredPercent);
    }

    protected void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis)
    {
        // The first child's X count sets the size that every other child must match.
        int size = ((StackedSeriesRenderPassData) get(0).getCurrentRenderPassData()).xValues.size();

        Arrays.fill(positiveStackValues.getItemsArray(), 0);
        positiveStackValues.clear();
        // The whole backing array is zeroed before resizing, so reused storage carries no sums
        // from the previous update.
        positiveStackValues.setSize(size);

        Arrays.fill(negativeStackValues.getItemsArray(), 0);
        negativeStackValues.clear();
        negativeStackValues.setSize(size);

        Arrays.fill(this.xValueIndices.getItemsArray(), 0);
        this.xValueIndices.clear();
        this.xValueIndices.setSize(size);

        double[] ppos = positiveStackValues.getItemsArray();
        double[] pneg = negativeStackValues.getItemsArray();
        int[] xindices = xValueIndices.getItemsArray();

        int maxSize = size();

        for (int j = 0; j < maxSize; ++j)
        {
            StackedSeriesRenderPassData currentRenderPassData = (StackedSeriesRenderPassData) get(j).getCurrentRenderPassData();

            if (currentRenderPassData.xValues.size() != size)
            {
                // Throws if a child's X count differs from the first child's.
                throw new IllegalArgumentException("All stacked series in on collection should have the same amount of X Values");
            }

            size = currentRenderPassData.xValues.size();

            // prevSeriesYValues is sized to hold the bottom of this child's band at each index.
            currentRenderPassData.prevSeriesYValues.setSize(size);

            for (int i = 0; i < size; ++i)
            {
                double nextValue;
                double prevValue;

                double value = currentRenderPassData.yValues.get(i);

                if (Double.isNaN(value))
                {
                    // A NaN value marks the index -1 and collapses the band to 0..0 without
                    // touching either pile.
                    xindices[i] = -1;

                    nextValue = prevValue = 0;
                }
                else if (value > 0)
                {
                    // Example: earlier values 2 and 3 at this index leave ppos at 5, so a value of
                    // 4 gives the band 5..9 and ppos becomes 9.
                    prevValue = ppos[i];
                    nextValue = prevValue + value;

                    ppos[i] = nextValue;
                }
                else if (value < 0)
                {
                    prevValue = pneg[i];
                    nextValue = prevValue + value;

                    pneg[i] = nextValue;
                }
                else
                {
                    // A zero value gives an empty band sitting at the current positive top.
                    nextValue = prevValue = ppos[i];
                }

                currentRenderPassData.prevSeriesYValues.set(i, prevValue);
                // yValues is overwritten in place with the stacked top, so the child's raw values
                // are not kept.
                currentRenderPassData.yValues.set(i, nextValue);
            }
        }

        if (getIsOneHundredPercent())
        {
            int maxSize2 = size();

            for (int j = 0; j < maxSize2; ++j)
            {
                StackedSeriesRenderPassData currentRenderPassData = (StackedSeriesRenderPassData) get(j).getCurrentRenderPassData();
                size = currentRenderPassData.xValues.size();

                for (int i = 0; i < size; ++i)
                {
                    // Total spread at this index. With ppos 9 and pneg -3 it is 12, so the band
                    // 5..9 becomes about 41.7..75.
                    double maxValue = ppos[i] - pneg[i];
                    double value = currentRenderPassData.yValues.get(i);
                    double prevValue = currentRenderPassData.prevSeriesYValues.get(i);

                    prevValue = prevValue * 100 / maxValue;

                    currentRenderPassData.prevSeriesYValues.set(i, prevValue);
                    currentRenderPassData.yValues.set(i, value * 100 / maxValue);
                }
                // In percentage mode each child gets onEndStackedDataUpdate here and again in the
                // loop below.
                currentRenderPassData.onEndStackedDataUpdate();
            }
        }

        for (int i = 0, maxSize3 = size(); i < maxSize3; ++i)
        {
            ((StackedSeriesRenderPassData) get(i).getCurrentRenderPassData()).onEndStackedDataUpdate();
        }

        // The subclass receives the NaN markers after all children are stacked.
        updateXValuesPositions(xindices);
    }

    /**
     * Subclass hook that receives the per-index array, with -1 at indices where some child had
     * NaN.
     */
    protected abstract void updateXValuesPositions(int[] indices);
}

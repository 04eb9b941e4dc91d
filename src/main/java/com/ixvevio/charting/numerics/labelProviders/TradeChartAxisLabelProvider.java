package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.CategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;

/**
 * The <b>TradeChartAxisLabelProvider</b> is a label provider for a {@link CategoryDateAxis}, suitable to display trading
 * financial charts with gaps in their price data. It assumes that the underlying data contains uniformly spaced
 * timestamps which represent bar data, so indices outside of the data are extrapolated by the bar time frame.
 */
public class TradeChartAxisLabelProvider extends CategoryLabelProviderBase<CategoryDateAxis> {

    public TradeChartAxisLabelProvider() {
        this(new TradeChartAxisLabelFormatter());
    }

    public TradeChartAxisLabelProvider(ILabelFormatter<CategoryDateAxis> labelFormatter) {
        super(CategoryDateAxis.class, labelFormatter);
    }

    @Override
    protected <TValue extends Comparable<TValue>> double updateBarTimeFrame(CategoryDateAxis axis, ISmartList<TValue> categoryValues, IMath<TValue> math) {
        // A negative axis time frame means "derive it from the data"; zero or positive values are
        // only converted from seconds to milliseconds.
        double barTimeFrame = axis.getBarTimeFrame();

        double barTimeFrameInMs = DateIntervalUtil.fromSeconds(barTimeFrame);

        if (barTimeFrame < 0) {
            if (categoryValues != null) {
                int count = categoryValues.size();
                // Needs at least three values; with fewer, the fallback below applies.
                if (count > 2) {
                    int lastIndex = count - 1;
                    //progressive time frames may be defined, so calculate average
                    barTimeFrameInMs = (ComparableUtil.toDouble(categoryValues.get(lastIndex)) - ComparableUtil.toDouble(categoryValues.get(0))) / lastIndex;
                }
            }

            // Also catches NaN and non-increasing data, falling back to one minute.
            if (!(barTimeFrameInMs > 0)) {
                barTimeFrameInMs = DateIntervalUtil.fromSeconds(60);
            }
        }

        return barTimeFrameInMs;
    }

    @Override
    protected <T extends Comparable<T>> int transformDataToIndexInternal(double data, SearchMode searchMode, ISmartList<T> values, IMath<T> math) {
        int index = super.transformDataToIndexInternal(data, searchMode, values, math);
        if (!ListUtil.isNullOrEmpty(values)) {
            //transform the value if it is after the end of the last element
            int lastIndex = values.size();
            Date lastDate = ComparableUtil.toDate(values.get(lastIndex - 1));
            Date argumentDate = new Date((long) data);
            if (argumentDate.getTime() > lastDate.getTime()) {
                // Extrapolates past the end by whole bars: two bar frames beyond the last of 10
                // values gives index 2 + 10 - 1 = 11.
                index = (int) ((argumentDate.getTime() - lastDate.getTime()) / getBarTimeFrame() + lastIndex - 1);
            }
        }
        return index;
    }

    @Override
    protected <T extends Comparable<T>> double transformIndexToDataInternal(int index, ISmartList<T> values, IMath<T> math) {
        if (!ListUtil.isNullOrEmpty(values)) {

            int lastIndex = values.size();

            // Indices inside the data read the stored value; anything else, including negative
            // indices, is extrapolated from the last value.
            if (index >= 0 && index < lastIndex) {
                return super.transformIndexToDataInternal(index, values, math);
            } else {
                //artificially increase datetime value by the corresponding barTimeFrame value

                double lastDateTicks = super.transformIndexToDataInternal(lastIndex - 1, values, math);
                // Index size - 1 gives 0 bars, so the last value is returned unchanged; each index
                // beyond adds one bar time frame.
                double barsDifference = index - lastIndex + 1;
                double intervalTicks = barsDifference * getBarTimeFrame();
                return ComparableUtil.toDate(lastDateTicks).getTime() + intervalTicks;

            }
        } else {
            // Fixed value returned when there is no data to map the index onto.
            return 3.15555177599999e14d;
        }
    }
}

/*
 * Exercises XyDataSeries and OhlcDataSeries through their public methods. The series are filled by
 * appending arrays, lists and single points, and the tests read back counts, value lists and
 * min/max ranges, including a Y range limited to an index window. Other tests register an
 * IDataSeriesObserver to record change types. They also check that an out-of-order X value throws
 * unless setAcceptsUnsortedData(true) was called first, and that an OHLC Y range spans lows to
 * highs after an in-place update.
 */
package com.ixvevio.charting.model.dataSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Data series keep what is appended and report its ranges; observers hear of each change. */
public class DataSeriesTest {

    @Test
    public void xyAppendKeepsValuesAndRanges() {
        XyDataSeries<Double, Double> series = new XyDataSeries<>(Double.class, Double.class);
        series.append(new Double[] { 1.0, 2.0, 3.0 }, new Double[] { 5.0, -1.0, 4.0 });
        // All three append overloads add to the same series, so the count is 3 + 2 + 1 = 6, and
        // index 3 is the first list value, 4.0.
        series.append(Arrays.asList(4.0, 5.0), Arrays.asList(9.0, 2.0));
        series.append(6.0, 0.5);

        assertEquals(6, series.getCount());
        assertTrue(series.getHasValues());
        assertEquals(4.0, series.getXValues().get(3), 0);
        // Index 5 is the single point appended last.
        assertEquals(0.5, series.getYValues().get(5), 0);

        IRange<Double> xRange = series.getXRange();
        assertEquals(1.0, xRange.getMin(), 0);
        assertEquals(6.0, xRange.getMax(), 0);
        IRange<Double> yRange = series.getYRange();
        assertEquals(-1.0, yRange.getMin(), 0);
        assertEquals(9.0, yRange.getMax(), 0);

        // Points 2..4 only: Y from -1 to 9; positive only drops -1.
        IRange<Double> window = series.getWindowedYRange(new IndexRange(1, 3), false);
        assertEquals(-1.0, window.getMin(), 0);
        assertEquals(9.0, window.getMax(), 0);
        // Indices 1 to 3 hold Y values -1, 4 and 9, so dropping the non-positive value leaves 4 as
        // the minimum.
        assertEquals(4.0, series.getWindowedYRange(new IndexRange(1, 3), true).getMin(), 0);
        // X went in as 1 through 6 in increasing order, so the series still counts as sorted.
        assertTrue(series.isDataSortedAscending());
    }

    @Test
    public void observersHearOfAppendsAndClears() {
        XyDataSeries<Double, Double> series = new XyDataSeries<>(Double.class, Double.class);
        final List<Integer> changes = new ArrayList<>();
        IDataSeriesObserver observer = new IDataSeriesObserver() {
            @Override
            public void onDataSeriesChanged(IDataSeriesCore dataSeries, int changeType) {
                changes.add(changeType);
            }
        };
        series.addObserver(observer);
        series.append(1.0, 1.0);
        series.clear();
        // The append and the clear are both heard. The append after removeObserver is not
        // recorded, and the count is 1 because clear had already emptied the series.
        series.removeObserver(observer);
        series.append(2.0, 2.0);

        assertEquals(Arrays.asList(IDataSeriesCore.DATA_CHANGED, IDataSeriesCore.DATA_CLEARED), changes);
        assertEquals(1, series.getCount());
    }

    @Test
    public void unsortedXIsRefusedUnlessAccepted() {
        XyDataSeries<Double, Double> series = new XyDataSeries<>(Double.class, Double.class);
        series.append(5.0, 1.0);
        try {
            // 3.0 after 5.0 breaks ascending X, and the default series refuses it with
            // UnsupportedOperationException.
            series.append(3.0, 1.0);
            fail("unsorted X accepted");
        } catch (UnsupportedOperationException expected) {
            assertFalse(series.isDataSortedAscending());
        }

        XyDataSeries<Double, Double> accepting = new XyDataSeries<>(Double.class, Double.class);
        // Set before appending, so the out-of-order array 5, 3, 4 is accepted. The X range of 3 to
        // 5 comes from the smallest and largest values, not from the first and last.
        accepting.setAcceptsUnsortedData(true);
        accepting.append(new Double[] { 5.0, 3.0, 4.0 }, new Double[] { 1.0, 2.0, 3.0 });
        assertEquals(3.0, accepting.getXRange().getMin(), 0);
        assertEquals(5.0, accepting.getXRange().getMax(), 0);
    }

    @Test
    public void ohlcRangeSpansLowsToHighs() {
        OhlcDataSeries<Double, Double> series = new OhlcDataSeries<>(Double.class, Double.class);
        series.append(1.0, 10.0, 12.0, 9.0, 11.0);
        series.append(2.0, 11.0, 15.0, 8.0, 14.0);
        // update replaces the OHLC values at index 1 in place, so the count stays 2. Point 0 has
        // low 9 and high 12, and point 1 now has low 8 and high 16, which gives the Y range 8 to
        // 16.
        series.update(1, 11.0, 16.0, 8.0, 15.0);

        assertEquals(2, series.getCount());
        assertEquals(15.0, series.getCloseValues().get(1), 0);
        assertEquals(DataSeriesType.Ohlc, series.getDataSeriesType());
        IRange<Double> yRange = series.getYRange();
        assertEquals(8.0, yRange.getMin(), 0);
        assertEquals(16.0, yRange.getMax(), 0);
    }
}

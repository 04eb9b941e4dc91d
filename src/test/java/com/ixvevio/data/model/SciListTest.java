/*
 * Checks the three column types that data series use: growable lists, smart lists and FIFO
 * buffers. Smart lists keep flags for sorted and evenly spaced data and search by index with
 * several rounding modes. FIFO buffers keep only the newest items up to their capacity.
 */
package com.ixvevio.data.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** The data series columns: growable lists, smart lists and FIFO buffers. */
public class SciListTest {
    @Test
    public void listGrowsAndReportsMinMax() {
        // Starts at capacity 2, so adding more items forces it to grow.
        ISciList<Double> list = SciListFactory.create(Double.class, 2);
        list.addRange(new Double[] { 4.0, -2.0, 7.5 });
        list.add(1, 3.0);
        list.addRange(Arrays.asList(1.0, 0.5));
        // Trace: [4, -2, 7.5], then 3 inserted at 1, then 1 and 0.5 appended, then the 1.0 at
        // index 4 removed.
        list.removeRange(4, 1);

        assertEquals(Arrays.asList(4.0, 3.0, -2.0, 7.5, 0.5), list);
        DoubleRange range = new DoubleRange();
        list.getMinMax(range);
        assertEquals(-2.0, range.getMin(), 0);
        assertEquals(7.5, range.getMax(), 0);
        // Over the first three items (4, 3, -2) the negative value is skipped, giving 3..4.
        list.getMinMaxPositive(0, 3, range);
        assertEquals(3.0, range.getMin(), 0);
        assertEquals(4.0, range.getMax(), 0);
    }

    @Test
    public void smartListTracksOrderAndFindsIndices() {
        // The values are 0, 1000, ..., 5000 ms: sorted and evenly spaced, and past the initial
        // capacity of 4.
        ISmartList<Date> dates = SciListFactory.createSmart(Date.class, 4);
        for (int i = 0; i < 6; i++) {
            dates.add(new Date(1000L * i));
        }
        assertTrue(dates.isDataSortedAscending());
        assertTrue(dates.isDataEvenlySpaced());
        assertEquals(2, dates.findIndex(new Date(2000), SearchMode.Exact));
        assertEquals(-1, dates.findIndex(new Date(2500), SearchMode.Exact));
        // 2500 falls between index 2 (2000) and index 3 (3000): Exact gives -1, RoundDown 2 and
        // RoundUp 3. For 2600, Nearest picks 3000, which is 400 away against 600.
        assertEquals(2, dates.findIndex(new Date(2500), SearchMode.RoundDown));
        assertEquals(3, dates.findIndex(new Date(2500), SearchMode.RoundUp));
        assertEquals(3, dates.findIndex(new Date(2600), SearchMode.Nearest));

        // Appending a value earlier than the last one clears the sorted flag.
        dates.add(new Date(500));
        assertFalse(dates.isDataSortedAscending());
    }

    @Test
    public void overwritingAValueOutOfOrderClearsTheSortedFlag() {
        ISmartList<Double> list = SciListFactory.createSmart(Double.class, 4);
        list.addRange(new Double[] { 1.0, 2.0, 3.0, 4.0 });
        list.set(1, 5.0);

        assertFalse(list.isDataSortedAscending());
        // The list is now [1, 5, 3, 4], and the Exact lookup still finds 5 at index 1.
        assertEquals(1, list.findIndex(5.0, SearchMode.Exact));
    }

    @Test
    public void fifoBufferKeepsTheNewestItemsInOrder() {
        // The capacity is 4, so after seven items the three oldest are gone.
        ISciList<Integer> fifo = FifoBufferFactory.create(Integer.class, 4);
        fifo.addRange(new Integer[] { 1, 2, 3 });
        fifo.add(4);
        fifo.add(5);
        fifo.addRange(new Integer[] { 6, 7 });

        assertEquals(Arrays.asList(4, 5, 6, 7), fifo);
        DoubleValues doubles = new DoubleValues();
        // Copies three items starting at index 1. The backing array can be longer than the size,
        // so it is trimmed before comparing.
        fifo.getDoubleValues(doubles, 1, 3);
        assertArrayEquals(new double[] { 5, 6, 7 }, Arrays.copyOf(doubles.getItemsArray(), doubles.size()), 0);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void fifoBufferRefusesInsertion() {
        // A FIFO buffer only appends; inserting at a position throws
        // UnsupportedOperationException.
        FifoBufferFactory.create(Double.class, 4).add(0, 1.0);
    }
}

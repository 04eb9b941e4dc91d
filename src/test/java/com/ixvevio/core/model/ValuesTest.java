/*
 * Checks DoubleValues, IntegerValues and FloatValues as growable primitive lists. Each keeps a
 * size separate from the capacity of its backing array.
 */
package com.ixvevio.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The primitive value lists grow, insert and remove for real. */
public class ValuesTest {
    @Test
    public void doubleValuesGrowInsertAndRemove() {
        DoubleValues values = new DoubleValues();
        for (int i = 0; i < 10; i++) {
            values.add(i);
        }
        values.add(0, -1);
        values.remove(5);
        // Trace: 0..9 is 10 items; inserting -1 at the front makes 11; removing index 5 (the value
        // 4) makes 10; appending two items from offset 1 (21 and 22) makes 12. So index 5 now
        // holds 5.
        values.add(new double[] { 20, 21, 22 }, 1, 2);

        assertEquals(12, values.size());
        assertEquals(-1, values.get(0), 0);
        assertEquals(5, values.get(5), 0);
        assertEquals(22, values.get(11), 0);
    }

    @Test
    public void integerValuesSetSizeAndClearKeepCapacity() {
        IntegerValues values = new IntegerValues(new int[] { 3, 1, 2 });
        // setSize grows the list to 5, so set(4, ...) falls inside it.
        values.setSize(5);
        values.set(4, 9);
        assertEquals(5, values.size());
        assertEquals(9, values.get(4));

        int[] array = values.getItemsArray();
        // clear resets only the size; the same backing array is kept for reuse.
        values.clear();
        assertEquals(0, values.size());
        assertArrayEquals(array, values.getItemsArray());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void readingPastTheSizeFails() {
        FloatValues values = new FloatValues(8);
        values.add(1f);
        // The capacity is 8 but the size is 1, so reading index 1 throws: reads are checked
        // against the size.
        values.get(1);
    }
}

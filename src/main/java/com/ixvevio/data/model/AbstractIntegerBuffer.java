/*
 * Stores ints in a primitive array and exposes them as a raw List of Integer plus the ISciList
 * range API. Public methods validate indexes against size, unbox arguments and pass plain arrays
 * down to abstract primitive methods. A subclass implements those to choose where values live in
 * items. Bulk input is first reduced to a Buffer of array and count, so a subclass handles only
 * one bulk form. Min and max queries share one scan over logical indexes via getItem.
 */
package com.ixvevio.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.AbstractList;

/**
 * Base of the Integer lists: a int[] array with its size and a version that every change bumps.
 * Subclasses decide the layout (a growable list or a ring buffer) through the protected primitive
 * methods; this class maps the boxed List and ISciList API onto them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractIntegerBuffer extends AbstractList implements ISciList, Parcelable {
    // Backing storage whose length is the capacity; the subclass decides how logical indexes map
    // onto it.
    protected int[] items;
    // Number of logical values; every index check below compares against it.
    protected int size;
    // Counter raised by setSize; this class never reads it.
    protected int version;

    // A capacity of zero is allowed and gives an empty array; growth is left to the subclass and
    // to setSize.
    protected AbstractIntegerBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = createArray(capacity);
    }

    protected final int[] createArray(int length) {
        return new int[length];
    }

    /** The value at a logical index, which the caller has checked. */
    protected abstract int getItem(int index);

    /** Replaces the value at a logical index and returns the old one. */
    protected abstract int setValue(int index, int value);

    // Appends one unboxed value; add(Object) forwards here with no index check, since appending
    // needs none.
    protected abstract boolean add(int value);

    /** Appends the first length values of the array. */
    protected abstract boolean addRange(int[] values, int length);

    // Inserts at a logical index that the caller has already checked against 0..size.
    protected abstract boolean insert(int index, int value);

    // Inserts the first length values of the array at an index that the caller has already checked
    // against 0..size.
    protected abstract boolean insertRange(int index, int[] values, int length);

    /** Overwrites length values from index on with the first length values of the array. */
    protected abstract void setRange(int index, int[] values, int length);

    // Removes count values from index on; remove(int) passes a count of 1.
    @Override
    public abstract void removeRange(int index, int count);

    @Override
    public abstract void clear();

    /**
     * The backing array. A list keeps it in logical order; a ring buffer rotates it into order
     * when contiguous is true.
     */
    public int[] getItemsArray(boolean contiguous) {
        // This base version ignores contiguous and returns the items reference itself, so writes
        // through it change the list.
        return items;
    }

    @Override
    public final int size() {
        return size;
    }

    /**
     * Sets the size; the values past the old size are zero. A ring buffer is put in logical order
     * first.
     */
    @Override
    public final void setSize(int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException("size < 0");
        }
        // Called only for its side effect: an override can reorder items first, so the copy and
        // fill below act on logical positions.
        getItemsArray(true);
        // Growing past capacity copies into a longer array padded with 0; capacity 4 and
        // setSize(6) leaves slots 4 and 5 zero.
        if (newSize > items.length) {
            items = java.util.Arrays.copyOf(items, newSize);
        }
        // Shrinking zeroes the dropped slots so a later grow within capacity exposes zeros: size
        // 5, then setSize(3), clears slots 3 and 4, and setSize(5) reads 0 there.
        if (newSize < size) {
            java.util.Arrays.fill(items, newSize, size, 0);
        }
        size = newSize;
        version++;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Integer get(int index) {
        checkIndex(index);
        return getItem(index);
    }

    @Override
    public final Integer set(int index, Object value) {
        checkIndex(index);
        // A value that is not an Integer throws ClassCastException, and null throws
        // NullPointerException, before anything is written.
        return setValue(index, ((Integer) value).intValue());
    }

    @Override
    public final boolean add(Object value) {
        // Same unboxing rule as set; the boolean result is the subclass's.
        return add(((Integer) value).intValue());
    }

    @Override
    public final void add(int index, Object value) {
        // index may equal size, which appends at the end.
        checkInsertIndex(index);
        insert(index, ((Integer) value).intValue());
    }

    @Override
    public final Integer remove(int index) {
        checkIndex(index);
        // Read first, because after removal the slot holds the next value or nothing.
        final int old = getItem(index);
        removeRange(index, 1);
        return old;
    }

    @Override
    public final boolean addRange(IValues values) {
        // Only IntegerValues are accepted; any other IValues, or null, throws
        // IllegalArgumentException.
        final Buffer buffer = toBuffer(values);
        return addRange(buffer.items, buffer.length);
    }

    @Override
    public final boolean addRange(Iterable values) {
        final Buffer buffer = toBuffer(values);
        return addRange(buffer.items, buffer.length);
    }

    @Override
    public final boolean addRange(Comparable[] values) {
        final Buffer buffer = toBuffer(values);
        return addRange(buffer.items, buffer.length);
    }

    @Override
    public final boolean addRange(int index, IValues values) {
        // The index is checked before conversion, so a bad index fails without reading the input.
        checkInsertIndex(index);
        final Buffer buffer = toBuffer(values);
        return insertRange(index, buffer.items, buffer.length);
    }

    @Override
    public final boolean addRange(int index, Iterable values) {
        checkInsertIndex(index);
        final Buffer buffer = toBuffer(values);
        return insertRange(index, buffer.items, buffer.length);
    }

    @Override
    public final boolean addRange(int index, Comparable[] values) {
        checkInsertIndex(index);
        final Buffer buffer = toBuffer(values);
        return insertRange(index, buffer.items, buffer.length);
    }

    @Override
    public final void setRange(int index, IValues values) {
        final Buffer buffer = toBuffer(values);
        // Checked after conversion since an Iterable's count is known only once read; with size
        // 10, index 8 and three values fail since 8 + 3 > 10.
        checkRange(index, buffer.length);
        setRange(index, buffer.items, buffer.length);
    }

    @Override
    public final void setRange(int index, Iterable values) {
        final Buffer buffer = toBuffer(values);
        checkRange(index, buffer.length);
        setRange(index, buffer.items, buffer.length);
    }

    @Override
    public final void setRange(int index, Comparable[] values) {
        final Buffer buffer = toBuffer(values);
        checkRange(index, buffer.length);
        setRange(index, buffer.items, buffer.length);
    }

    /**
     * The smallest value; an empty list has none.
     */
    @Override
    public final Integer getMinimum() {
        // Scans the whole list; only an empty list throws, since every int counts.
        final int[] minMax = scanMinMax(0, size, false);
        if (minMax == null) {
            throw new IllegalStateException("The list holds no values");
        }
        return minMax[0];
    }

    /**
     * The largest value; an empty list has none.
     */
    @Override
    public final Integer getMaximum() {
        final int[] minMax = scanMinMax(0, size, false);
        if (minMax == null) {
            throw new IllegalStateException("The list holds no values");
        }
        return minMax[1];
    }

    @Override
    public final void getMinMax(IRange range) {
        getMinMax(0, size, range);
    }

    @Override
    public final void getMinMax(int startIndex, int endIndex, IRange range) {
        final int[] minMax = scanMinMax(startIndex, endIndex, false);
        // When nothing counts, range keeps its previous bounds.
        if (minMax != null) {
            range.setMinMax(minMax[0], minMax[1]);
        }
    }

    @Override
    public final void getMinMaxPositive(int startIndex, int endIndex, IRange range) {
        // Only values above zero count, so a slice of zeros and negatives leaves range as it was.
        final int[] minMax = scanMinMax(startIndex, endIndex, true);
        if (minMax != null) {
            range.setMinMax(minMax[0], minMax[1]);
        }
    }

    /**
     * The smallest and largest value from startIndex up to endIndex (exclusive, both clamped to
     * the list), skipping NaN and, when asked, values not above zero; null when none counts.
     */
    private int[] scanMinMax(int startIndex, int endIndex, boolean positiveOnly) {
        // Clamping accepts wide bounds: startIndex -5 and endIndex 100 on a list of 10 scan 0..9,
        // and a start at or past size scans nothing.
        final int from = Math.max(startIndex, 0);
        final int to = Math.min(endIndex, size);
        boolean found = false;
        int min = 0, max = 0;
        for (int i = from; i < to; i++) {
            final int value = getItem(i);
            // ints have no NaN, so this filter is the only reason a value is skipped.
            if (positiveOnly && value <= 0) continue;
            // The first counted value seeds both ends; a seed of 0 would give 0 as the minimum of
            // {3, 5}. Trace: {3, -1, 5} yields -1 and 5, and with positiveOnly yields 3 and 5.
            if (!found) {
                min = max = value;
                found = true;
            } else {
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }
        return found ? new int[] { min, max } : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the size, the array length and the array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A reader must take size, then the array length, then the array, in this order; slots
        // past size are written too.
        dest.writeInt(size);
        dest.writeInt(items.length);
        dest.writeIntArray(items);
    }

    // Valid for reading or replacing an existing value: 0 to size - 1.
    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }

    // Insertion also accepts size itself.
    private void checkInsertIndex(int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }

    private void checkRange(int index, int length) {
        // A zero length at index size passes, so an empty overwrite at the end is allowed.
        if (index < 0 || length < 0 || index + length > size) {
            throw new IndexOutOfBoundsException("range " + index + "+" + length + ", size " + size);
        }
    }

    private static Buffer toBuffer(IValues values) {
        if (values instanceof IntegerValues) {
            final IntegerValues typed = (IntegerValues) values;
            // The array is paired with typed.size() as its count, so only that prefix is read even
            // if the array is longer.
            return new Buffer(typed.getItemsArray(), typed.size());
        }
        throw new IllegalArgumentException("Unsupported values " + (values == null ? "null" : values.getClass().getSimpleName()) + " for a Integer list");
    }

    private static Buffer toBuffer(Comparable[] values) {
        final int[] array = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each element must be an Integer; another type throws ClassCastException and null
            // throws NullPointerException, both before the list changes.
            array[i] = ((Integer) values[i]).intValue();
        }
        return new Buffer(array, array.length);
    }

    private static Buffer toBuffer(Iterable values) {
        // Starts at 16 and doubles when full, so the 17th value grows it to 32; length, not the
        // array length, marks the end.
        int[] array = new int[16];
        int length = 0;
        for (Object value : values) {
            if (length == array.length) {
                array = java.util.Arrays.copyOf(array, length * 2);
            }
            array[length++] = ((Integer) value).intValue();
        }
        return new Buffer(array, length);
    }

    /** The first length values of an array. */
    private static final class Buffer {
        final int[] items;
        final int length;

        Buffer(int[] items, int length) {
            this.items = items;
            this.length = length;
        }
    }
}

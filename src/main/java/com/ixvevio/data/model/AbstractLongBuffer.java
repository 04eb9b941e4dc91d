/*
 * Stores long values in a primitive array behind the boxed List and ISciList API. Public methods
 * check indices and convert incoming values into a long array plus a count. They then call the
 * abstract primitive methods, through which a subclass applies its own slot layout. size counts
 * the logical values, while items may be longer. All min and max queries share one scan over
 * getItem, and writeToParcel sends the size, the array length and the array.
 */
package com.ixvevio.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.model.LongValues;

import java.util.AbstractList;

/**
 * Base of the Long lists: a long[] array with its size and a version that every change bumps.
 * Subclasses decide the layout (a growable list or a ring buffer) through the protected primitive
 * methods; this class maps the boxed List and ISciList API onto them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractLongBuffer extends AbstractList implements ISciList, Parcelable {
    // May be longer than size; only logical indices below size hold list values.
    protected long[] items;
    protected int size;
    protected int version;

    // A negative capacity is refused before anything is allocated; zero gives an empty array.
    protected AbstractLongBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = createArray(capacity);
    }

    protected final long[] createArray(int length) {
        return new long[length];
    }

    /** The value at a logical index, which the caller has checked. */
    protected abstract long getItem(int index);

    /** Replaces the value at a logical index and returns the old one. */
    protected abstract long setValue(int index, long value);

    protected abstract boolean add(long value);

    /** Appends the first length values of the array. */
    protected abstract boolean addRange(long[] values, int length);

    protected abstract boolean insert(int index, long value);

    protected abstract boolean insertRange(int index, long[] values, int length);

    /** Overwrites length values from index on with the first length values of the array. */
    protected abstract void setRange(int index, long[] values, int length);

    @Override
    public abstract void removeRange(int index, int count);

    @Override
    public abstract void clear();

    /**
     * The backing array. A list keeps it in logical order; a ring buffer rotates it into order
     * when contiguous is true.
     */
    public long[] getItemsArray(boolean contiguous) {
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
        // Called only for its effect on items in a subclass that overrides it; the base version
        // returns items unchanged, and the copy and fill below assume logical order.
        getItemsArray(true);
        // Growing past the capacity copies into an array of exactly newSize; e.g. length 4 and
        // newSize 6 add slots 4 and 5 as 0.
        if (newSize > items.length) {
            items = java.util.Arrays.copyOf(items, newSize);
        }
        // Shrinking zeroes the dropped slots, so a later growth within the capacity shows zeros;
        // e.g. going from size 5 to 2 clears slots 2 to 4.
        if (newSize < size) {
            java.util.Arrays.fill(items, newSize, size, (long) 0);
        }
        size = newSize;
        version++;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Long get(int index) {
        checkIndex(index);
        return getItem(index);
    }

    @Override
    public final Long set(int index, Object value) {
        checkIndex(index);
        // A null or non-Long value throws from the cast or the unboxing before anything changes.
        return setValue(index, ((Long) value).longValue());
    }

    @Override
    public final boolean add(Object value) {
        return add(((Long) value).longValue());
    }

    @Override
    public final void add(int index, Object value) {
        checkInsertIndex(index);
        insert(index, ((Long) value).longValue());
    }

    @Override
    public final Long remove(int index) {
        checkIndex(index);
        // Read before removeRange moves the later items into this slot.
        final long old = getItem(index);
        removeRange(index, 1);
        return old;
    }

    @Override
    public final boolean addRange(IValues values) {
        // Converting first means a bad element throws before the list changes; the subclass gets
        // only the first buffer.length values.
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
        // Checked before conversion; index may equal size, which appends.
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
        // Checked after conversion, because only then is the count known. The range must lie
        // inside the current size, so setRange never grows the list; e.g. size 10, index 8 and 3
        // values throws.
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
    public final Long getMinimum() {
        // Scans the whole list on every call. An empty list gives null from the scan and an
        // exception here, while getMinMax leaves its range alone.
        final long[] minMax = scanMinMax(0, size, false);
        if (minMax == null) {
            throw new IllegalStateException("The list holds no values");
        }
        return minMax[0];
    }

    /**
     * The largest value; an empty list has none.
     */
    @Override
    public final Long getMaximum() {
        final long[] minMax = scanMinMax(0, size, false);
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
        final long[] minMax = scanMinMax(startIndex, endIndex, false);
        if (minMax != null) {
            range.setMinMax(minMax[0], minMax[1]);
        }
    }

    @Override
    public final void getMinMaxPositive(int startIndex, int endIndex, IRange range) {
        // Only values above zero count: {-2, 0, 3, 7} sets the range to 3..7, and a list with no
        // such value leaves the range unchanged.
        final long[] minMax = scanMinMax(startIndex, endIndex, true);
        if (minMax != null) {
            range.setMinMax(minMax[0], minMax[1]);
        }
    }

    /**
     * The smallest and largest value from startIndex up to endIndex (exclusive, both clamped to
     * the list), skipping NaN and, when asked, values not above zero; null when none counts.
     */
    private long[] scanMinMax(int startIndex, int endIndex, boolean positiveOnly) {
        // Both ends are clamped: startIndex -3 and endIndex 100 on five items scan indices 0 to 4.
        // When from >= to the loop never runs and null comes back.
        final int from = Math.max(startIndex, 0);
        final int to = Math.min(endIndex, size);
        boolean found = false;
        long min = 0, max = 0;
        for (int i = from; i < to; i++) {
            final long value = getItem(i);
            if (positiveOnly && value <= 0) continue;
            // The first counted value seeds both min and max, so the zero initial values never
            // reach the result.
            if (!found) {
                min = max = value;
                found = true;
            } else {
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }
        return found ? new long[] { min, max } : null;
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
        dest.writeInt(size);
        // The array length goes out too, so every slot of the capacity is written, including those
        // past size.
        dest.writeInt(items.length);
        dest.writeLongArray(items);
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }

    private void checkInsertIndex(int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
    }

    private void checkRange(int index, int length) {
        // A zero-length range at index == size passes; a negative length is refused.
        if (index < 0 || length < 0 || index + length > size) {
            throw new IndexOutOfBoundsException("range " + index + "+" + length + ", size " + size);
        }
    }

    private static Buffer toBuffer(IValues values) {
        // Only LongValues is accepted; its array is passed on with its size, so just the first
        // size values count. Any other IValues, or null, throws IllegalArgumentException.
        if (values instanceof LongValues) {
            final LongValues typed = (LongValues) values;
            return new Buffer(typed.getItemsArray(), typed.size());
        }
        throw new IllegalArgumentException("Unsupported values " + (values == null ? "null" : values.getClass().getSimpleName()) + " for a Long list");
    }

    private static Buffer toBuffer(Comparable[] values) {
        // A null array throws at values.length, and a null or non-Long element throws before the
        // list is touched.
        final long[] array = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = ((Long) values[i]).longValue();
        }
        return new Buffer(array, array.length);
    }

    private static Buffer toBuffer(Iterable values) {
        // Starts with 16 slots and doubles when full, so the 17th value grows the array to 32;
        // length, not array.length, counts the real values.
        long[] array = new long[16];
        int length = 0;
        for (Object value : values) {
            if (length == array.length) {
                array = java.util.Arrays.copyOf(array, length * 2);
            }
            array[length++] = ((Long) value).longValue();
        }
        return new Buffer(array, length);
    }

    /** The first length values of an array. */
    private static final class Buffer {
        final long[] items;
        final int length;

        Buffer(long[] items, int length) {
            this.items = items;
            this.length = length;
        }
    }
}

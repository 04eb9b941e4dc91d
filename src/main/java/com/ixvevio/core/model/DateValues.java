/*
 * Growable list of dates stored as epoch milliseconds in a primitive long array plus a live count.
 * The Date-based methods convert with getTime or new Date and delegate to the *Time methods, which
 * hold the actual array logic. ensureCapacity doubles the array (starting at 4), or grows to the
 * exact need when that is larger. clear keeps the storage, and disposeItems drops it.
 */
package com.ixvevio.core.model;

import java.util.Date;

public final class DateValues implements IValues<Date> {
    /**
     * Milliseconds since the epoch, one per element; only the first count entries are live.
     */
    private long[] items;
    private int count;

    public DateValues() {
        items = new long[0];
    }

    public DateValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new long[capacity];
    }

    /**
     * Keeps the given millisecond array itself as storage, with every element counted as live.
     */
    public DateValues(long[] items) {
        this.items = items;
        count = items.length;
    }

    public long[] getItemsArray() {
        return items;
    }

    /**
     * Builds a new Date on each call, so changing the returned object never alters the stored
     * value.
     */
    public Date get(int index) {
        return new Date(getTime(index));
    }

    public long getTime(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }

        return items[index];
    }

    /**
     * Only the millisecond value is kept, so later changes to the passed Date are not reflected; a
     * null date throws NullPointerException from getTime.
     */
    public void set(int index, Date date) {
        long time = date.getTime();
        setTime(index, time);
    }

    public void setTime(int index, long time) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        this.items[index] = time;
    }

    /**
     * Example: a 4-slot array needing 5 grows to 8, while one needing 12 grows to exactly 12. The
     * existing live values are copied over, and the array never shrinks.
     */
    private void ensureCapacity(int capacity) {
        if (items.length < capacity) {
            int newCapacity = items.length == 0 ? 4 : items.length * 2;
            if (newCapacity >= capacity) {
                capacity = newCapacity;
            }

            if (capacity < count) {
                throw new IllegalArgumentException("capacity");
            }
            if (capacity != count) {
                if (capacity > 0) {
                    long[] objArr = new long[capacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, objArr, 0, count);
                    }
                    items = objArr;
                } else {
                    items = new long[0];
                }
            }
        }
    }

    /**
     * Closes the gap by moving the trailing elements left one slot.
     */
    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        count--;
        System.arraycopy(items, location + 1, items, location, count - location);
    }

    /**
     * Raising the size exposes slots that hold 0, which means the epoch instant, or stale times
     * left after clear.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        count = size;
    }

    public void add(int location, Date date) {
        long time = date.getTime();
        addTime(location, time);
    }

    /**
     * location may equal count to append; otherwise the tail is moved right first.
     */
    public void addTime(int location, long time) {
        if (location > count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        ensureCapacity(count + 1);
        if (location < count) {
            System.arraycopy(items, location, items, location + 1, count - location);
        }
        this.items[location] = time;
        count++;
    }

    public void add(Date date) {
        long time = date.getTime();
        addTime(time);
    }

    public void addTime(long time) {
        ensureCapacity(count + 1);
        items[count++] = time;
    }

    public void add(Date[] dateRange) {
        long[] times = toMillis(dateRange);
        addTime(times);
    }

    public void addTime(long[] timeRange) {
        addTime(timeRange, 0, timeRange.length);
    }

    /**
     * Converts the whole dateRange before copying only the slice, so a null element anywhere in
     * the array throws, even outside index..index+length.
     */
    public void add(Date[] dateRange, int index, int length) {
        long[] times = toMillis(dateRange);
        addTime(times, index, length);
    }

    /**
     * Room is ensured before copying, so count + length slots exist when arraycopy writes.
     */
    public void addTime(long[] timeRange, int index, int length) {
        ensureCapacity(count + length);
        System.arraycopy(timeRange, index, items, count, length);
        count += length;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void clear() {
        this.count = 0;
    }

    @Override
    public Class<Date> getValuesType() {
        return Date.class;
    }

    public void disposeItems() {
        clear();
        items = new long[0];
    }

    /**
     * Returns a new array of the same length; a null element throws NullPointerException.
     */
    private static long[] toMillis(Date[] dateRange) {
        long[] times = new long[dateRange.length];
        for (int i = 0; i < dateRange.length; i++) {
            times[i] = dateRange[i].getTime();
        }
        return times;
    }
}

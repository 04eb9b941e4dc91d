/*
 * Growable list of primitive bytes, kept as an array plus a live-element count. All adds reserve
 * room through ensureCapacity, which doubles the array (from 4 when empty) or grows to the exact
 * need when that is larger. Removals and inserts move the tail with System.arraycopy. clear keeps
 * the allocated array, while disposeItems replaces it with an empty one.
 */
package com.ixvevio.core.model;

public final class ByteValues implements IValues<Byte> {

    private byte[] items;
    /**
     * Live length; items.length is capacity and is at least this value.
     */
    private int count;

    public ByteValues() {
        this.items = new byte[0];
    }

    public ByteValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new byte[capacity];
    }

    /**
     * Wraps the caller's array without copying, with size() equal to its full length.
     */
    public ByteValues(byte[] items) {
        this.items = items;
        count = items.length;
    }

    /**
     * The returned array is the live storage and may extend past size().
     */
    public byte[] getItemsArray() {
        return items;
    }

    /**
     * Only index >= count is rejected here; a negative index fails on the array access itself.
     */
    public byte get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }

        return items[index];
    }

    public void set(int index, byte value) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        this.items[index] = value;
    }

    /**
     * Does nothing if the array is already long enough. Otherwise, for example, 8 slots with 9
     * needed become 16, while 8 slots with 40 needed become exactly 40.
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
                    byte[] objArr = new byte[capacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, objArr, 0, count);
                    }
                    items = objArr;
                } else {
                    items = new byte[0];
                }
            }
        }
    }

    /**
     * Shifts the count - location elements that follow one slot left after count is lowered.
     */
    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        count--;
        System.arraycopy(items, location + 1, items, location, count - location);
    }

    /**
     * Newly exposed slots contain zeros or leftovers from before a clear.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        count = size;
    }

    public void add(int location, byte value) {
        if (location > count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        ensureCapacity(count + 1);
        if (location < count) {
            System.arraycopy(items, location, items, location + 1, count - location);
        }
        this.items[location] = value;
        count++;
    }

    public void add(byte value) {
        ensureCapacity(count + 1);
        items[count++] = value;
    }

    public void add(byte[] range) {
        add(range, 0, range.length);
    }

    /**
     * Reserves room for length more elements, then copies range[index .. index+length) onto the
     * end.
     */
    public void add(byte[] range, int index, int length) {
        ensureCapacity(count + length);
        System.arraycopy(range, index, items, count, length);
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
    public Class<Byte> getValuesType() {
        return Byte.class;
    }

    public void disposeItems() {
        clear();
        this.items = new byte[0];
    }
}

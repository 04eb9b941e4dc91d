/*
 * Keeps ints in a primitive array that grows by doubling, avoiding boxing. count marks how many
 * leading slots are live, and every accessor checks indices against it rather than the array
 * length. Deletion shifts later values down, insertion shifts them up after growth, and clear
 * keeps the array. After growth, the array once returned by getItemsArray or passed to the
 * constructor is no longer the one in use.
 */
package com.ixvevio.core.model;

/**
 * Growable int list whose live elements are the first count slots of items.
 */
public final class IntegerValues implements IValues<Integer> {

    private int[] items;
    private int count;

    public IntegerValues() {
        this.items = new int[0];
    }

    public IntegerValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new int[capacity];
    }

    /**
     * Adopts the caller's array by reference.
     */
    public IntegerValues(int[] items) {
        this.items = items;
        count = items.length;
    }

    /**
     * Returns the shared backing array, including unused capacity.
     */
    public int[] getItemsArray() {
        return items;
    }

    public int get(int index) {
        // A negative index passes this check and fails at the array access instead.
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }

        return items[index];
    }

    public void set(int index, int value) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        this.items[index] = value;
    }

    private void ensureCapacity(int capacity) {
        // No work is done unless the request exceeds the current length.
        if (items.length < capacity) {
            // Doubling starts from 4; a request larger than double is used as is. For example,
            // length 16 needing 17 gives 32.
            int newCapacity = items.length == 0 ? 4 : items.length * 2;
            if (newCapacity >= capacity) {
                capacity = newCapacity;
            }

            if (capacity < count) {
                throw new IllegalArgumentException("capacity");
            }
            if (capacity != count) {
                if (capacity > 0) {
                    // The new slots after the copied count values start at 0.
                    int[] objArr = new int[capacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, objArr, 0, count);
                    }
                    items = objArr;
                } else {
                    items = new int[0];
                }
            }
        }
    }

    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        // For example, removing the last of 4 items copies nothing, because count - location is 0,
        // and just lowers count to 3.
        count--;
        // Moves the elements after location down one; the last slot becomes stale.
        System.arraycopy(items, location + 1, items, location, count - location);
    }

    /**
     * Enlarging leaves earlier contents in the newly exposed slots.
     */
    public void setSize(int size) {
        // For example, with length 4 and count 4, setSize(6) grows to 8, because doubling covers
        // 6, and exposes two zeros.
        ensureCapacity(size);
        count = size;
    }

    public void add(int location, int value) {
        // Allowing location == count lets this overload append as well as insert.
        if (location > count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        ensureCapacity(count + 1);
        if (location < count) {
            // Shifts the tail up one, after capacity is ensured.
            System.arraycopy(items, location, items, location + 1, count - location);
        }
        this.items[location] = value;
        count++;
    }

    public void add(int value) {
        ensureCapacity(count + 1);
        items[count++] = value;
    }

    public void add(int[] range) {
        add(range, 0, range.length);
    }

    public void add(int[] range, int index, int length) {
        ensureCapacity(count + length);
        // Copies the chosen slice of range after the live values; System.arraycopy throws if the
        // slice runs past range.
        System.arraycopy(range, index, items, count, length);
        count += length;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void clear() {
        // Array retained for reuse; disposeItems frees it.
        this.count = 0;
    }

    @Override
    public Class<Integer> getValuesType() {
        return Integer.class;
    }

    public void disposeItems() {
        // Swapping in an empty array frees the old buffer; the next add allocates 4 slots.
        clear();
        this.items = new int[0];
    }
}

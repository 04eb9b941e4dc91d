/*
 * Growable list of primitive booleans, kept as an array plus a separate count, so only the first
 * count slots are live and the array may be longer. Every add path goes through ensureCapacity,
 * which grows the array by doubling (starting at 4) or jumps straight to the requested size.
 * Inserts and removals shift the tail with System.arraycopy. clear only resets the count and keeps
 * the array, while disposeItems also drops the array.
 */
package com.ixvevio.core.model;

public class BooleanValues implements IValues<Boolean> {

    private boolean[] items;
    /**
     * Number of live elements; slots from count up to items.length hold default or stale values.
     */
    private int count;

    public BooleanValues() {
        this.items = new boolean[0];
    }

    /**
     * Preallocates capacity slots, but size() still starts at 0.
     */
    public BooleanValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new boolean[capacity];
    }

    /**
     * Keeps the given array itself rather than a copy and counts every element as live, so writes
     * through either reference show up in both.
     */
    public BooleanValues(boolean[] items) {
        this.items = items;
        count = items.length;
    }

    /**
     * Returns the backing array itself, which can be longer than size(); readers must stop at
     * size().
     */
    public boolean[] getItemsArray() {
        return items;
    }

    public boolean get(int index) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }

        return items[index];
    }

    public void set(int index, boolean value) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        this.items[index] = value;
    }

    /**
     * Grows to double the current length, or to exactly the requested capacity when doubling is
     * not enough. Examples: length 4 and need 5 gives 8; length 4 and need 20 gives 20; an empty
     * array and need 1 gives 4. It never shrinks the array.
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
                    boolean[] objArr = new boolean[capacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, objArr, 0, count);
                    }
                    items = objArr;
                } else {
                    items = new boolean[0];
                }
            }
        }
    }

    /**
     * Moves every element after location one slot left; the old last slot keeps its value but
     * falls outside count.
     */
    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        count--;
        System.arraycopy(items, location + 1, items, location, count - location);
    }

    /**
     * Growing exposes whatever the slots held, which is false if they were newly allocated or
     * leftover values after clear; shrinking only lowers count.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        count = size;
    }

    /**
     * A location equal to count appends; a smaller one first moves the tail one slot right to open
     * a gap.
     */
    public void add(int location, boolean value) {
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

    public void add(boolean value) {
        ensureCapacity(count + 1);
        items[count++] = value;
    }

    public void add(boolean[] range) {
        add(range, 0, range.length);
    }

    public void add(boolean[] range, int index, int length) {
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
    public Class<Boolean> getValuesType() {
        return Boolean.class;
    }

    public void disposeItems() {
        clear();
        this.items = new boolean[0];
    }
}

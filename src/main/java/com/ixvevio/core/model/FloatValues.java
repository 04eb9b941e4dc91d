/*
 * Keeps floats in a primitive array that grows by doubling, avoiding boxing. count marks how many
 * leading slots are live, and accessors check indices against it, not the array length. Removals
 * shift the tail down, insertions shift it up after growth, and clear only resets count. A growth
 * swaps in a new array, so a reference from getItemsArray or the array constructor stops tracking
 * the list.
 */
package com.ixvevio.core.model;

/**
 * Growable float list whose live elements are the first count slots of items.
 */
public final class FloatValues implements IValues<Float> {

    private float[] items;
    private int count;

    public FloatValues() {
        this.items = new float[0];
    }

    public FloatValues(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        this.items = new float[capacity];
    }

    /**
     * Adopts the caller's array by reference.
     */
    public FloatValues(float[] items) {
        this.items = items;
        count = items.length;
    }

    /**
     * Returns the shared backing array, including unused capacity.
     */
    public float[] getItemsArray() {
        return items;
    }

    public float get(int index) {
        // Only the upper bound is checked; a negative index throws from the array access itself.
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("index");
        }

        return items[index];
    }

    public void set(int index, float value) {
        if (index >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        this.items[index] = value;
    }

    private void ensureCapacity(int capacity) {
        // An array already long enough is kept as is, so this never shrinks storage.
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
                    // Only the first count values are copied; the rest of the new array is 0.0f.
                    float[] objArr = new float[capacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, objArr, 0, count);
                    }
                    items = objArr;
                } else {
                    items = new float[0];
                }
            }
        }
    }

    public void remove(int location) {
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("location");
        }
        // For example, with count 3, removing location 0 moves items 1..2 to 0..1 and leaves count
        // 2.
        count--;
        // Moves the elements after location down one; the last slot becomes stale.
        System.arraycopy(items, location + 1, items, location, count - location);
    }

    /**
     * Enlarging leaves earlier contents in the newly exposed slots.
     */
    public void setSize(int size) {
        // For example, setSize(2) on a list of length 8 and count 6 keeps the array and just sets
        // count to 2; values 2..5 stay in the array, unseen.
        ensureCapacity(size);
        count = size;
    }

    public void add(int location, float value) {
        // Inserting at count behaves like an append; beyond it, the call throws.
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

    public void add(float value) {
        ensureCapacity(count + 1);
        items[count++] = value;
    }

    public void add(float[] range) {
        add(range, 0, range.length);
    }

    public void add(float[] range, int index, int length) {
        ensureCapacity(count + length);
        // The slice range[index..index+length) is copied after the live values; an out-of-range
        // slice makes System.arraycopy throw.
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
    public Class<Float> getValuesType() {
        return Float.class;
    }

    public void disposeItems() {
        // A fresh empty array releases the old storage; growth then restarts from 4.
        clear();
        this.items = new float[0];
    }
}

/*
 * Declares the contract the primitive-backed lists share. It covers the boxed List view, bulk
 * append, insert and overwrite from three kinds of source, resizing and range removal, min and max
 * queries written into an IRange, export to doubles, and the slot layout of the backing array.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.List;

/**
 * A list of primitive values of one type behind the boxed List API, with bulk operations, min/max
 * scans and conversion to doubles for drawing.
 */
public interface ISciList<T extends Comparable<T>> extends List<T> {
    @Override
    T get(int index);

    /**
     * Appends at the end; the forms that take an index insert before that index instead.
     */
    boolean addRange(IValues<T> values);

    boolean addRange(Iterable<T> values);

    boolean addRange(T[] values);

    boolean addRange(int index, IValues<T> values);

    boolean addRange(int index, Iterable<T> values);

    boolean addRange(int index, T[] values);

    /**
     * Overwrites existing items from index on without changing the size; in the buffers shown, a
     * range past the end throws.
     */
    void setRange(int index, IValues<T> values);

    void setRange(int index, Iterable<T> values);

    void setRange(int index, T[] values);

    /**
     * Makes the list hold size values; new ones are zero.
     */
    void setSize(int size);

    /**
     * Removes count items starting at index.
     */
    void removeRange(int index, int count);

    /**
     * Covers the whole list; the buffers shown throw IllegalStateException when it is empty.
     */
    T getMinimum();

    T getMaximum();

    /**
     * Sets the range to the smallest and largest value of the whole list; an empty list leaves it
     * unchanged.
     */
    void getMinMax(IRange<T> range);

    /**
     * Sets the range to the smallest and largest value at the indices from startIndex up to, but
     * not including, endIndex.
     */
    void getMinMax(int startIndex, int endIndex, IRange<T> range);

    /**
     * As getMinMax, but only values above zero count.
     */
    void getMinMaxPositive(int startIndex, int endIndex, IRange<T> range);

    /**
     * Writes count values, from index start on, into the values as doubles.
     */
    void getDoubleValues(DoubleValues values, int start, int count);

    /**
     * Writes the values at the given indices into the values as doubles.
     */
    void getDoubleValues(DoubleValues values, IntegerValues indices);

    /**
     * -1 when the backing array is in logical order; otherwise the slot of the newest item of a
     * ring buffer.
     */
    int getStartIndex();
}

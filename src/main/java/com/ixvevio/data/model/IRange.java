/*
 * Contract for a range over comparable values: bounds and their double forms, zero and validity
 * checks, clipping, union, growth, a math helper and change observers.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.IMath;

/**
 * Interface to define a generic range
 * 
 * @param <T>
 *            Type of the range
 */
public interface IRange<T extends Comparable<T>> extends Cloneable {
    /**
     * The implementations here return the boxed class of T, for example Integer.class for integer
     * ranges.
     */
    Class<T> getValueType();

    /**
     * The implementations here build a new range of their own class through its copy constructor.
     */
    IRange<T> clone();

    void set(IRange<T> range);

    /**
     * IndexRange narrows this further by also requiring both bounds to be non-negative.
     */
    boolean getIsDefined();

    boolean getIsMinMaxValid();

    /**
     * DoubleRange and FloatRange test getDiff with a tolerance rather than exact equality.
     */
    boolean getIsZero();

    boolean isValueWithinRange(T value);

    T getMin();

    void setMin(T min);

    T getMax();

    void setMax(T max);

    /**
     * The growBy implementations use this value as the span they scale.
     */
    T getDiff();

    double getMinAsDouble();

    double getMaxAsDouble();

    void setMinMaxWithLimit(double min, double max, IRange<T> clipTo);

    void setMinMax(T min, T max);

    void setMinMaxForced(T min, T max);

    void setMinMaxDouble(double min, double max);

    void setMinMaxDoubleForced(double min, double max);

    void clipTo(IRange<T> range);

    void clipTo(IRange<T> range, final RangeClipMode clipMode);

    void union(IRange<T> range);

    void union(T min, T max);

    /**
     * grow range by factor
     *
     * @param minFactor
     *            min factor
     * @param maxFactor
     *            max factor
     */
    void growBy(double minFactor, double maxFactor);

    /**
     * Each implementation passes its GenericMathFactory instance to the base constructor.
     */
    IMath<T> getMath();

    void addRangeChangeObserver(IRangeChangeObserver<T> observer);

    void removeRangeChangeObserver(IRangeChangeObserver<T> observer);
}

/*
 * Keeps a min and a max of any comparable type, doing all arithmetic and comparisons through the
 * IMath given at construction. Every bound change goes through setMinMax or setMinMaxForced, which
 * store the bounds and then call the observers with MIN_CHANGED/MAX_CHANGED flags. The
 * double-based setters convert through IMath first. clipTo and union compute new bounds and pass
 * them to setMinMax, so they notify only on a real change. The observer list is guarded by its own
 * lock; the bounds are not.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.data.numerics.math.IMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A range of comparable values with a min and a max, computed through the IMath of its type, that
 * tells its observers when a bound changes. A range whose bounds are undefined values (null, NaN,
 * an undefined date) is not defined, and union then takes the other range as it is.
 */
public abstract class RangeBase<T extends Comparable<T>> implements IRange<T> {
    private final IMath<T> math;
    /**
     * Guarded by synchronizing on the list itself; null and duplicates are kept out.
     */
    private final List<IRangeChangeObserver<T>> observers = new ArrayList<>();
    private T min;
    private T max;

    /**
     * The bounds are stored as given, without notifying anyone and without checking that min <=
     * max.
     */
    protected RangeBase(final T min, final T max, final IMath<T> math) {
        this.math = math;
        this.min = min;
        this.max = max;
    }

    protected RangeBase(final RangeBase<T> range, final IMath<T> math) {
        this(range.getMin(), range.getMax(), math);
    }

    @Override
    public abstract IRange<T> clone();

    @Override
    public final IMath<T> getMath() {
        return math;
    }

    @Override
    public final T getMin() {
        return min;
    }

    @Override
    public final T getMax() {
        return max;
    }

    /**
     * Each single-bound setter keeps the other bound and goes through setMinMax, so the flags name
     * only the bound that moved.
     */
    @Override
    public final void setMin(final T min) {
        setMinMax(min, this.max);
    }

    @Override
    public final void setMax(final T max) {
        setMinMax(this.min, max);
    }

    @Override
    public T getDiff() {
        return math.subtract(max, min);
    }

    @Override
    public double getMinAsDouble() {
        return math.toDouble(min);
    }

    @Override
    public double getMaxAsDouble() {
        return math.toDouble(max);
    }

    @Override
    public boolean getIsDefined() {
        return ComparableUtil.isDefined(min) && ComparableUtil.isDefined(max);
    }

    @Override
    public final boolean getIsMinMaxValid() {
        // Being defined is not enough: an inverted range such as 5..2 is defined but not valid.
        return getIsDefined() && math.compare(min, max) <= 0;
    }

    @Override
    public boolean getIsZero() {
        // A zero-width range is e.g. 3..3; an undefined range is never zero.
        return getIsDefined() && math.compare(min, max) == 0;
    }

    @Override
    public final boolean isValueWithinRange(final T value) {
        // Both ends are inclusive, so on 0..10 both 0 and 10 are within; null is never within.
        return value != null && math.compare(min, value) <= 0 && math.compare(value, max) <= 0;
    }

    @Override
    public final void set(final IRange<T> range) {
        setMinMax(range.getMin(), range.getMax());
    }

    /**
     * Sets both bounds; observers hear of it only when a bound really changed.
     */
    @Override
    public final void setMinMax(final T min, final T max) {
        final T oldMin = this.min;
        final T oldMax = this.max;
        int flags = 0;
        // Change is judged by equals, with null equal to null. If neither bound differs, nothing
        // is stored and no observer hears of it.
        if (!equal(oldMin, min)) flags |= IRangeChangeObserver.MIN_CHANGED;
        if (!equal(oldMax, max)) flags |= IRangeChangeObserver.MAX_CHANGED;
        if (flags == 0) return;

        // The bounds are stored before notifying, so an observer calling getMin or getMax sees the
        // new values.
        this.min = min;
        this.max = max;
        notifyObservers(oldMin, oldMax, min, max, flags);
    }

    /**
     * Sets both bounds and tells the observers even when nothing changed.
     */
    @Override
    public final void setMinMaxForced(final T min, final T max) {
        final T oldMin = this.min;
        final T oldMax = this.max;
        this.min = min;
        this.max = max;
        // Both flags are sent even when the values are the same, so observers are called on every
        // forced set.
        notifyObservers(oldMin, oldMax, min, max, IRangeChangeObserver.MIN_CHANGED | IRangeChangeObserver.MAX_CHANGED);
    }

    @Override
    public final void setMinMaxDouble(final double min, final double max) {
        setMinMax(math.fromDouble(min), math.fromDouble(max));
    }

    @Override
    public final void setMinMaxDoubleForced(final double min, final double max) {
        setMinMaxForced(math.fromDouble(min), math.fromDouble(max));
    }

    /**
     * Sets the bounds, each kept within the bounds of clipTo when that is given and defined.
     */
    @Override
    public final void setMinMaxWithLimit(final double min, final double max, final IRange<T> clipTo) {
        double newMin = min;
        double newMax = max;
        // A null or undefined clipTo leaves the values as given; e.g. min -5 and max 50 with
        // clipTo 0..10 set 0..10.
        if (clipTo != null && clipTo.getIsDefined()) {
            newMin = Math.max(newMin, clipTo.getMinAsDouble());
            newMax = Math.min(newMax, clipTo.getMaxAsDouble());
        }
        setMinMaxDouble(newMin, newMax);
    }

    @Override
    public final void clipTo(final IRange<T> range) {
        clipTo(range, RangeClipMode.MinMax);
    }

    /**
     * Moves the bounds that the mode names inside the given range. When the clipped bounds cross,
     * the range takes the limit's bound(s).
     */
    @Override
    public final void clipTo(final IRange<T> range, final RangeClipMode clipMode) {
        // Nothing happens when either range is undefined or the limit is null.
        if (range == null || !range.getIsDefined() || !getIsDefined()) return;

        T newMin = this.min;
        T newMax = this.max;
        final boolean clipMin = clipMode == RangeClipMode.MinMax || clipMode == RangeClipMode.Min;
        final boolean clipMax = clipMode == RangeClipMode.MinMax || clipMode == RangeClipMode.Max;
        // E.g. 2..8 clipped to 5..10 with MinMax gives 5..8.
        if (clipMin) newMin = math.max(newMin, range.getMin());
        if (clipMax) newMax = math.min(newMax, range.getMax());

        // Crossed bounds are resolved by the mode: 12..15 clipped to 0..10 with MinMax becomes
        // 0..10, while 2..8 clipped by Min only to 9..20 becomes 9..9.
        if (math.compare(newMin, newMax) > 0) {
            if (clipMin && clipMax) {
                newMin = range.getMin();
                newMax = range.getMax();
            } else if (clipMin) {
                newMax = newMin;
            } else {
                newMin = newMax;
            }
        }
        setMinMax(newMin, newMax);
    }

    @Override
    public final void union(final IRange<T> range) {
        if (range == null || !range.getIsDefined()) return;
        union(range.getMin(), range.getMax());
    }

    /**
     * Widens this range to include min and max; an undefined bound on either side is ignored.
     */
    @Override
    public final void union(final T min, final T max) {
        final boolean minDefined = ComparableUtil.isDefined(min);
        final boolean maxDefined = ComparableUtil.isDefined(max);
        if (!minDefined && !maxDefined) return;

        if (!getIsDefined()) {
            // An undefined range takes the given bounds, with a missing one replaced by the other;
            // e.g. union(null, 5) makes it 5..5.
            setMinMax(minDefined ? min : max, maxDefined ? max : min);
            return;
        }
        T newMin = this.min;
        T newMax = this.max;
        // Each given bound may widen either side, so swapped arguments still work: 0..10 with
        // union(12, -3) becomes -3..12.
        if (minDefined) {
            newMin = math.min(newMin, min);
            newMax = math.max(newMax, min);
        }
        if (maxDefined) {
            newMin = math.min(newMin, max);
            newMax = math.max(newMax, max);
        }
        setMinMax(newMin, newMax);
    }

    @Override
    public final void addRangeChangeObserver(final IRangeChangeObserver<T> observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) observers.add(observer);
        }
    }

    @Override
    public final void removeRangeChangeObserver(final IRangeChangeObserver<T> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private void notifyObservers(final T oldMin, final T oldMax, final T newMin, final T newMax, final int flags) {
        final Object[] current;
        synchronized (observers) {
            if (observers.isEmpty()) return;
            // The observers are copied under the lock and called outside it. An observer may
            // therefore add or remove observers during its callback, and a slow observer does not
            // block registration.
            current = observers.toArray();
        }
        for (Object observer : current) {
            @SuppressWarnings("unchecked")
            final IRangeChangeObserver<T> o = (IRangeChangeObserver<T>) observer;
            o.onRangeChanged(oldMin, oldMax, newMin, newMax, flags);
        }
    }

    private static boolean equal(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Equal when of the same class with equal bounds.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The same class is required, so two range types with equal bounds are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        final RangeBase<?> other = (RangeBase<?>) o;
        return equal(min, other.min) && equal(max, other.max);
    }

    @Override
    public int hashCode() {
        // Combines the bound hashes the way equals compares the bounds, with null counted as 0.
        return 31 * (min != null ? min.hashCode() : 0) + (max != null ? max.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{Min=" + min + ", Max=" + max + "}";
    }
}

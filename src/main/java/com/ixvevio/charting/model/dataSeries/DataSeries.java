/*
 * Gives subclasses the shared machinery of a series: math and range objects built once from the X
 * and Y classes, a read-write lock, and a list of observers. Subclasses store the columns,
 * implement updateXRange and updateYRange, and call onDataSeriesChanged after each change. The
 * range getters refresh one cached range object under the read lock and return a new copy of it.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.ArrayList;

/**
 * Base of every data series: value types and their math, the lock that guards the columns, the
 * observers that are told of changes, and the X and Y ranges computed from the columns.
 */
public abstract class DataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {

    protected final Class<TX> xType;
    protected final Class<TY> yType;
    protected final IMath<TX> xMath;
    protected final IMath<TY> yMath;

    /**
     * Subclasses take the write lock to change the columns; the range getters here take the read
     * lock.
     */
    protected final IReadWriteLock lock = new ReadWriteLock();

    /**
     * Guarded by synchronizing on the list itself rather than by lock, so adding or removing an
     * observer never waits for a reader or writer of the data.
     */
    private final ArrayList<IDataSeriesObserver> observers = new ArrayList<>();

    /**
     * Cached range objects that each getXRange or getYRange call refreshes in place; callers only
     * ever receive copies.
     */
    private final IRange<TX> xRange;
    private final IRange<TY> yRange;

    private String seriesName;
    /**
     * False until set; subclasses decide what an unsorted append does.
     */
    private boolean acceptsUnsortedData;

    protected DataSeries(Class<TX> xType, Class<TY> yType) {
        this.xType = xType;
        this.yType = yType;
        this.xMath = GenericMathFactory.create(xType);
        this.yMath = GenericMathFactory.create(yType);
        this.xRange = RangeFactory.newRange(xType);
        this.yRange = RangeFactory.newRange(yType);
    }

    @Override
    public final Class<TX> getXType() {
        return xType;
    }

    @Override
    public final Class<TY> getYType() {
        return yType;
    }

    @Override
    public final IMath<TX> getXMath() {
        return xMath;
    }

    @Override
    public final IMath<TY> getYMath() {
        return yMath;
    }

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final String getSeriesName() {
        return seriesName;
    }

    @Override
    public final void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    @Override
    public final boolean getAcceptsUnsortedData() {
        return acceptsUnsortedData;
    }

    @Override
    public final void setAcceptsUnsortedData(boolean acceptsUnsortedData) {
        this.acceptsUnsortedData = acceptsUnsortedData;
    }

    @Override
    public boolean getHasValues() {
        // Uses the subclass count, so an empty series gives false.
        return getCount() > 0;
    }

    @Override
    public final void clear() {
        // The no-argument form always passes false, so it never keeps storage.
        clear(false);
    }

    /**
     * A copy of the range of all X values, computed under the read lock.
     */
    @Override
    public final IRange<TX> getXRange() {
        lock.readLock();
        try {
            updateXRange(xRange);
            // The copy is made before unlocking, so the returned range matches the columns as they
            // were read under the lock.
            return RangeFactory.newRange(xType, xRange.getMin(), xRange.getMax());
        } finally {
            lock.readUnlock();
        }
    }

    /**
     * A copy of the range of all Y values, computed under the read lock.
     */
    @Override
    public final IRange<TY> getYRange() {
        lock.readLock();
        try {
            updateYRange(yRange);
            return RangeFactory.newRange(yType, yRange.getMin(), yRange.getMax());
        } finally {
            lock.readUnlock();
        }
    }

    protected abstract void updateXRange(IRange<TX> xRange);

    protected abstract void updateYRange(IRange<TY> yRange);

    @Override
    public final void addObserver(IDataSeriesObserver observer) {
        synchronized (observers) {
            // Duplicates are ignored, so an observer is told only once per change.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public final void removeObserver(IDataSeriesObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Tells every observer of a change; the subclasses call it while they hold the write lock.
     *
     * @param changeType {@link IDataSeriesCore#DATA_CHANGED} or {@link IDataSeriesCore#DATA_CLEARED}
     */
    protected final void onDataSeriesChanged(int changeType) {
        final IDataSeriesObserver[] current;
        synchronized (observers) {
            // Snapshot the list under its monitor, then call the observers outside it. An observer
            // that adds or removes observers during its call then cannot disturb the loop, and
            // other threads are not held on the list while observers run.
            current = observers.toArray(new IDataSeriesObserver[0]);
        }
        for (IDataSeriesObserver observer : current) {
            // Passes this series, so one observer can watch several series and tell them apart.
            observer.onDataSeriesChanged(this, changeType);
        }
    }
}

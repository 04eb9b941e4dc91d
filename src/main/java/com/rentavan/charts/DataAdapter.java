/*
 * A list of values that also tracks the series observing it. Series register through addObserver,
 * and notifyDataChanged calls each of them. getDataPointsForDisplay copies the list under the
 * adapter's lock and passes the copy through the interpolator.
 */
package com.rentavan.charts;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the data of a series. A change of the data, through {@link #notifyDataChanged()}, marks
 * the series that show this adapter for rebuilding and redraws their charts.
 *
 * @param <Tx> the type of the x values
 * @param <Ty> the type of the y values
 */
public abstract class DataAdapter<Tx, Ty> extends AbstractList<Data<Tx, Ty>> {

    /**
     * Copy-on-write lets a series remove itself while notifyDataChanged iterates, without a
     * concurrent-modification failure.
     */
    private final List<Series<?>> observers = new CopyOnWriteArrayList<>();

    DataValueInterpolator interpolator = IdentityInterpolator.IDENTITY;

    /**
     * The data that the series show, as a new list: the series may filter it in place without
     * touching the adapter.
     */
    @SuppressWarnings("unchecked")
    public List<Data<Tx, Ty>> getDataPointsForDisplay() {
        List copy;
        // A subclass that changes its contents while holding the adapter's monitor cannot be
        // copied while only half changed.
        synchronized (this) {
            copy = new ArrayList<Data<Tx, Ty>>(this);
        }
        return (List<Data<Tx, Ty>>) (List) interpolator.getDataValuesForDisplay(copy);
    }

    /**
     * Tells every series showing this adapter that its data changed.
     */
    public void notifyDataChanged() {
        for (Series<?> series : observers) {
            series.onDataChanged();
        }
    }

    void addObserver(Series<?> series) {
        // A series added twice is still told only once per change.
        if (!observers.contains(series)) {
            observers.add(series);
        }
    }

    void removeObserver(Series<?> series) {
        observers.remove(series);
    }
}

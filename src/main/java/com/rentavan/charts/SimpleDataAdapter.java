/*
 * Keeps chart data in an ArrayList that is guarded by the adapter's own monitor. The reads are
 * synchronized methods. Each mutator changes the list inside a synchronized block on the same
 * monitor, then calls notifyDataChanged after leaving it, so listeners never run while the lock is
 * held.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link DataAdapter} over a list in memory. Every change notifies the series that show it.
 */
public class SimpleDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {

    /**
     * Owned by the adapter and only touched while holding this; element order is the order the
     * series see.
     */
    private final List<Data<Tx, Ty>> data = new ArrayList<>();

    public SimpleDataAdapter() {
    }

    @Override
    public synchronized Data<Tx, Ty> get(int index) {
        return data.get(index);
    }

    @Override
    public synchronized int size() {
        return data.size();
    }

    @Override
    public void add(int index, Data<Tx, Ty> element) {
        synchronized (this) {
            data.add(index, element);
            // Size-changing operations bump modCount; set below leaves it alone because the list's
            // size stays the same.
            modCount++;
        }
        // Called after the lock is released, so a listener that reads the adapter back does not
        // run inside the critical section.
        notifyDataChanged();
    }

    @Override
    public Data<Tx, Ty> set(int index, Data<Tx, Ty> element) {
        Data<Tx, Ty> old;
        synchronized (this) {
            old = data.set(index, element);
        }
        notifyDataChanged();
        return old;
    }

    @Override
    public Data<Tx, Ty> remove(int index) {
        Data<Tx, Ty> old;
        synchronized (this) {
            old = data.remove(index);
            modCount++;
        }
        notifyDataChanged();
        return old;
    }

    /**
     * Adds all the values with a single notification.
     */
    @Override
    public boolean addAll(Collection<? extends Data<Tx, Ty>> values) {
        boolean changed;
        synchronized (this) {
            changed = data.addAll(values);
            modCount++;
        }
        // An empty collection makes addAll return false, so no notification goes out for it.
        if (changed) {
            notifyDataChanged();
        }
        return changed;
    }

    @Override
    public void clear() {
        synchronized (this) {
            data.clear();
            modCount++;
        }
        // Notifies even when the list was already empty.
        notifyDataChanged();
    }
}

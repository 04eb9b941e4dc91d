/*
 * Observable list whose mutating operations all run while holding the write side of a shared
 * ReadWriteLock. Each override takes the lock, delegates to ObservableCollection and releases the
 * lock in a finally block, so a throwing mutation never leaves the lock held. Read accessors are
 * not overridden, so reads are guarded only where callers take the public lock themselves.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class LockableObservableCollection<E> extends ObservableCollection<E> {

    /**
     * Public, so code outside the class can coordinate with the write locking done by the
     * overrides below.
     */
    public final ReadWriteLock lock = new ReadWriteLock();

    public LockableObservableCollection() {
    }

    public LockableObservableCollection(Collection<? extends E> collection) {
        super(collection);
    }

    public LockableObservableCollection(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public void add(int location, E object) {
        // The super call, including any observer notification it performs, runs inside the lock.
        lock.writeLock();
        try {
            super.add(location, object);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean add(E object) {
        lock.writeLock();
        try {
            return super.add(object);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        lock.writeLock();
        try {
            return super.addAll(location, collection);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        lock.writeLock();
        try {
            return super.addAll(collection);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public void clear() {
        lock.writeLock();
        try {
            super.clear();
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public E remove(int location) {
        lock.writeLock();
        try {
            return super.remove(location);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean remove(Object object) {
        lock.writeLock();
        try {
            return super.remove(object);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        lock.writeLock();
        try {
            return super.removeAll(collection);
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Range removal is guarded the same way, so bulk removal through this hook also holds the
     * write lock.
     */
    @Override
    protected void removeRange(final int start, final int end) {
        lock.writeLock();
        try {
            super.removeRange(start, end);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        lock.writeLock();
        try {
            return super.retainAll(collection);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public E set(int location, E object) {
        lock.writeLock();
        try {
            return super.set(location, object);
        } finally {
            lock.writeUnlock();
        }
    }
}

/*
 * Forwards each call to a ReentrantReadWriteLock, so a thread may take the same lock again and
 * must unlock once per lock.
 */
package com.ixvevio.charting.utility;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A reentrant {@link IReadWriteLock}.
 */
public final class ReadWriteLock implements IReadWriteLock {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void readLock() {
        lock.readLock().lock();
    }

    @Override
    public void readUnlock() {
        // Unlocking a read lock that the calling thread does not hold throws
        // IllegalMonitorStateException.
        lock.readLock().unlock();
    }

    @Override
    public void writeLock() {
        lock.writeLock().lock();
    }

    @Override
    public void writeUnlock() {
        lock.writeLock().unlock();
    }
}

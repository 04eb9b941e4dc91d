/*
 * Lock contract: callers pair each lock call with its matching unlock.
 */
package com.ixvevio.charting.utility;

/**
 * A lock that many readers or one writer hold at a time.
 */
public interface IReadWriteLock {
    void readLock();

    void readUnlock();

    void writeLock();

    void writeUnlock();
}

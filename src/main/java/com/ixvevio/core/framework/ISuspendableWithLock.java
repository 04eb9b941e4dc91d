/*
 * Adds a ReadWriteLock, so readers can share access while a writer holds it alone.
 */
package com.ixvevio.core.framework;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * A suspendable element whose state is guarded by a read/write lock.
 */
public interface ISuspendableWithLock extends ISuspendable {
    ReadWriteLock getLock();
}

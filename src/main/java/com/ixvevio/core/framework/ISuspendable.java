/*
 * suspendUpdates returns a handle that resumeUpdates takes back. The open count is an
 * AtomicInteger, so threads can change it without a lock.
 */
package com.ixvevio.core.framework;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An element whose updates can be suspended; the count tells how many suspenders are open.
 */
public interface ISuspendable {
    IUpdateSuspender suspendUpdates();

    void resumeUpdates(IUpdateSuspender suspender);

    void decrementSuspend();

    boolean getIsSuspended();

    AtomicInteger getUpdateSuspenderCount();
}

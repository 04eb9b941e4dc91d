/*
 * Counts nested suspensions of an ISuspendable. Each instance increments the target's shared
 * counter when built and decrements it on dispose, and only the dispose that brings the counter to
 * zero may call resumeUpdates. The using helpers run an action inside the target's
 * suspendUpdates() resource and send any exception to the debug logger instead of rethrowing it.
 */
package com.ixvevio.core.framework;

import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.concurrent.locks.Lock;

public final class UpdateSuspender extends DisposableBase implements IUpdateSuspender {
    public static void using(ISuspendable target, Runnable action) {
        try (
                @SuppressWarnings("unused")
                final AutoCloseable suspender = target.suspendUpdates()) {
            action.run();
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    public static void using(ISuspendableWithLock target, Runnable action) {
        try (
                @SuppressWarnings("unused")
                final AutoCloseable suspender = target.suspendUpdates()) {
            // The lock is taken after suspension starts and released in the inner finally, so the
            // suspender is closed only after unlocking.
            final Lock writeLock = target.getLock().writeLock();
            writeLock.lock();
            try {
                action.run();
            } finally {
                writeLock.unlock();
            }
        } catch (Exception e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    public static boolean getIsSuspended(ISuspendable target) {
        return target.getUpdateSuspenderCount().get() != 0;
    }

    private final ISuspendable suspendable;

    /**
     * When false, the dispose that brings the counter to zero still lowers it but skips
     * resumeUpdates.
     */
    private boolean resumeTargetOnClose;

    public UpdateSuspender(ISuspendable suspendable) {
        this.suspendable = suspendable;
        this.resumeTargetOnClose = true;

        // For example, two nested suspenders raise the counter to 2; the first dispose drops it to
        // 1 without resuming, and the second reaches 0 and resumes.
        suspendable.getUpdateSuspenderCount().incrementAndGet();
    }

    @Override
    public void dispose() {
        if (suspendable.getUpdateSuspenderCount().decrementAndGet() == 0) {
            if (resumeTargetOnClose) {
                suspendable.resumeUpdates(this);
            }
        }
    }

    @Override
    public final boolean getResumeTargetOnClose() {
        return this.resumeTargetOnClose;
    }

    @Override
    public boolean isSuspended() {
        return getIsSuspended(suspendable);
    }

    @Override
    public final void setResumeTargetOnClose(boolean resumeTargetOnClose) {
        this.resumeTargetOnClose = resumeTargetOnClose;
    }
}

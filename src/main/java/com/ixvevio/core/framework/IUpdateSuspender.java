/*
 * Disposable handle that also carries a resume-target-on-close flag and reports whether it is
 * still suspended.
 */
package com.ixvevio.core.framework;

/**
 * A handle of a suspension of updates; disposing it ends the suspension.
 */
public interface IUpdateSuspender extends IDisposable {
    boolean getResumeTargetOnClose();

    void setResumeTargetOnClose(boolean resumeTargetOnClose);

    boolean isSuspended();
}

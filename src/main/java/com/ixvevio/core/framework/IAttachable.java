/*
 * attachTo receives the parent's service container; detach undoes it, and isAttached reports
 * whether a parent is held.
 */
package com.ixvevio.core.framework;

import com.ixvevio.core.IServiceContainer;

/**
 * An element that joins a parent through its service container, and leaves it again.
 */
public interface IAttachable {
    void attachTo(IServiceContainer services);

    void detach();

    boolean isAttached();
}

/*
 * Implemented by elements that a property callback can ask to redraw.
 */
package com.ixvevio.core.framework;

/**
 * An element that can be asked to redraw itself.
 */
public interface IInvalidatableElement {
    void invalidateElement();
}

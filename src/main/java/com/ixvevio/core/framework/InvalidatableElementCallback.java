/*
 * Adapts the argument-free change notification into a redraw request, so any property can be wired
 * to repaint its element. The element is fixed at construction.
 */
package com.ixvevio.core.framework;

/**
 * Property listener that invalidates its element on every change.
 */
public final class InvalidatableElementCallback implements IPropertyChangeListener {
    private final IInvalidatableElement element;

    public InvalidatableElementCallback(IInvalidatableElement element) {
        this.element = element;
    }

    @Override
    public void onPropertyChanged() {
        element.invalidateElement();
    }
}

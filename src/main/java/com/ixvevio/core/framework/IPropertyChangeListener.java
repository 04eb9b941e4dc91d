/*
 * Callback with no arguments, so listeners must re-read any state they need.
 */
package com.ixvevio.core.framework;

/**
 * Told that a property changed, without the values.
 */
public interface IPropertyChangeListener {
    void onPropertyChanged();
}

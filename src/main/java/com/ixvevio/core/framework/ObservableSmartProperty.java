/*
 * Extends SmartProperty<T> so each accepted change is forwarded, with its old and new values, to a
 * listener of the nested generic interface. The constructors store the initial value without
 * notifying, and equal values set later never reach the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartProperty<T> extends SmartProperty<T> {
    public interface IPropertyChangeListener<T> {
        void onPropertyChanged(T oldValue, T newValue);
    }

    private final IPropertyChangeListener<T> listener;

    public ObservableSmartProperty(IPropertyChangeListener<T> listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartProperty(IPropertyChangeListener<T> listener, T value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(T oldValue, T newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

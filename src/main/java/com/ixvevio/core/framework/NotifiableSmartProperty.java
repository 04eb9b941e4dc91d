/*
 * Adapts SmartProperty<T> so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new values are dropped, so the listener must read the property
 * itself. Constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartProperty<T> extends SmartProperty<T> {
    private final IPropertyChangeListener listener;

    public NotifiableSmartProperty(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartProperty(IPropertyChangeListener listener, T value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(T oldValue, T newValue) {
        listener.onPropertyChanged();
    }
}

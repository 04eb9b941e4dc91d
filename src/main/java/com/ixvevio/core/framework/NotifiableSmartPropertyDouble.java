/*
 * Adapts SmartPropertyDouble so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new values are dropped, so the listener reads getValue()
 * itself. The constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartPropertyDouble extends SmartPropertyDouble {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyDouble(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartPropertyDouble(IPropertyChangeListener listener, double value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(double oldValue, double newValue) {
        listener.onPropertyChanged();
    }
}

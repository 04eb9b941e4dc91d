/*
 * Adapts SmartPropertyInteger so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new values are dropped, so the listener reads getValue()
 * itself. The constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartPropertyInteger extends SmartPropertyInteger {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyInteger(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartPropertyInteger(IPropertyChangeListener listener, int value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(int oldValue, int newValue) {
        listener.onPropertyChanged();
    }
}

/*
 * Adapts SmartPropertyBoolean so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new booleans are dropped, so the listener reads getValue()
 * itself. The constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartPropertyBoolean extends SmartPropertyBoolean {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyBoolean(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartPropertyBoolean(IPropertyChangeListener listener, boolean value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
        listener.onPropertyChanged();
    }
}

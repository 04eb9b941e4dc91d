/*
 * Adapts SmartPropertyLong so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new values are dropped, so the listener reads getValue()
 * itself. The constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartPropertyLong extends SmartPropertyLong {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyLong(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartPropertyLong(IPropertyChangeListener listener, long value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(long oldValue, long newValue) {
        listener.onPropertyChanged();
    }
}

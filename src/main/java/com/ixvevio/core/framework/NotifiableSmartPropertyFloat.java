/*
 * Adapts SmartPropertyFloat so each accepted change calls the listener's no-argument
 * onPropertyChanged(). The old and new values are dropped, so the listener reads getValue()
 * itself. The constructors never notify.
 */
package com.ixvevio.core.framework;

public class NotifiableSmartPropertyFloat extends SmartPropertyFloat {
    private final IPropertyChangeListener listener;

    public NotifiableSmartPropertyFloat(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public NotifiableSmartPropertyFloat(IPropertyChangeListener listener, float value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(float oldValue, float newValue) {
        listener.onPropertyChanged();
    }
}

/*
 * Extends SmartPropertyBoolean so each accepted change is forwarded, with its old and new values,
 * to a listener of the nested interface. The constructors store the initial value without
 * notifying, and setting the current value again never reaches the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartPropertyBoolean extends SmartPropertyBoolean {
    public interface IPropertyChangeListener {
        void onPropertyChanged(boolean oldValue, boolean newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyBoolean(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartPropertyBoolean(IPropertyChangeListener listener, boolean value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

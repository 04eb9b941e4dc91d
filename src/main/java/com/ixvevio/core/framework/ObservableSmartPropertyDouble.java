/*
 * Extends SmartPropertyDouble so each accepted change is forwarded, with its old and new values,
 * to a listener of the nested interface. The constructors store the initial value without
 * notifying, and setting the current value again never reaches the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartPropertyDouble extends SmartPropertyDouble {
    public interface IPropertyChangeListener {
        void onPropertyChanged(double oldValue, double newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyDouble(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartPropertyDouble(IPropertyChangeListener listener, double value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(double oldValue, double newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

/*
 * Extends SmartPropertyInteger so each accepted change is forwarded, with its old and new values,
 * to a listener of the nested interface. The constructors store the initial value without
 * notifying, and setting an equal value never reaches the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartPropertyInteger extends SmartPropertyInteger {
    public interface IPropertyChangeListener {
        void onPropertyChanged(int oldValue, int newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyInteger(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartPropertyInteger(IPropertyChangeListener listener, int value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(int oldValue, int newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

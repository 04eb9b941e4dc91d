/*
 * Extends SmartPropertyFloat so each accepted change is forwarded, with its old and new values, to
 * a listener of the nested interface. The constructors store the initial value without notifying,
 * and setting an equal value never reaches the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartPropertyFloat extends SmartPropertyFloat {
    public interface IPropertyChangeListener {
        void onPropertyChanged(float oldValue, float newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyFloat(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartPropertyFloat(IPropertyChangeListener listener, float value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(float oldValue, float newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

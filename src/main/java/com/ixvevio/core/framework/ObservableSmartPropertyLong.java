/*
 * Extends SmartPropertyLong so each accepted change is forwarded, with its old and new values, to
 * a listener of the nested interface. The constructors store the initial value without notifying,
 * and setting an equal value never reaches the listener.
 */
package com.ixvevio.core.framework;

public class ObservableSmartPropertyLong extends SmartPropertyLong {
    public interface IPropertyChangeListener {
        void onPropertyChanged(long oldValue, long newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartPropertyLong(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartPropertyLong(IPropertyChangeListener listener, long value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(long oldValue, long newValue) {
        listener.onPropertyChanged(oldValue, newValue);
    }
}

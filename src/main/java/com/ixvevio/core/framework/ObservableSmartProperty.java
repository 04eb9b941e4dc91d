package com.ixvevio.core.framework;

/**
 * Property that hands both the old and the new value to its own listener type.
 */
public class ObservableSmartProperty<T> extends SmartProperty<T> {
    public interface IPropertyChangeListener {
        void onPropertyChanged(Object oldValue, Object newValue);
    }

    private final IPropertyChangeListener listener;

    public ObservableSmartProperty(IPropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    public ObservableSmartProperty(IPropertyChangeListener listener, T value) {
        super(value);
        this.listener = listener;
    }

    @Override
    protected void onPropertyChanged(T oldValue, T newValue) {
        // Called after the field is updated, so getValue() inside the listener already returns
        // newValue.
        listener.onPropertyChanged(oldValue, newValue);
    }
}

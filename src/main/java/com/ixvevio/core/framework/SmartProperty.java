/*
 * Holds one value of type T. Both setters compare with Objects.equals and call the
 * onPropertyChanged hook only when the value differs, after storing it. After any setStrongValue
 * call, setWeakValue is a no-op for the rest of the object's life. equals and hashCode use only
 * the held value and the exact class.
 */
package com.ixvevio.core.framework;

import java.util.Objects;

public class SmartProperty<T> {
    private T value;
    /**
     * Starts true, is cleared by the first setStrongValue call and is never set back.
     */
    private boolean weakWritable = true;

    public SmartProperty() {
    }

    public SmartProperty(T value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SmartProperty<?> that = (SmartProperty<?>) o;

        return Objects.equals(value, that.value);
    }

    public final T getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }


    protected void onPropertyChanged(T oldValue, T newValue) {
    }

    /**
     * The finally block clears the flag even when nothing changes or the hook throws. For example,
     * with value 5, setStrongValue(5) fires nothing but still makes a later setWeakValue(7) do
     * nothing.
     */
    public final void setStrongValue(T newValue) {
        try {
            if (!Objects.equals(value, newValue)) {
                final T oldValue = value;
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    /**
     * Works like the strong setter only while no strong set has happened, and it never touches the
     * flag.
     */
    public final void setWeakValue(T newValue) {
        if (weakWritable && !Objects.equals(value, newValue)) {
            final T oldValue = value;
            value = newValue;
            onPropertyChanged(oldValue, value);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

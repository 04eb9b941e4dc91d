/*
 * Holds an int and calls the overridable onPropertyChanged hook, after storing the value, only
 * when a setter supplies a different value. The first setStrongValue call, changed or not,
 * permanently disables setWeakValue. equals needs the exact same class, and hashCode is the value
 * itself.
 */
package com.ixvevio.core.framework;

public class SmartPropertyInteger {
    private int value;
    private boolean weakWritable = true;

    public SmartPropertyInteger() {
    }

    public SmartPropertyInteger(int value) {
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

        SmartPropertyInteger that = (SmartPropertyInteger) o;

        return value == that.value;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    protected void onPropertyChanged(int oldValue, int newValue) {
    }

    /**
     * The finally block runs even if the hook throws. For example, value 3: setStrongValue(3)
     * fires nothing but still blocks a later setWeakValue(9).
     */
    public final void setStrongValue(int newValue) {
        try {
            final int oldValue = value;
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    public final void setWeakValue(int newValue) {
        if (weakWritable) {
            final int oldValue = value;
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}

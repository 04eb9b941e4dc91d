/*
 * Holds a boolean and calls the overridable onPropertyChanged hook, after storing the value, only
 * when a setter supplies a different value. The first setStrongValue call, changed or not,
 * permanently disables setWeakValue. Because equals checks the exact class, a subclass instance
 * never equals a plain one.
 */
package com.ixvevio.core.framework;

public class SmartPropertyBoolean {
    private boolean value;
    private boolean weakWritable = true;

    public SmartPropertyBoolean() {
    }

    public SmartPropertyBoolean(boolean value) {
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

        SmartPropertyBoolean that = (SmartPropertyBoolean) o;

        return value == that.value;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return (value ? 1 : 0);
    }

    protected void onPropertyChanged(boolean oldValue, boolean newValue) {
    }

    /**
     * finally runs even if the hook throws, so a failing listener still locks out weak sets.
     */
    public final void setStrongValue(boolean newValue) {
        try {
            final boolean oldValue = value;
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    /**
     * For example, after setStrongValue(true), setWeakValue(false) leaves the value true and fires
     * nothing.
     */
    public final void setWeakValue(boolean newValue) {
        if (weakWritable) {
            final boolean oldValue = value;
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

/*
 * Holds a float and calls the onPropertyChanged hook, after storing the value, only when a setter
 * sees a different value. The first setStrongValue call permanently disables setWeakValue. The
 * setters use !=, so NaN always counts as a change and ±0.0f never does.
 */
package com.ixvevio.core.framework;

public class SmartPropertyFloat {
    private float value;
    private boolean weakWritable = true;

    public SmartPropertyFloat() {
    }

    public SmartPropertyFloat(float value) {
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

        SmartPropertyFloat that = (SmartPropertyFloat) o;

        return Float.compare(that.value, value) == 0;
    }

    public final float getValue() {
        return value;
    }

    /**
     * For both +0.0f and -0.0f the test is false, so both hash to 0, while equals still tells them
     * apart through Float.compare.
     */
    @Override
    public int hashCode() {
        return (value != +0.0f ? Float.floatToIntBits(value) : 0);
    }

    protected void onPropertyChanged(float oldValue, float newValue) {
    }

    public final void setStrongValue(float newValue) {
        try {
            final float oldValue = value;
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    /**
     * Honoured only until the first setStrongValue call, whatever that call did.
     */
    public final void setWeakValue(float newValue) {
        if (weakWritable) {
            final float oldValue = value;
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

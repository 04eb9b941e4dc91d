/*
 * Holds a long and calls the overridable onPropertyChanged hook, after storing the value, only
 * when a setter supplies a different value. The first setStrongValue call permanently disables
 * setWeakValue. equals needs the exact same class.
 */
package com.ixvevio.core.framework;

public class SmartPropertyLong {
    private long value;
    private boolean weakWritable = true;

    public SmartPropertyLong() {
    }

    public SmartPropertyLong(long value) {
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

        SmartPropertyLong that = (SmartPropertyLong) o;

        return value == that.value;
    }

    public final long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32-bit halves. For example, 1L<<32 hashes to 1, and -1L gives
        // 0xFFFFFFFF00000000, which casts to 0.
        return (int) (value ^ (value >>> 32));
    }

    protected void onPropertyChanged(long oldValue, long newValue) {
    }

    /**
     * weakWritable is cleared in finally, so later weak sets are ignored even if this call changed
     * nothing or the hook threw.
     */
    public final void setStrongValue(long newValue) {
        try {
            final long oldValue = value;
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    public final void setWeakValue(long newValue) {
        if (weakWritable) {
            final long oldValue = value;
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

/*
 * Holds a double and calls the onPropertyChanged hook, after storing the value, only when a setter
 * sees a different value. The first setStrongValue call permanently disables setWeakValue. The
 * setters compare with != while equals uses Double.compare, so the two can disagree on NaN and
 * signed zero.
 */
package com.ixvevio.core.framework;

public class SmartPropertyDouble {
    private double value;
    private boolean weakWritable = true;

    public SmartPropertyDouble() {
    }

    public SmartPropertyDouble(double value) {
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

        SmartPropertyDouble that = (SmartPropertyDouble) o;

        // Double.compare treats NaN as equal to NaN and -0.0 as different from 0.0, unlike the
        // setters' != check.
        return Double.compare(that.value, value) == 0;
    }

    public final double getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(value);
        // Folds the 64-bit pattern into 32 bits by XOR of its halves, which matches the bit-based
        // equality above.
        return (int) (temp ^ (temp >>> 32));
    }

    protected void onPropertyChanged(double oldValue, double newValue) {
    }

    public final void setStrongValue(double newValue) {
        try {
            final double oldValue = value;
            // With != the setters treat 0.0 and -0.0 as the same value, so switching between them
            // fires nothing. Because NaN != NaN is true, setting NaN while already NaN fires again
            // each time.
            if (oldValue != newValue) {
                value = newValue;
                onPropertyChanged(oldValue, value);
            }
        } finally {
            weakWritable = false;
        }
    }

    public final void setWeakValue(double newValue) {
        if (weakWritable) {
            final double oldValue = value;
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

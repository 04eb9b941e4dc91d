package com.rentavan.charts;

import java.text.DecimalFormat;

class ScaledDecimalFormat extends DecimalFormat {
    private static final long serialVersionUID = 5745069603170376668L;

    private double scaledValue = 1d;
    private int decimalExponent;
    private int fractionDigits = -1;
    private String cachedText;
    private double cachedValue;
    private int cachedFractionDigits;

    void setDecimalExponent( final int exponentToScaleBy) {
        // The guard avoids recomputing; exponent 0 before any call keeps scaledValue at its
        // initial 1, which is ten to the power 0.
        if( exponentToScaleBy != decimalExponent ){
            decimalExponent = exponentToScaleBy;
            // The stored value is the power of ten; for example exponent 3 gives 1000.0.
            scaledValue = Math.pow( 10d, exponentToScaleBy);
        }
    }

    /**
     * Returns true only when the digit count changed, so callers can tell whether the format must
     * be redone.
     */
    boolean setFractionDigits(final int newFractionDigits) {
        if (newFractionDigits != fractionDigits) {
            fractionDigits = newFractionDigits;
            super.setMinimumFractionDigits(fractionDigits);

            // Allow two more fraction digits than the minimum.
            super.setMaximumFractionDigits(fractionDigits + 2);

            return true;
        }

        return false;
    }

    String formatCachedValue() {
        // Text is reformatted only when the value or digit count changed since the last call.
        if( scaledValue != cachedValue || fractionDigits != cachedFractionDigits ){
            cachedText = super.format(scaledValue);
            cachedValue = scaledValue;
            cachedFractionDigits = fractionDigits;
        }
        return cachedText;
    }
}

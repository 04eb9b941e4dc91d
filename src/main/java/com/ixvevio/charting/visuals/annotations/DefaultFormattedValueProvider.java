/*
 * Gives an annotation label the text its axis has already formatted.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.visuals.axes.AxisInfo;

/**
 * Formats a value as its axis formats its labels.
 */
public class DefaultFormattedValueProvider implements IFormattedValueProvider {
    @Override
    public CharSequence formatValue(AxisInfo axisInfo) {
        // A null axisInfo gives null, not empty text.
        return axisInfo != null ? axisInfo.axisFormattedDataValue : null;
    }
}

/*
 * Holds the fill colours, outline colour and outline width that column drawing reads; all three
 * colours start as the same blue, so the default fill shows no visible gradient.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The columns of a {@link ColumnSeries}: filled from the area colour at the top to the gradient
 * colour at the base, outlined in the line colour.
 */
public class ColumnSeriesStyle extends SeriesStyle {

    int areaColor = Color.rgb(0x3d, 0x85, 0xc6);
    int areaColorGradient = Color.rgb(0x3d, 0x85, 0xc6);
    int lineColor = Color.rgb(0x3d, 0x85, 0xc6);
    /**
     * Only this field has no setter, so code outside the package keeps the width at 1.
     */
    float lineWidth = 1f;

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorGradient(int areaColorGradient) {
        this.areaColorGradient = areaColorGradient;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}

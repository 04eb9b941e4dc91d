/*
 * Holds the colour and width of a line series' stroke; the renderer reads both fields directly.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The line of a {@link LineSeries}; its width is in dp.
 */
public class LineSeriesStyle extends SeriesStyle {

    int lineColor = Color.rgb(0x3d, 0x85, 0xc6);
    /**
     * Multiplied by the screen density when drawn.
     */
    float lineWidth = 1.5f;

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}

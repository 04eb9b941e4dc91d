/*
 * Holds the three background colours that drawChart paints in layers, from the whole view down to
 * the plot area, each white by default.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The colours behind a chart: the whole view, the canvas inside its padding, and the plot area
 * where the series are drawn.
 */
public class ChartStyle {

    int backgroundColor = Color.WHITE;
    int canvasBackgroundColor = Color.WHITE;
    int plotAreaBackgroundColor = Color.WHITE;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCanvasBackgroundColor(int canvasBackgroundColor) {
        this.canvasBackgroundColor = canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int plotAreaBackgroundColor) {
        this.plotAreaBackgroundColor = plotAreaBackgroundColor;
    }
}

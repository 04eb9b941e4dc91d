/*
 * Keeps the touch crosshair's state, which is its active flag, its tracked series and its focus,
 * and moves it through a fixed cycle. activate picks a series from the chart and starts tracking,
 * track recomputes the nearest points and the focus on each finger move, draw paints lines through
 * the focus, and deactivate clears everything. Every change of state ends with a chart redraw.
 * Activation changes are also reported to the chart, and track hands each new focus to the chart's
 * tracking listeners before the tooltip is shown.
 */
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The lines across the plot that a long touch shows over a series with the crosshair enabled.
 * While the finger moves it tracks the series' point nearest to the finger and tells the chart's
 * tracking listeners; its lines are drawn at its focus. In single-series mode the focus is the
 * nearest point; in floating mode it is the value under the finger, until a listener sets it.
 * A tap hides it.
 */
public class Crosshair {

    public enum Mode {
        /** The focus snaps to the nearest point of the tracked series. */
        SINGLE_SERIES,
        /** The focus follows the finger. */
        FLOATING
    }

    /**
     * Colours of the lines and of the tooltip; the line width is in dp.
     */
    public static class Style {
        int lineColor = Color.GRAY;
        /**
         * Multiplied by the screen density when drawn, and never drawn thinner than one pixel.
         */
        float lineWidth = 1f;
        int tooltipBackgroundColor = Color.DKGRAY;
        int tooltipTextColor = Color.WHITE;

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public void setTooltipBackgroundColor(int tooltipBackgroundColor) {
            this.tooltipBackgroundColor = tooltipBackgroundColor;
        }

        public void setTooltipTextColor(int tooltipTextColor) {
            this.tooltipTextColor = tooltipTextColor;
        }
    }

    private final ChartView chartView;
    private final Style style = new Style();
    /**
     * Package-visible; track sets its series and centre before showing it, and deactivate hides
     * it.
     */
    final Tooltip tooltip;
    private Mode mode = Mode.SINGLE_SERIES;
    private boolean active;
    private CartesianSeries<?> series;
    /**
     * Null until the first successful track after activation and again after deactivate; draw
     * paints no lines while it is null.
     */
    private DataPoint<?, ?> focus;

    Crosshair(ChartView chartView) {
        this.chartView = chartView;
        this.tooltip = new Tooltip(chartView);
    }

    public boolean isActive() {
        return active;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Puts the crosshair's lines at a value of the tracked series' axes.
     */
    public void setFocus(DataPoint<?, ?> focus) {
        this.focus = focus;
        // Redraws at once, but draw uses the focus only while the crosshair is active with a
        // series, and the next track replaces it.
        chartView.redrawChart();
    }

    public void setMode(Mode mode) {
        // Takes effect at the next track; the current focus is left as it is.
        this.mode = mode;
    }

    /**
     * Shows the crosshair at a pixel of the chart over the first visible series that has it
     * enabled and has points; without one nothing shows.
     */
    void activate(float pixelX, float pixelY) {
        CartesianSeries<?> tracked = chartView.crosshairSeries();
        if (tracked == null) {
            return;
        }
        series = tracked;
        // Set before the chart is told, so anything that reads isActive during the notification
        // sees the new state.
        active = true;
        chartView.onCrosshairActivationChanged();
        track(pixelX, pixelY);
    }

    void deactivate() {
        // Returns early, so repeated calls neither notify the chart nor redraw again.
        if (!active) {
            return;
        }
        active = false;
        series = null;
        focus = null;
        tooltip.hide();
        chartView.onCrosshairActivationChanged();
        chartView.redrawChart();
    }

    /**
     * Follows the finger: finds the nearest point and the next nearest on the finger's other
     * side, and tells the tracking listeners.
     */
    void track(float pixelX, float pixelY) {
        if (!active || series == null) {
            return;
        }
        Axis<?, ?> xAxis = series.getXAxis();
        Axis<?, ?> yAxis = series.getYAxis();
        InternalDataPoint[] points = series.pointContext.dataPoints;
        double x = xAxis.internalForPixel(pixelX);
        double y = yAxis.internalForPixel(pixelY);
        // An empty series or a pixel the axes cannot convert changes nothing, so the previous
        // focus and tooltip stay where they were.
        if (points.length == 0 || Double.isNaN(x) || Double.isNaN(y)) {
            return;
        }
        int nearest = nearestIndex(points, x);
        // Takes the neighbour in array order on the finger's side of the nearest point. With the
        // nearest point drawn at x 4 and the finger at 5, it is the following point; otherwise it
        // is the preceding one, including when the two x values are equal.
        int next = points[nearest].displayX < x ? nearest + 1 : nearest - 1;
        DataPoint<?, ?> nearestPoint = PointConverter.convert(points[nearest], series);
        // At either end of the array there is no such neighbour, so the listeners receive null.
        DataPoint<?, ?> nextPoint = next >= 0 && next < points.length ? PointConverter.convert(points[next], series) : null;
        // In floating mode the focus is built from the finger's own converted value, with the
        // nearest point passed along.
        focus = mode == Mode.SINGLE_SERIES ? nearestPoint
                : PointConverter.convertSelected(new DoublePoint(x, y), points[nearest], series);
        tooltip.series = series;
        tooltip.setCenter(focus);
        chartView.onTrackingInfoChanged(this, focus, nearestPoint, nextPoint);
        // Shown after the listeners, which may have moved it and changed its colours.
        tooltip.show(series, style);
        chartView.redrawChart();
    }

    /**
     * The index of the point whose drawn x is nearest; the earlier one on a tie.
     */
    static int nearestIndex(InternalDataPoint[] points, double x) {
        // A linear scan, so the points need not be sorted; it needs at least one point, which
        // track checks first.
        int best = 0;
        for (int i = 1; i < points.length; i++) {
            // Strict less-than keeps the earlier index on a tie: points at 2 and 4 with x at 3
            // give index 0.
            if (Math.abs(points[i].displayX - x) < Math.abs(points[best].displayX - x)) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Draws the lines through the focus across the plot area.
     */
    void draw(Canvas canvas, RectF plotArea, Paint paint, float density) {
        if (!active || series == null || focus == null) {
            return;
        }
        Axis<?, ?> xAxis = series.getXAxis();
        Axis<?, ?> yAxis = series.getYAxis();
        // The paint is shared with other drawing and may still carry a shader or a fill style, so
        // both are reset.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // A width of 1 dp at density 0.75 would be 0.75 pixels; the max raises it to 1.
        paint.setStrokeWidth(Math.max(1f, style.lineWidth * density));
        paint.setColor(style.lineColor);
        // Each line is drawn only when its axis accepts the focus value, so a focus that one axis
        // rejects still shows the other line.
        if (xAxis.isDataValid(focus.getX())) {
            float x = xAxis.pixelForInternal(xAxis.convertPoint(focus.getX()));
            canvas.drawLine(x, plotArea.top, x, plotArea.bottom, paint);
        }
        if (yAxis.isDataValid(focus.getY())) {
            float y = yAxis.pixelForInternal(yAxis.convertPoint(focus.getY()));
            canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
        }
    }
}

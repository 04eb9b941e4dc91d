/*
 * Owns a DefaultTooltipView that is added to the chart view, hidden, as soon as the tooltip is
 * built. show records the tracked series, applies the crosshair style's colours to the view and to
 * each child TextView, and makes the view visible; hide clears the series again. place runs after
 * both show and setCenter. It converts the centre through the series' axes to pixels, measures the
 * view within the chart's size, and clamps the view's translation so it stays inside the chart.
 */
package com.rentavan.charts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The box of text that shows with the crosshair, centred on a value of the tracked series' axes
 * (the crosshair's focus unless a listener moves it).
 */
public class Tooltip {

    private final ChartView chartView;
    private final DefaultTooltipView view;
    /**
     * Kept across show and hide, so a later show places the tooltip at the last centre that was
     * set.
     */
    private DataPoint<?, ?> center;
    CartesianSeries<?> series;

    Tooltip(ChartView chartView) {
        this.chartView = chartView;
        this.view = new DefaultTooltipView(chartView.getContext());
        view.setVisibility(View.GONE);
        chartView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Centres the tooltip on a value of the tracked series' axes.
     */
    public void setCenter(DataPoint<?, ?> center) {
        this.center = center;
        place();
    }

    /**
     * The view that shows the text, a {@link DefaultTooltipView}.
     */
    public View getView() {
        return view;
    }

    void show(CartesianSeries<?> series, Crosshair.Style style) {
        this.series = series;
        view.setBackgroundColor(style.tooltipBackgroundColor);
        // Every child is cast to TextView, so the view may only hold TextViews.
        for (int i = 0; i < view.getChildCount(); i++) {
            ((TextView) view.getChildAt(i)).setTextColor(style.tooltipTextColor);
        }
        view.setVisibility(View.VISIBLE);
        place();
    }

    void hide() {
        view.setVisibility(View.GONE);
        series = null;
    }

    /**
     * Moves the view so that its middle is over the centre, kept inside the chart.
     */
    void place() {
        // Nothing moves while the tooltip is hidden or before a centre is set; show calls place
        // again once a series is known.
        if (series == null || center == null) {
            return;
        }
        Axis<?, ?> xAxis = series.getXAxis();
        Axis<?, ?> yAxis = series.getYAxis();
        if (xAxis == null || yAxis == null || !xAxis.isDataValid(center.getX()) || !yAxis.isDataValid(center.getY())) {
            return;
        }
        float x = xAxis.pixelForInternal(xAxis.convertPoint(center.getX()));
        float y = yAxis.pixelForInternal(yAxis.convertPoint(center.getY()));
        // A NaN pixel leaves the view at its previous position.
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(chartView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(chartView.getHeight(), View.MeasureSpec.AT_MOST));
        // Example: chart 400 wide, view 100 wide, x = 380 gives 380 - 50 = 330, capped at 400 -
        // 100 = 300, so the right edge sits on the chart edge; a view wider than the chart makes
        // the cap negative, and max pins it to 0.
        float left = Math.max(0, Math.min(x - view.getMeasuredWidth() / 2f, chartView.getWidth() - view.getMeasuredWidth()));
        float top = Math.max(0, Math.min(y - view.getMeasuredHeight() / 2f, chartView.getHeight() - view.getMeasuredHeight()));
        view.setTranslationX(left);
        view.setTranslationY(top);
    }
}

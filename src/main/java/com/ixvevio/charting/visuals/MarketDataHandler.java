/*
 * Draws every series of the owning pie chart surface onto this view's canvas, then hands the
 * surface a new rendered message that names the surface as sender. Series are drawn in index
 * order, so later series paint over earlier ones. The collection is fetched from the surface again
 * on each draw.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.ixvevio.charting.model.PieRenderableSeriesCollection;

/**
 * The view a pie chart surface draws its series on: each series is drawn in order, then the
 * surface is told that a pass was drawn.
 */
final class MarketDataHandler extends View {
    private final SciPieChartSurface surface;

    MarketDataHandler(Context context, SciPieChartSurface surface) {
        super(context);
        this.surface = surface;
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final PieRenderableSeriesCollection renderableSeries = surface.getRenderableSeries();
        if (renderableSeries != null) {
            for (int i = 0, size = renderableSeries.size(); i < size; i++) {
                renderableSeries.get(i).onDraw(canvas);
            }
        }

        // Sent even when the collection is null and nothing was drawn.
        surface.onIxveVioRendered(new PieChartRenderedMessage(surface));
    }
}

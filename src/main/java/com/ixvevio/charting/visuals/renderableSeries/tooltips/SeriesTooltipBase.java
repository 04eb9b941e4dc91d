/*
 * Adds what an XY series tooltip needs on top of SeriesTooltipCore: the renderable series the info
 * came from, a hit match by identity, and a filled circle drawn at the hit point in the series
 * colour. update refreshes the info from a HitTestInfo, then calls the subclass's internalUpdate
 * to rebuild text and colours. Positioning passes the same hit coordinate to the caller's
 * selector.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;

public abstract class SeriesTooltipBase<T extends SeriesInfo<?>> extends SeriesTooltipCore<T> implements ISeriesTooltip {

    private final IRenderableSeries renderableSeries;
    private final Paint paint = new Paint();

    /**
     * Marker radius of 5 dp, converted to pixels once at construction.
     */
    private final float radius;

    protected SeriesTooltipBase(Context context, T seriesInfo) {
        super(context, seriesInfo);

        this.renderableSeries = seriesInfo.renderableSeries;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, displayMetrics);
    }

    @Override
    public boolean containsHitRenderableSeries(IRenderableSeries series) {
        // Reference comparison, so an equal but distinct series object does not match. Stacked
        // tooltips use this to find the child for the hit series.
        return getRenderableSeries() == series;
    }

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    protected abstract void internalUpdate(T seriesInfo);

    @Override
    public final void onDrawTooltipOverlay(Canvas canvas) {
        onDrawTooltipOverlay(canvas, seriesInfo.xyCoordinate, seriesInfo.seriesColor);
    }

    public void onDrawTooltipOverlay(Canvas canvas, PointF xyCoordinate, int color) {
        // One Paint is reused across draws; only its colour changes per call.
        paint.setColor(color);
        canvas.drawCircle(xyCoordinate.x, xyCoordinate.y, radius, paint);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean forceUpdate) {
        seriesInfo.update(hitTestInfo, forceUpdate);
        internalUpdate(seriesInfo);
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize) {
        tooltipPositionSelector.execute(this, seriesInfo.xyCoordinate);
        tooltipSize.set(seriesInfo.xyCoordinate);
    }
}

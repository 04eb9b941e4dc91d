/*
 * Base view for pie segment tooltips. It keeps the segment's series info and owning pie series and
 * styles itself with a GradientDrawable background. On each update it refreshes the info from a
 * PieHitTestInfo before handing it to the subclass's internalUpdate. The styling setters write
 * straight into the background drawable or the text colour, and setSegmentColor combines them into
 * one scheme. Attachment only toggles a flag; the service container is not read.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieSeriesInfo;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action2;
import com.ixvevio.drawing.utility.ColorUtil;

public abstract class PieSeriesTooltipBase<T extends PieSeriesInfo> extends TooltipBase implements IPieSeriesTooltip {

    private final T seriesInfo;
    private final IPieRenderableSeries renderableSeries;
    private final GradientDrawable background = new GradientDrawable();

    private final int strokeWidth;

    private boolean attached;

    protected PieSeriesTooltipBase(Context context, T seriesInfo) {
        super(context);

        this.seriesInfo = seriesInfo;
        // Read once here, so the tooltip stays tied to the series the info pointed to at
        // construction.
        this.renderableSeries = seriesInfo.renderableSeries;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Padding of 3 dp and a stroke of 2 dp are converted to pixels; at a display density of 2
        // that gives 6 px and 4 px.
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics));
        this.setPadding(padding, padding, padding, padding);
        strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));

        setBackground(background);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        this.attached = true;
    }

    @Override
    public void clear() {
        seriesInfo.clear();
    }

    @Override
    public void detach() {
        this.attached = false;
    }

    @Override
    public final IPieRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final PieSeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    protected abstract void internalUpdate(T seriesInfo);

    @Override
    public final boolean isAttached() {
        return attached;
    }

    protected final void setSegmentColor(int color) {
        // The background gets ColorUtil.argb of the colour with 0.7 and the stroke gets the colour
        // itself. The text colour is inverted from the info's segmentColor.
        setTooltipBackgroundColor(ColorUtil.argb(color, 0.7f));
        setTooltipStroke(color);
        setTooltipTextColor(ColorUtil.getInvertedColor(seriesInfo.segmentColor));
    }

    @Override
    public final void setTooltipBackgroundColor(int color) {
        background.setColor(color);
    }

    @Override
    public final void setTooltipStroke(int color) {
        background.setStroke(strokeWidth, color);
    }

    @Override
    public final void setTooltipTextColor(int color) {
        setTextColor(color);
    }

    @Override
    public void update(PieHitTestInfo hitTestInfo) {
        seriesInfo.update(hitTestInfo);
        internalUpdate(seriesInfo);
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize) {
        // The position selector receives this view and the segment's coordinate, and tooltipSize
        // is overwritten with that same coordinate.
        tooltipPositionSelector.execute(this, seriesInfo.xyCoordinate);
        tooltipSize.set(seriesInfo.xyCoordinate);
    }
}

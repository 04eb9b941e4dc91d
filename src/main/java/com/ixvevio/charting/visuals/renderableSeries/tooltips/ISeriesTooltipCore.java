/*
 * Shared base of the xy and pie tooltip contracts. It provides colour setters, layout through a
 * position selector supplied by the caller, and view invalidation, on top of attachment and
 * clearing.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ICleanable;

/**
 * A tooltip of a series: a view placed over the chart, coloured after the series.
 */
public interface ISeriesTooltipCore extends ITooltip, IAttachable, ICleanable {

    /**
     * Colours are packed ARGB ints, as used by Android graphics.
     */
    void setTooltipBackgroundColor(int color);

    void setTooltipStroke(int color);

    void setTooltipTextColor(int color);

    /**
     * Lays out the tooltip; the selector places its view given the measured size.
     */
    void updateTooltip(Action2<View, PointF> tooltipPositionSelector, PointF tooltipSize);

    void invalidate();

    void requestLayout();
}

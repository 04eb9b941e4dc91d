/*
 * Combines the common tooltip view contract with what xy series need: the owning series, the info
 * shown, an update from a HitTestInfo, and overlay drawing on the chart canvas.
 * CursorTooltipWrapper implements it by delegation.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.graphics.Canvas;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ICleanable;

/**
 * The tooltip of an xy series, updated from hit test results.
 */
public interface ISeriesTooltip extends ISeriesTooltipCore, IAttachable, ICleanable, IThemeable {

    IRenderableSeries getRenderableSeries();

    /**
     * This returns the general SeriesInfo type, so implementations cast it to their own info type,
     * as the band rollover tooltip does.
     */
    SeriesInfo getSeriesInfo();

    void update(HitTestInfo hitTestInfo, boolean forceUpdate);

    /**
     * True if this tooltip shows the given series (a stacked tooltip shows several).
     */
    boolean containsHitRenderableSeries(IRenderableSeries renderableSeries);

    /**
     * Draws what the tooltip shows over the chart besides its view (a marker on the point).
     */
    void onDrawTooltipOverlay(Canvas canvas);
}

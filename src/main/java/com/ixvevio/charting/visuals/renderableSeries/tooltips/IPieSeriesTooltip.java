/*
 * Pie counterpart of ISeriesTooltip: it narrows the series and info types to pie ones and is
 * updated from a PieHitTestInfo, which carries a segment index instead of a point index.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import com.ixvevio.charting.visuals.renderableSeries.IPieRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieSeriesInfo;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ICleanable;

/**
 * The tooltip of a pie or donut series, updated from pie hit test results.
 */
public interface IPieSeriesTooltip extends ISeriesTooltipCore, IAttachable, ICleanable {

    IPieRenderableSeries getRenderableSeries();

    PieSeriesInfo getSeriesInfo();

    void update(PieHitTestInfo hitTestInfo);
}

/*
 * The pie counterpart of ISeriesInfoProvider: it returns a raw PieSeriesInfo and pie tooltips, and
 * its overload picks a tooltip for each modifier type.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.tooltips.IPieSeriesTooltip;
import com.ixvevio.core.framework.IAttachable;

/**
 * Gives the series info and tooltips of the pie or donut series it is attached to.
 */
public interface IPieSeriesInfoProvider extends IAttachable {
    PieSeriesInfo getSeriesInfo();

    IPieSeriesTooltip getSeriesTooltip();

    IPieSeriesTooltip getSeriesTooltip(Class<?> modifierType);
}

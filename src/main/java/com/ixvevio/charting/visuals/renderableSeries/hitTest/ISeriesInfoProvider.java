/*
 * The contract the series info providers implement. Once attached, a provider gives a series info
 * object for hit results and tooltips built from it, which can be chosen by modifier type.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.framework.IAttachable;

/**
 * Gives the series info and tooltips of the renderable series it is attached to.
 */
public interface ISeriesInfoProvider extends IAttachable {
    SeriesInfo getSeriesInfo();

    ISeriesTooltip getSeriesTooltip();

    /**
     * The tooltip to show for the given modifier type.
     */
    ISeriesTooltip getSeriesTooltip(Class<?> modifierType);
}

/*
 * The fill colours come as IntegerValues, indexed per point in the same way as the render pass
 * coordinates.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

/**
 * A palette provider that gives the fill (area, column body) colours, one per point of the render pass data.
 */
public interface IFillPaletteProvider extends IPaletteProvider {
    IntegerValues getFillColors();
}

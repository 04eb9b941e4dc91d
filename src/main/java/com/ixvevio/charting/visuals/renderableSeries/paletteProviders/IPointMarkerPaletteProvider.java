/*
 * An implementation may also implement the stroke or fill interface, since all of them share
 * IPaletteProvider.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

/**
 * A palette provider that gives the point marker colours, one per point of the render pass data.
 */
public interface IPointMarkerPaletteProvider extends IPaletteProvider {
    IntegerValues getPointMarkerColors();
}

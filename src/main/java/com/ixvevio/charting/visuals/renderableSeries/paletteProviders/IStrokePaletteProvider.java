/*
 * Stroke colours are exposed as IntegerValues, indexed like the render pass coordinates and
 * recomputed by update().
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.model.IntegerValues;

/**
 * A palette provider that gives the stroke (line) colours, one per point of the render pass data.
 */
public interface IStrokePaletteProvider extends IPaletteProvider {
    IntegerValues getStrokeColors();
}

package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

/**
 * A palette provider of a uniform heatmap; it may take over the colouring of the cells.
 */
public interface IUniformHeatmapPaletteProvider extends IPaletteProvider {
    /**
     * True if the series should still colour the cells from its colour map.
     */
    boolean shouldSetColors();
}

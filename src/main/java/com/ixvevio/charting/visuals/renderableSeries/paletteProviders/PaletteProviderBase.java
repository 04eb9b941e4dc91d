/*
 * Combines the series-typed provider base with the palette contract. Subclasses pass their series
 * class up and implement update() along with the colour getters they expose.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesProviderBase;

/**
 * Base of palette providers that work with one kind of renderable series.
 */
public abstract class PaletteProviderBase<T extends IRenderableSeries> extends RenderableSeriesProviderBase<T> implements IPaletteProvider {
    protected PaletteProviderBase(Class<T> renderableSeriesType) {
        super(renderableSeriesType);
    }
}

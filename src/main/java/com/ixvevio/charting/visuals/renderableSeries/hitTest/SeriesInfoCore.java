/*
 * Base of the per-series info objects that hit tests fill and tooltips read. The series is fixed
 * at construction, while name, colour and hit flag are rewritten for each hit and reset by
 * clear().
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.core.framework.ICleanable;

/**
 * What a tooltip or legend shows of a series: its name, its colour and whether it was hit.
 */
public abstract class SeriesInfoCore<T extends IRenderableSeriesCore> implements ICleanable {

    public final T renderableSeries;

    public String seriesName;
    public int seriesColor;
    public boolean isHit;

    protected SeriesInfoCore(T renderableSeries) {
        this.renderableSeries = renderableSeries;
    }

    @Override
    public void clear() {
        seriesName = null;
        seriesColor = 0;
        isHit = false;
    }

    public abstract IRenderableSeriesCore getRenderableSeries();

    public final boolean isVisible() {
        // A null series counts as not visible instead of failing.
        return renderableSeries != null && renderableSeries.getIsVisible();
    }
}

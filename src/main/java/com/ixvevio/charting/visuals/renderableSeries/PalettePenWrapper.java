/*
 * Caches pens by colour for palette drawing. SeriesDrawingManager calls getPen for each point's
 * colour and compares the pens it gets back by reference to find where a run of one colour ends.
 * getDefaultPen supplies the fallback colour when a palette has none for a point.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * Gives the pens of a series whose points are coloured by a stroke palette provider: a pen of the
 * series' thickness per colour, made once per draw.
 */
public class PalettePenWrapper {
    private final IAssetManager2D assetManager;
    private final IPen2D defaultPen;
    /**
     * Keyed by colour code and filled lazily; it is never cleared, so each colour gets one pen per
     * wrapper.
     */
    private final SparseArray<IPen2D> pens = new SparseArray<>();

    public PalettePenWrapper(IAssetManager2D assetManager, IPen2D defaultPen) {
        this.assetManager = assetManager;
        this.defaultPen = defaultPen;
    }

    public final IPen2D getDefaultPen() {
        return defaultPen;
    }

    /**
     * The pen of the given colour; the series' own pen for its own colour.
     */
    public final IPen2D getPen(int color) {
        // The default colour never reaches the cache, so that colour always maps to the pen the
        // wrapper was built with.
        if (color == defaultPen.getColorCode()) {
            return defaultPen;
        }
        IPen2D pen = pens.get(color);
        if (pen == null) {
            // New pens copy anti-aliasing and thickness from the default pen but are always solid.
            pen = assetManager.createPen(new SolidPenStyle(color, defaultPen.getAntialised(), defaultPen.getThickness(), null));
            pens.put(color, pen);
        }
        return pen;
    }
}

/*
 * Picks outline pens the same way: by the direction from open to close, or from a
 * PalettePenWrapper built on the up pen when a palette gives a colour.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;

/**
 * The pens of candlesticks or OHLC bars drawn with a stroke palette: the up pen for rising bars,
 * the down pen for falling ones, the third for bars that close where they opened, or a pen of the
 * palette's colour.
 */
public class CandlestickStrokePainter {
    private final PalettePenWrapper pens;
    private final IPen2D upPen;
    private final IPen2D downPen;
    private final IPen2D unchangedPen;

    public CandlestickStrokePainter(IAssetManager2D assetManager, IPen2D upPen, IPen2D downPen, IPen2D unchangedPen) {
        this.pens = new PalettePenWrapper(assetManager, upPen);
        this.upPen = upPen;
        this.downPen = downPen;
        this.unchangedPen = unchangedPen;
    }

    public final IPen2D getPen(double open, double close) {
        // Close 12 over open 10 picks the up pen; a NaN price compares false both ways and gets
        // the unchanged pen.
        return close > open ? upPen : close < open ? downPen : unchangedPen;
    }

    public final IPen2D getPen(int color) {
        return pens.getPen(color);
    }
}

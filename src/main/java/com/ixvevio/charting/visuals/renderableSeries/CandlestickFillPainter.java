/*
 * Picks a body brush either by comparing open and close, or by a palette colour. Palette brushes
 * come from a FillPaletteBrushProvider built on the up brush.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;

/**
 * The brushes of candlestick bodies drawn with a fill palette: the up brush for rising bars, the
 * down brush for falling ones, the third for unchanged bars, or a brush of the palette's colour.
 */
public class CandlestickFillPainter {
    private final FillPaletteBrushProvider brushes;
    private final IBrush2D upBrush;
    private final IBrush2D downBrush;
    private final IBrush2D unchangedBrush;

    public CandlestickFillPainter(IAssetManager2D assetManager, IBrush2D upBrush, IBrush2D downBrush, IBrush2D unchangedBrush) {
        this.brushes = new FillPaletteBrushProvider(assetManager, upBrush);
        this.upBrush = upBrush;
        this.downBrush = downBrush;
        this.unchangedBrush = unchangedBrush;
    }

    public final IBrush2D getBrush(double open, double close) {
        // Equal prices, such as open 10 and close 10, pick the unchanged brush; a NaN price also
        // falls through to it, since both comparisons are then false.
        return close > open ? upBrush : close < open ? downBrush : unchangedBrush;
    }

    public final IBrush2D getBrush(int color) {
        return brushes.getBrush(color);
    }
}

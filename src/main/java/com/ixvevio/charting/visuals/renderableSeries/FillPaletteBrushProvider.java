/*
 * Hands out brushes for points recoloured by a fill palette. The series' own brush is returned for
 * its own colour. Any other colour gets a SolidBrushStyle brush, created on first request and
 * cached by colour. An instance is meant to live for one draw, so the cache lasts only that long.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * Gives the brushes of a series whose points are coloured by a fill palette provider: a solid
 * brush per colour, made once per draw.
 */
public class FillPaletteBrushProvider {
    private final IAssetManager2D assetManager;
    private final IBrush2D defaultBrush;
    /**
     * Keyed by the colour int; it holds one entry per distinct colour asked for and is never
     * cleared here.
     */
    private final SparseArray<IBrush2D> brushes = new SparseArray<>();

    public FillPaletteBrushProvider(IAssetManager2D assetManager, IBrush2D defaultBrush) {
        this.assetManager = assetManager;
        this.defaultBrush = defaultBrush;
    }

    public final IBrush2D getDefaultBrush() {
        return defaultBrush;
    }

    /**
     * The brush of the given colour; the series' own brush for its own colour.
     */
    public final IBrush2D getBrush(int color) {
        // Matching by colour code lets a palette that returns the series colour reuse the default
        // brush instead of creating a solid copy.
        if (color == defaultBrush.getColorCode()) {
            return defaultBrush;
        }
        IBrush2D brush = brushes.get(color);
        if (brush == null) {
            brush = assetManager.createBrush(new SolidBrushStyle(color));
            brushes.put(color, brush);
        }
        return brush;
    }
}

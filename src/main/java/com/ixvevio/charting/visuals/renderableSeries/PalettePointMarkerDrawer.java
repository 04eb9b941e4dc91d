package com.ixvevio.charting.visuals.renderableSeries;

import android.util.SparseArray;

import com.ixvevio.drawing.common.SolidBrushStyle;

/**
 * Point marker styles for markers coloured by a point marker palette: the marker's stroke with a
 * fill of the palette's colour.
 */
public class PalettePointMarkerDrawer {
    private final PointMarkerDrawer defaultDrawer;
    private final SparseArray<PointMarkerDrawer> drawers = new SparseArray<>();

    public PalettePointMarkerDrawer(PointMarkerDrawer defaultDrawer) {
        this.defaultDrawer = defaultDrawer;
    }

    public final PointMarkerDrawer getDefaultDrawer() {
        return defaultDrawer;
    }

    public final PointMarkerDrawer getDrawer(int color) {
        if (defaultDrawer.fillStyle != null && defaultDrawer.fillStyle.getColor() == color) {
            return defaultDrawer;
        }
        PointMarkerDrawer drawer = drawers.get(color);
        if (drawer == null) {
            drawer = new PointMarkerDrawer(new SolidBrushStyle(color), defaultDrawer.strokeStyle);
            drawers.put(color, drawer);
        }
        return drawer;
    }
}

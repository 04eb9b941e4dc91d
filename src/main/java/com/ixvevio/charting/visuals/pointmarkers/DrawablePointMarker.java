/*
 * Draws markers one point at a time. One pen and one brush are built from the given styles and
 * opacity, then each x,y pair in the coordinate range is passed with them to the subclass's
 * internalDraw.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public abstract class DrawablePointMarker extends BasePointMarker {

    protected abstract void internalDraw(IRenderContext2D context, float x, float y, IPen2D pen, IBrush2D brush);

    @Override
    public void onDraw(IRenderContext2D renderContext,
                       IAssetManager2D assetManager,
                       PenStyle strokeStyle,
                       BrushStyle fillStyle,
                       float opacity,
                       float[] xyCoords,
                       int startIndex,
                       int size) {

        IPen2D p = assetManager.createPen(strokeStyle, opacity);
        IBrush2D b = assetManager.createBrush(fillStyle, TextureMappingMode.PerPrimitive, opacity);

        // size counts floats, not points. With startIndex 4 and size 6, the loop reads the pairs
        // (4,5), (6,7) and (8,9); an odd trailing float is skipped.
        final int pointsCount = size / 2;
        final int start = startIndex;
        for(int i = 0; i < pointsCount; i++) {
            final int s = 2 * i + start;
            internalDraw(renderContext, xyCoords[s], xyCoords[s+1], p, b);
        }
    }
}

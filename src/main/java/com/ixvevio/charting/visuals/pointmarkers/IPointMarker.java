/*
 * Describes a marker's size and styles, the series it belongs to, and the draw call that rendering
 * passes batches of coordinates to. It can be attached and detached, invalidated, and told when
 * the render surface changes. onDraw takes a stroke and a fill as arguments besides the stored
 * styles, so every call decides which styles it passes.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A marker drawn at the points of the series it is attached to.
 */
public interface IPointMarker extends IAttachable, IInvalidatableElement, IRenderSurfaceChangedListener {

    IRenderableSeries getRenderableSeries();

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    void setSize(int width, int height);

    BrushStyle getFillStyle();

    void setFillStyle(BrushStyle fillStyle);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    /**
     * Draws the marker at the points whose x,y pairs are stored in xyCoords from startIndex on;
     * size is the count of floats to read.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle strokeStyle, BrushStyle fillStyle,
                float opacity, float[] xyCoords, int startIndex, int size);
}

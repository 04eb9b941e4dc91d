/*
 * Maps each kind of series geometry to a drawing context. The fixed contexts come from
 * DrawingContextFactory, while bubbles and point markers get a new context on every call. That
 * context captures the opacity and, for markers, also the marker and the asset manager.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.drawing.common.DrawingContextFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * The drawing contexts the series hand to the {@link ISeriesDrawingManager}: what the coordinates
 * it produces are drawn as.
 */
final class DrawingContextProvider {

    private DrawingContextProvider() {
    }

    /** Polylines: x,y pairs joined one after the other. */
    static IDrawingContext lineContext() {
        return DrawingContextFactory.LINES_STRIP_DRAWING_CONTEXT;
    }

    /** Separate segments: x1,y1,x2,y2 quadruples. */
    static IDrawingContext getLineContext() {
        return DrawingContextFactory.LINES_DRAWING_CONTEXT;
    }

    /** Filled areas: triangle strips of x,y pairs. */
    static IDrawingContext areaContext() {
        return DrawingContextFactory.TRIANGLES_STRIP_DRAWING_CONTEXT;
    }

    /** Rectangle outlines: left,top,right,bottom quadruples. */
    static IDrawingContext columnStrokeContext() {
        return DrawingContextFactory.DRAW_RECTS_DRAWING_CONTEXT;
    }

    /** Filled rectangles: left,top,right,bottom quadruples. */
    static IDrawingContext columnFillContext() {
        return DrawingContextFactory.FILL_RECTS_DRAWING_CONTEXT;
    }

    /**
     * Bubbles: left,top,right,bottom quadruples, each drawn with the texture of the
     * {@link BubbleTextureColorProvider} given as path colour.
     */
    static IDrawingContext getBubbleContext(final float opacity) {
        // A new context on every call, with this opacity bound for every draw through it.
        return new IDrawingContext() {
            @Override
            public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count) {
                // The path colour must be a BubbleTextureColorProvider, or this cast throws; the
                // coordinates, offset and count go straight to drawTexture.
                renderContext.drawTexture(((BubbleTextureColorProvider) pathColor).getTexture(), coords, offset, count, opacity);
            }
        };
    }

    /**
     * Point markers: x,y pairs, drawn by the marker with the styles of the
     * {@link PointMarkerDrawer} given as path colour.
     */
    static IDrawingContext createDrawingContext(final IAssetManager2D assetManager, final IPointMarker pointMarker, final float opacity) {
        return new IDrawingContext() {
            @Override
            public void draw(IRenderContext2D renderContext, IPathColor pathColor, float[] coords, int offset, int count) {
                // The path colour must be a PointMarkerDrawer, or this cast throws; its stroke and
                // fill are passed to the shared marker, so each batch is drawn with the styles of
                // the drawer it came with.
                final PointMarkerDrawer drawer = (PointMarkerDrawer) pathColor;
                pointMarker.onDraw(renderContext, assetManager, drawer.strokeStyle, drawer.fillStyle, opacity, coords, offset, count);
            }
        };
    }
}

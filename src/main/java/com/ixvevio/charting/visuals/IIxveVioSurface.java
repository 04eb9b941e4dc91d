/*
 * Declares everything that renderers, managers and layers reach through a 2D surface. That covers
 * its axis, series, annotation and modifier collections, its layout and viewport managers, the
 * layer views over the render surface, and the styles of the series area. Drawing reports its
 * progress through onIxveVioRendered stage by stage, and axis modifier surfaces come and go as
 * child views of the surface.
 */
package com.ixvevio.charting.visuals;

import android.graphics.drawable.Drawable;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.core.framework.ISuspendableWithLock;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A 2D chart surface: X and Y axes around a series area, the series drawn in it, annotations over
 * and under it, and modifiers that react to touches. Its lock is held for reading while a frame is
 * drawn.
 */
public interface IIxveVioSurface extends IIxveVioSurfaceBase, ISuspendableWithLock {
    AxisCollection getXAxes();

    AxisCollection getYAxes();

    RenderableSeriesCollection getRenderableSeries();

    AnnotationCollection getAnnotations();

    /**
     * In IxveVioSurface, setting the collection that is already set does nothing, because the
     * comparison is by reference.
     */
    void setAnnotations(AnnotationCollection annotations);

    ChartModifierCollection getChartModifiers();

    /**
     * The layout manager places the axes, and replacing it moves every axis to the new one.
     */
    ILayoutManager getLayoutManager();

    void setLayoutManager(ILayoutManager layoutManager);

    /**
     * There is no setter, so the viewport manager stays the same for the whole life of the
     * surface.
     */
    IViewportManager getViewportManager();

    IRenderSurface getRenderSurface();

    /**
     * @return the area the series are drawn in
     */
    IRenderableSeriesArea getRenderableSeriesArea();

    /**
     * @return the layer of the annotations drawn over the series
     */
    IAnnotationSurface getAnnotationOverlaySurface();

    /**
     * @return the layer of the annotations drawn under the series
     */
    IAnnotationSurface getAnnotationUnderlaySurface();

    /**
     * @return the layer of the selection adorners of the annotations
     */
    IAdornerLayer getAdornerLayer();

    /**
     * In IxveVioSurface this style comes from the theme provider and is null until a theme has
     * been applied.
     */
    BrushStyle getRenderableSeriesAreaFillStyle();

    PenStyle getRenderableSeriesAreaBorderStyle();

    /**
     * In IxveVioSurface, a view that already has a parent is not added, so a second add does
     * nothing.
     */
    void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    /**
     * Only a view whose parent is this surface is removed.
     */
    void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    /**
     * Called at each stage of drawing a frame: 0 before drawing, 1 after the background, 2 after
     * the series area, 3 after the axes (the frame is done).
     */
    void onIxveVioRendered(IRenderContext2D renderContext, IAssetManager2D assetManager, int stage);

    Drawable getBackground();

    int getWidth();

    int getHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();
}

/*
 * Narrows the core modifier to a cartesian surface. It exposes that surface's axes and series and
 * receives its axis, annotation, resize and render callbacks.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

import java.util.List;

/**
 * A modifier of a cartesian chart surface (IIxveVioSurface).
 */
public interface IChartModifier extends IChartModifierCore {
    IIxveVioSurface getParentSurface();

    List<IAxis> getXAxes();

    List<IAxis> getYAxes();

    /**
     * The primary X axis, or null.
     */
    IAxis getXAxis();

    /**
     * The primary Y axis, or null.
     */
    IAxis getYAxis();

    List<IRenderableSeries> getRenderableSeries();

    /**
     * Each collection gets two callbacks: one with the change arguments, and a drastically-changed
     * one that carries none, so the modifier has to read the collection again itself.
     */
    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onXAxesDrasticallyChanged();

    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onYAxesDrasticallyChanged();

    void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args);

    void onAnnotationsDrasticallyChanged();

    /**
     * Called after the surface changes size and after each render, each with the matching message.
     */
    void onParentSurfaceResized(ResizedMessage message);

    void onRenderSurfaceRendered(RenderedMessage message);
}

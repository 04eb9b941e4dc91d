/*
 * Declares what every modifier shares regardless of its surface: attach and detach through
 * IAttachable, touch input through IReceiveMotionEvents, theming through IThemeable, and
 * notifications about the surface's series and selected series.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;

/**
 * A chart modifier of any surface (cartesian or pie): it is attached to the surface's services,
 * receives its touch events and hears about changes of its series.
 */
public interface IChartModifierCore extends IReceiveMotionEvents, IAttachable, IThemeable {
    /**
     * The tag that links modifiers of the same kind across surfaces of one motion event group.
     */
    String getEventsGroupTag();

    void setIsEnabled(boolean isEnabled);

    /**
     * PieChartModifierBase registers itself as IPieChartModifier in its services container from
     * its constructor, before any attach.
     */
    IServiceContainer getServices();

    /**
     * The context of the parent surface, or null while detached.
     */
    Context getContext();

    /**
     * The layer over the series area that holds the modifier's views, or null while detached.
     */
    IChartModifierSurface getModifierSurface();

    /**
     * The wildcard arguments let cartesian and pie modifiers share these callbacks for their
     * different series types.
     */
    void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args);

    void onRenderableSeriesDrasticallyChanged();

    void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args);
}

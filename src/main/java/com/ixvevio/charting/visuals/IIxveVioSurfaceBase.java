/*
 * The shared contract of the 2D and pie surfaces: theming, looking up services, hit testing,
 * suspending redraws and publishing touches, plus the layer that holds the modifiers' views. The
 * motion event dispatchers registered here receive the surface's touch events.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.utility.touch.IMotionEventDispatcher;
import com.ixvevio.core.utility.touch.IPublishMotionEvents;

/**
 * The common part of the chart surfaces: a themed view with services, whose touches are passed on
 * to the dispatchers of its modifiers, and whose redraws can be suspended.
 */
public interface IIxveVioSurfaceBase extends IHitTestable, IThemeable, IServiceProvider, ISuspendable, IInvalidatableElement, IPublishMotionEvents {
    /**
     * @return the style resource of the theme the surface uses
     */
    int getTheme();

    Context getContext();

    /**
     * @return the layer over the series that holds the modifiers' views
     */
    IChartModifierSurface getModifierSurface();

    /**
     * A dispatcher stays registered until it is removed.
     */
    void addMotionEventDispatcher(IMotionEventDispatcher dispatcher);

    void removeMotionEventDispatcher(IMotionEventDispatcher dispatcher);
}

/*
 * Must be bound to its axis with init before it is used; getContext and setVisibility match those
 * of an Android view, so visibility takes values such as View.VISIBLE or View.GONE.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import android.content.Context;

/**
 * The view laid over an axis, which holds the axis's tooltips and takes its touches.
 */
public interface IAxisModifierSurface extends IAnnotationSurface {
    /**
     * Binds the surface to its axis.
     */
    void init(IAxis axis);

    Context getContext();

    void setVisibility(int visibility);
}

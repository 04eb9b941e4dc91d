/*
 * Lets a tooltip text view attach itself to a view container, leaving any previous container
 * first, and detach itself only from the container it is actually in.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.view.ViewParent;
import android.widget.TextView;

import com.ixvevio.core.framework.IViewContainer;

/**
 * Base of the tooltip views: a text view that places itself into a view container.
 */
public abstract class TooltipBase extends TextView implements ITooltip {
    protected TooltipBase(Context context) {
        super(context);
    }

    @Override
    public void placeInto(IViewContainer container) {
        final ViewParent parent = getParent();
        // Already in this container, so repeated calls add it only once.
        if (parent == container.getView()) {
            return;
        }

        // A tooltip moved from another container is taken out of it first.
        if (parent instanceof IViewContainer) {
            ((IViewContainer) parent).safeRemove(this);
        }

        container.safeAdd(this);
    }

    @Override
    public void removeFrom(IViewContainer container) {
        // A tooltip held by another container, or by none, is left alone.
        if (getParent() == container.getView()) {
            container.safeRemove(this);
        }
    }
}

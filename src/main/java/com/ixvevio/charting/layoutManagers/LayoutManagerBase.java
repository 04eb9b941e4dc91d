/*
 * Base for layout managers that keeps the service container and chart surface it gets on attach,
 * tracks whether it is attached, and gives subclasses two helpers. attachTo must run before either
 * helper, because both use the surface, and detach sets it back to null. layoutChartCenter gives
 * one rectangle to the series area and to three other surfaces. notifyOnAxisAlignmentChanged
 * passes an axis alignment change to the annotations bound to that axis.
 */
package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;

import java.util.Objects;

public abstract class LayoutManagerBase implements ILayoutManager
{
    private boolean attached;
    protected IIxveVioSurface parentSurface;
    protected IServiceContainer services;

    @Override
    public void attachTo(IServiceContainer services)
    {
        this.services = services;
        // The surface is looked up from the container, so the container must already hold an
        // IIxveVioSurface when attaching.
        parentSurface = services.getService(IIxveVioSurface.class);

        attached = true;
    }

    @Override
    public void detach()
    {
        parentSurface = null;
        services = null;

        attached = false;
    }

    @Override
    public final boolean isAttached()
    {
        return attached;
    }

    /**
     * Gives all four surfaces the same x, y, width and height, so series, underlay and overlay
     * annotations and modifiers share one drawing area.
     */
    protected final void layoutChartCenter(int x, int y, int width, int height)
    {
        parentSurface.getRenderableSeriesArea().layoutArea(x, y, width, height);
        parentSurface.getAnnotationUnderlaySurface().layoutArea(x, y, width, height);
        parentSurface.getAnnotationOverlaySurface().layoutArea(x, y, width, height);
        parentSurface.getModifierSurface().layoutArea(x, y, width, height);
    }

    protected final void notifyOnAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment)
    {
        AnnotationCollection annotations = parentSurface.getAnnotations();
        for (int i = 0; i < annotations.size(); i++)
        {
            IAnnotation annotation = annotations.get(i);

            // An annotation is notified when either its X or its Y axis id matches, and
            // Objects.equals makes two null ids count as a match.
            String axisId = axis.getAxisId();
            if(Objects.equals(axisId, annotation.getXAxisId()) || Objects.equals(axisId, annotation.getYAxisId()))
                annotation.onAxisAlignmentChanged(axis, oldAlignment, newAlignment);
        }
    }
}

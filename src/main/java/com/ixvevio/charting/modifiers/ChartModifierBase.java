/*
 * Gives a chart modifier access to the surface it is attached to. Construction registers the
 * modifier as IChartModifier in its own service container, and attachTo finds the IIxveVioSurface
 * in the given container, keeps it and applies the surface's theme. The axis, series and surface
 * accessors read from that surface while the container is attached and return null or an empty
 * list otherwise. The collection, resize and render hooks are empty so subclasses can override
 * them.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;

import java.util.Collections;
import java.util.List;

public abstract class ChartModifierBase extends ChartModifierCore implements IChartModifier {

    /**
     * Set by attachTo and cleared by detach; getParentSurface and getPointRelativeTo read it
     * without an attachment check.
     */
    private IIxveVioSurface parentSurface;

    public ChartModifierBase() {
        // Runs after the core constructor, so the container holds this modifier under both
        // IChartModifierCore and IChartModifier.
        services.registerService(IChartModifier.class, this);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends IChartModifier> T getMasterModifier(final T modifier, final IReceiveMotionEvents receiver) {
        T resultModifier = null;

        ModifierGroup modifierGroup = Guard.as(receiver, ModifierGroup.class);
        if (modifierGroup != null) {
            IChartModifier childModifier = modifierGroup.getChildModifierByTag(modifier.getEventsGroupTag());
            if (childModifier != null && childModifier.getClass() == modifier.getClass()) {
                resultModifier = (T) childModifier;
            }
        }

        return resultModifier;
    }

    ///////////////////////////////////////////////////////////////////////////
    // ATTACH/DETACH
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
    }

    @Override
    public void onYAxesDrasticallyChanged() {
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
    }

    @Override
    public void onXAxesDrasticallyChanged() {
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args) {
    }

    @Override
    public void onAnnotationsDrasticallyChanged() {
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message) {
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // The surface comes from the container passed in; the parameter hides the field of the
        // same name.
        parentSurface = services.getService(IIxveVioSurface.class);

        // Assumes the container provides an IIxveVioSurface; a missing surface fails here with a
        // NullPointerException.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        
        // When ThemeManager gives no provider for the surface's theme, no theme is applied.
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void detach() {
        // Drops the surface before the core detach, so getParentSurface returns null afterwards.
        parentSurface = null;
        super.detach();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  PROPERTIES
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final Context getContext() {
        // Guarded by the container's attached state rather than by a null check on parentSurface.
        return services.isAttached() ? parentSurface.getContext() : null;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return services.isAttached() ? parentSurface.getModifierSurface() : null;
    }

    @Override
    public final List<IAxis> getXAxes() {
        // Returns an empty list rather than null when detached, so callers can iterate without a
        // check.
        return services.isAttached() ? parentSurface.getXAxes() : Collections.<IAxis>emptyList();
    }

    @Override
    public final List<IAxis> getYAxes() {
        return services.isAttached() ? parentSurface.getYAxes() : Collections.<IAxis>emptyList();
    }

    /**
     * Returns null when detached or when there are no X axes; otherwise ListUtil.single picks the
     * axis that PRIMARY_AXIS_PREDICATE accepts.
     */
    @Override
    public IAxis getXAxis() {
        if (!services.isAttached()) {
            return null;
        }

        final AxisCollection xAxes = parentSurface.getXAxes();
        if (ListUtil.isNullOrEmpty(xAxes)) {
            return null;
        }

        return ListUtil.single(xAxes, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    @Override
    public IAxis getYAxis() {
        if (!services.isAttached()) {
            return null;
        }

        final AxisCollection yAxes = parentSurface.getYAxes();
        if (ListUtil.isNullOrEmpty(yAxes)) {
            return null;
        }

        return ListUtil.single(yAxes, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    /**
     * Looks the axis up by id through AxisCollection; unlike getXAxis(), it checks the collection
     * only for null, not for emptiness.
     */
    protected final IAxis getXAxis(final String axisId) {
        if (!services.isAttached()) {
            return null;
        }

        final AxisCollection xAxes = parentSurface.getXAxes();
        if (xAxes != null) {
            return xAxes.getAxisById(axisId);
        }

        return null;
    }

    protected final IAxis getYAxis(final String axisId) {
        if (!services.isAttached()) {
            return null;
        }

        final AxisCollection yAxes = parentSurface.getYAxes();
        if (yAxes != null) {
            return yAxes.getAxisById(axisId);
        }

        return null;
    }

    protected final IRenderableSeriesArea getRenderableSeriesArea() {
        return services.isAttached() ? parentSurface.getRenderableSeriesArea() : null;
    }

    @Override
    public final List<IRenderableSeries> getRenderableSeries() {
        return services.isAttached() ? parentSurface.getRenderableSeries() : Collections.<IRenderableSeries>emptyList();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  IHitTestable
    ///////////////////////////////////////////////////////////////////////////

    protected boolean isWithinSourceBounds(final float x, final float y, final boolean isMaster, final IReceiveMotionEvents source) {

        // A master tests the point against its own modifier surface. A non-master whose event came
        // from a ModifierGroup tests against that group's surface instead. If there is no surface,
        // the point is never within bounds.
        IHitTestable hitTestable = getModifierSurface();

        if (!isMaster && source instanceof ModifierGroup) {
            hitTestable = ((ModifierGroup) source).getModifierSurface();
        }

        return hitTestable != null && hitTestable.isPointWithinBounds(x, y);
    }

    public final boolean getPointRelativeTo(final PointF pointToTransform, final IHitTestable hitTestable) {
        // Needs an attached surface, since parentSurface is used here without a check.
        return parentSurface.translatePoint(pointToTransform, hitTestable);
    }

}

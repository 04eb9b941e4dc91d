/*
 * Gives pie modifiers their parent surface. attachTo looks up the pie surface in the services the
 * modifier is attached to and applies that surface's theme, and detach drops the reference. The
 * context and modifier surface are read through the parent surface, and the segment and render
 * callbacks are empty hooks for subclasses.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.charting.visuals.PieChartRenderedMessage;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * The base of the modifiers of a pie or donut chart surface.
 */
public abstract class PieChartModifierBase extends ChartModifierCore implements IPieChartModifier {
    private ISciPieChartSurface parentSurface;

    protected PieChartModifierBase() {
        // Registering in the constructor makes the modifier findable as IPieChartModifier in its
        // own container from the start.
        services.registerService(IPieChartModifier.class, this);
    }

    @Override
    public void attachTo(IServiceContainer services) {
        super.attachTo(services);
        // super.attachTo must run first. The surface must then be registered in the given
        // services, because its theme is read right away.
        parentSurface = services.getService(ISciPieChartSurface.class);

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        // A theme without a provider is skipped, which leaves the styles as they were.
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void detach() {
        // Cleared before super.detach, so getParentSurface returns null while the modifier is
        // detached.
        parentSurface = null;
        super.detach();
    }

    @Override
    public final ISciPieChartSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final Context getContext() {
        return isAttached() ? parentSurface.getContext() : null;
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return isAttached() ? parentSurface.getModifierSurface() : null;
    }

    @Override
    public void onPieRenderSurfaceRendered(PieChartRenderedMessage message) {
    }

    @Override
    public void onSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args) {
    }

    @Override
    public void onSegmentCollectionDrasticallyChanged() {
    }

    @Override
    public void onSelectedSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args) {
    }

    /**
     * Translates the point in place into the coordinates of hitTestable.
     */
    public final boolean getPointRelativeTo(PointF point, IHitTestable hitTestable) {
        return parentSurface.translatePoint(point, hitTestable);
    }
}

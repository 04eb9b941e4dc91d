/*
 * Implements zoom-to-extents for two-dimensional surfaces. X axes are animated to their maximum
 * ranges first, and a coordinate calculator for each new X range is collected under its axis id. Y
 * axes then fit their range to the data seen through those calculators, or fall back to their
 * maximum range when the surface has no renderable series. The non-animated variants take the same
 * path with a zero duration, and the manager is suspended around each batch of axis changes.
 */
package com.ixvevio.charting.viewportManagers;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewportManagerBase2D<TParentSurface extends IIxveVioSurface> extends ViewportManagerBase<TParentSurface> {
    protected ViewportManagerBase2D(final Class<TParentSurface> surfaceClass) {
        super(surfaceClass);
    }

    @Override
    public void animateZoomExtents(final long duration) {
        animateXYExtents(duration);
    }

    @Override
    public void animateZoomExtentsX(final long duration) {
        final IDisposable disposable = suspendUpdates();
        try {
            animateXExtents(duration);
        } finally {
            disposable.dispose();
        }
    }

    @Override
    public void animateZoomExtentsY(final long duration) {
        // Passes no X calculators, so this Y zoom is computed without the extents an X zoom would
        // produce.
        animateYExtents(null, duration);
    }

    @Override
    public void zoomExtents() {
        animateXYExtents(0);
    }

    @Override
    public void zoomExtentsX() {
        final IDisposable disposable = suspendUpdates();
        try {
            animateXExtents(0);
        } finally {
            disposable.dispose();
        }
    }

    @Override
    public void zoomExtentsY() {
        animateYExtents(null, 0);
    }

    private void animateXYExtents(final long duration) {
        // Needs an attached surface with at least one X axis and one Y axis; otherwise nothing is
        // zoomed or logged.
        if (!isAttached() ||
                ListUtil.isNullOrEmpty(parentSurface.getXAxes()) ||
                ListUtil.isNullOrEmpty(parentSurface.getYAxes())) {
            return;
        }

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtents() called");

        final IDisposable disposable = suspendUpdates();
        try {
            // Order matters: X must run first because its calculators feed the Y windowing.
            animateYExtents(animateXExtents(duration), duration);
        } finally {
            disposable.dispose();
        }
    }

    private Map<String, ICoordinateCalculator> animateXExtents(final long duration) {
        if (!isAttached()) {
            return Collections.emptyMap();
        }

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtentsX() called");

        final Map<String, ICoordinateCalculator> oldXCalculators = new HashMap<>();

        for (final IAxis axis : parentSurface.getXAxes()) {
            final IRange range = axis.getMaximumRange();
            // Built from the target range rather than the current visible range, so Y windowing
            // sees the data inside the final X extents while the animation is still running.
            final ICoordinateCalculator xCalc = axis.createCoordinateCalculatorFrom(range);
            axis.animateVisibleRangeTo(range, duration);
            // Keyed by axis id, so if two X axes share an id, only the later calculator is kept.
            oldXCalculators.put(axis.getAxisId(), xCalc);
        }

        return oldXCalculators;
    }

    private void animateYExtents(final Map<String, ICoordinateCalculator> oldXCalculators, final long duration) {
        if (!isAttached()) {
            return;
        }

        IxveVioDebugLogger.instance().writeLine("IxveVioSurface", "zoomExtentsY() called");

        // Decided once before the loop: with no series, every Y axis goes to its maximum range
        // instead of a windowed one.
        boolean reset = ListUtil.isNullOrEmpty(parentSurface.getRenderableSeries());

        final IDisposable disposable = suspendUpdates();
        try {
            for (final IAxis axis : parentSurface.getYAxes()) {
                final IRange range;
                if (reset) {
                    range = axis.getMaximumRange();
                } else {
                    range = axis.getWindowedYRange(oldXCalculators);
                }

                axis.animateVisibleRangeTo(range, duration);
            }
        } finally {
            disposable.dispose();
        }
    }
}

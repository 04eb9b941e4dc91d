/*
 * The pie counterpart of IChartModifier. It narrows the parent surface to a pie surface and adds
 * render and segment callbacks.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.charting.visuals.PieChartRenderedMessage;
import com.ixvevio.charting.visuals.renderableSeries.IPieSegment;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * A modifier of a pie or donut chart surface.
 */
public interface IPieChartModifier extends IChartModifierCore {
    ISciPieChartSurface getParentSurface();

    void onPieRenderSurfaceRendered(PieChartRenderedMessage message);

    void onSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args);

    /**
     * Carries no arguments, unlike the collection callback, so the segments have to be read again.
     */
    void onSegmentCollectionDrasticallyChanged();

    void onSelectedSegmentsCollectionChanged(CollectionChangedEventArgs<IPieSegment> args);
}

/*
 * Adds two checks to a series: whether its render pass data can be used as it is, and whether the
 * given coordinate calculators and viewport size require that data to be rebuilt.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.common.Size;

/**
 * A series (or a group of series) stacked on others: its render pass data is completed by the
 * stacking collection it belongs to.
 */
public interface IStackedRenderableSeries extends IRenderableSeries {

    boolean hasValidRenderPassData();

    /**
     * True when the render pass data has to be rebuilt for these calculators and viewport, so the
     * stack has to be computed again.
     */
    boolean isUpdateOfStackedRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize);
}

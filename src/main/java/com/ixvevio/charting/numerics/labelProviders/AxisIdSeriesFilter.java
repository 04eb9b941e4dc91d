/*
 * A predicate that accepts a renderable series when its X axis id equals the stored id. It holds
 * the label provider only to require that one is present.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;

import java.util.Objects;

/**
 * Selects the series drawn against the X axis with the given id, for the label provider of that
 * axis.
 */
final class AxisIdSeriesFilter implements Predicate<IRenderableSeries> {
    private final ILabelProvider labelProvider;
    private final String axisId;

    AxisIdSeriesFilter(ILabelProvider labelProvider, String axisId) {
        this.labelProvider = labelProvider;
        this.axisId = axisId;
    }

    @Override
    public boolean select(IRenderableSeries item) {
        // Objects.equals lets a null stored id match series whose X axis id is null. A null series
        // or a null label provider is always rejected.
        return item != null && labelProvider != null && Objects.equals(axisId, item.getXAxisId());
    }
}

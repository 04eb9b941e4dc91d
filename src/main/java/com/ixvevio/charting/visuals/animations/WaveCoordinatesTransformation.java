/*
 * Shared logic for the wave transformations, which work on whichever coordinate sets a subclass
 * returns from getCoordinates. The sets are saved once, made relative to the zero line, and then
 * rebuilt on each step from their saved copies. discardTransformation puts the saved values back.
 * Every method fetches the sets again, so the order of getCoordinates must stay stable.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the Y coordinate sets that getCoordinates names from the zero line as a wave.
 */
abstract class WaveCoordinatesTransformation<T extends XSeriesRenderPassData> extends WaveTransformationBase<T> {
    /**
     * Holds one saved copy per coordinate set. Copies are matched to sets by their position in the
     * getCoordinates array.
     */
    private final CoordinateSets savedCoords = new CoordinateSets();

    WaveCoordinatesTransformation(Class<T> renderPassDataType, double zeroLineValue, float waveWidth) {
        super(renderPassDataType, zeroLineValue, waveWidth);
    }

    /**
     * Must return the sets in the same order on every call. A reordered array would pair a set
     * with another set's saved values.
     */
    protected abstract FloatValues[] getCoordinates(T data);

    @Override
    protected void prepareDataToTransformation() {
        final float zeroLineCoordinate = getZeroLineCoordinate();
        // Each set is offset against the same zero line pixel, which is computed once before the
        // loop.
        for (FloatValues coords : getCoordinates(renderPassData)) TransformationHelpers.offsetRelativeToZeroLine(coords, zeroLineCoordinate);
    }

    @Override
    protected void applyTransformationInternal(float delta) {
        final FloatValues[] coords = getCoordinates(renderPassData);
        // Index i ties each live buffer to the saved copy at i. With two sets, coords[1] is
        // rebuilt from savedCoords.get(1).
        for (int i = 0; i < coords.length; i++) transformValues(delta, coords[i], savedCoords.get(i));
    }

    @Override
    protected void discardTransformation() {
        // Restores every set from its saved copy, undoing any partial wave.
        savedCoords.restore(getCoordinates(renderPassData));
    }

    @Override
    protected void onInternalRenderPassDataChanged() {
        // Invalid render pass data is left untouched.
        if (!renderPassData.isValid()) return;
        for (FloatValues coords : getCoordinates(renderPassData)) applyTransformationOnRenderPassDataChanged(coords);
    }

    @Override
    protected void saveOriginalData() {
        // The base state is saved first, then the coordinate sets, in getCoordinates order.
        super.saveOriginalData();
        savedCoords.save(getCoordinates(renderPassData));
    }
}

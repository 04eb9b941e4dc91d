/*
 * Runs a translate animation over every set that getCoordinates returns. Saved copies hold the
 * true values, and preparation shifts each set back by the offset. Each transform step then passes
 * every set, with its saved copy, to transformValues. Discarding copies the saved values back.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the coordinate sets that getCoordinates names from offset pixels away to their values.
 */
abstract class TranslateCoordinatesTransformation<T extends XSeriesRenderPassData> extends TranslateXyTransformationBase<T> {
    private final CoordinateSets savedCoords = new CoordinateSets();

    TranslateCoordinatesTransformation(Class<T> renderPassDataType, float offset) {
        super(renderPassDataType, offset);
    }

    protected abstract FloatValues[] getCoordinates(T data);

    @Override
    protected void prepareDataToTransformation() {
        // Example: an offset of 200 moves a value of 500 to 300 at the start.
        for (FloatValues coords : getCoordinates(renderPassData)) TransformationHelpers.offsetData(coords, -getOffset());
    }

    @Override
    protected void applyTransformationInternal(float delta) {
        final FloatValues[] coords = getCoordinates(renderPassData);
        for (int i = 0; i < coords.length; i++) transformValues(delta, coords[i], savedCoords.get(i));
    }

    @Override
    protected void discardTransformation() {
        savedCoords.restore(getCoordinates(renderPassData));
    }

    @Override
    protected void onInternalRenderPassDataChanged() {
        // Invalid rebuilt data is skipped.
        if (!renderPassData.isValid()) return;
        for (FloatValues coords : getCoordinates(renderPassData)) applyTransformationOnRenderPassDataChanged(coords);
    }

    @Override
    protected void saveOriginalData() {
        // Must run before preparation, which shifts the live values.
        savedCoords.save(getCoordinates(renderPassData));
    }
}

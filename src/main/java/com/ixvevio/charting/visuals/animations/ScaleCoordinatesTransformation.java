/*
 * Runs a scale animation over every coordinate set that the subclass's getCoordinates returns.
 * Saved copies keep the true values, and preparation flattens each set onto the zero line. Each
 * transform step then passes every set, with its saved copy, to transformValues. Discarding copies
 * the saved values back.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the Y coordinate sets that getCoordinates names from the zero line to their values.
 */
abstract class ScaleCoordinatesTransformation<T extends XSeriesRenderPassData> extends ScaleTransformationBase<T> {
    private final CoordinateSets savedCoords = new CoordinateSets();

    ScaleCoordinatesTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    protected abstract FloatValues[] getCoordinates(T data);

    @Override
    protected void applyTransformationInternal(float delta) {
        final FloatValues[] coords = getCoordinates(renderPassData);
        // Sets and saved copies pair by index, so getCoordinates must return the sets in the same
        // order every time.
        for (int i = 0; i < coords.length; i++) transformValues(delta, coords[i], savedCoords.get(i));
    }

    @Override
    protected void discardTransformation() {
        savedCoords.restore(getCoordinates(renderPassData));
    }

    @Override
    protected void onInternalRenderPassDataChanged() {
        // Invalid rebuilt data is left untouched.
        if (!renderPassData.isValid()) return;
        for (FloatValues coords : getCoordinates(renderPassData)) applyTransformationOnRenderPassDataChanged(coords);
    }

    @Override
    protected void prepareDataToTransformation() {
        final float zeroLineCoordinate = getZeroLineCoordinate();
        for (FloatValues coords : getCoordinates(renderPassData)) TransformationHelpers.offsetRelativeToZeroLine(coords, zeroLineCoordinate);
    }

    @Override
    protected void saveOriginalData() {
        super.saveOriginalData();
        // Must run before preparation, which overwrites every value with the zero line coordinate;
        // otherwise the copies would hold only the zero line.
        savedCoords.save(getCoordinates(renderPassData));
    }
}

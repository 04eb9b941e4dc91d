/*
 * Extends the XY sweep to a second Y line. originalY1 holds the real y1Coords, and preparation
 * cuts y1Coords down to its first value. Each point or partial segment the parent sweep writes is
 * then mirrored into y1Coords from originalY1. Discarding restores the full line.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Reveals XYY data from left to right like SweepXyTransformation; the second Y line follows the
 * first point by point.
 */
public class SweepXyyTransformation<T extends XyyRenderPassData> extends SweepXyTransformation<T> {
    private final FloatValues originalY1 = new FloatValues();

    public SweepXyyTransformation(Class<T> renderPassDataType) {
        super(renderPassDataType);
    }

    private void setY1At(int index, float y1) {
        // Appends when the index is one past the end, so points must arrive in order; smaller
        // indexes overwrite.
        if (renderPassData.y1Coords.size() == index) {
            renderPassData.y1Coords.add(y1);
        } else {
            renderPassData.y1Coords.set(index, y1);
        }
    }

    @Override
    protected void addValueToTransformedData(int index) {
        super.addValueToTransformedData(index);
        setY1At(index, originalY1.get(index));
    }

    @Override
    protected void addAdditionalValueToTransformedData(int segmentIndex, float segmentProgress) {
        super.addAdditionalValueToTransformedData(segmentIndex, segmentProgress);
        // Example: y1 of 100 at segmentIndex - 1 and 140 at segmentIndex, with progress 0.25,
        // gives 110.
        final float y1Start = originalY1.get(segmentIndex - 1);
        final float y1End = originalY1.get(segmentIndex);
        setY1At(segmentIndex, y1Start + (y1End - y1Start) * segmentProgress);
    }

    @Override
    protected void discardTransformation() {
        super.discardTransformation();
        TransformationHelpers.copyData(originalY1, renderPassData.y1Coords);
    }

    @Override
    protected void saveOriginalData() {
        super.saveOriginalData();
        // Invalid data keeps the previous originalY1.
        if (!renderPassData.isValid()) return;
        TransformationHelpers.copyData(renderPassData.y1Coords, originalY1);
    }

    @Override
    protected void prepareDataToTransformation() {
        super.prepareDataToTransformation();
        renderPassData.y1Coords.clear();
        // Needs originalY1 to hold at least one value.
        renderPassData.y1Coords.add(originalY1.get(0));
    }
}

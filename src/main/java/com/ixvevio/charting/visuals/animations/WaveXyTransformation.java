/*
 * Supplies the single Y coordinate buffer of an XY series to the wave transformation, so points
 * rise from the zero line while X is unchanged.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the Y coordinates of XY data from the zero line as a wave.
 */
public class WaveXyTransformation<T extends XyRenderPassData> extends WaveCoordinatesTransformation<T> {

    public WaveXyTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // This is a one-element array, so the base class keeps exactly one saved copy, at index 0.
        return new FloatValues[]{data.yCoords};
    }
}

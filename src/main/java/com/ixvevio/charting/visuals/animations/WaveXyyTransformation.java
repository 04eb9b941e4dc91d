/*
 * Supplies both Y buffers of an XYY series to the wave transformation, so the two lines rise from
 * the zero line side by side.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises both Y coordinate sets of XYY data from the zero line as a wave.
 */
public class WaveXyyTransformation<T extends XyyRenderPassData> extends WaveCoordinatesTransformation<T> {

    public WaveXyyTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // yCoords comes first and y1Coords second. Saved copies are paired by this order, so it
        // must be kept stable.
        return new FloatValues[]{data.yCoords, data.y1Coords};
    }
}

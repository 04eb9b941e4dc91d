/*
 * Supplies the high and low coordinate buffers to the wave transformation, so both ends of each
 * range bar rise from the zero line.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the high and low coordinates from the zero line as a wave.
 */
public class WaveHlTransformation<T extends HlRenderPassData> extends WaveCoordinatesTransformation<T> {

    public WaveHlTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // High comes first and low second. The base class matches saved copies by this position,
        // so the order must not change.
        return new FloatValues[]{data.highCoords, data.lowCoords};
    }
}

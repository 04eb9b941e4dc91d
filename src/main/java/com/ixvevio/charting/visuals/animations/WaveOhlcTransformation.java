/*
 * Supplies the open, high, low and close buffers to the wave transformation, so every part of a
 * candle or bar rises from the zero line together.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises open, high, low and close coordinates from the zero line as a wave.
 */
public class WaveOhlcTransformation<T extends OhlcRenderPassData> extends WaveCoordinatesTransformation<T> {

    public WaveOhlcTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // The base class pairs these four entries with their saved copies by index. Adding,
        // removing or reordering an entry shifts that pairing.
        return new FloatValues[]{data.openCoords, data.highCoords, data.lowCoords, data.closeCoords};
    }
}

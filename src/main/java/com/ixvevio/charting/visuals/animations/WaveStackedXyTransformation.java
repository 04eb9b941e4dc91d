/*
 * Supplies the stacked series' top and bottom buffers to the wave transformation, so the band
 * between them rises from the zero line as one shape.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the top and bottom coordinates of stacked data from the zero line as a wave.
 */
public class WaveStackedXyTransformation<T extends StackedSeriesRenderPassData> extends WaveCoordinatesTransformation<T> {

    public WaveStackedXyTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // yCoords sits at index 0 and prevSeriesYCoords at index 1. The saved copies are matched
        // by these positions, so the order must stay fixed.
        return new FloatValues[]{data.yCoords, data.prevSeriesYCoords};
    }
}

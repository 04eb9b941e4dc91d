/*
 * Wave animation for spline XY data, applied to the Y points and both Y control point sets; unlike
 * the scale animations, the zero line and wave width must both be given.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the Y coordinates and Y control points of spline XY data from the zero line as a wave.
 */
public class SplineWaveXyTransformation<T extends SplineXyRenderPassData> extends WaveCoordinatesTransformation<T> {

    public SplineWaveXyTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // The same three sets, in the same order, as the spline scale animation uses.
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords};
    }
}

/*
 * Wave animation for spline XYY data covering the Y points and Y control points of both lines; the
 * zero line and wave width have no defaults and are passed on as given.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Raises the Y coordinates and Y control points of spline XYY data from the zero line as a wave.
 */
public class SplineWaveXyyTransformation<T extends SplineXyyRenderPassData> extends WaveCoordinatesTransformation<T> {

    public SplineWaveXyyTransformation(Class<T> renderPassDataClass, double zeroLineValue, float waveWidth) {
        super(renderPassDataClass, zeroLineValue, waveWidth);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // Six sets: the first line's, then the second line's.
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords, data.y1Coords, data.ya1Coords, data.yb1Coords};
    }
}

/*
 * Scale animation for spline XY data that grows the Y points and both sets of Y control points
 * together from the zero line, so the curve through them scales as one.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the Y coordinates and the Y control points of spline XY data from the zero line.
 */
public class SplineScaleXyTransformation<T extends SplineXyRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public SplineScaleXyTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public SplineScaleXyTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // Three sets, saved as copies 0 to 2.
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords};
    }
}

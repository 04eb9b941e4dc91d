/*
 * Scale animation for spline XYY data that grows the Y points and Y control points of both lines,
 * six sets in all, together from the zero line (0 by default).
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the Y coordinates and Y control points of both lines of spline XYY data from the zero line.
 */
public class SplineScaleXyyTransformation<T extends SplineXyyRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public SplineScaleXyyTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public SplineScaleXyyTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // The first line's three sets come first, then the second line's, matching saved copies 0
        // to 5.
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords, data.y1Coords, data.ya1Coords, data.yb1Coords};
    }
}

/*
 * Translate animation for spline XY data that moves the Y points and both Y control point sets by
 * the same offset, so the curve slides vertically without changing shape.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the Y coordinates and Y control points of spline XY data in from offset pixels away.
 */
public class SplineXyTranslateYTransformation<T extends SplineXyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public SplineXyTranslateYTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords};
    }
}

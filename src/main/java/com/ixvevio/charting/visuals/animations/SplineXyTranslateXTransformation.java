/*
 * Translate animation for spline XY data that moves the X points together with both X control
 * point sets, so the curve slides sideways as a whole by the given offset.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the X coordinates and X control points of spline XY data in from the side.
 */
public class SplineXyTranslateXTransformation<T extends SplineXyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public SplineXyTranslateXTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        return new FloatValues[]{data.xCoords, data.xaCoords, data.xbCoords};
    }
}

/*
 * Translate animation for spline XYY data that moves the X coordinates and the X control points of
 * both lines by one offset.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the X coordinates and X control points of spline XYY data in from the side.
 */
public class SplineXyyTranslateXTransformation<T extends SplineXyyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public SplineXyyTranslateXTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // Five sets in this order: xCoords, then the first line's control points, then the second
        // line's.
        return new FloatValues[]{data.xCoords, data.xaCoords, data.xbCoords, data.xa1Coords, data.xb1Coords};
    }
}

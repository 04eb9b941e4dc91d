/*
 * Translate animation for spline XYY data that moves the Y points and Y control points of both
 * lines by one offset, so both curves slide together.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the Y coordinates and Y control points of spline XYY data in from offset pixels away.
 */
public class SplineXyyTranslateYTransformation<T extends SplineXyyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public SplineXyyTranslateYTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // Six sets: the first line's three, then the second line's.
        return new FloatValues[]{data.yCoords, data.yaCoords, data.ybCoords, data.y1Coords, data.ya1Coords, data.yb1Coords};
    }
}

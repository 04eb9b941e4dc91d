/*
 * Supplies only the X coordinate buffer to the base translate transformation, so points slide
 * sideways while their Y values stay unchanged.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the X coordinates in from offset pixels to the side.
 */
public class TranslateXTransformation<T extends XSeriesRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateXTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // This is the live xCoords buffer, not a copy, so the base class's shift changes what gets
        // drawn.
        return new FloatValues[]{data.xCoords};
    }
}

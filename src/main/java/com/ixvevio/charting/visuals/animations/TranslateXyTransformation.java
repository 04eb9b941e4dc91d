/*
 * Supplies the XY series' Y coordinate buffer to the base translate transformation, so points
 * slide vertically while X stays fixed.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the Y coordinates of XY data in from offset pixels away.
 */
public class TranslateXyTransformation<T extends XyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateXyTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // This is the live yCoords buffer of the render pass data, so the shift is applied
        // directly to the drawn values.
        return new FloatValues[]{data.yCoords};
    }
}

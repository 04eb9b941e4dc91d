/*
 * Supplies both Y buffers of an XYY series to the base translate transformation, so the two lines,
 * or the band between them, slide together.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides both Y coordinate sets of XYY data in from offset pixels away.
 */
public class TranslateXyyTransformation<T extends XyyRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateXyyTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // Both sets get the same offset, so the gap between yCoords and y1Coords is kept while
        // they move.
        return new FloatValues[]{data.yCoords, data.y1Coords};
    }
}

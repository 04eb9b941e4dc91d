/*
 * Supplies the stacked series' top and bottom coordinate sets to the base translate
 * transformation, so that the filled band between them slides as a whole.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the top and bottom coordinates of stacked data in from offset pixels away.
 */
public class TranslateStackedXyTransformation<T extends StackedSeriesRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateStackedXyTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // prevSeriesYCoords is included so the bottom edge moves with the top. Without it the band
        // would stretch instead of sliding.
        return new FloatValues[]{data.yCoords, data.prevSeriesYCoords};
    }
}

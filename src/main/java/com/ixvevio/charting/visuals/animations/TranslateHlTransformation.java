/*
 * Translate animation for high-low data that moves the high and low sets by the same offset, so
 * each high-low span keeps its length while it slides into place.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides the high and low coordinates in from offset pixels away.
 */
public class TranslateHlTransformation<T extends HlRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateHlTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        return new FloatValues[]{data.highCoords, data.lowCoords};
    }
}

/*
 * Supplies the four OHLC coordinate sets to the base translate transformation, so that open, high,
 * low and close all slide by the same offset and each bar moves as one piece.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Slides open, high, low and close coordinates in from offset pixels away.
 */
public class TranslateOhlcTransformation<T extends OhlcRenderPassData> extends TranslateCoordinatesTransformation<T> {

    public TranslateOhlcTransformation(Class<T> renderPassDataClass, float offset) {
        super(renderPassDataClass, offset);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // The array is new on each call, but its entries are the render pass data's own buffers.
        // Any shift that the base class applies therefore lands in the data that is drawn.
        return new FloatValues[]{data.openCoords, data.highCoords, data.lowCoords, data.closeCoords};
    }
}

/*
 * Scale animation for OHLC render pass data that grows the open, high, low and close sets together
 * from the zero line, which defaults to 0 when none is given.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales open, high, low and close coordinates from the zero line to their values.
 */
public class ScaleOhlcTransformation<T extends OhlcRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public ScaleOhlcTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public ScaleOhlcTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // This order is the index order of the saved copies.
        return new FloatValues[]{data.openCoords, data.highCoords, data.lowCoords, data.closeCoords};
    }
}

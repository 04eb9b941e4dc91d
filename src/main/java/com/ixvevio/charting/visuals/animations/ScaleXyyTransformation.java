/*
 * Scale animation for XYY render pass data that grows yCoords and y1Coords together from a zero
 * line that defaults to 0, while X coordinates stay put.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales both Y coordinate sets of XYY data from the zero line to their values.
 */
public class ScaleXyyTransformation<T extends XyyRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public ScaleXyyTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public ScaleXyyTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // yCoords pairs with saved copy 0 and y1Coords with copy 1.
        return new FloatValues[]{data.yCoords, data.y1Coords};
    }
}

/*
 * Scale animation for XYZ render pass data in which only yCoords grows from the zero line (0 by
 * default), leaving every other set of the data untouched.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyzRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the Y coordinates of XYZ data from the zero line to their values.
 */
public class ScaleXyzTransformation<T extends XyzRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public ScaleXyzTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public ScaleXyzTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // One set, so the saved copies hold only yCoords.
        return new FloatValues[]{data.yCoords};
    }
}

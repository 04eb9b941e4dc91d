/*
 * Scale animation for XY render pass data in which only yCoords grows from the zero line, which
 * defaults to 0, so X positions stay where they are throughout.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the Y coordinates of XY data from the zero line to their values.
 */
public class ScaleXyTransformation<T extends XyRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public ScaleXyTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public ScaleXyTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // A single set, so there is one saved copy.
        return new FloatValues[]{data.yCoords};
    }
}

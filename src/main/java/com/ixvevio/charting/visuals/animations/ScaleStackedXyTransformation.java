/*
 * Scale animation for stacked series that grows a series' own Y coordinates and the previous
 * series' Y coordinates together, from a zero line that defaults to 0.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.StackedSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * Scales the top and bottom coordinates of stacked data from the zero line to their values.
 */
public class ScaleStackedXyTransformation<T extends StackedSeriesRenderPassData> extends ScaleCoordinatesTransformation<T> {

    public ScaleStackedXyTransformation(Class<T> renderPassDataClass) {
        this(renderPassDataClass, 0d);
    }

    public ScaleStackedXyTransformation(Class<T> renderPassDataClass, double zeroLineValue) {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected FloatValues[] getCoordinates(T data) {
        // yCoords pairs with saved copy 0 and prevSeriesYCoords with copy 1.
        return new FloatValues[]{data.yCoords, data.prevSeriesYCoords};
    }
}

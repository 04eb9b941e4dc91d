/*
 * Supplies the shared math for transformations that grow Y coordinates outward from a zero line.
 * The zero line is given as a data value and is converted to a pixel coordinate when the original
 * data is saved. At animation start, subclasses prepare their data. On each frame,
 * applyTransformation passes the current delta to the subclass, which moves every coordinate by
 * that fraction of its saved distance from the zero line.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

/**
 * A [delta] based transformation. Scales data by [delta]
 */
public abstract class ScaleTransformationBase<T extends XSeriesRenderPassData> extends BaseRenderPassDataTransformation<T>
{
    private final double zeroLineValue;

    private float zeroLineCoordinate;

    protected ScaleTransformationBase(Class<T> renderPassDataClass, double zeroLineValue)
    {
        super(renderPassDataClass);

        this.zeroLineValue = zeroLineValue;
    }

    @Override
    protected final void applyTransformation()
    {
        if (!renderPassData.isValid())
        {
            return;
        }

        applyTransformationInternal(getCurrentDelta());
    }

    protected abstract void applyTransformationInternal(float delta);

    protected void applyTransformationOnRenderPassDataChanged(FloatValues coords)
    {
        final float transformationValue = getCurrentTransformationValue();

        final float[] items = coords.getItemsArray();

        for (int i = 0, length = coords.size(); i < length; i++)
        {
            // Pulls each coordinate toward the zero line by the current transformation value: with
            // the zero line at 100, a point at 40 and a value of 0.5, the point becomes 100 + (40
            // - 100) * 0.5 = 70.
            items[i] = zeroLineCoordinate + (items[i] - zeroLineCoordinate) * transformationValue;
        }
    }

    protected void transformValues(float delta, FloatValues saveCoords, FloatValues coords)
    {
        final float[] items = saveCoords.getItemsArray();

        for (int i = 0, length = coords.size(); i < length; i++)
        {
            final float savedCoord = coords.get(i);
            final float distance = savedCoord - zeroLineCoordinate;
            final float currentDistance = distance * delta;
            items[i] += currentDistance;
        }
    }

    public final float getZeroLineCoordinate()
    {
        // Holds the value from the last saveOriginalData call, and is 0 before that.
        return zeroLineCoordinate;
    }

    @Override
    protected final void onAnimationStartInternal()
    {
        super.onAnimationStartInternal();

        if (!renderPassData.isValid())
        {
            return;
        }

        prepareDataToTransformation();
    }

    protected abstract void prepareDataToTransformation();

    @Override
    protected void saveOriginalData()
    {
        zeroLineCoordinate = renderPassData.getYCoordinateCalculator().getCoordinate(zeroLineValue);
    }
}

/*
 * Scales a high-low series vertically from a zero line during an animation, treating the high and
 * low coordinate arrays alike. Saved copies of both arrays are taken after the base class fixes
 * the zero-line coordinate. Every per-frame step reads from those copies, and they are copied back
 * when the transformation is discarded.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.HlRenderPassData;
import com.ixvevio.core.model.FloatValues;

public class ScaleHlTransformation<T extends HlRenderPassData> extends ScaleTransformationBase<T>
{
    /**
     * Untransformed pixel coordinates; they stay fixed while the live arrays in renderPassData are
     * rewritten on each frame.
     */
    private final FloatValues savedLowCoords = new FloatValues();
    private final FloatValues savedHighCoords = new FloatValues();

    public ScaleHlTransformation(Class<T> renderPassDataClass)
    {
        this(renderPassDataClass, 0.0);
    }

    public ScaleHlTransformation(Class<T> renderPassDataClass, double zeroLineValue)
    {
        super(renderPassDataClass, zeroLineValue);
    }

    @Override
    protected void applyTransformationInternal(float delta)
    {
        // Argument order matters here: transformValues increments its first argument and reads the
        // second, so the live array comes first and the saved one second.
        transformValues(delta, renderPassData.highCoords, savedHighCoords);
        transformValues(delta, renderPassData.lowCoords, savedLowCoords);
    }

    @Override
    protected void discardTransformation()
    {
        TransformationHelpers.copyData(savedLowCoords, renderPassData.lowCoords);
        TransformationHelpers.copyData(savedHighCoords, renderPassData.highCoords);
    }

    @Override
    protected void onInternalRenderPassDataChanged()
    {
        if (!renderPassData.isValid())
        {
            return;
        }

        // Data that arrives mid-animation is scaled in one step to the current transformation
        // value, rather than built up from deltas.
        applyTransformationOnRenderPassDataChanged(renderPassData.highCoords);
        applyTransformationOnRenderPassDataChanged(renderPassData.lowCoords);
    }

    @Override
    protected void prepareDataToTransformation()
    {
        final float zeroLineCoordinate = getZeroLineCoordinate();

        TransformationHelpers.offsetRelativeToZeroLine(renderPassData.lowCoords, zeroLineCoordinate);
        TransformationHelpers.offsetRelativeToZeroLine(renderPassData.highCoords, zeroLineCoordinate);
    }

    @Override
    protected void saveOriginalData()
    {
        // The super call computes the zero-line coordinate, which prepareDataToTransformation and
        // the per-frame steps use to measure distances.
        super.saveOriginalData();

        TransformationHelpers.copyData(renderPassData.lowCoords, savedLowCoords);
        TransformationHelpers.copyData(renderPassData.highCoords, savedHighCoords);
    }
}

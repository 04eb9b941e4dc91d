/*
 * Shifts a series by a fixed offset as the animation runs: subclasses pick the value arrays, and
 * each frame adds delta times offset to them, so repeated calls accumulate. When the data changes,
 * freshly supplied values are shifted back by the part of the offset not yet covered.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

public abstract class TranslateXyTransformationBase<T extends XSeriesRenderPassData> extends BaseRenderPassDataTransformation<T>
{
	private final float offset;

	protected TranslateXyTransformationBase(Class<T> renderPassDataType, float offset)
	{
		super(renderPassDataType);
		this.offset = offset;
	}

	@Override
	protected void onAnimationStartInternal()
	{
		super.onAnimationStartInternal();

		if (!renderPassData.isValid()) return;

		prepareDataToTransformation();
	}

	protected abstract void prepareDataToTransformation();

    @Override
    protected final void applyTransformation()
    {
        if (!renderPassData.isValid()) return;

		applyTransformationInternal(getCurrentDelta());
    }

	protected abstract void applyTransformationInternal(float delta);

	/**
	 * Adds delta * offset to every value; originalValues is not read here.
	 */
	protected void transformValues(float delta, FloatValues valuesToTransform, FloatValues originalValues)
	{
        TransformationHelpers.offsetData(valuesToTransform, delta * offset);
    }

	/**
	 * Example: offset 100 at progress 0.3 shifts by -(100 - 30) = -70.
	 */
	protected void applyTransformationOnRenderPassDataChanged(FloatValues originalValues)
	{
		float currentValue = getCurrentTransformationValue();
		TransformationHelpers.offsetData(originalValues, -(offset - offset*currentValue));
	}

	public final float getOffset()
	{
		return offset;
	}
}

/*
 * Grows values out from a zero line as a wave running across item indexes. saveOriginalData
 * converts zeroLineValue into a pixel coordinate. Item i starts moving at progress (1 - waveWidth)
 * * i / count and needs waveWidth more progress to reach its full value. Each frame,
 * transformValues adds the share of each item's distance from the zero line covered between the
 * previous and current progress. applyTransformationOnRenderPassDataChanged places new data
 * directly at the current progress.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XSeriesRenderPassData;
import com.ixvevio.core.model.FloatValues;

public abstract class WaveTransformationBase<T extends XSeriesRenderPassData> extends BaseRenderPassDataTransformation<T>
{
	private final float waveWidth;
	private final double zeroLineValue;

	/**
	 * Pixel coordinate of zeroLineValue, set in saveOriginalData and used as every item's starting
	 * point.
	 */
	private float zeroLineCoordinate;

	protected WaveTransformationBase(Class<T> renderPassDataType, double zeroLineValue, float waveWidth)
	{
		super(renderPassDataType);
		this.zeroLineValue = zeroLineValue;
		this.waveWidth = waveWidth;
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
	protected void saveOriginalData()
	{
		// Only the zero line is saved here; the value arrays belong to subclasses.
		zeroLineCoordinate = renderPassData.getYCoordinateCalculator().getCoordinate(zeroLineValue);
	}

	@Override
	protected final void applyTransformation()
	{
		if (!renderPassData.isValid()) return;

		applyTransformationInternal(getCurrentDelta());
	}

    protected abstract void applyTransformationInternal(float delta);

    /**
     * waveWidth must be positive, because it divides the progress fractions below.
     */
    protected void transformValues(float delta, FloatValues valuesToTransform, FloatValues originalValues)
	{
		float currentValue = getCurrentTransformationValue();
		float[] itemsArray = valuesToTransform.getItemsArray();
		int transformedCount = originalValues.size();

		for (int i = 0; i < transformedCount; i++)
		{
			// Point in the animation progress at which this item starts to move
			float point = (1f - waveWidth) * (float) i / (float) transformedCount;
			if (point > currentValue) continue;

			// leading is the item's clamped completion at the previous progress (current minus
			// delta) and trailing its completion now. Example: start 0.2, width 0.5, progress 0.3
			// to 0.4 gives leading 0.2 and trailing 0.4, so 0.2 of the distance is added.
			float leading = currentValue - delta - point;
			if (leading < 0) leading = 0;

			leading = leading / waveWidth;
			if (leading > 1) leading = 1;

			float trailing = (currentValue - point) / waveWidth;
			if (trailing > 1) trailing = 1;

			float transparency = trailing - leading;

			itemsArray[i] += (originalValues.get(i) - zeroLineCoordinate) * transparency;
        }
    }

	protected void applyTransformationOnRenderPassDataChanged(FloatValues valuesToTransform)
	{
		float currentValue = getCurrentTransformationValue();
		float[] itemsArray = valuesToTransform.getItemsArray();
		int transformedCount = valuesToTransform.size();

		for (int i = 0; i < transformedCount; i++)
		{
			float point = (1f - waveWidth) * (float) i / (float) transformedCount;
			if (point > currentValue)
			{
				itemsArray[i] = zeroLineCoordinate;
			}
			else
			{
				float trailing = (currentValue - point) / waveWidth;
				if (trailing > 1)
                {
                    trailing = 1;
                }

				float lineCoordinate = itemsArray[i];
				itemsArray[i] = zeroLineCoordinate + (lineCoordinate - zeroLineCoordinate) * trailing;
            }
        }
	}

	public final float getZeroLineCoordinate()
	{
		return zeroLineCoordinate;
	}
}

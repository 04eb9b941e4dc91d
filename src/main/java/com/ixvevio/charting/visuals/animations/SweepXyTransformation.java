/*
 * Animates a straight polyline so that it draws itself from its first point along its length. The
 * total length is the sum of the Euclidean distances between consecutive saved points. Each frame
 * appends every whole segment that fits within totalLength times progress and ends with a point
 * linearly interpolated inside the crossing segment. lastIndex and accumulatedLength persist
 * between frames and are reset only by prepareDataToTransformation.
 */
package com.ixvevio.charting.visuals.animations;

import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class SweepXyTransformation<T extends XyRenderPassData> extends BaseRenderPassDataTransformation<T>
{
	/**
	 * Copies of the x and y coordinates taken in saveOriginalData; the output arrays are rebuilt
	 * from them.
	 */
	private final FloatValues originalX = new FloatValues();
	private final FloatValues originalY = new FloatValues();

	private float totalLength;
	private float accumulatedLength;

	/**
	 * Index of the last original point drawn in full; 0 means only the first point.
	 */
	private int lastIndex;

	public SweepXyTransformation(Class<T> renderPassDataType)
	{
		super(renderPassDataType);
	}

	/**
	 * Example: points (0,0), (3,4), (3,10) give 5 + 6 = 11; fewer than two points give 0.
	 */
	private void calculateTotalLength() {
		totalLength = 0;
		int originalCoordinatesCount = originalX.size();
		for (int i = 1; i < originalCoordinatesCount; i++)
		{
            float pointX1 = originalX.get(i - 1);
            float pointY1 = originalY.get(i - 1);

            float pointX2 = originalX.get(i);
            float pointY2 = originalY.get(i);

            totalLength += PointUtil.distance(pointX1, pointY1, pointX2, pointY2);
		}
	}

    /**
     * Appends when index equals the current size and overwrites otherwise, so a partial end point
     * is replaced once its segment completes.
     */
    private void setPointAt(int index, float x, float y){
        if (renderPassData.xCoords.size() == index)
        {
            renderPassData.xCoords.add(x);
            renderPassData.yCoords.add(y);
        }
        else
        {
            renderPassData.xCoords.set(index, x);
            renderPassData.yCoords.set(index, y);
        }
    }

    protected void addValueToTransformedData(int index)
	{
		setPointAt(index, originalX.get(index), originalY.get(index));
	}

	/**
	 * Example: p1 (0,0), p2 (10,20) at progress 0.25 gives the point (2.5, 5).
	 */
	protected void addAdditionalValueToTransformedData(int segmentIndex, float segmentProgress)
	{
		int index1 = segmentIndex - 1;
		int index2 = segmentIndex;

	    float p1X = originalX.get(index1);
	    float p1Y = originalY.get(index1);

	    float p2X = originalX.get(index2);
	    float p2Y = originalY.get(index2);

		// Only index2 is written, because index1 already holds the full original point from an
		// earlier step.
		setPointAt(index2, p1X + (p2X - p1X) * segmentProgress,  p1Y + (p2Y - p1Y) * segmentProgress);
	}

	@Override
	protected final void applyTransformation()
	{
		if (!renderPassData.isValid()) return;

		// The sweep length is the share of totalLength that progress allows.
		float sweepLength = totalLength * getCurrentTransformationValue();

        // Draw all values that fit in sweepLength
		for (int i = lastIndex + 1, count = originalX.size(); i < count; i++)
		{
			int x1 = i - 1;

            float pointX1 = originalX.get(x1);
            float pointY1 = originalY.get(x1);

            float pointX2 = originalX.get(i);
            float pointY2 = originalY.get(i);

            // Calculate the length of this segment
            final float currentSegmentLength = PointUtil.distance(pointX1, pointY1, pointX2, pointY2);

			// Example: accumulated 5, segment 6, sweep 8 gives a remainder of 3 and progress 0.5;
			// the loop stops and lastIndex stays put.
			if (accumulatedLength + currentSegmentLength > sweepLength)
			{
				// If the length of the segment has jumped over the sweep length
				float remainderLength = sweepLength - accumulatedLength;
				// Then figure out the progress within the segment
				float partProgress = remainderLength / currentSegmentLength;
				addAdditionalValueToTransformedData(i, partProgress);
				break;
			}
			else
			{
				// Append the value to the current segment
				addValueToTransformedData(i);
				accumulatedLength += currentSegmentLength;
				// Later frames start after this point.
				lastIndex = i;
			}
		}
	}

	@Override
	public void attachTo(IServiceContainer services)
	{
		super.attachTo(services);

		// The length is measured from the originals saved so far.
		if (!renderPassData.isValid()) return;

		calculateTotalLength();
	}

	@Override
	protected void discardTransformation()
	{
        // Restores the complete line.
        TransformationHelpers.copyData(originalX, renderPassData.xCoords);
        TransformationHelpers.copyData(originalY, renderPassData.yCoords);
	}

	@Override
	protected void saveOriginalData()
	{
		// When the data is invalid, the earlier copies are kept.
		if (!renderPassData.isValid()) return;

        TransformationHelpers.copyData(renderPassData.xCoords, originalX);
        TransformationHelpers.copyData(renderPassData.yCoords, originalY);
	}

	@Override
	protected final void onAnimationStartInternal()
	{
		super.onAnimationStartInternal();
		// The reset runs only after super and only when the data is valid.
		if (!renderPassData.isValid()) return;

		prepareDataToTransformation();
	}

    @Override
    protected final void onInternalRenderPassDataChanged() {
        // Reset, re-measure and replay, so new data appears at the current progress.
        prepareDataToTransformation();

		calculateTotalLength();

		applyTransformation();
    }

    /**
     * Needs at least one saved point, because it reads index 0.
     */
    protected void prepareDataToTransformation() {
        lastIndex = 0;
        accumulatedLength = 0;

        renderPassData.xCoords.clear();
        renderPassData.yCoords.clear();

        renderPassData.xCoords.add(originalX.get(0));
        renderPassData.yCoords.add(originalY.get(0));
    }
}

/*
 * Animates a two-curve spline band (a y curve and a y1 curve that share x) so that it draws itself
 * from its first point along its length. saveOriginalData copies all eleven coordinate arrays, and
 * attachTo or a data change measures the total length from the y curve's segments.
 * prepareDataToTransformation resets the output to the first point. Each applyTransformation turns
 * progress into a sweep length, appends every whole segment that fits, and splits the segment that
 * crosses it. segmentIndex and accumulatedLength carry over between frames, so each frame resumes
 * after the last whole segment; only prepareDataToTransformation rewinds them.
 * discardTransformation copies the originals back.
 */
package com.ixvevio.charting.visuals.animations;

import android.graphics.PointF;

import com.ixvevio.charting.utility.BezierCurveInterpolator;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyyRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.FloatValues;

public class SplineSweepXyyTransformation<T extends SplineXyyRenderPassData> extends BaseRenderPassDataTransformation<T>
{

	/**
	 * Original x, y and y1 point values, one entry per data point.
	 */
	private final FloatValues originalX = new FloatValues();
	private final FloatValues originalY = new FloatValues();

	/**
	 * Control points of the y curve, indexed by segment: entry i holds the first (a) and second
	 * (b) control points of the curve from point i to point i + 1.
	 */
	private final FloatValues originalXa = new FloatValues();
	private final FloatValues originalYa = new FloatValues();
	private final FloatValues originalXb = new FloatValues();
	private final FloatValues originalYb = new FloatValues();

	/**
	 * The y1 curve's point values and control points, indexed the same way as the y curve's
	 * arrays.
	 */
	private final FloatValues originalY1 = new FloatValues();
	private final FloatValues originalXa1 = new FloatValues();
	private final FloatValues originalYa1 = new FloatValues();
	private final FloatValues originalXb1 = new FloatValues();
	private final FloatValues originalYb1 = new FloatValues();

	/**
	 * A single interpolator is reused for every measurement and split, so each use must set start,
	 * end, a and b before reading results.
	 */
	private final BezierCurveInterpolator bezierInterpolator = new BezierCurveInterpolator();

	/**
	 * Scratch outputs of divideCurveAt; the code stores them as the partial segment's start point,
	 * first control point, second control point and end point.
	 */
	private final PointF splitPoint1 = new PointF();
	private final PointF splitPoint2 = new PointF();
	private final PointF splitPoint3 = new PointF();
	private final PointF splitPoint4 = new PointF();

	/**
	 * totalLength is the summed approximate length of the y curve; accumulatedLength is the length
	 * of the segments already fully drawn.
	 */
	private float totalLength;
	private float accumulatedLength;

	/**
	 * Index of the last data point drawn in full; 0 means only the first point is shown.
	 */
	private int segmentIndex;

	public SplineSweepXyyTransformation(Class<T> renderPassDataType)
	{
		super(renderPassDataType);
	}

	/**
	 * With n points this sums n - 1 segments, pairing point i - 1 and point i with the control
	 * points stored at i - 1; fewer than two points gives 0.
	 */
	private void calculateTotalLength()
	{
		totalLength = 0;
		int originalCoordinatesCount = originalX.size();

		for (int i = 1; i < originalCoordinatesCount; i++)
		{
			bezierInterpolator.start.set(originalX.get(i - 1), originalY.get(i - 1));
			bezierInterpolator.end.set(originalX.get(i), originalY.get(i));
			bezierInterpolator.a.set(originalXa.get(i - 1), originalYa.get(i - 1));
			bezierInterpolator.b.set(originalXb.get(i - 1), originalYb.get(i - 1));

			totalLength += bezierInterpolator.calculateApproximatedLength();
		}
	}

	/**
	 * Appends when index equals the current size and overwrites otherwise, so points must be
	 * written in order with no gaps. A partial end point written on one frame is therefore
	 * replaced when that segment later completes.
	 */
	private void setPointAt(int index, float x, float y, float y1)
	{
		if (renderPassData.xCoords.size() == index)
		{
			renderPassData.xCoords.add(x);
			renderPassData.yCoords.add(y);
			renderPassData.y1Coords.add(y1);
		}
		else
		{
			renderPassData.xCoords.set(index, x);
			renderPassData.yCoords.set(index, y);
			renderPassData.y1Coords.set(index, y1);
		}
	}

	/**
	 * Control arrays are indexed by segment, so they trail the point arrays by one entry: k drawn
	 * segments give k + 1 points and k control entries.
	 */
	private void setControlPointsAt(int index, float xa, float ya, float xb, float yb, float xa1, float ya1, float xb1, float yb1)
	{
		if (renderPassData.xaCoords.size() == index)
		{
			renderPassData.xaCoords.add(xa);
			renderPassData.yaCoords.add(ya);
			renderPassData.xbCoords.add(xb);
			renderPassData.ybCoords.add(yb);

			renderPassData.xa1Coords.add(xa1);
			renderPassData.ya1Coords.add(ya1);
			renderPassData.xb1Coords.add(xb1);
			renderPassData.yb1Coords.add(yb1);
		}
		else
		{
			renderPassData.xaCoords.set(index, xa);
			renderPassData.yaCoords.set(index, ya);
			renderPassData.xbCoords.set(index, xb);
			renderPassData.ybCoords.set(index, yb);

			renderPassData.xa1Coords.set(index, xa1);
			renderPassData.ya1Coords.set(index, ya1);
			renderPassData.xb1Coords.set(index, xb1);
			renderPassData.yb1Coords.set(index, yb1);
		}
	}

	/**
	 * Reads originalX.get(0), so at least one saved point is required. The control arrays are left
	 * empty until the first segment is added.
	 */
	protected void prepareDataToTransformation()
	{
		segmentIndex = 0;
		accumulatedLength = 0;

		renderPassData.xCoords.clear();
		renderPassData.yCoords.clear();
		renderPassData.y1Coords.clear();

		renderPassData.xaCoords.clear();
		renderPassData.yaCoords.clear();
		renderPassData.xbCoords.clear();
		renderPassData.ybCoords.clear();

		renderPassData.xa1Coords.clear();
        renderPassData.ya1Coords.clear();
        renderPassData.xb1Coords.clear();
        renderPassData.yb1Coords.clear();

		renderPassData.xCoords.add(originalX.get(0));
		renderPassData.yCoords.add(originalY.get(0));
		renderPassData.y1Coords.add(originalY1.get(0));
	}

	@Override
	protected void saveOriginalData()
	{
		// When the data is invalid, the previously saved originals are kept unchanged.
		if (!renderPassData.isValid()) return;

		TransformationHelpers.copyData(renderPassData.xCoords, originalX);
		TransformationHelpers.copyData(renderPassData.yCoords, originalY);
        TransformationHelpers.copyData(renderPassData.xaCoords, originalXa);
        TransformationHelpers.copyData(renderPassData.yaCoords, originalYa);
        TransformationHelpers.copyData(renderPassData.xbCoords, originalXb);
        TransformationHelpers.copyData(renderPassData.ybCoords, originalYb);
		TransformationHelpers.copyData(renderPassData.y1Coords, originalY1);
		TransformationHelpers.copyData(renderPassData.xa1Coords, originalXa1);
		TransformationHelpers.copyData(renderPassData.ya1Coords, originalYa1);
		TransformationHelpers.copyData(renderPassData.xb1Coords, originalXb1);
		TransformationHelpers.copyData(renderPassData.yb1Coords, originalYb1);
	}

	@Override
	protected void discardTransformation()
	{
		// Restores the full, unanimated curve over whatever partial state the animation left.
		TransformationHelpers.copyData(originalX, renderPassData.xCoords);
		TransformationHelpers.copyData(originalY, renderPassData.yCoords);
		TransformationHelpers.copyData(originalXa, renderPassData.xaCoords);
		TransformationHelpers.copyData(originalYa, renderPassData.yaCoords);
		TransformationHelpers.copyData(originalXb, renderPassData.xbCoords);
		TransformationHelpers.copyData(originalYb, renderPassData.ybCoords);
		TransformationHelpers.copyData(originalY1, renderPassData.y1Coords);
		TransformationHelpers.copyData(originalXa1, renderPassData.xa1Coords);
		TransformationHelpers.copyData(originalYa1, renderPassData.ya1Coords);
		TransformationHelpers.copyData(originalXb1, renderPassData.xb1Coords);
		TransformationHelpers.copyData(originalYb1, renderPassData.yb1Coords);
	}

	@Override
	public void attachTo(IServiceContainer services)
	{
		super.attachTo(services);

		// Runs after super.attachTo, because renderPassData is read only once that call has
		// returned.
		if (!renderPassData.isValid()) return;

		calculateTotalLength();
	}

	/**
	 * index must be at least 1; this copies point index and the control points of segment index -
	 * 1, which ends at that point.
	 */
	protected void addValueToTransformedData(int index)
	{
		setPointAt(index, originalX.get(index), originalY.get(index), originalY1.get(index));

		setControlPointsAt(index - 1, originalXa.get(index - 1), originalYa.get(index - 1), originalXb.get(index - 1), originalYb.get(index - 1),
				originalXa1.get(index - 1), originalYa1.get(index - 1), originalXb1.get(index - 1), originalYb1.get(index - 1));
	}

	/**
	 * Splits segment segmentIndex - 1 to segmentIndex at the fraction segmentProgress, on both
	 * curves, and writes the partial segment into the output.
	 */
	protected void addAdditionalValueToTransformedData(int segmentIndex, float segmentProgress)
	{
		int index1 = segmentIndex - 1;
		int index2 = segmentIndex;

		// Y0
		bezierInterpolator.start.set(originalX.get(index1), originalY.get(index1));
		bezierInterpolator.end.set(originalX.get(index2), originalY.get(index2));
		bezierInterpolator.a.set(originalXa.get(index1), originalYa.get(index1));
		bezierInterpolator.b.set(originalXb.get(index1), originalYb.get(index1));

		bezierInterpolator.divideCurveAt(segmentProgress, splitPoint1, splitPoint2, splitPoint3, splitPoint4);

		float p1x = splitPoint1.x;
		float p1y0 = splitPoint1.y;
		float p4x = splitPoint4.x;
		float p4y0 = splitPoint4.y;

		float a1x = splitPoint2.x;
		float a1y0 = splitPoint2.y;
		float b4x = splitPoint3.x;
		float b4y0 = splitPoint3.y;

		// Y1
		bezierInterpolator.start.y = originalY1.get(index1);
		bezierInterpolator.end.y = originalY1.get(index2);

		// The y1 control points are replaced in full, including their x values.
		bezierInterpolator.a.set(originalXa1.get(index1), originalYa1.get(index1));
		bezierInterpolator.b.set(originalXb1.get(index1), originalYb1.get(index1));

		bezierInterpolator.divideCurveAt(segmentProgress, splitPoint1, splitPoint2, splitPoint3, splitPoint4);

		// Only y is taken from the second split: the band's points keep the first curve's x.
		// Control-point x values come from each curve's own split (see splitPoint2.x and
		// splitPoint3.x below).
		float p1y1 = splitPoint1.y;
		float p4y1 = splitPoint4.y;

		float a1y1 = splitPoint2.y;
		float b4y1 = splitPoint3.y;

		// Rewrites the start point of the segment and then writes the end point, appending it or
		// overwriting the partial point from an earlier frame.
		setPointAt(index1, p1x, p1y0, p1y1);
		setPointAt(index2, p4x, p4y0, p4y1);

		setControlPointsAt(index1, a1x, a1y0, b4x, b4y0, splitPoint2.x, a1y1, splitPoint3.x, b4y1);
	}

	@Override
	protected final void applyTransformation()
	{
		if (!renderPassData.isValid()) return;

		// For example, totalLength 200 at progress 0.25 gives a sweepLength of 50.
		float sweepLength = totalLength * getCurrentTransformationValue();

		// Draw all values that fit in sweepLength
		for (int i = segmentIndex + 1, count = originalX.size(); i < count; i++)
		{
			int x1 = i - 1;

			// Get the segment
			bezierInterpolator.start.set(originalX.get(x1), originalY.get(x1));
			bezierInterpolator.end.set(originalX.get(i), originalY.get(i));
			bezierInterpolator.a.set(originalXa.get(x1), originalYa.get(x1));
			bezierInterpolator.b.set(originalXb.get(x1), originalYb.get(x1));

			// Calculate the length of this segment
			final float currentSegmentLength = bezierInterpolator.calculateApproximatedLength();

			// Example: accumulated 40, segment 30, sweep 50 gives a remainder of 10 and a progress
			// of 10 / 30 ≈ 0.33. The segment is split and the loop stops, and segmentIndex stays
			// where it was so the next frame retries this segment.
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
				// Advancing segmentIndex makes later frames continue after this segment.
				accumulatedLength += currentSegmentLength;
				segmentIndex = i;
			}
		}
	}

    @Override
    protected void onInternalRenderPassDataChanged()
    {
		// Rebuilds the output from scratch at the current progress: reset, re-measure, then replay
		// every segment up to the sweep length.
		prepareDataToTransformation();

		calculateTotalLength();

		applyTransformation();
    }

	@Override
	protected final void onAnimationStartInternal()
	{
		super.onAnimationStartInternal();
		// super.onAnimationStartInternal runs first; the output is reset to the first point only
		// when the data is valid.
		if (!renderPassData.isValid()) return;

		prepareDataToTransformation();
	}
}

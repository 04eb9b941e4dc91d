/*
 * Animates a spline series as a sweep that draws the curve from its first point along its length.
 * The original points and the per-segment Bezier control points are saved. At animation start, the
 * live arrays are cleared down to the first point. On each frame, whole segments are appended
 * until the summed approximate arc length reaches the current fraction of the total; the segment
 * that crosses the target is split at the matching parameter. Completed segments are remembered so
 * that later frames resume from them, and discarding the transformation restores the saved arrays.
 */
package com.ixvevio.charting.visuals.animations;

import android.graphics.PointF;

import com.ixvevio.charting.utility.BezierCurveInterpolator;
import com.ixvevio.charting.visuals.renderableSeries.data.SplineXyRenderPassData;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.FloatValues;

public class SplineSweepXyTransformation<T extends SplineXyRenderPassData> extends BaseRenderPassDataTransformation<T>
{
    private final FloatValues savedXCoords = new FloatValues();
    private final FloatValues savedYCoords = new FloatValues();
    /**
     * Control points are stored once per segment, at the index of the segment's start point, so
     * the segment from i-1 to i uses entry i-1.
     */
    private final FloatValues savedXaCoords = new FloatValues();
    private final FloatValues savedYaCoords = new FloatValues();
    private final FloatValues savedXbCoords = new FloatValues();
    private final FloatValues savedYbCoords = new FloatValues();
    /**
     * One interpolator and these points are reused for every segment; start, end, a and b are
     * reset before each use.
     */
    private final BezierCurveInterpolator bezierInterpolator = new BezierCurveInterpolator();
    private final PointF segmentMidPoint = new PointF();
    private final PointF firstControlPoint = new PointF();
    private final PointF secondControlPoint = new PointF();
    private final PointF endPoint = new PointF();

    /**
     * totalLength is the sum of the approximate segment lengths. transformedLength and
     * lastTransformedIndex count only fully drawn segments, so the partial segment is recomputed
     * on every frame.
     */
    private float totalLength;
    private float transformedLength;
    private int lastTransformedIndex;

    public SplineSweepXyTransformation(Class<T> renderPassDataClass)
    {
        super(renderPassDataClass);
    }

    protected void addAdditionalValueToTransformedData(int index, float t)
    {
        final int previousIndex = index - 1;

        bezierInterpolator.start.set(savedXCoords.get(previousIndex), savedYCoords.get(previousIndex));
        bezierInterpolator.end.set(savedXCoords.get(index), savedYCoords.get(index));
        bezierInterpolator.a.set(savedXaCoords.get(previousIndex), savedYaCoords.get(previousIndex));
        bezierInterpolator.b.set(savedXbCoords.get(previousIndex), savedYbCoords.get(previousIndex));

        // The split outputs are written into the previous point, the point at index and the
        // previous segment's control slot. As a result, the live spline's last segment ends part
        // way along this saved segment.
        bezierInterpolator.divideCurveAt(t, segmentMidPoint, firstControlPoint, secondControlPoint, endPoint);

        setTransformedCoords(previousIndex, segmentMidPoint.x, segmentMidPoint.y);
        setTransformedCoords(index, endPoint.x, endPoint.y);
        setTransformedControlPoints(previousIndex, firstControlPoint.x, firstControlPoint.y, secondControlPoint.x, secondControlPoint.y);
    }

    protected void addValueToTransformedData(int index)
    {
        // Writing at the current size appends, so full points must be added in index order.
        setTransformedCoords(index, savedXCoords.get(index), savedYCoords.get(index));
        setTransformedControlPoints(index - 1, savedXaCoords.get(index - 1), savedYaCoords.get(index - 1), savedXbCoords.get(index - 1), savedYbCoords.get(index - 1));
    }

    @Override
    protected final void applyTransformation()
    {
        if (!renderPassData.isValid())
        {
            return;
        }

        final float transformationValue = getCurrentTransformationValue();
        // For example, a total of 300 and a value of 0.5 give a target of 150. With segments of
        // 100 and 80, the first is appended whole (transformedLength 100) and the second is cut at
        // t = (150 - 100) / 80 = 0.625.
        final float targetLength = totalLength * transformationValue;

        // Resuming after lastTransformedIndex means segments that were already appended are never
        // removed here; the sweep only grows until prepareDataToTransformation resets it.
        for (int i = lastTransformedIndex + 1, length = savedXCoords.size(); i < length; i++)
        {
            final int previousIndex = i - 1;

            bezierInterpolator.start.set(savedXCoords.get(previousIndex), savedYCoords.get(previousIndex));
            bezierInterpolator.end.set(savedXCoords.get(i), savedYCoords.get(i));
            bezierInterpolator.a.set(savedXaCoords.get(previousIndex), savedYaCoords.get(previousIndex));
            bezierInterpolator.b.set(savedXbCoords.get(previousIndex), savedYbCoords.get(previousIndex));

            final float segmentLength = bezierInterpolator.calculateApproximatedLength();

            // Because the comparison is strict, a segment that lands exactly on the target is
            // appended whole.
            if (transformedLength + segmentLength > targetLength)
            {
                final float x = targetLength - transformedLength;
                final float t = x / segmentLength;

                addAdditionalValueToTransformedData(i, t);

                break;
            }

            addValueToTransformedData(i);

            transformedLength += segmentLength;
            lastTransformedIndex = i;
        }
    }

    private void calculateTotalLength()
    {
        totalLength = 0;

        for (int i = 1, length = savedXCoords.size(); i < length; i++)
        {
            final int previousIndex = i - 1;

            bezierInterpolator.start.set(savedXCoords.get(previousIndex), savedYCoords.get(previousIndex));
            bezierInterpolator.end.set(savedXCoords.get(i), savedYCoords.get(i));
            bezierInterpolator.a.set(savedXaCoords.get(previousIndex), savedYaCoords.get(previousIndex));
            bezierInterpolator.b.set(savedXbCoords.get(previousIndex), savedYbCoords.get(previousIndex));

            totalLength += bezierInterpolator.calculateApproximatedLength();
        }
    }

    @Override
    public void attachTo(IServiceContainer services)
    {
        super.attachTo(services);

        if (!renderPassData.isValid())
        {
            return;
        }

        // The total length is measured on the saved arrays, because the live arrays are cut down
        // by the sweep.
        calculateTotalLength();
    }

    @Override
    protected void discardTransformation()
    {
        TransformationHelpers.copyData(savedXCoords, renderPassData.xCoords);
        TransformationHelpers.copyData(savedYCoords, renderPassData.yCoords);
        TransformationHelpers.copyData(savedXaCoords, renderPassData.xaCoords);
        TransformationHelpers.copyData(savedYaCoords, renderPassData.yaCoords);
        TransformationHelpers.copyData(savedXbCoords, renderPassData.xbCoords);
        TransformationHelpers.copyData(savedYbCoords, renderPassData.ybCoords);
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

    @Override
    protected final void onInternalRenderPassDataChanged()
    {
        // New data restarts the sweep: the state is reset, the total is recomputed, and the curve
        // is drawn up to the current transformation value in one call.
        prepareDataToTransformation();
        calculateTotalLength();
        applyTransformation();
    }

    protected void prepareDataToTransformation()
    {
        // Index 0 counts as done because the first saved point is seeded below, so the next frame
        // begins with the segment from 0 to 1. This needs at least one saved point.
        lastTransformedIndex = 0;
        transformedLength = 0;

        renderPassData.xCoords.clear();
        renderPassData.yCoords.clear();
        renderPassData.xaCoords.clear();
        renderPassData.yaCoords.clear();
        renderPassData.xbCoords.clear();
        renderPassData.ybCoords.clear();

        renderPassData.xCoords.add(savedXCoords.get(0));
        renderPassData.yCoords.add(savedYCoords.get(0));
    }

    @Override
    protected void saveOriginalData()
    {
        if (!renderPassData.isValid())
        {
            return;
        }

        TransformationHelpers.copyData(renderPassData.xCoords, savedXCoords);
        TransformationHelpers.copyData(renderPassData.yCoords, savedYCoords);
        TransformationHelpers.copyData(renderPassData.xaCoords, savedXaCoords);
        TransformationHelpers.copyData(renderPassData.yaCoords, savedYaCoords);
        TransformationHelpers.copyData(renderPassData.xbCoords, savedXbCoords);
        TransformationHelpers.copyData(renderPassData.ybCoords, savedYbCoords);
    }

    private void setTransformedControlPoints(int index, float xa, float ya, float xb, float yb)
    {
        // Appending when index equals the size, and overwriting otherwise, lets a later frame
        // replace the partial segment written by an earlier one.
        if (renderPassData.xaCoords.size() == index)
        {
            renderPassData.xaCoords.add(xa);
            renderPassData.yaCoords.add(ya);
            renderPassData.xbCoords.add(xb);
            renderPassData.ybCoords.add(yb);
        }
        else
        {
            renderPassData.xaCoords.set(index, xa);
            renderPassData.yaCoords.set(index, ya);
            renderPassData.xbCoords.set(index, xb);
            renderPassData.ybCoords.set(index, yb);
        }
    }

    private void setTransformedCoords(int index, float x, float y)
    {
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
}

/*
 * Lays out children in a ViewGroup so that rotating them by rotationAngle never clips them.
 * onMeasure measures each visible child, sets its pivot to its centre and its rotation to the
 * angle, then enlarges the measured size to the axis-aligned box around the rotated rectangle.
 * onLayout then centres each visible child at its measured size, or stretches it over the padded
 * area when the angle is zero. setRotationAngle only stores the angle and requests a new layout,
 * so the rotation reaches the children on the next measure pass. rotationMatrix and rotatedBounds
 * are scratch objects shared by every onMeasure call.
 */
package com.ixvevio.charting.visuals.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.utility.Dispatcher;

/**
 * Rotates its children by rotationAngle around their centres and sizes itself to the rotated
 * bounding box; motion events reach the children through their own rotation.
 */
public class RotationLayout extends ViewGroup
{
    /**
     * This runnable is created once per instance and reused by every setRotationAngle call.
     */
    private final Runnable layoutRequest;
    /**
     * The rotated box is kept as a field and refilled in each onMeasure instead of being allocated
     * per pass.
     */
    private final RectF rotatedBounds;
    private final Matrix rotationMatrix;

    /**
     * The angle is in degrees, as taken by Matrix.setRotate and View.setRotation. Both onMeasure
     * and onLayout treat exactly 0f as unrotated.
     */
    private float rotationAngle;

    public RotationLayout(Context context)
    {
        super(context);

        rotationAngle = 0f;

        layoutRequest = new Dispatcher.RequestLayoutRunnable(this);
        rotatedBounds = new RectF();
        rotationMatrix = new Matrix();
    }

    public RotationLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        rotationAngle = 0f;

        layoutRequest = new Dispatcher.RequestLayoutRunnable(this);
        rotatedBounds = new RectF();
        rotationMatrix = new Matrix();
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        rotationAngle = 0f;

        layoutRequest = new Dispatcher.RequestLayoutRunnable(this);
        rotatedBounds = new RectF();
        rotationMatrix = new Matrix();
    }

    @TargetApi(21)
    public RotationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        rotationAngle = 0f;

        layoutRequest = new Dispatcher.RequestLayoutRunnable(this);
        rotatedBounds = new RectF();
        rotationMatrix = new Matrix();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev)
    {
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // Children added without their own params fill this layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public final float getRotationAngle()
    {
        return rotationAngle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Layout all the children.
        final int childLeft;
        final int childTop;
        int childWidth;
        int childHeight;

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        // The width is the inner content width. For example, right 200, left 0 and padding of 10
        // on each side give 180.
        final int width = right - paddingRight - (left + paddingLeft);
        final int height = bottom - paddingBottom - (top + paddingTop);

        final boolean isRotated = rotationAngle != 0f;

        if (isRotated)
        {
            // This is the centre of the padded area. For example, a width of 180 and left padding
            // of 10 give childLeft 100, so a child measured 60 wide spans 70 to 130. Centring each
            // child matches its centre pivot, so the rotated child stays inside the enlarged
            // bounds.
            childLeft = (width / 2) + paddingLeft;
            childTop = (height / 2) + paddingTop;

            final int count = getChildCount();
            for (int i = 0; i < count; i++)
            {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE)
                {
                    childWidth = child.getMeasuredWidth() / 2;
                    childHeight = child.getMeasuredHeight() / 2;

                    child.layout(childLeft - childWidth,
                            childTop - childHeight,
                            childLeft + childWidth,
                            childTop + childHeight);
                }
            }
        }
        else
        {
            // When unrotated, every visible child fills the whole padded area regardless of its
            // measured size.
            childLeft = paddingLeft;
            childTop = paddingTop;
            childWidth = width;
            childHeight = height;

            final int count = getChildCount();
            for (int i = 0; i < count; i++)
            {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE)
                    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // These keep track of the space we are using on the X and Y axes.
        int width = 0;
        int height = 0;

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE)
            {
                // Measure the child.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, child.getMeasuredState());

                // Rotate the child view itself around its center, so the rotation
                // does not affect its measurement.
                child.setPivotX(child.getMeasuredWidth() / 2);
                child.setPivotY(child.getMeasuredHeight() / 2);
                child.setRotation(rotationAngle);
            }
        }

        // Padding is added once to the largest child size, not to each child.
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxWidth += getPaddingLeft() + getPaddingRight();

        height = Math.max(maxHeight, getSuggestedMinimumHeight());
        width = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Report our final dimensions.
        width = resolveSizeAndState(width, widthMeasureSpec, childState);
        height = resolveSizeAndState(height, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);

        final boolean isRotated = rotationAngle != 0f;

        if (isRotated)
        {
            // The mask strips the state bits, leaving the plain pixel size that gets rotated.
            final float size_X = width & MEASURED_SIZE_MASK;
            final float size_Y = height & MEASURED_SIZE_MASK;
            final float center_X = size_X / 2;
            final float center_Y = size_Y / 2;

            rotationMatrix.setRotate(rotationAngle, center_X, center_Y);

            rotatedBounds.set(0, 0, size_X, size_Y);
            // mapRect replaces the rectangle with the axis-aligned bounds of its rotated corners.
            // For example, 100x50 at 90 degrees gives 50x100, and at 45 degrees each side becomes
            // (100+50)*0.7071, about 106.07.
            rotationMatrix.mapRect(rotatedBounds);

            // The rounded rotated size is recombined with the state bits of the resolved size.
            // Because this happens after resolveSizeAndState, the rotated size is not clamped by
            // the measure spec.
            width = Math.round(rotatedBounds.width()) | (width & MEASURED_STATE_MASK);
            height = Math.round(rotatedBounds.height()) | (height & MEASURED_STATE_MASK);
        }

        setMeasuredDimension(width, height);
    }

    public final void setRotationAngle(float value)
    {
        // Exact float comparison, so setting the same angle again causes no relayout.
        if (rotationAngle == value)
            return;

        rotationAngle = value;

        // No rotation is applied here. The queued layout request leads to onMeasure, which calls
        // setRotation on every visible child.
        Dispatcher.runOnUiThread(layoutRequest);
    }
}

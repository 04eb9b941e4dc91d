/*
 * Sizes and places children in two passes that must agree: onMeasure measures each visible child
 * at exactly its final size, and onLayout then puts it there. Both passes read the same layout
 * rect from ILayoutable children, so that rect has to be set before measuring. If it changes
 * between the passes, the measured size and the bounds differ. Children that are not ILayoutable
 * take the group's whole area in both passes.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.layoutManagers.ILayoutable;

/**
 * A view group whose children are placed by a layout manager: a child that is {@link ILayoutable}
 * gets the bounds of its last {@link ILayoutable#layoutArea(int, int, int, int)}, any other child
 * fills the group.
 */
public abstract class LayoutableViewGroup extends ViewGroup {
    public LayoutableViewGroup(Context context) {
        super(context);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayoutableViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group takes the size its parent demands or allows; only an unspecified spec falls
        // back to the suggested minimum.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            // Gone children take no space, so they are neither measured here nor laid out in
            // onLayout.
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = width;
            int childHeight = height;
            if (child instanceof ILayoutable) {
                final Rect rect = ((ILayoutable) child).getLayoutRect();
                childWidth = rect.width();
                childHeight = rect.height();
            }

            // EXACTLY forces the child to the rect's size: a rect from 10,20 to 110,70 gives a 100
            // by 50 measure, which matches the bounds onLayout gives it.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            if (child instanceof ILayoutable) {
                final Rect rect = ((ILayoutable) child).getLayoutRect();
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            } else {
                // Bounds are relative to the group, so a plain child spans from 0,0 to the group's
                // own width and height.
                child.layout(0, 0, r - l, b - t);
            }
        }
    }
}

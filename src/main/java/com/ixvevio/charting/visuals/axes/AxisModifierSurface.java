/*
 * A child-view container that takes its measured size from its axis and stores a layout area
 * separately from the view's own bounds. layoutArea records the rectangle returned by the layout
 * getters and posts a layout request. During layout, each child keeps its size but is shifted back
 * inside the surface on the side chosen by the axis alignment. init must run before measuring or
 * laying out, because both read the axis. The background setters do nothing.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.core.utility.Dispatcher;

public class AxisModifierSurface extends CanvasViewContainer implements IAxisModifierSurface {

    private IAxis axis;

    /**
     * getLayoutRect returns this instance itself, so callers see later layoutArea updates through
     * the same object.
     */
    private final Rect layoutBounds = new Rect();
    private final Runnable layoutRequest = new Dispatcher.RequestLayoutRunnable(this);

    public AxisModifierSurface(Context context) {
        super(context);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisModifierSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final int getLayoutHeight() {
        return layoutBounds.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutBounds;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutBounds.width();
    }

    @Override
    public void init(IAxis axis) {
        this.axis = axis;
        this.setClipChildren(false);
    }

    @Override
    public void layoutArea(int left, int top, int right, int bottom) {
        this.layoutBounds.set(left, top, right, bottom);
        // The layout request is posted to the view's message queue rather than run during the
        // caller's pass; the same runnable is reused on every call.
        this.post(layoutRequest);
    }

    @Override
    protected void layoutChildAt(View child, int left, int top, int right, int bottom) {
        // Each case keeps the child's size and moves it back inside the surface. Ordinals 0 and 3
        // pull it left or up when it passes the right or bottom edge. Ordinals 1 and 2 push it
        // right or down when it starts before the left or top edge. Ordinal 4 applies the
        // bottom-edge rule for an X axis and the right-edge rule otherwise. Example: with width
        // 100, a child spanning 80 to 120 under ordinal 0 becomes 60 to 100.
        switch (axis.getAxisAlignment().ordinal()) {
            case 0:
                int leftOverflow = right - getWidth();
                if (leftOverflow > 0) {
                    left -= leftOverflow;
                    right -= leftOverflow;
                }
                break;
            case 1:
                if (left < 0) {
                    right -= left;
                    left = 0;
                }
                break;
            case 2:
                if (top < 0) {
                    bottom -= top;
                    top = 0;
                }
                break;
            case 3:
                int bottomOverflow = bottom - getHeight();
                if (bottomOverflow > 0) {
                    top -= bottomOverflow;
                    bottom -= bottomOverflow;
                }
                break;
            case 4:
                if (axis.isXAxis()) {
                    bottomOverflow = bottom - getHeight();
                    if (bottomOverflow > 0) {
                        top -= bottomOverflow;
                        bottom -= bottomOverflow;
                    }
                } else {
                    leftOverflow = right - getWidth();
                    if (leftOverflow > 0) {
                        left -= leftOverflow;
                        right -= leftOverflow;
                    }
                }
                break;
            default:
                // Any other alignment ordinal is rejected with an exception.
                throw new IllegalArgumentException();
        }

        super.layoutChildAt(child, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with zero specs, which are UNSPECIFIED, and the surface takes the
        // axis's layout size while ignoring the parent's specs.
        measureChildren(0, 0);
        setMeasuredDimension(axis.getLayoutWidth(), axis.getLayoutHeight());
    }

    /**
     * The background setters are overridden as no-ops, so calls to set a background have no
     * effect.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundResource(int resid) {
    }
}

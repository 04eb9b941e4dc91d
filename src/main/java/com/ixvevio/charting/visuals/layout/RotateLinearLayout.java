/*
 * Turns a linear layout on its side by swapping width and height in both measure and layout, and
 * rotating the canvas only in dispatchDraw. Children are therefore arranged and measured as if
 * upright. The one flag switches all three steps together, so they never disagree.
 */
package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that can turn its content a quarter turn anticlockwise (for labels of vertical
 * axes): it is then measured with width and height swapped, and drawn turned.
 */
public class RotateLinearLayout extends LinearLayout {
    private boolean shouldRotate;

    public RotateLinearLayout(Context context) {
        super(context);
    }

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets whether the content is turned.
     */
    public void setShouldRotate(boolean shouldRotate) {
        // Only a real change triggers a new measure and a redraw, since both the swapped size and
        // the turned drawing depend on the flag.
        if (this.shouldRotate != shouldRotate) {
            this.shouldRotate = shouldRotate;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shouldRotate) {
            // The parent's constraints are swapped before measuring and the result is swapped
            // back: content measured 200 wide by 30 high reports itself as 30 by 200.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (shouldRotate) {
            // The content is laid out unturned in the swapped frame and turned when drawn.
            super.onLayout(changed, l, t, l + (b - t), t + (r - l));
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shouldRotate) {
            canvas.save();
            try {
                // Moving down by the view's height before turning -90 degrees maps the unturned
                // content's top-left corner to the view's bottom-left, so the content reads from
                // bottom to top and stays inside the view; restore in finally keeps the transform
                // from leaking into later drawing.
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
                super.dispatchDraw(canvas);
            } finally {
                canvas.restore();
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }
}

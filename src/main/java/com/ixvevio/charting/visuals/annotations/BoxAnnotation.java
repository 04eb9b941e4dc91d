package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Class BoxAnnotation is an {@link AnnotationBase} which is used to draw a shape which is contained within two
 * anchor points and allows user to place its content view which will adapt within the bounds of that pair.
 */
public class BoxAnnotation extends AnnotationBase {

    public BoxAnnotation(final Context context) {
        super(context);
    }

    /**
     * The constructor that takes an AttributeSet.
     */
    public BoxAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor that takes an AttributeSet and a default style attribute
     */
    public BoxAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructor that takes an AttributeSet, a default style attribute an a default style attribute resource.
     */
    public BoxAnnotation(final Context context, final AttributeSet attrs, final int defStyle, final int defRes) {
        super(context, attrs, defStyle, defRes);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // The box is resizable, so both anchor points can be dragged.
        return new BoxAnnotation.CartesianAnnotationPlacementStrategy(this, true);
    }

    /**
     * Set the contents view of this annotation to the view with the given resource id.
     *
     * @param resourceId The identifier of the resource.
     */
    public void setContentId(final int resourceId) {
        // Inflated without a parent, so the resource's root layout params are not applied until
        // addView is called.
        setContentView(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * Set the contents of this annotation container to the specified view.
     *
     * @param view The desired content to display.
     */
    public void setContentView(final View view) {
        // The annotation holds at most one content view; setting a new one replaces the old.
        removeAllViews();
        addView(view);
    }

    protected static class CartesianAnnotationPlacementStrategy extends AnnotationBase.CartesianAnnotationPlacementStrategyBase<BoxAnnotation> {
        public CartesianAnnotationPlacementStrategy(BoxAnnotation annotation, boolean isResizable) {
            super(annotation, isResizable);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates annotationCoordinates, CanvasLayout.LayoutParams layoutParams) {
            final PointF point1 = annotationCoordinates.pt1;
            float left = point1.x;
            final PointF point2 = annotationCoordinates.pt2;
            float right = point2.x;
            float top = point1.y;
            float bottom = point2.y;

            // The points are sorted, so the box is laid out the same whichever corner each anchor
            // point sits on.
            if (right < left) {
                float t = left;
                left = right;
                right = t;
            }
            if (bottom < top) {
                float t = top;
                top = bottom;
                bottom = t;
            }

            // The + 1 makes both edges inclusive. Equal points still give a box 1 pixel wide, and
            // x from 10 to 20 gives width 11.
            final float width = right - left + 1;
            final float height = bottom - top + 1;

            // Truncation to int can drop a fractional pixel at each edge.
            layoutParams.setTop((int) top);
            layoutParams.setLeft((int) left);
            layoutParams.setWidth((int) width);
            layoutParams.setHeight((int) height);
        }
    }
}

/*
 * Keeps a horizontal and a vertical anchor point for an annotation and supplies a Cartesian
 * placement strategy that positions it, drags it and draws its grip at its single base point pt1.
 * placeAnnotation uses the anchor pair to choose which edge or centre of the view lands on pt1.
 * internalMoveAnnotationTo pulls a drag delta back inside the surface and then hands the moved
 * point to moveBasePointTo. The grip is drawn and hit-tested at pt1.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.SmartProperty;

public abstract class AnchorPointAnnotation extends AnnotationBase
{
    /**
     * Defaults to Left, so a new annotation puts its left edge at the base point until this is
     * changed.
     */
    protected final SmartProperty<HorizontalAnchorPoint> horizontalAnchorPointProperty = new SmartProperty<HorizontalAnchorPoint>(HorizontalAnchorPoint.Left);
    /**
     * Defaults to Top, so together with Left the base point starts as the view's top-left corner.
     */
    protected final SmartProperty<VerticalAnchorPoint> verticalAnchorPointProperty = new SmartProperty<VerticalAnchorPoint>(VerticalAnchorPoint.Top);

    protected AnchorPointAnnotation(Context context)
    {
        super(context);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final HorizontalAnchorPoint getHorizontalAnchorPoint()
    {
        return this.horizontalAnchorPointProperty.getValue();
    }

    public final VerticalAnchorPoint getVerticalAnchorPoint()
    {
        return this.verticalAnchorPointProperty.getValue();
    }

    public final void setHorizontalAnchorPoint(HorizontalAnchorPoint value)
    {
        this.horizontalAnchorPointProperty.setStrongValue(value);
    }

    public final void setVerticalAnchorPoint(VerticalAnchorPoint value)
    {
        this.verticalAnchorPointProperty.setStrongValue(value);
    }

    /**
     * Treats pt1 as the annotation's only grip, so 0 is the only index a grip hit can return.
     */
    protected static abstract class CartesianAnchorPointAnnotationPlacementStrategyBase<T extends AnchorPointAnnotation> extends CartesianAnnotationPlacementStrategyBase<T> {
        protected CartesianAnchorPointAnnotationPlacementStrategyBase(T annotation, boolean isHorizontalAnnotation) {
            super(annotation, isHorizontalAnnotation);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates) {
            PointF pt1 = coordinates.pt1;
            // Drawing happens in canvas space, so the surface bounds' left and top are added to
            // pt1; the hit test below compares against pt1 without that offset.
            float x = pt1.x + coordinates.annotationsSurfaceBounds.left;
            float y = pt1.y + coordinates.annotationsSurfaceBounds.top;
            this.annotation.getResizingGrip().onDraw(canvas, x, y);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates coordinates) {
            PointF pt1 = coordinates.pt1;
            // Returns 0 when the single grip is hit, otherwise -1.
            return this.annotation.getResizingGrip().isHit(x, y, pt1.x, pt1.y) ? 0 : -1;
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float xChange, float yChange, IAnnotationSurface annotationsSurface) {
            PointF pt1 = coordinates.pt1;
            float x = pt1.x;
            float y = pt1.y;
            float newX = x + xChange;
            float newY = y + yChange;
            int layoutHeight = annotationsSurface.getLayoutHeight();
            int layoutWidth = annotationsSurface.getLayoutWidth();
            // clamp the change so the moved point stays inside the surface
            if (!this.isCoordinateValid(newX, layoutWidth) || !this.isCoordinateValid(newY, layoutHeight)) {
                // A NaN coordinate becomes 0 here, so none of the checks below fire for that axis
                // and its delta is left as it was.
                if (Float.isNaN(newX)) {
                    newX = 0.0F;
                }

                if (Float.isNaN(newY)) {
                    newY = 0.0F;
                }

                if (newX < 0.0F) {
                    // Subtracting the negative overshoot puts the point exactly at 0: with x = 5
                    // and xChange = -8, newX is -3, so xChange becomes -5 and x ends at 0.
                    xChange -= newX;
                }

                if (newX > (float) layoutWidth) {
                    // Pulls an overshoot back to the last pixel: with width 100, x = 90 and
                    // xChange = 20, newX is 110, so xChange becomes 9 and x ends at 99.
                    xChange -= newX - (float) (layoutWidth - 1);
                }

                if (newY < 0.0F) {
                    yChange -= newY;
                }

                if (newY > (float) layoutHeight) {
                    yChange -= newY - (float) (layoutHeight - 1);
                }
            }

            // The corrected deltas are added to the original point, not to newX, because newX may
            // have been reset from NaN.
            x += xChange;
            y += yChange;
            IAxis xAxis = this.annotation.getXAxis();
            IAxis yAxis = this.annotation.getYAxis();
            this.annotation.moveBasePointTo(x, y, 0, xAxis, yAxis);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams params) {
            PointF pt1 = coordinates.pt1;
            // Fractional pixel positions are truncated toward zero before they go into the layout
            // params.
            int x = (int) pt1.x;
            int y = (int) pt1.y;
            // Left sets the left edge directly; Center and Right pass x with a different alignment
            // flag to setLeftWithAlignment instead.
            switch (this.annotation.getHorizontalAnchorPoint()) {
                case Left:
                    params.setLeft(x);
                    break;
                case Center:
                    params.setLeftWithAlignment(x, 1);
                    break;
                case Right:
                    params.setLeftWithAlignment(x, 2);
            }

            // The vertical anchor is resolved the same way, independently of the horizontal
            // choice.
            switch (this.annotation.getVerticalAnchorPoint()) {
                case Top:
                    params.setTop(y);
                    break;
                case Center:
                    params.setTopWithAlignment(y, 4);
                    break;
                case Bottom:
                    params.setTopWithAlignment(y, 8);
            }

        }

    }

}

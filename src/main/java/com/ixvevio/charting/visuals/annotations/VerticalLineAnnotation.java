/*
 * Draws an annotation as a vertical line at one x position whose vertical extent comes from its
 * vertical gravity: from the anchor up to the top edge, from the anchor down to the bottom edge,
 * between two anchor points, or across the whole surface height. updateAnnotationCoordinates turns
 * the gravity into the two end points. internalDraw then shortens the line by the tallest labels
 * placed above and below it before the base class draws it. The nested placement strategy
 * positions labels, draws and hit-tests resize grips, and limits label drags to horizontal moves.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartPropertyInteger;
import com.ixvevio.core.framework.SmartPropertyInteger;

public class VerticalLineAnnotation extends LineAnnotationWithLabelsBase {

    /**
     * Height of the tallest label that resolves to Top; it is recomputed from zero on every
     * internalDraw call and trims the upper end of the line.
     */
    private int topLabelsHeight;
    /**
     * Height of the tallest label that resolves to Bottom; it is recomputed like topLabelsHeight
     * and trims the lower end of the line.
     */
    private int bottomLabelsHeight;

    /*
     * Layout properties
     */

    protected final SmartPropertyInteger verticalGravityProperty = new NotifiableSmartPropertyInteger(
            new IPropertyChangeListener() {
                // The default is Gravity.FILL_VERTICAL, so a new annotation spans the full surface
                // height.
                @Override
                public void onPropertyChanged() {
                    // A gravity change only posts an invalidate, which Android allows from any
                    // thread, so the new extent is computed on the next coordinate update rather
                    // than here.
                    postInvalidate();
                }
            }, Gravity.FILL_VERTICAL);

    public VerticalLineAnnotation(Context context) {
        super(context);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Returns the X axis when it is horizontal; otherwise it returns the Y axis without checking
     * that axis's orientation. Axis-placed labels are attached to the axis returned here.
     */
    @Override
    protected IAxis getUsedAxis() {
        IAxis xAxis = getXAxis();
        IAxis yAxis = xAxis.isHorizontalAxis() ? xAxis : getYAxis();
        return yAxis;
    }

    /**
     * Auto placement depends only on the masked vertical gravity. TOP, where the line runs from
     * the anchor to the top edge, gets Bottom labels. CENTER_VERTICAL gets Right labels. BOTTOM,
     * FILL_VERTICAL and anything else get Axis placement.
     */
    @Override
    protected LabelPlacement resolveAutoPlacement() {
        int gravity = getVerticalGravityBits();

        switch (gravity) {
        case Gravity.TOP:
            return LabelPlacement.Bottom;
        case Gravity.CENTER_VERTICAL:
            return LabelPlacement.Right;
        default:
            return LabelPlacement.Axis;
        }
    }

    public final int getVerticalGravity() {
        return verticalGravityProperty.getValue();
    }

    public final void setVerticalGravity(int verticalGravity) {
        verticalGravityProperty.setStrongValue(verticalGravity);
    }

    /**
     * Masking drops horizontal bits so the equality checks in the switches still match; for
     * example TOP combined with LEFT yields TOP.
     */
    private int getVerticalGravityBits() {
        return getVerticalGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    // MEASURE

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates coordinates, IAnnotationSurface canvas,
            ICoordinateCalculator rawX1, ICoordinateCalculator rawY1) {
        super.updateAnnotationCoordinates(coordinates, canvas, rawX1, rawY1);

        // Both ends share the first x, so the line is always vertical and the second x from the
        // base call is discarded.
        coordinates.pt2.x = coordinates.pt1.x;

        float y1;
        float y2;

        // Canvas y grows downward, so 0 is the top edge and getLayoutHeight is the bottom. With a
        // 400 px surface and anchor y 150: TOP gives 150 to 0, BOTTOM gives 150 to 400,
        // FILL_VERTICAL gives 0 to 400, and CENTER_VERTICAL keeps both anchors from the base call.
        switch (getVerticalGravityBits()) {
        case Gravity.TOP:
            y1 = coordinates.pt1.y;
            y2 = 0;
            break;
        case Gravity.CENTER_VERTICAL:
            y1 = coordinates.pt1.y;
            y2 = coordinates.pt2.y;
            break;
        case Gravity.BOTTOM:
            y1 = coordinates.pt1.y;
            y2 = canvas.getLayoutHeight();
            break;
        case Gravity.FILL_VERTICAL:
            y1 = 0;
            y2 = canvas.getLayoutHeight();
            break;
        default:
            // Any other masked value ends here, including 0 when no vertical bits are set, so a
            // gravity must be one of the four listed cases before coordinates are updated.
            throw new UnsupportedOperationException(
                    "The only supported gravity is Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL and Gravity.FILL_VERTICAL");
        }

        coordinates.pt1.y = y1;
        coordinates.pt2.y = y2;
    }

    // LAYOUT

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // The coordinate system argument is not consulted; this always returns the Cartesian
        // strategy below with resizing enabled.
        return new CartesianAnnotationPlacementStrategy(this, true);
    }

    // DRAW

    @Override
    protected void internalDraw(Canvas canvas, PointF pt1, PointF pt2) {
        // These are reset on each draw so heights from an earlier pass or a removed label are not
        // kept.
        bottomLabelsHeight = 0;
        topLabelsHeight = 0;

        for (int i = 0; i < annotationLabels.size(); i++) {
            AnnotationLabel label = annotationLabels.get(i);

            // Only labels whose resolved placement is Top or Bottom reserve space; every other
            // placement leaves the line length unchanged.
            LabelPlacement placement = resolvePlacement(label.getLabelPlacement());

            if (placement == LabelPlacement.Top) {
                topLabelsHeight = Math.max(topLabelsHeight, label.getHeight());
            } else if (placement == LabelPlacement.Bottom) {
                bottomLabelsHeight = Math.max(bottomLabelsHeight, label.getHeight());
            }
        }

        float y1 = pt1.y;
        float y2 = pt2.y;

        // shorten the line so it doesn't overlap labels placed above and below it
        if (y1 < y2) {
            // The upper point takes the top trim and the lower point the bottom trim. With y1 0,
            // y2 400, a 20 px top label and a 30 px bottom label, the line becomes 20 to 370. When
            // the points are reversed, pt2 moves down and pt1 moves up instead.
            pt1.y = y1 + topLabelsHeight;
            pt2.y -= bottomLabelsHeight;
        } else {
            pt2.y += topLabelsHeight;
            pt1.y -= bottomLabelsHeight;
        }

        // pt1 and pt2 were changed in place, so the base class draws the trimmed segment.
        super.internalDraw(canvas, pt1, pt2);
    }

    /**
     * Cartesian placement for this annotation: labels drag only along x, resize grips depend on
     * the gravity, and no selection overlay is built.
     */
    protected static class CartesianAnnotationPlacementStrategy
            extends CartesianAnnotationWithLabelsPlacementStrategyBase<VerticalLineAnnotation> {

        protected CartesianAnnotationPlacementStrategy(VerticalLineAnnotation annotation, boolean resizingEnabled) {
            super(annotation, resizingEnabled);
        }

        @Override
        protected IAnnotationAdornerAction createAdornerActionForAnnotationLabel(AnnotationLabel label) {
            return new IAnnotationAdornerAction() {
                @Override
                public void onAdornerDragStarted(float xDown, float yDown) {
                }

                @Override
                public void onAdornerDragDelta(float deltaX, float deltaY) {
                    // The vertical delta is dropped, so dragging a label only slides the line
                    // sideways.
                    annotation.moveAnnotation(deltaX, 0);
                }

                @Override
                public void onAdornedDragEnded() {
                }
            };
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates) {
            int verticalGravityBits = annotation.getVerticalGravityBits();

            // CENTER_VERTICAL and FILL_VERTICAL use the base grips. TOP and BOTTOM draw a single
            // grip at pt1, the anchored end, converted to view space by adding the surface bounds'
            // left and top.
            if (verticalGravityBits == Gravity.CENTER_VERTICAL || verticalGravityBits == Gravity.FILL_VERTICAL) {
                super.drawResizingGrips(canvas, coordinates);
            } else {
                float x1 = coordinates.pt1.x + coordinates.annotationsSurfaceBounds.left;
                float y1 = coordinates.pt1.y + coordinates.annotationsSurfaceBounds.top;

                annotation.getResizingGrip().onDraw(canvas, x1, y1);
            }
        }

        @Override
        protected int getResizingGripHitIndex(float xDown, float yDown, AnnotationCoordinates coordinates) {
            int verticalGravityBits = annotation.getVerticalGravityBits();

            // Returns a grip index, or -1 for no hit. CENTER_VERTICAL keeps the base indices. TOP
            // and BOTTOM test only the grip at pt1, in surface coordinates without the bounds
            // offset, and report 0. FILL_VERTICAL turns any base hit into 0. Every other gravity
            // never hits.
            switch (verticalGravityBits) {
            case Gravity.CENTER_VERTICAL:
                return super.getResizingGripHitIndex(xDown, yDown, coordinates);
            case Gravity.TOP:
            case Gravity.BOTTOM:
                float x1 = coordinates.pt1.x;
                float y1 = coordinates.pt1.y;
                return annotation.getResizingGrip().isHit(xDown, yDown, x1, y1) ? 0 : -1;
            case Gravity.FILL_VERTICAL:
                return super.getResizingGripHitIndex(xDown, yDown, coordinates) != -1 ? 0 : -1;
            default:
                return -1;
            }
        }

        @Override
        protected void placeAnnotationLabel(AnnotationCoordinates coordinates,
                              CanvasLayout.LayoutParams canvasLayoutParams, LabelPlacement placement) {
            // The label's horizontal anchor is the line's x, truncated to an int.
            final int x = (int) coordinates.pt1.x;

            float y = coordinates.pt1.y;
            float y2 = coordinates.pt2.y;

            int y1;
            int y3;

            // The ends are ordered so y1 is the upper row and y3 the lower row, whatever the
            // drawing direction; for example, pt1.y 300 and pt2.y 100 give y1 100 and y3 300.
            if (y < y2) {
                y3 = (int) y2;
                y1 = (int) y;
            } else {
                y3 = (int) y;
                y1 = (int) y2;
            }

            // Each placement ordinal pairs a horizontal alignment code at x with a vertical
            // anchor. The vertical anchor is the midpoint (y1 + y3) / 2, the upper end y1, or the
            // lower end y3, each with its own alignment code. Integer division truncates the
            // midpoint, so ends 100 and 301 give 200.
            switch (placement.ordinal()) {
            case 0:
                canvasLayoutParams.setLeftWithAlignment(x, 0);
                canvasLayoutParams.setTopWithAlignment((y3 + y1) / 2, 4);
                break;
            case 1:
                canvasLayoutParams.setLeftWithAlignment(x, 0);
                canvasLayoutParams.setTopWithAlignment(y1, 0);
                break;
            case 2:
                canvasLayoutParams.setLeftWithAlignment(x, 0);
                canvasLayoutParams.setTopWithAlignment(y3, 8);
                break;
            case 3:
                canvasLayoutParams.setLeftWithAlignment(x, 1);
                canvasLayoutParams.setTopWithAlignment(y3, 8);
                break;
            case 4:
                canvasLayoutParams.setLeftWithAlignment(x, 2);
                canvasLayoutParams.setTopWithAlignment((y3 + y1) / 2, 4);
                break;
            case 5:
                canvasLayoutParams.setLeftWithAlignment(x, 2);
                canvasLayoutParams.setTopWithAlignment(y1, 0);
                break;
            case 6:
                canvasLayoutParams.setLeftWithAlignment(x, 2);
                canvasLayoutParams.setTopWithAlignment(y3, 8);
                break;
            case 7:
                canvasLayoutParams.setLeftWithAlignment(x, 1);
                canvasLayoutParams.setTopWithAlignment(y1, 0);
                break;
            case 8:
                canvasLayoutParams.setLeftWithAlignment(x, 1);
                canvasLayoutParams.setTopWithAlignment(x, 4);
                // The layout params and the axis from getUsedAxis are handed to
                // AnnotationAxisHelper.placeAnnotation after the two alignment calls.
                AnnotationAxisHelper.placeAnnotation(annotation.getUsedAxis(), canvasLayoutParams);
                break;
            default:
                throw new UnsupportedOperationException("There was unsupported label placement");
            }
        }

        /**
         * The path is left untouched, so no selection overlay is drawn for this annotation.
         */
        @Override
        protected void updateSelectionOverlay(Path selectionOverlayPath, AnnotationCoordinates coordinates) {
        }
    }
}

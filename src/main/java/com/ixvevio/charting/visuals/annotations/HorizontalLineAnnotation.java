/*
 * Draws a horizontal line whose horizontal extent comes from a gravity setting, with labels placed
 * by LabelPlacement. updateAnnotationCoordinates sets both points to pt1's y and picks the x range
 * from the gravity. internalDraw then shortens the line by the widest Left and Right labels. The
 * nested strategy places labels against that range and shows one grip for LEFT and RIGHT gravity.
 * It turns label drags into vertical moves. Gravity is read through HORIZONTAL_GRAVITY_MASK, and a
 * value outside the four supported ones makes the coordinate update throw.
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
import com.ixvevio.core.framework.SmartPropertyInteger;

/**
 * HorizontalLineAnnotation is a {@link LineAnnotationWithLabelsBase} which draws a horizontal line with labels.
 */
public class HorizontalLineAnnotation extends LineAnnotationWithLabelsBase {

    /**
     * Default FILL_HORIZONTAL; no change listener is attached, so setting it does not by itself
     * trigger an invalidate.
     */
    protected final SmartPropertyInteger horizontalGravityProperty;
    /**
     * Both spaces are recomputed from the labels on every internalDraw.
     */
    private int leftLabelSpace;
    private int rightLabelSpace;

    //region Constructor and initializers

    public HorizontalLineAnnotation(final Context context) {
        super(context);

        horizontalGravityProperty = new SmartPropertyInteger(Gravity.FILL_HORIZONTAL);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        horizontalGravityProperty = new SmartPropertyInteger(Gravity.FILL_HORIZONTAL);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        horizontalGravityProperty = new SmartPropertyInteger(Gravity.FILL_HORIZONTAL);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs, final int defStyle, final int defRes) {
        super(context, attrs, defStyle, defRes);

        horizontalGravityProperty = new SmartPropertyInteger(Gravity.FILL_HORIZONTAL);
    }

    //endregion

    //region get/set Accessors

    private int getHorizontalGravityBits() {
        // Masking drops vertical bits, so a combined value such as LEFT | TOP is read as LEFT.
        return getHorizontalGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /**
     * Gets HorizontalLineAnnotation's gravity property. By default, gravity is set to {@link Gravity#FILL_HORIZONTAL}
     */
    public final int getHorizontalGravity() {
        return horizontalGravityProperty.getValue();
    }

    /**
     * Sets HorizontalLineAnnotation's gravity property. By default, gravity is set to {@link Gravity#FILL_HORIZONTAL}.
     * You may set it to {@link Gravity#LEFT}, {@link Gravity#RIGHT}, {@link Gravity#CENTER_HORIZONTAL}, {@link Gravity#FILL_HORIZONTAL}.
     */
    public final void setHorizontalGravity(int value) {
        horizontalGravityProperty.setStrongValue(value);
    }

    //endregion

    @Override
    protected IAxis getUsedAxis() {
        final IAxis xAxis1 = getXAxis();

        // Uses the axis that runs vertically: the Y axis on a normal chart, or the X axis when the
        // X axis is not horizontal.
        return xAxis1.isHorizontalAxis() ? (getYAxis()) : (xAxis1);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        return new HorizontalLineAnnotation.CartesianAnnotationPlacementStrategy(this, true);
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF point1, PointF point2) {
        // Reset each draw so a removed or narrowed label releases its space.
        leftLabelSpace = 0;
        rightLabelSpace = 0;

        for (int i = 0; i < annotationLabels.size(); i++) {
            AnnotationLabel annotationLabel = annotationLabels.get(i);
            // Only Left and Right placements reserve space, each taking the widest label on its
            // side; all others overlap the line.
            LabelPlacement labelPlacement = resolvePlacement(annotationLabel.getLabelPlacement());
            if (labelPlacement == LabelPlacement.Left) {
                leftLabelSpace = Math.max(leftLabelSpace, annotationLabel.getMeasuredWidth());
            } else if (labelPlacement == LabelPlacement.Right) {
                rightLabelSpace = Math.max(rightLabelSpace, annotationLabel.getMeasuredWidth());
            }
        }

        // Shrinks from whichever point is leftmost. Example: pt1.x 0, pt2.x 500, left space 40,
        // right space 60 draws the line from 40 to 440.
        if (point1.x < point2.x) {
            point1.x += leftLabelSpace;
            point2.x -= rightLabelSpace;
        } else {
            point2.x += leftLabelSpace;
            point1.x -= rightLabelSpace;
        }

        super.internalDraw(canvas, point1, point2);
    }

    @Override
    protected LabelPlacement resolveAutoPlacement() {
        // LEFT, RIGHT and CENTER_HORIZONTAL give top placements at that end or the middle,
        // FILL_HORIZONTAL gives Axis, and anything else falls back to Top.
        final int horizontalGravity = getHorizontalGravityBits();

        switch (horizontalGravity) {
            case Gravity.LEFT:
                return LabelPlacement.TopLeft;

            case Gravity.RIGHT:
                return LabelPlacement.TopRight;

            case Gravity.CENTER_HORIZONTAL:
                return LabelPlacement.Top;

            case Gravity.FILL_HORIZONTAL:
                return LabelPlacement.Axis;
        }

        return LabelPlacement.Top;
    }

    //region Override updateAnnotationCoordinates method

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates backupCoordinates, IAnnotationSurface surface,
                                               ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        super.updateAnnotationCoordinates(backupCoordinates, surface, xCalculator, yCalculator);
        // Forces pt2 onto pt1's y so the line stays horizontal whatever the second y value is.
        backupCoordinates.pt2.y = backupCoordinates.pt1.y;

        float x1, x2;
        final int horizontalGravity = getHorizontalGravityBits();
        switch (horizontalGravity) {
            // LEFT runs from pt1.x to the surface's left edge, RIGHT from pt1.x to its width,
            // CENTER_HORIZONTAL keeps both x values, and FILL_HORIZONTAL spans the whole surface
            // width.
            case Gravity.LEFT: {
                x1 = backupCoordinates.pt1.x;
                x2 = 0;

                break;
            }
            case Gravity.RIGHT: {
                x1 = backupCoordinates.pt1.x;
                x2 = surface.getLayoutWidth();

                break;
            }
            case Gravity.CENTER_HORIZONTAL: {
                x1 = backupCoordinates.pt1.x;
                x2 = backupCoordinates.pt2.x;

                break;
            }
            case Gravity.FILL_HORIZONTAL: {
                x1 = 0;
                x2 = surface.getLayoutWidth();

                break;
            }
            default: {
                throw new UnsupportedOperationException("The only supported gravity is Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL and Gravity.FILL_HORIZONTAL");
            }
        }

        // Written back only after the switch, so an unsupported gravity throws before the points
        // are changed.
        backupCoordinates.pt1.x = x1;
        backupCoordinates.pt2.x = x2;
    }

    //endregion

    protected static class CartesianAnnotationPlacementStrategy extends LineAnnotationWithLabelsBase.CartesianAnnotationWithLabelsPlacementStrategyBase<HorizontalLineAnnotation> {
        protected CartesianAnnotationPlacementStrategy(HorizontalLineAnnotation horizontalLineAnnotation, boolean isResizable) {
            super(horizontalLineAnnotation, isResizable);
        }

        @Override
        protected void drawResizingGrips(Canvas c, AnnotationCoordinates backupCoordinates) {
            // CENTER_HORIZONTAL and FILL_HORIZONTAL use the base grips; every other gravity draws
            // one grip at pt1, shifted by the surface bounds into canvas space.
            final int horizontalGravity = annotation.getHorizontalGravityBits();
            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL:
                case Gravity.FILL_HORIZONTAL: {
                    super.drawResizingGrips(c, backupCoordinates);
                    break;
                }
                default: {
                    final PointF centralPoint = backupCoordinates.pt1;
                    final float centralHorizontalOffset = centralPoint.x + backupCoordinates.annotationsSurfaceBounds.left;
                    final float centralVerticalOffset = centralPoint.y + backupCoordinates.annotationsSurfaceBounds.top;

                    annotation.getResizingGrip().onDraw(c, centralHorizontalOffset, centralVerticalOffset);

                    break;
                }
            }
        }

        @Override
        protected int getResizingGripHitIndex(float offsetFromTouchPointToAnnotationX, float offsetFromAbsoluteTouchPointToAnnotationY, AnnotationCoordinates backupCoordinates) {
            // Kept in step with drawResizingGrips so a hit index maps to a grip that is drawn.
            final int horizontalGravity = annotation.getHorizontalGravityBits();

            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL: {
                    return super.getResizingGripHitIndex(offsetFromTouchPointToAnnotationX, offsetFromAbsoluteTouchPointToAnnotationY, backupCoordinates);
                }
                case Gravity.FILL_HORIZONTAL: {
                    // Any base grip hit is collapsed to index 0, so a full-width line has only one
                    // grip to act on.
                    return super.getResizingGripHitIndex(offsetFromTouchPointToAnnotationX, offsetFromAbsoluteTouchPointToAnnotationY, backupCoordinates) != -1 ? 0 : -1;
                }
                case Gravity.LEFT:
                case Gravity.RIGHT: {
                    // The single grip sits at pt1, which is the fixed end for both LEFT and RIGHT
                    // gravity.
                    final PointF centralPoint = backupCoordinates.pt1;
                    final float centralHorizontalOffset = centralPoint.x;
                    final float centralVerticalOffset = centralPoint.y;

                    return annotation.getResizingGrip().isHit(offsetFromTouchPointToAnnotationX, offsetFromAbsoluteTouchPointToAnnotationY, centralHorizontalOffset, centralVerticalOffset) ? 0 : -1;
                }
                default: {
                    return -1;
                }
            }
        }

        /**
         * Leaves selectionPath unchanged.
         */
        @Override
        protected void updateSelectionOverlay(Path selectionPath, AnnotationCoordinates backupCoordinates) {

        }

        @Override
        protected void placeAnnotationLabel(AnnotationCoordinates backupCoordinates, CanvasLayout.LayoutParams layoutParams, LabelPlacement currentLabelPlacement) {
            // The x range is sorted first, so placement does not depend on which point is
            // leftmost.
            final int centerVertical = (int) backupCoordinates.pt1.y;
            final float left = backupCoordinates.pt1.x;
            final float right = backupCoordinates.pt2.x;

            int minHorizontalLayoutBound;
            int maxHorizontalLayoutBound;

            if (left < right) {
                minHorizontalLayoutBound = (int) left;
                maxHorizontalLayoutBound = (int) right;
            } else {
                minHorizontalLayoutBound = (int) right;
                maxHorizontalLayoutBound = (int) left;
            }

            // Cases follow the declaration order of LabelPlacement
            switch (currentLabelPlacement.ordinal()) {
                // Cases 0 to 2 anchor at the right bound, 4 to 6 at the left bound, and 3 and 7 at
                // the midpoint; with bounds 100 and 300 the midpoint is 200.
                case 0: {
                    layoutParams.setLeftWithAlignment(maxHorizontalLayoutBound, 2);
                    layoutParams.setTopWithAlignment(centerVertical, 4);
                    break;
                }
                case 1: {
                    layoutParams.setLeftWithAlignment(maxHorizontalLayoutBound, 2);
                    layoutParams.setTopWithAlignment(centerVertical, 8);
                    break;
                }
                case 2: {
                    layoutParams.setLeftWithAlignment(maxHorizontalLayoutBound, 2);
                    layoutParams.setTopWithAlignment(centerVertical, 0);
                    break;
                }
                case 3: {
                    layoutParams.setLeftWithAlignment((minHorizontalLayoutBound + maxHorizontalLayoutBound) / 2, 1);
                    layoutParams.setTopWithAlignment(centerVertical, 0);
                    break;
                }
                case 4: {
                    layoutParams.setLeftWithAlignment(minHorizontalLayoutBound, 0);
                    layoutParams.setTopWithAlignment(centerVertical, 4);
                    break;
                }
                case 5: {
                    layoutParams.setLeftWithAlignment(minHorizontalLayoutBound, 0);
                    layoutParams.setTopWithAlignment(centerVertical, 8);
                    break;
                }
                case 6: {
                    layoutParams.setLeftWithAlignment(minHorizontalLayoutBound, 0);
                    layoutParams.setTopWithAlignment(centerVertical, 0);
                    break;
                }
                case 7: {
                    layoutParams.setLeftWithAlignment((minHorizontalLayoutBound + maxHorizontalLayoutBound) / 2, 1);
                    layoutParams.setTopWithAlignment(centerVertical, 8);
                    break;
                }
                case 8: {
                    // The Axis placement sets provisional values, then AnnotationAxisHelper
                    // positions the label against the used axis.
                    layoutParams.setLeftWithAlignment(centerVertical, 1);
                    layoutParams.setTopWithAlignment(centerVertical, 4);

                    AnnotationAxisHelper.placeAnnotation(annotation.getUsedAxis(), layoutParams);

                    break;
                }
                default: {
                    throw new UnsupportedOperationException("There was unsupported label placement");
                }
            }
        }

        @Override
        protected IAnnotationAdornerAction createAdornerActionForAnnotationLabel(AnnotationLabel label) {
            // Dragging a label moves the whole annotation vertically only; offsetX is dropped, and
            // drag start and end do nothing.
            return new IAnnotationAdornerAction() {
                @Override
                public void onAdornedDragEnded() {
                }

                @Override
                public void onAdornerDragDelta(float offsetX, float offsetY) {
                    annotation.moveAnnotation(0, offsetY);
                }

                @Override
                public void onAdornerDragStarted(float offsetX, float offsetY) {
                }
            };
        }
    }
}

/*
 * A text annotation tied to an axis. It defaults to the Y axis surface with both anchors centred,
 * so the label centres on its base point. Its placement strategy keeps the base placement and
 * delegates bounds checks, placement adjustment, grips and dragging to AnnotationAxisHelper, using
 * whichever axis the surface selects. Coordinate conversions are shifted by the axis offsets.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

public class AxisLabelAnnotation extends TextAnnotationBase
{

    public AxisLabelAnnotation(Context context)
    {
        super(context);
        // Each constructor runs initialize after super, so the axis defaults replace the inherited
        // ones.
        this.initialize();
    }

    public AxisLabelAnnotation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize();
    }

    public AxisLabelAnnotation(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initialize();
    }

    public AxisLabelAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initialize();
    }

    private void initialize()
    {
        // The surface and both anchors get their defaults here: Y axis, centred horizontally and
        // centred vertically.
        this.annotationSurfaceProperty.setWeakValue(AnnotationSurfaceEnum.YAxis);
        this.horizontalAnchorPointProperty.setWeakValue(HorizontalAnchorPoint.Center);
        this.verticalAnchorPointProperty.setWeakValue(VerticalAnchorPoint.Center);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // The coordinate system argument is ignored; this always returns a Cartesian strategy
        // created with isHorizontalAnnotation set to false.
        return new AxisLabelAnnotation.CartesianAnnotationPlacementStrategy(this, false);
    }

    @Override
    protected Comparable fromCoordinate(float coordinate, IAxis yAxis) {
        // Adds the axis offset before the base conversion; toCoordinate below subtracts the
        // calculator's coordinates offset after converting.
        coordinate += yAxis.getAxisOffset();
        return super.fromCoordinate(coordinate, yAxis);
    }

    @Override
    protected float toCoordinate(Comparable value, int coordinate, ICoordinateCalculator yAxis, Direction2D pixelShift) {
        return super.toCoordinate(value, coordinate, yAxis, pixelShift) - yAxis.getCoordinatesOffset();
    }

    public final IAxis getAxis() {
        // Any surface other than YAxis uses the X axis.
        return this.getAnnotationSurface() == AnnotationSurfaceEnum.YAxis ? this.getYAxis() : this.getXAxis();
    }

    protected static class CartesianAnnotationPlacementStrategy extends CartesianTextAnnotationPlacementStrategyBase<AxisLabelAnnotation> {
        protected CartesianAnnotationPlacementStrategy(AxisLabelAnnotation annotation, boolean isHorizontalAnnotation) {
            super(annotation, isHorizontalAnnotation);
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface annotationsSurface) {
            return AnnotationAxisHelper.isInBounds(this.annotation.getAxis(), coordinates, annotationsSurface);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams params) {
            // The base placement runs first, and then the helper adjusts the same params for the
            // chosen axis.
            super.placeAnnotation(coordinates, params);
            AnnotationAxisHelper.placeAnnotation(this.annotation.getAxis(), params);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates) {
            AnnotationAxisHelper.drawResizingGrips(this.annotation.getAxis(), this.annotation.getResizingGrip(), canvas, coordinates);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates coordinates) {
            return AnnotationAxisHelper.getResizingGripHitIndex(this.annotation.getAxis(), this.annotation.getResizingGrip(), x, y, coordinates);
        }

        @Override
        protected IAnnotationAdornerAction createAdornerActionForResizingGripWithIndex(int handleId, int x, int y) {
            // Every grip index produces the same hit action; handleId, x and y are not used.
            return new AnnotationHitAdornerAction(this.annotation);
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float xChange, float yChange, IAnnotationSurface annotationsSurface) {
            // The drag delta goes straight to the helper together with the chosen axis and the
            // surface.
            AnnotationAxisHelper.moveAnnotationTo(this.annotation, this.annotation.getAxis(), xChange, yChange, annotationsSurface, coordinates);
        }
    }
}

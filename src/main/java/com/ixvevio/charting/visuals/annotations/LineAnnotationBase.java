/*
 * Shared base for annotations drawn between two points, pt1 and pt2. The stroke lives in an
 * observable property; each change first lets the subclass update its paints through
 * onStrokeChanged and then requests a redraw. onDraw copies the stored coordinates into reused
 * points and hands them to the subclass's internalDraw. The nested placement strategy stretches
 * the view over its parent, draws the selection as a line, and draws one grip per endpoint. Grip
 * hit indices 0 and 3 are the same values that setXYPropertiesFromIndex maps back to the first and
 * second point.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

public abstract class LineAnnotationBase extends AnnotationBase
{
    /**
     * Starts as null. applyThemeProvider writes a weak value and setStroke writes a strong one;
     * both go through the listener below.
     */
    protected final SmartProperty<PenStyle> strokeProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(final Object sender, final Object value)
        {
            // Paints are updated before postInvalidate, so the next onDraw already uses the new
            // style.
            onStrokeChanged(Guard.as(value, PenStyle.class));
            postInvalidate();
        }
    }, null);
    
    /**
     * Reused on every draw to avoid allocation. Because they are copies, internalDraw can clip
     * them without changing annotationCoordinates.
     */
    private final PointF startPoint = new PointF();
    private final PointF endPoint = new PointF();
    
    protected LineAnnotationBase(final Context context)
    {
        super(context);
        initialize();
    }
    
    protected LineAnnotationBase(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
    
    protected LineAnnotationBase(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }
    
    protected LineAnnotationBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }
    
    private void initialize()
    {
        // required to ensure onDraw is called
        setWillNotDraw(false);
    }
    
    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider)
    {
        super.applyThemeProvider(themeProvider);
        
        // The theme's default line style is applied as a weak value.
        strokeProperty.setWeakValue(themeProvider.getDefaultLineAnnotationStyle());
    }
    
    public final PenStyle getStroke()
    {
        return strokeProperty.getValue();
    }
    
    public final void setStroke(final PenStyle value)
    {
        strokeProperty.setStrongValue(value);
    }
    
    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(final CoordinateSystem coordinateType)
    {
        // coordinateType is ignored; a Cartesian strategy that can place into the surface is
        // returned for every coordinate system.
        return new CartesianAnnotationPlacementStrategy<>(this, true);
    }
    
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        
        startPoint.set(annotationCoordinates.pt1);
        endPoint.set(annotationCoordinates.pt2);
        
        internalDraw(canvas, startPoint, endPoint);
    }
    
    protected abstract void internalDraw(final Canvas canvas, final PointF start, final PointF end);
    
    protected abstract void onStrokeChanged(final PenStyle value);
    
    @Override
    protected void setXYPropertiesFromIndex(final Comparable newX, final Comparable newY, final int index)
    {
        // Index 0 moves the first point and index 3 moves the second, matching
        // getResizingGripHitIndex. Any other index changes nothing.
        if (index == 0)
        {
            setX1(newX);
            setY1(newY);
        }
        else if (index == 3)
        {
            setX2(newX);
            setY2(newY);
        }
    }
    
    @Override
    protected boolean isPointWithinBounds(final float x, final float y)
    {
        AnnotationCoordinates annotationCoordinates = this.annotationCoordinates;
        // The distance is measured from the segment in this view's own pixel coordinates. For
        // example, a touch 10 px from the line hits, while one exactly 14 px away misses because
        // the test is strict.
        final float distance = PointUtil.distanceFromLineSegment(x, y,
                annotationCoordinates.pt1.x, annotationCoordinates.pt1.y,
                annotationCoordinates.pt2.x, annotationCoordinates.pt2.y);
        
        // hit-test tolerance around the line, in pixels
        return distance < 14f;
    }
    
    @Override
    protected boolean isPointWithinBounds(final float x, final float y, final IView sender)
    {
        final PointF point = new PointF(x, y);
        // Converts the point from the sender view's coordinates into this view's coordinates, then
        // reuses the two-argument test.
        ViewUtil.translatePoint(sender.getView(), point, this);
        return isPointWithinBounds(point.x, point.y);
    }
    
    /**
     * This setter and the two that follow do nothing, so no background can be set through these
     * calls.
     */
    @Override
    public void setBackground(final Drawable background)
    {
        // nop
    }
    
    @Override
    public void setBackgroundColor(final int color)
    {
        // nop
    }
    
    @Override
    public void setBackgroundResource(final int resid)
    {
        // nop
    }
    
    /**
     * Placement for line annotations. The view covers the whole parent, and the grips and
     * selection outline follow the two endpoints.
     */
    protected static class CartesianAnnotationPlacementStrategy<T extends LineAnnotationBase> extends AnnotationBase.CartesianAnnotationPlacementStrategyBase<T>
    {
        protected CartesianAnnotationPlacementStrategy(final T owner, final boolean canPlaceIntoSurface)
        {
            super(owner, canPlaceIntoSurface);
        }
        
        @Override
        protected void updateSelectionOverlay(final Path selectionOverlayPath, final AnnotationCoordinates coords)
        {
            // The points are relative to the annotation surface. Adding the surface's left/top
            // offset lines the outline up with it; for example, pt1 (10, 20) with bounds left 50
            // and top 5 gives (60, 25).
            final float x1 = coords.pt1.x + coords.annotationsSurfaceBounds.left;
            final float y1 = coords.pt1.y + coords.annotationsSurfaceBounds.top;
            final float x2 = coords.pt2.x + coords.annotationsSurfaceBounds.left;
            final float y2 = coords.pt2.y + coords.annotationsSurfaceBounds.top;
            
            selectionOverlayPath.moveTo(x1, y1);
            selectionOverlayPath.lineTo(x2, y2);
        }
        
        @Override
        protected void drawResizingGrips(final Canvas canvas, final AnnotationCoordinates coords)
        {
            final float x1 = coords.pt1.x + coords.annotationsSurfaceBounds.left;
            final float y1 = coords.pt1.y + coords.annotationsSurfaceBounds.top;
            final float x2 = coords.pt2.x + coords.annotationsSurfaceBounds.left;
            final float y2 = coords.pt2.y + coords.annotationsSurfaceBounds.top;
            
            final IResizingGrip grip = annotation.getResizingGrip();
            // One grip is drawn at each endpoint, shifted by the same surface offset as the
            // selection outline.
            grip.onDraw(canvas, x1, y1);
            grip.onDraw(canvas, x2, y2);
        }
        
        @Override
        protected int getResizingGripHitIndex(final float x, final float y, final AnnotationCoordinates coords)
        {
            // No surface offset is added here, so x and y must use the same coordinates as pt1 and
            // pt2.
            final float x1 = coords.pt1.x;
            final float x2 = coords.pt2.x;
            final float y1 = coords.pt1.y;
            final float y2 = coords.pt2.y;
            
            final IResizingGrip grip = annotation.getResizingGrip();
            // The first point is tested first, so when both grips overlap the touch, index 0 wins.
            if (grip.isHit(x, y, x1, y1))
            {
                return 0;
            }
            else if (grip.isHit(x, y, x2, y2))
            {
                return 3;
            }
            else
            {
                // -1 means no grip was hit.
                return -1;
            }
        }
        
        @Override
        public void placeAnnotation(final AnnotationCoordinates coords, final CanvasLayout.LayoutParams layoutParams)
        {
            // The coordinates are not used for placement. The view sits at the origin, and the
            // line is drawn inside it from its own coordinates.
            layoutParams.setLeft(0);
            layoutParams.setTop(0);
            // -1 stretches the annotation over the whole parent
            layoutParams.setWidth(-1);
            layoutParams.setHeight(-1);
        }
    }
}

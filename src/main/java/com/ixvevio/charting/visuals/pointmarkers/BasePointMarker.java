/*
 * Holds the state common to point markers: a width and height, fill and stroke styles with white
 * and black defaults, and the renderable series the marker is attached to. The series is looked up
 * from a service container on attach and cleared on detach. It is the only target of invalidation,
 * so changes made while detached repaint nothing. All three size setters go through onSizeChanged,
 * which subclasses may override. Both style properties are built around a callback that wraps this
 * marker.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Color;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.InvalidatableElementCallback;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

public abstract class BasePointMarker implements IPointMarker {

    /**
     * Wraps this marker and is handed to both style properties below as their change callback.
     */
    private final InvalidatableElementCallback invalidatableElementCallback = new InvalidatableElementCallback(this);

    protected final SmartProperty<BrushStyle> fillStyleProperty
            = new NotifiableSmartProperty<>(invalidatableElementCallback, new SolidBrushStyle(Color.WHITE));

    protected final SmartProperty<PenStyle> strokeStyleProperty =
            new NotifiableSmartProperty<>(invalidatableElementCallback, new SolidPenStyle(Color.BLACK, true, 1f, null));

    private IRenderableSeries renderableSeries;

    private int width;

    private int height;

    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    /**
     * By default a size change asks the attached series to redraw; an override that skips the
     * super call loses that.
     */
    protected void onSizeChanged(int width, int height){
        invalidateElement();
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        // Returning on an equal value means onSizeChanged runs only on a real change.
        if(this.width == width) return;
        this.width = width;
        onSizeChanged(width, height);
    }

    public final int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        if(this.height == height) return;
        this.height = height;
        onSizeChanged(width, height);
    }

    public void setSize(int width, int height){
       // Both dimensions change with a single onSizeChanged call. Going from 5x5 to 10x10 notifies
       // once, where setWidth then setHeight would notify twice.
       if(this.width == width && this.height == height) return;
       this.width = width;
       this.height = height;
       onSizeChanged(width, height);
    }

    public final BrushStyle getFillStyle() {
        return fillStyleProperty.getValue();
    }

    public final void setFillStyle(BrushStyle fillStyle) {
        fillStyleProperty.setStrongValue(fillStyle);
    }

    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    public final void setStrokeStyle(PenStyle strokeStyle) {
        strokeStyleProperty.setStrongValue(strokeStyle);
    }

    @Override
    public void attachTo(IServiceContainer serviceContainer) {
        IRenderableSeries rs = serviceContainer.getService(IRenderableSeries.class);
        // Attaching again to the same series changes nothing.
        if(renderableSeries == rs) return;

        renderableSeries = rs;
    }

    @Override
    public void detach() {
        renderableSeries = null;
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }

    @Override
    public void onRenderSurfaceChanged() {
    }

    public void invalidateElement() {
        // The field is read into a local so the null check and the call use the same reference;
        // while detached this does nothing.
        IInvalidatableElement el = renderableSeries;
        if(el != null) el.invalidateElement();
    }
}

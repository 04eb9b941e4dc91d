/*
 * Declares the full contract of a chart annotation. It combines data-point placement, axis binding
 * by id, selection, editing, hiding, drag and resize constraints, adorner drawing, and callbacks
 * for axis and strategy changes. Placement takes two points, (X1, Y1) and (X2, Y2). Editing and
 * drags go through the adorner layer and report to the listeners set here.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * An annotation of a chart surface: a view placed by the data values X1, Y1, X2, Y2 of its X and
 * Y axes (or by fractions of the surface, see AnnotationCoordinateMode).
 */
public interface IAnnotation extends IAttachable, IThemeable, IInvalidatableElement, ISuspendable, IIxveVioSurfaceProvider {
    /**
     * The annotation's own services (its labels and tooltips are attached to them).
     */
    IServiceContainer getServices();

    /**
     * The X axis is chosen by id; getXAxis returns the axis that id resolves to.
     */
    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    IAxis getXAxis();

    IAxis getYAxis();

    /**
     * Values are Comparable so they can match the data type of their axis. How a value is read
     * depends on AnnotationCoordinateMode.
     */
    Comparable getX1();

    void setX1(Comparable x1);

    Comparable getY1();

    void setY1(Comparable y1);

    /**
     * This is the second point; together with X1 and Y1 it spans the annotation.
     */
    Comparable getX2();

    void setX2(Comparable x2);

    Comparable getY2();

    void setY2(Comparable y2);

    AnnotationSurfaceEnum getAnnotationSurface();

    void setAnnotationSurface(AnnotationSurfaceEnum annotationSurface);

    boolean isSelected();

    void setSelected(boolean isSelected);

    boolean isEditable();

    /**
     * Reports the same editable state as isEditable, under a property-style name.
     */
    boolean getIsEditable();

    void setIsEditable(boolean isEditable);

    boolean isHidden();

    void setIsHidden(boolean isHidden);

    /**
     * Changes the hidden state without taking a boolean.
     */
    void hide();

    void show();

    /**
     * Limits which pixel component of a body drag is applied: XDirection keeps only dx and
     * YDirection keeps only dy.
     */
    Direction2D getDragDirections();

    void setDragDirections(Direction2D directions);

    /**
     * Limits grip drags in the same way as drag directions, but for moving a single point.
     */
    Direction2D getResizeDirections();

    void setResizeDirections(Direction2D directions);

    /**
     * Places the annotation by the current coordinate calculators of the given axes.
     */
    void update(IAxis xAxis, IAxis yAxis);

    /**
     * Places the annotation again by its axes, if it is attached and laid out.
     */
    void refresh();

    /**
     * Moves the annotation by a pixel offset (only an editable annotation moves).
     */
    void moveAnnotation(float dx, float dy);

    void makeVisible();

    void makeInvisible();

    /**
     * Draws this annotation's adorner, such as its outline or grips, when the annotation is
     * selected.
     */
    void onDrawAdorner(Canvas canvas);

    void onAxisAlignmentChanged(IAxis axis, AxisAlignment newAlignment, AxisAlignment oldAlignment);

    void onStrategyManagerChanged(IStrategyManager strategyManager);

    /**
     * A collection change carries the added and removed axes in args; a drastic change comes with
     * no details.
     */
    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onXAxesDrasticallyChanged();

    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onYAxesDrasticallyChanged();

    /**
     * Each setter takes one listener; these report drags, selection changes and hidden-state
     * changes.
     */
    void setOnAnnotationDragListener(OnAnnotationDragListener listener);

    void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener);

    void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener listener);
}

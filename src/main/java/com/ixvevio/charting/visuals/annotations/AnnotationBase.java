/*
 * Provides a FrameLayout base for chart annotations that keep two data points, (X1, Y1) and (X2,
 * Y2), turn them into pixel positions on an annotation surface, and show or hide themselves as the
 * chart changes. attachTo must run first: it wires the surface, creates the placement strategy and
 * adds the view. After that, refresh feeds the current axis coordinate calculators into update,
 * which fills the shared annotationCoordinates and lets the strategy place the view through the
 * shared layoutParams. Dragging, resizing, hit-testing and adorner drawing all go through that
 * strategy; detach undoes attachTo. The nested Cartesian strategy base supplies clamped moves,
 * grip hit-tests and drawing of the selection overlay and grips.
 */
package com.ixvevio.charting.visuals.annotations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.framework.IViewContainer;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.ObservableSmartPropertyBoolean;
import com.ixvevio.core.framework.ObservableSmartPropertyInteger;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AnnotationBase extends FrameLayout implements IAnnotation, IAnnotationContainer, IAnnotationInteractionService, IIxveVioSurfaceProvider {
    /**
     * Base point indices: bit 1 picks X2 over X1 and bit 0 picks Y2 over Y1, so index 2 means (X2,
     * Y1). getResizingGripPosition and setXYPropertiesFromIndex decode these indices.
     */
    public static final int X1Y1Index = 0;
    public static final int X1Y2Index = 1;
    public static final int X2Y1Index = 2;
    public static final int X2Y2Index = 3;

    /**
     * Gates moveAnnotation, moveBasePointTo and selection on touch; while false, each of these
     * does nothing.
     */
    protected final SmartPropertyBoolean isEditableProperty = new SmartPropertyBoolean(false);

    /**
     * When the selection changes, grips are added to or removed from the adorner layer, if there
     * is one, before the subclass hook and the listener are told.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            if (newValue)
            {
                attachAdornersIfAvailable(AnnotationBase.this);
                notifySelected(AnnotationBase.this);
            }
            else
            {
                detachAdornersIfAvailable(AnnotationBase.this);
                notifyUnselected(AnnotationBase.this);
            }

        }
    }, false);

    /**
     * The new value is stored even while detached, but visibility only changes once attached. When
     * shown again, coordinates are recomputed if both calculators and a surface exist, and the
     * view is then made visible, placed and refreshed. The listener is notified in both
     * directions.
     */
    protected final SmartPropertyBoolean isHiddenProperty = new ObservableSmartPropertyBoolean(new ObservableSmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            AnnotationBase base = AnnotationBase.this;
            // Before attachTo there is no surface or axis, so there is nothing to place; the
            // listener is also not notified in this case.
            if (!base.isAttached()) {
                return;
            }

            if (newValue) {
                base.makeInvisible();
            } else {
                IAxisCore xAxis = base.getXAxis();
                ICoordinateCalculator xCoordinateCalculator = xAxis != null ? xAxis
                        .getCurrentCoordinateCalculator() : null;

                IAxisCore yAxis = base.getYAxis();
                ICoordinateCalculator yCoordinateCalculator = yAxis != null ? yAxis
                        .getCurrentCoordinateCalculator() : null;

                IAnnotationSurface annotationSurface = base.getSurface();

                if (xCoordinateCalculator != null && yCoordinateCalculator != null && annotationSurface != null) {
                    base.updateAnnotationCoordinates(annotationCoordinates, annotationSurface, xCoordinateCalculator, yCoordinateCalculator);
                }
                base.makeVisible();
                base.updateAnnotationPlacement();
                base.refresh();
            }
            notifyIsHiddenChanged(base);
        }
    }, false);

    /**
     * Re-resolves the cached axis whenever the id changes. While detached the lookup returns null,
     * and getXAxis() then tries the id again on each later call.
     */
    protected final SmartProperty<String> xAxisIdProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            AnnotationBase base = AnnotationBase.this;
            base.xAxis = base.getXAxis((String) newValue);
            base.onXAxisIdChanged();
            base.refresh();
        }
    }, "DefaultAxisId");

    protected final SmartProperty<String> yAxisIdProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            AnnotationBase base = AnnotationBase.this;
            base.yAxis = base.getYAxis((String) newValue);
            base.onYAxisIdChanged();
            base.refresh();
        }
    }, "DefaultAxisId");

    /**
     * Shared by the four point properties and the coordinate mode, so any edit to them causes a
     * full recompute through refresh.
     */
    final IPropertyChangeListener refreshListener = new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            refresh();
        }
    };

    protected final SmartProperty<Comparable> x1Property = new NotifiableSmartProperty<>(refreshListener, null);
    protected final SmartProperty<Comparable> y1Property = new NotifiableSmartProperty<>(refreshListener, null);

    protected final SmartProperty<Comparable> x2Property = new NotifiableSmartProperty<>(refreshListener, null);
    protected final SmartProperty<Comparable> y2Property = new NotifiableSmartProperty<>(refreshListener, null);

    /**
     * Moves the view from the container of the old surface to the container of the new one. While
     * detached, only the value changes, and attachTo later adds the view to the surface chosen by
     * then.
     */
    protected final SmartProperty<AnnotationSurfaceEnum> annotationSurfaceProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            if (isAttached())
            {
                AnnotationBase base = AnnotationBase.this;
                IViewContainer viewContainer = base.getAnnotationSurfaceFor((AnnotationSurfaceEnum) oldValue);

                if (viewContainer != null)
                    viewContainer.safeRemove(base);

                viewContainer = base.getAnnotationSurfaceFor((AnnotationSurfaceEnum) newValue);

                if (viewContainer != null)
                    viewContainer.safeAdd(base);

                base.refresh();
            }
        }
    }, AnnotationSurfaceEnum.AboveChart);

    protected final SmartProperty<AnnotationCoordinateMode> coordinateModeProperty = new NotifiableSmartProperty<>(refreshListener, AnnotationCoordinateMode.Absolute);

    protected final SmartProperty<Direction2D> dragDirectionsProperty = new SmartProperty<>(Direction2D.XyDirection);

    protected final SmartProperty<Direction2D> resizeDirectionsProperty = new SmartProperty<>(Direction2D.XyDirection);

    /**
     * A new grip only changes how the adorner layer draws, so that layer is invalidated only while
     * the annotation is selected and its grips are shown.
     */
    protected final SmartProperty<IResizingGrip> resizingGripProperty = new NotifiableSmartProperty<>(new IPropertyChangeListener() {
        @Override
        public void onPropertyChanged() {
            if (isSelected()) {
                IView adornerLayer = getAdornerLayer();

                if (adornerLayer != null) {
                    adornerLayer.postInvalidate();
                }
            }
        }
    });

    protected final SmartProperty<IAnnotationSelectionDrawable> selectionDrawableProperty = new SmartProperty<>(new DefaultAnnotationSelectionDrawable(0xFFFF0000, 0.4f, 20.0f));

    /**
     * Copies the z-index into the shared layoutParams and asks for a new layout, so the parent
     * container applies the new order.
     */
    protected final SmartPropertyInteger zIndexProperty = new ObservableSmartPropertyInteger(new ObservableSmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            AnnotationBase.this.layoutParams.zIndex = newValue;
            AnnotationBase.this.requestLayout();
        }
    }, 0);

    private      OnAnnotationDragListener          dragListener;
    private      OnAnnotationSelectionChangeListener selectionChangeListener;
    private      OnAnnotationIsHiddenChangeListener  isHiddenChangeListener;
    /**
     * The action picked in onDragStarted. It carries the drag state through onDragDelta and is
     * cleared in onDragEnded.
     */
    private      IAnnotationAdornerAction            adornerAction;
    /**
     * Set only by LicenseValidator. While false, getAnnotationSurfaceFor returns null, so the
     * annotation is never added to a surface and update returns early.
     */
    private      boolean                             isFeatureEnabled;
    private      boolean                             attachedToWindow;
    /**
     * The chart surface taken in attachTo and cleared in detach. Every axis, surface and
     * adorner-layer lookup returns null while this is null.
     */
    private      IIxveVioSurface                    surface;
    /**
     * Cached axes, re-resolved when the axis id or an axis collection changes, or set directly by
     * update(IAxis, IAxis).
     */
    private      IAxis                               xAxis;
    private      IAxis                               yAxis;
    /**
     * Created from the strategy manager in attachTo and set to null in detach. Methods that call
     * it directly, such as update, moving, dragging and adorner drawing, expect an attached
     * annotation.
     */
    private      IAnnotationPlacementStrategy        placementStrategy;

    private final Runnable                           invisibleRunnable = new Dispatcher.InvisibleRunnable(this);
    private final Runnable                           visibleRunnable = new Dispatcher.VisibleRunnable(this);
    protected final Runnable invalidateRunnable = new Dispatcher.InvalidateRunnable(this);

    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    private final AtomicInteger              updateSuspenderCount = new AtomicInteger();

    /**
     * Pixel state shared with the placement strategy: the two points, the surface bounds and the
     * calculator offsets. update clears and refills it.
     */
    protected final AnnotationCoordinates annotationCoordinates = new AnnotationCoordinates();

    /**
     * This one instance is installed as the view's layout params. placeAnnotation and the z-index
     * listener change it in place.
     */
    private final CanvasLayout.LayoutParams  layoutParams = new CanvasLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    protected AnnotationBase(final Context context) {
        super(context);
        initialize();
    }

    protected AnnotationBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    protected AnnotationBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @TargetApi(21)
    protected AnnotationBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Registers this object under both service interfaces so that code resolving services from
     * this container finds it. The feature flag is checked here and again in attachTo.
     */
    private void initialize() {
        serviceContainer.registerService(IAnnotation.class, this);
        serviceContainer.registerService(IAnnotationInteractionService.class, this);
        setLayoutParams(layoutParams);
        new LicenseValidator().validate(this);
    }

    static void attachAdornersIfAvailable(final AnnotationBase annotationBase) {
        final IAdornerLayer layer = annotationBase.getAdornerLayer();

        if (layer != null) {
            annotationBase.attachAdorners(layer);
        }
    }

    static void detachAdornersIfAvailable(final AnnotationBase annotationBase) {
        final IAdornerLayer layer = annotationBase.getAdornerLayer();

        if (layer != null) {
            annotationBase.detachAdorners(layer);
        }
    }

    static void notifySelected(final AnnotationBase annotationBase) {
        annotationBase.onAnnotationSelected();
        final OnAnnotationSelectionChangeListener selectionChangeListener = annotationBase.selectionChangeListener;
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelected(annotationBase);
        }
    }

    /**
     * Returns null until attached. Only then is surface set, so the surface.getXAxes() call on the
     * next line depends on this guard.
     */
    protected final IAxis getXAxis(final String id) {
        if (!serviceContainer.isAttached()) {
            return null;
        }

        AxisCollection axes = surface.getXAxes();

        return axes != null ? axes.getAxisById(id) : null;
    }

    protected final IAxis getYAxis(final String id) {
        if (!serviceContainer.isAttached()) {
            return null;
        }

        AxisCollection axes = surface.getYAxes();

        return axes != null ? axes.getAxisById(id) : null;
    }

    @Override
    public IAxis getXAxis() {
        // Copies the field into a local so the null check and the return read the same reference.
        final IAxis xAxis = this.xAxis;
        return xAxis == null ? getXAxis(xAxisIdProperty.getValue()) : xAxis;
    }

    @Override
    public IAxis getYAxis() {
        final IAxis yAxis = this.yAxis;
        return yAxis == null ? getYAxis(yAxisIdProperty.getValue()) : yAxis;
    }

    static void notifyUnselected(final AnnotationBase annotationBase) {
        annotationBase.onAnnotationUnselected();
        final OnAnnotationSelectionChangeListener selectionChangeListener = annotationBase.selectionChangeListener;
        if (selectionChangeListener != null) {
            selectionChangeListener.onUnselected(annotationBase);
        }
    }

    static void notifyIsHiddenChanged(final AnnotationBase annotationBase) {
        final OnAnnotationIsHiddenChangeListener isHiddenChangeListener = annotationBase.isHiddenChangeListener;
        if (isHiddenChangeListener != null) {
            isHiddenChangeListener.onIsHiddenChanged(annotationBase);
        }
    }

    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
        // Uses a weak value, which appears to let a grip set through setResizingGrip (a strong
        // value) win over the theme default.
        resizingGripProperty.setWeakValue(themeProvider.getDefaultAnnotationGrip());
    }

    protected void attachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeAddAdorner(this);
    }

    /**
     * The order matters. The strategy must exist before anything calls update, and the theme needs
     * the surface taken on the next lines. The view is made invisible before it is added, so it
     * stays hidden until update finds its points in bounds.
     */
    @Override
    public void attachTo(final IServiceContainer services) {
        new LicenseValidator().validate(this);
        serviceContainer.attachTo(services);

        surface = services.getService(IIxveVioSurface.class);

        onStrategyManagerChanged(serviceContainer.getService(IStrategyManager.class));

        IThemeProvider themeProvider = ThemeManager.getThemeProvider(surface.getTheme());

        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        // The local name hides the surface field. From here on, surface means the annotation
        // surface picked by getAnnotationSurface.
        final IViewContainer surface = getSurface();

        if (surface != null) {
            makeInvisible();
            surface.safeAdd(this);
        }

        if (isSelected()) {
            IAdornerLayer layer = getAdornerLayer();

            if (layer != null) {
                attachAdorners(layer);
            }
        }
    }

    @Override
    public void decrementSuspend() {

    }

    /**
     * Undoes attachTo in reverse: adorners first, then the view, then the strategy. The surface
     * field is cleared before the service container detaches, which makes isAttached false.
     */
    @Override
    public void detach() {
        if (isSelected()) {
            final IAdornerLayer adornerLayer = getAdornerLayer();

            if (adornerLayer != null) {
                detachAdorners(adornerLayer);
            }
        }

        final IViewContainer surface = getSurface();

        if (surface != null) {
            surface.safeRemove(this);
        }

        onStrategyManagerChanged(null);

        this.surface = null;

        serviceContainer.detach();
    }

    protected void detachAdorners(IAdornerLayer adornerLayer) {
        adornerLayer.safeRemoveAdorner(this);
    }

    /**
     * Pointer events outside the annotation's own bounds are refused rather than passed to its
     * children, so they can reach views below it.
     */
    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event) {
        if (isPointWithinBounds(event.getX(), event.getY())) {
            return super.dispatchGenericPointerEvent(event);
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isPointWithinBounds(ev.getX(), ev.getY()) && super.dispatchTouchEvent(ev);
    }

    /**
     * The direction follows the axis orientation, not the screen axis. On a vertical X axis, a
     * RelativeX mode still treats that axis as relative.
     */
    protected Comparable fromCoordinate(float value, IAxis axis) {
        final Direction2D direction2D = axis.isHorizontalAxis() ? Direction2D.XDirection : Direction2D.YDirection;

        final AnnotationCoordinateMode coordinateMode = getCoordinateMode();

        return coordinateMode == AnnotationCoordinateMode.Relative
                || (coordinateMode == AnnotationCoordinateMode.RelativeX && direction2D == Direction2D.XDirection)
                || (coordinateMode == AnnotationCoordinateMode.RelativeY && direction2D == Direction2D.YDirection)
                ? fromRelativeCoordinate(value, axis)
                : axis.getDataValue(value);
    }

    /**
     * Inverse of the relative branch of toCoordinate, dividing by the surface size along the axis
     * direction. Example: 200 px on an 800 px wide surface gives 0.25.
     */
    protected Comparable fromRelativeCoordinate(float value, IAxis axis) {
        final ILayoutable layoutable = getSurface();
        float maxLength = axis.isHorizontalAxis() ? layoutable.getLayoutWidth() : layoutable.getLayoutHeight();
        return ((double) (value / maxLength));
    }

    protected final IAdornerLayer getAdornerLayer() {
        return surface != null ? surface.getAdornerLayer() : null;
    }

    public final IAnnotationSelectionDrawable getAnnotationSelectionDrawable() {
        return selectionDrawableProperty.getValue();
    }

    @Override
    public final AnnotationSurfaceEnum getAnnotationSurface() {
        return annotationSurfaceProperty.getValue();
    }

	protected abstract IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem);

    @Override
    public void invalidateElement() {
        Dispatcher.runOnUiThread(this.invalidateRunnable);
    }

    public final AnnotationCoordinateMode getCoordinateMode() {
        return coordinateModeProperty.getValue();
    }

    @Override
    public final Direction2D getDragDirections() {
        return dragDirectionsProperty.getValue();
    }

    @Override
    public final boolean getIsEditable(){
        return isEditableProperty.getValue();
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return surface;
    }

    @Override
    public final Direction2D getResizeDirections() {
        return resizeDirectionsProperty.getValue();
    }

    public final IResizingGrip getResizingGrip() {
        return resizingGripProperty.getValue();
    }

    /**
     * The bits of the index choose the source point. Example: index 2 (X2Y1) has bit 1 set, so x
     * comes from pt2, and bit 0 clear, so y comes from pt1; the result is (pt2.x, pt1.y). The
     * result is written into the caller's point.
     */
    public void getResizingGripPosition(int resizingGripIndex, PointF point) {
        final boolean isX1 = (resizingGripIndex & 0x2) == 0;
        final boolean isY1 = (resizingGripIndex & 0x1) == 0;

        final PointF pt1 = isX1 ? annotationCoordinates.pt1 : annotationCoordinates.pt2;
        final PointF pt2 = isY1 ? annotationCoordinates.pt1 : annotationCoordinates.pt2;

        point.set(pt1.x, pt2.y);
    }

    @Override
    public final IServiceContainer getServices() {
        return serviceContainer;
    }

    protected final IAnnotationSurface getSurface() {
        return getAnnotationSurfaceFor(getAnnotationSurface());
    }

    @Override
    public final AtomicInteger getUpdateSuspenderCount() {
        return updateSuspenderCount;
    }

    @Override
    public final Comparable getX1() {
        return x1Property.getValue();
    }

    @Override
    public final Comparable getX2() {
        return x2Property.getValue();
    }

    @Override
    public final String getXAxisId() {
        return xAxisIdProperty.getValue();
    }

    @Override
    public final Comparable getY1() {
        return y1Property.getValue();
    }

    @Override
    public final Comparable getY2() {
        return y2Property.getValue();
    }

    @Override
    public final String getYAxisId() {
        return yAxisIdProperty.getValue();
    }

    public final int getZIndex() {
        return zIndexProperty.getValue();
    }

    @Override
    public final void hide() {
        isHiddenProperty.setStrongValue(true);
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    /**
     * Half-open range [0, maxLength). Example: with maxLength 500, 499 is valid and 500 is not.
     */
    public boolean isCoordinateValid(float coord, int maxLength) {
        return coord >= 0 && coord < maxLength;
    }

    @Override
    public final boolean isEditable() {
        return isEditableProperty.getValue();
    }

    @Override
    public final boolean isHidden() {
        return isHiddenProperty.getValue();
    }

    @Override
    public final boolean isSelected() {
        return isSelectedProperty.getValue();
    }

    protected boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    protected boolean isPointWithinBounds(float x, float y, IView relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo.getView());
    }

    @Override
    public void makeInvisible() {
        Dispatcher.runOnUiThread(this.invisibleRunnable);
    }

    @Override
    public void makeVisible() {
        Dispatcher.runOnUiThread(this.visibleRunnable);
    }

    /**
     * Does nothing unless editable. Coordinates are recomputed first so the strategy moves from
     * the current pixel positions. Updates are suspended so the four property writes made during
     * the move do not each trigger a refresh, because refresh returns early while suspended.
     */
    @Override
    public final void moveAnnotation(float dx, float dy) {
        if (!isEditableProperty.getValue()){
            return;
        }

        final IDisposable disposable = suspendUpdates();

        try {
            final ICoordinateCalculator xCoordinateCalculator = getXAxis().getCurrentCoordinateCalculator();
            final ICoordinateCalculator yCoordinateCalculator = getYAxis().getCurrentCoordinateCalculator();
            final IAnnotationSurface surface = getSurface();

            updateAnnotationCoordinates(annotationCoordinates, surface, xCoordinateCalculator, yCoordinateCalculator);

            placementStrategy.moveAnnotationTo(annotationCoordinates, dx, dy, surface);

        } finally {
            // Runs in finally so a failed move still releases the suspension.
            disposable.dispose();
        }
    }

    protected final void notifyOnDragDelta(float dx, float dy) {
        final OnAnnotationDragListener listener = this.dragListener;
        if (listener != null) {
            listener.onDragDelta(this, dx, dy);
        }
    }

    protected final void notifyOnDragEnded() {
        final OnAnnotationDragListener listener = this.dragListener;
        if (listener != null) {
            listener.onDragEnded(this);
        }
    }

    protected final void notifyOnDragStarted() {
        final OnAnnotationDragListener listener = this.dragListener;
        if (listener != null) {
            listener.onDragStarted(this);
        }
    }

    /**
     * Public entry point for a single base point. The strategy maps it to the protected overload
     * below with the current axes.
     */
    @Override
    public final void moveBasePointTo(float x, float y, int basePointIndex) {
        if (!getIsEditable())
            return;

        IDisposable disposable = suspendUpdates();

        try {
            placementStrategy.moveBasePointTo(x, y, basePointIndex);

        } finally {
            disposable.dispose();
        }
    }

    /**
     * The screen point is split by axis orientation. On a horizontal X axis, screen x maps to the
     * X value; on a vertical one, screen y does. Despite its name, newX2 holds the Y value, and
     * setXYPropertiesFromIndex uses it as the Y value.
     */
    protected void moveBasePointTo(float x, float y, int basePointIndex, IAxis xAxis, IAxis yAxis) {
        Comparable newX1;
        Comparable newX2;

        if (xAxis.isHorizontalAxis()) {
            newX1 = fromCoordinate(x, xAxis);
            newX2 = fromCoordinate(y, yAxis);
        } else {
            newX1 = fromCoordinate(y, xAxis);
            newX2 = fromCoordinate(x, yAxis);
        }

        setXYPropertiesFromIndex(newX1, newX2, basePointIndex);
    }

    /**
     * Stores the given axes as the cache before recomputing, so later getXAxis() calls return
     * these instances.
     */
    @Override
    public void update(final IAxis xAxis, final IAxis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;

        update(
                xAxis.getCurrentCoordinateCalculator(),
                yAxis.getCurrentCoordinateCalculator());
    }

    /**
     * Clears and refills the shared coordinates, then lets the strategy decide visibility. A
     * hidden annotation is neither placed nor shown, but it is still made invisible when out of
     * bounds.
     */
    protected void update(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        IAnnotationSurface surface = this.getSurface();

        if (surface == null) {
            return;
        }

        final AnnotationCoordinates coordinates = this.annotationCoordinates;

        coordinates.clear();

        this.updateAnnotationCoordinates(coordinates, surface, xCalculator, yCalculator);

        final IAnnotationPlacementStrategy placementStrategy = this.placementStrategy;

        if (placementStrategy.isInBounds(coordinates, surface)) {
            if (!isHidden()) {
                updateAnnotationPlacement();
                makeVisible();
            }
        } else {
            makeInvisible();
        }
    }

    @Override
    public void onAxisAlignmentChanged(IAxis axis, AxisAlignment newVal, AxisAlignment oldVal) {

    }

    @Override
    public void onAnnotationSelected() {

    }

    @Override
    public void onAnnotationUnselected() {

    }

    /**
     * The flag is set before refresh because refresh does nothing unless the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attachedToWindow = true;

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;

        super.onDetachedFromWindow();
    }

    /**
     * Returns false when no drag was started on an adorner, so the caller can treat the gesture
     * elsewhere. Listeners hear only about handled deltas.
     */
    @Override
    public final boolean onDragDelta(float dx, float dy) {
        IAnnotationAdornerAction action = adornerAction;

        if (action != null) {
            action.onAdornerDragDelta(dx, dy);
            notifyOnDragDelta(dx, dy);
            return true;
        }

        return false;
    }

    @Override
    public final void onDragEnded() {
        try {
            IAnnotationAdornerAction action = this.adornerAction;

            if (action != null) {
                action.onAdornedDragEnded();
                notifyOnDragEnded();
            }

        } finally {
            adornerAction = null;
        }
    }

    /**
     * Asks the strategy which action, if any, the point hits: a grip or the annotation body. That
     * action is stored for the rest of the drag, and null means the drag is not handled.
     */
    @Override
    public boolean onDragStarted(float x, float y, IAdornerLayer adornerLayer) {
        IAnnotationAdornerAction adornerAction = placementStrategy.selectAdornerActionForPoint(x, y, adornerLayer);

        this.adornerAction = adornerAction;

        final boolean isHandled = adornerAction != null;

        if (isHandled) {
            adornerAction.onAdornerDragStarted(x, y);
            notifyOnDragStarted();
        }

        return isHandled;
    }

    @Override
    public void onDrawAdorner(Canvas canvas) {
        placementStrategy.drawAdorner(canvas);
    }

    @Override
    public void onStrategyManagerChanged(IStrategyManager strategyManager) {
        // A subclass builds the strategy for the current coordinate system. A null manager, as
        // passed by detach, leaves no strategy.
        placementStrategy = strategyManager != null ? initPlacementStrategy(strategyManager.getCurrentCoordinateSystem()) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection is tried before normal touch handling. When it succeeds the event is consumed
        // and the super handler is skipped.
        return onTrySelectAnnotationContainer() || super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrySelectAnnotationContainer() {
        // Short-circuit order keeps the surface access behind the null check. Selection needs
        // editable and attached, and the annotation collection then decides.
        return getIsEditable() && surface != null && surface.getAnnotations().trySelectAnnotation(this);
    }

    /**
     * Any change to the axis collections may remove or replace the axis with this id, so the
     * cached axis is looked up again; it becomes null if the id is gone.
     */
    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e) {
        xAxis = getXAxis(getXAxisId());
    }

    @Override
    public void onXAxesDrasticallyChanged() {
        xAxis = getXAxis(getXAxisId());
    }

    protected void onXAxisIdChanged() {

    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e) {
        yAxis = getYAxis(getYAxisId());
    }

    @Override
    public void onYAxesDrasticallyChanged() {
        yAxis = getYAxis(getYAxisId());
    }

    protected void onYAxisIdChanged() {

    }

    @Override
    public final void refresh() {
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Annotation","IsSuspended=true. Ignoring refresh() call");
            return;
        }

        if (attachedToWindow && serviceContainer.isAttached()) {
            ICoordinateCalculator xCalculator;
            ICoordinateCalculator yCalculator;

            final IAxisCore xAxis = getXAxis();
            final IAxisCore yAxis = getYAxis();

            xCalculator = xAxis != null ? xAxis.getCurrentCoordinateCalculator() : null;
            yCalculator = yAxis != null ? yAxis.getCurrentCoordinateCalculator() : null;

            tryUpdate(xCalculator, yCalculator);
        }
    }

    @Override
    public void resumeUpdates(IUpdateSuspender instance) {
        refresh();
    }

    /**
     * Strong values are used by every public setter here. The theme sets the grip weakly in
     * applyThemeProvider.
     */
    public final void setAnnotationSelectionDrawable(final IAnnotationSelectionDrawable selectionDrawable) {
        selectionDrawableProperty.setStrongValue(selectionDrawable);
    }

    @Override
    public final void setAnnotationSurface(final AnnotationSurfaceEnum annotationSurfaceEnum) {
        annotationSurfaceProperty.setStrongValue(annotationSurfaceEnum) ;
    }

    public final void setCoordinateMode(final AnnotationCoordinateMode coordinateMode) {
        coordinateModeProperty.setStrongValue(coordinateMode);
    }

    @Override
    public final void setDragDirections(final Direction2D directions) {
        dragDirectionsProperty.setStrongValue(directions);
    }

    @Override
    public final void setIsEditable(boolean isEditable) {
        isEditableProperty.setStrongValue(isEditable);
    }

    @Override
    public final void setIsHidden(boolean isHidden) {
        isHiddenProperty.setStrongValue(isHidden);
    }

    @Override
    public void setOnAnnotationDragListener(final OnAnnotationDragListener listener) {
        dragListener = listener;
    }

    @Override
    public void setOnAnnotationIsHiddenChangeListener(final OnAnnotationIsHiddenChangeListener listener) {
        isHiddenChangeListener = listener;
    }

    @Override
    public void setOnAnnotationSelectionChangeListener(final OnAnnotationSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    @Override
    public final void setResizeDirections(final Direction2D directions) {
        resizeDirectionsProperty.setStrongValue(directions);
    }

    public final void setResizingGrip(final IResizingGrip resizingGrip) {
        resizingGripProperty.setStrongValue(resizingGrip);
    }

    @Override
    public final void setSelected(boolean isSelected) {
        isSelectedProperty.setStrongValue(isSelected);
    }

    @Override
    public final void setX1(Comparable x1) {
        x1Property.setStrongValue(x1);
    }

    @Override
    public final void setX2(Comparable x2) {
        x2Property.setStrongValue(x2);
    }

    @Override
    public final void setXAxisId(String xAxisId) {
        xAxisIdProperty.setStrongValue(xAxisId);
    }

    @Override
    public final void setY1(Comparable y1) {
        y1Property.setStrongValue(y1);
    }

    /**
     * Writes one corner's X and Y values in a single call. The second argument is a Y value
     * despite its name. An index other than 0 to 3 matches no case and changes nothing.
     */
    protected void setXYPropertiesFromIndex(Comparable x1, Comparable x2, int basePointIndex) {
        switch (basePointIndex) {
            case X1Y1Index:
                setX1(x1);
                setY1(x2);
                break;
            case X1Y2Index:
                setX1(x1);
                setY2(x2);
                break;
            case X2Y1Index:
                setX2(x1);
                setY1(x2);
                break;
            case X2Y2Index:
                setX2(x1);
                setY2(x2);
                break;
        }
    }

    @Override
    public final void setY2(Comparable y2) {
        y2Property.setStrongValue(y2);
    }

    @Override
    public final void setYAxisId(String yAxisId) {
        yAxisIdProperty.setStrongValue(yAxisId);
    }

    public final void setZIndex(int zIndex) {
        zIndexProperty.setStrongValue(zIndex);
    }

    @Override
    public final void show() {
        isHiddenProperty.setStrongValue(false);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    /**
     * Returns NaN for a missing value. In relative mode the value is a fraction of the surface
     * size (0.25 on 800 px gives 200 px); otherwise the axis calculator maps the data value to
     * pixels.
     */
    protected float toCoordinate(Comparable value, int maxLength, ICoordinateCalculator coordinateCalculator, Direction2D direction) {
        if (value == null) {
            return Float.NaN;
        }

        final AnnotationCoordinateMode coordinateMode = getCoordinateMode();

        if (coordinateMode == AnnotationCoordinateMode.Relative
                || (coordinateMode == AnnotationCoordinateMode.RelativeX && direction == Direction2D.XDirection)
                || (coordinateMode == AnnotationCoordinateMode.RelativeY && direction == Direction2D.YDirection)) {
            return (float) (ComparableUtil.toDouble(value) * maxLength);
        }

        return coordinateCalculator.getCoordinate(ComparableUtil.toDouble(value));
    }

    protected void tryUpdate(ICoordinateCalculator coordinateCalculatorX, ICoordinateCalculator coordinateCalculatorY) {
        if (coordinateCalculatorX != null && coordinateCalculatorY != null) {
            update(coordinateCalculatorX, coordinateCalculatorY);
        }
    }

    @Override
    public void updateAdorner() {
        IView overlay = getAdornerLayer();

        if (overlay != null) {
            overlay.postInvalidate();
        }
    }

    /**
     * Surface bounds are stored so the adorner code can shift between surface-local and
     * adorner-layer coordinates. Both calculators must be non-null here, because their offsets are
     * read at the end.
     */
    protected void updateAnnotationCoordinates(AnnotationCoordinates coordinates, IAnnotationSurface surface, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        coordinates.annotationsSurfaceBounds.set(surface.getLayoutRect());

        Comparable x1 = x1Property.getValue();
        Comparable y1 = y1Property.getValue();
        Comparable x2 = x2Property.getValue();
        Comparable y2 = y2Property.getValue();

        PointF pt1 = coordinates.pt1;
        PointF pt2 = coordinates.pt2;

        updatePointCoordinates(pt1, x1, y1, surface, xCoordinateCalculator, yCoordinateCalculator);
        updatePointCoordinates(pt2, x2, y2, surface, xCoordinateCalculator, yCoordinateCalculator);

        coordinates.offset.set(xCoordinateCalculator.getCoordinatesOffset(), yCoordinateCalculator.getCoordinatesOffset());
    }

    /**
     * Requires a strategy. Placing changes layoutParams, and the adorner layer is then invalidated
     * so the grips follow the new position.
     */
    protected void updateAnnotationPlacement() {
        placementStrategy.placeAnnotation(annotationCoordinates, layoutParams);
        this.updateAdorner();
    }

    /**
     * Each value is converted along its own calculator's direction. The pair is swapped when the X
     * calculator is vertical, so point.x is always the screen-horizontal pixel. A null X
     * calculator is treated as horizontal.
     */
    protected void updatePointCoordinates(PointF point, Comparable newX, Comparable newY, IAnnotationSurface surface, ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        float coordX = toLayoutCoordinate(newX, surface, xCalculator);
        float coordY = toLayoutCoordinate(newY, surface, yCalculator);

        final boolean isHorizontalAxisCalculator = xCalculator == null || xCalculator.isHorizontalAxisCalculator();

        if (isHorizontalAxisCalculator) {
            point.set(coordX, coordY);
        } else {
            point.set(coordY, coordX);
        }
    }

    private IAnnotationSurface getAnnotationSurfaceFor(final AnnotationSurfaceEnum annotationSurface)
    {
        if (surface == null || !isFeatureEnabled) {
            return null;
        }

        final IAnnotationSurface result;

        // surfaces by enum position: above chart, below chart, X axis, Y axis
        switch (annotationSurface.ordinal())
        {
            case 0:
                result = surface.getAnnotationOverlaySurface();
                break;
            case 1:
                result = surface.getAnnotationUnderlaySurface();
                break;
            case 2:
                IAxis xAxis = getXAxis();
                result = xAxis != null ? xAxis.getAxisModifierSurface() : null;
                break;
            case 3:
                IAxis yAxis = getYAxis();
                result = yAxis != null ? yAxis.getAxisModifierSurface() : null;
                break;
            default:
                throw new IllegalArgumentException(String.format("Cannot get an annotation surface for %s", annotationSurface.name()));
        }

        return result;
    }

    /**
     * A null calculator gives 0 rather than NaN. The calculator's orientation picks both the
     * surface length used by relative mode and the direction checked against the coordinate mode.
     */
    private float toLayoutCoordinate(Comparable value, IAnnotationSurface surface, ICoordinateCalculator coordinateCalculator) {
        if (coordinateCalculator == null)
            return 0f;

        final int length;
        final Direction2D direction;

        if (coordinateCalculator.isHorizontalAxisCalculator())
        {
            direction = Direction2D.XDirection;
            length = surface.getLayoutWidth();
        }
        else
        {
            direction = Direction2D.YDirection;
            length = surface.getLayoutHeight();
        }

        return toCoordinate(value, length, coordinateCalculator, direction);
    }

    /**
     * Sets the annotation's feature flag from isLicenseValid() and hasFeature(FEATURE_2D). Any
     * other object passed in is ignored.
     */
    private static final class LicenseValidator extends Credentials implements ILicenseProvider
    {
        @Override
        public void validate(final Object instance)
        {
            if (instance instanceof AnnotationBase)
            {
                ((AnnotationBase) instance).isFeatureEnabled = this.isLicenseValid() && this.hasFeature(FEATURE_2D);
            }
        }
    }

    /**
     * Strategy for annotations defined by two corner points. When clipToBounds is set, adorner
     * drawing is limited to the annotation surface rectangle.
     */
    protected static abstract class CartesianAnnotationPlacementStrategyBase<T extends AnnotationBase> extends AnnotationPlacementStrategyBase<T> {
        /**
         * Reused on every draw and rewound afterwards, so each selection overlay starts from an
         * empty path.
         */
        protected final Path selectionPath = new Path();
        private final boolean clipToBounds;

        protected CartesianAnnotationPlacementStrategyBase(final T annotation, final boolean clipToBounds) {
            super(annotation);
            this.clipToBounds = clipToBounds;
        }

        protected IAnnotationAdornerAction createAdornerActionForAnnotationHit() {
            return new AnnotationHitAdornerAction(annotation);
        }

        protected IAnnotationAdornerAction createAdornerActionForResizingGripWithIndex(int gripIndex, int offsetX, int offsetY) {
            return new ResizingGripAdornerAction(annotation, gripIndex);
        }

        @Override
        public final void drawAdorner(Canvas canvas) {
            // The adorner canvas belongs to the adorner layer. Clipping uses the stored surface
            // bounds, so grips past the surface are cut off.
            final AnnotationCoordinates coordinates = annotation.annotationCoordinates;

            if (clipToBounds) {
                // save and restore wrap the clip, so the clip does not leak into other adorners
                // drawn on the same canvas.
                canvas.save();
                canvas.clipRect(coordinates.annotationsSurfaceBounds);
                drawAdornerInternal(canvas, coordinates);
                canvas.restore();
            } else {
                drawAdornerInternal(canvas, coordinates);
            }
        }

        protected void drawAdornerInternal(Canvas canvas, AnnotationCoordinates coordinates) {
            drawSelectionOverlayInternal(canvas, coordinates);
            drawResizingGrips(canvas, coordinates);
        }

        /**
         * Points are surface-local, so the surface's left/top are added to draw on the adorner
         * layer. A grip is drawn at each of the four corners spanned by pt1 and pt2.
         */
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates) {
            final Rect bounds = coordinates.annotationsSurfaceBounds;

            final float bx = bounds.left;
            final float by = bounds.top;

            final PointF pt1 = coordinates.pt1;
            final PointF pt2 = coordinates.pt2;

            final float x1 = bx + pt1.x;
            final float x2 = bx + pt2.x;

            final float y1 = by + pt1.y;
            final float y2 = by + pt2.y;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();

            resizingGrip.onDraw(canvas, x1, y1);
            resizingGrip.onDraw(canvas, x2, y1);
            resizingGrip.onDraw(canvas, x2, y2);
            resizingGrip.onDraw(canvas, x1, y2);
        }

        /**
         * The drawable paints the path in finally, even if building the overlay fails. The path is
         * then rewound, keeping its storage for the next draw.
         */
        final protected void drawSelectionOverlayInternal(Canvas canvas, AnnotationCoordinates coordinates) {
            try {
                updateSelectionOverlay(selectionPath, coordinates);
            } finally {
                annotation.getAnnotationSelectionDrawable().onDraw(canvas, selectionPath);
                selectionPath.rewind();
            }
        }

        /**
         * Checks grips in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2) and returns the matching
         * base point index. When grips overlap, the first hit wins; -1 means no grip. The x and y
         * passed in must already be surface-local.
         */
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates coordinates) {
            final PointF pt1 = coordinates.pt1;
            final PointF pt2 = coordinates.pt2;

            final float x1 = pt1.x;
            final float x2 = pt2.x;

            final float y1 = pt1.y;
            final float y2 = pt2.y;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();

            if (resizingGrip.isHit(x, y, x1, y1)) {
                return 0;
            }

            if (resizingGrip.isHit(x, y, x2, y1)) {
                return 2;
            }

            if (resizingGrip.isHit(x, y, x2, y2)) {
                return 3;
            }

            if (resizingGrip.isHit(x, y, x1, y2)) {
                return 1;
            }

            return -1;
        }

        /**
         * Moves both points by the same delta. If any new point would leave [0, size), the delta
         * is reduced only as far as needed to keep part of the annotation on the surface. Example:
         * width 500, x1 = 10, x2 = 60, dx = -100 gives -90 and -40; maxX = -40, so dx becomes -60
         * and the points land at -50 and 0.
         */
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float dx, float dy, IAnnotationSurface surface) {
            final PointF pt1 = coordinates.pt1;
            final PointF pt2 = coordinates.pt2;

            float x1 = pt1.x;
            float x2 = pt2.x;

            float y1 = pt1.y;
            float y2 = pt2.y;

            float newX1 = x1 + dx;
            float newX2 = x2 + dx;

            float newY1 = y1 + dy;
            float newY2 = y2 + dy;

            int maxYLayoutCoordinate = surface.getLayoutHeight();
            int maxXLayoutCoordinate = surface.getLayoutWidth();

            if (!isCoordinateValid(newX1, maxXLayoutCoordinate)
                    || !isCoordinateValid(newY1, maxYLayoutCoordinate)
                    || !isCoordinateValid(newX2, maxXLayoutCoordinate)
                    || !isCoordinateValid(newY2, maxYLayoutCoordinate)) {
                // NaN marks a missing value from toCoordinate. It is replaced, using the other
                // point where possible, so the min/max clamping below still works.
                if (Float.isNaN(newX1))
                    newX1 = 0;

                if (Float.isNaN(newX2))
                    newX2 = newX1;


                if (Float.isNaN(newY1))
                    newY1 = 0;

                if (Float.isNaN(newY2))
                    newY2 = newY1;


                float maxX = Math.max(newX1, newX2);
                float minX = Math.min(newX1, newX2);

                if (maxX < 0)
                    dx -= maxX;

                // Pulls the nearer edge back to the last pixel. Example: width 500, x1 = 400, x2 =
                // 450, dx = 200 gives minX = 600, so dx drops by 101 to 99 and the points land at
                // 499 and 549.
                if (minX > maxXLayoutCoordinate)
                    dx -= minX - (maxXLayoutCoordinate - 1);


                float maxY = Math.max(newY1, newY2);
                float minY = Math.min(newY1, newY2);

                if (maxY < 0)
                    dy -= maxY;

                if (minY > maxYLayoutCoordinate)
                    dy -= minY - (maxYLayoutCoordinate - 1);
            }

            float actualX1 = x1 + dx;
            float actualX2 = x2 + dx;
            float actualY1 = y1 + dy;
            float actualY2 = y2 + dy;

            IAxis xAxis = annotation.getXAxis();
            IAxis yAxis = annotation.getYAxis();

            // Writes both corners back as data values through the axes. Each property write asks
            // for a refresh, so moveAnnotation suspends updates around this.
            annotation.moveBasePointTo(actualX1, actualY1, X1Y1Index, xAxis, yAxis);
            annotation.moveBasePointTo(actualX2, actualY2, X2Y2Index, xAxis, yAxis);
        }

        protected final boolean isCoordinateValid(float coord, int maxLength) {
            return annotation.isCoordinateValid(coord, maxLength);
        }

        /**
         * The annotation counts as out of bounds only when both points lie beyond the same edge. A
         * shape crossing the surface, with one point on each side, stays in bounds.
         */
        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface surface) {
            final PointF pt1 = coordinates.pt1;
            final PointF pt2 = coordinates.pt2;

            final float x1 = pt1.x;
            final float y1 = pt1.y;

            final float x2 = pt2.x;
            final float y2 = pt2.y;

            int surfaceWidth = surface.getLayoutWidth();
            int surfaceHeight = surface.getLayoutHeight();

            return !(x1 < 0 && x2 < 0
                    || x1 > surfaceWidth && x2 > surfaceWidth
                    || y1 < 0 && y2 < 0
                    || y1 > surfaceHeight && y2 > surfaceHeight);
        }

        @Override
        public void moveAnnotationTo(AnnotationCoordinates coordinates, float dx, float dy, IAnnotationSurface surface) {
            internalMoveAnnotationTo(coordinates, dx, dy, surface);
        }

        @Override
        public void moveBasePointTo(float newX, float newY, int basePointIndex) {
            final T annotationBase = annotation;
            annotationBase.moveBasePointTo(newX, newY, basePointIndex, annotationBase.getXAxis(), annotationBase.getYAxis());
        }

        /**
         * Grip hits take priority over body hits. Grips are tested in surface-local coordinates,
         * while the body test uses the adorner-layer point as given. Null means the drag is not
         * handled.
         */
        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer) {
            final AnnotationCoordinates coordinates = annotation.annotationCoordinates;
            final Rect bounds = coordinates.annotationsSurfaceBounds;

            // shift the point by the annotation surface bounds
            final float localX = -bounds.left + x;
            // Example: with bounds.left 40, an adorner-layer x of 140 becomes local x 100.
            final float localY = -bounds.top + y;

            int resizingGripHitIndex = getResizingGripHitIndex(localX, localY, coordinates);

            if (resizingGripHitIndex != -1) {
                return createAdornerActionForResizingGripWithIndex(resizingGripHitIndex, -bounds.left, -bounds.top);
            }

            if (annotation.isPointWithinBounds(x, y, adornerLayer)) {
                return createAdornerActionForAnnotationHit();
            }

            return null;
        }

        /**
         * Outlines the annotation view's bounds as seen from the adorner layer, a clockwise
         * rectangle. It allocates a new RectF on each draw and calls getAdornerLayer(), so it
         * expects an attached annotation.
         */
        protected void updateSelectionOverlay(Path path, AnnotationCoordinates coordinates) {
            final RectF rect = new RectF();

            ViewUtil.getBoundsRelativeTo(annotation, annotation.getAdornerLayer().getView(), rect);

            path.addRect(rect, Path.Direction.CW);
        }
    }
}

/*
 * Shows a label pinned to one axis at the annotation's first coordinate, with text made by a
 * formatted-value provider from the axis hit-test result. update picks the axis from the
 * annotation surface and refreshes the cached AxisInfo. It pushes the formatted text into a
 * property whose listener sets the TextView on the UI thread. It also pads the view on one side,
 * chosen by axis alignment, by the marker point width. draw turns that padding into a clip path
 * with a pointed tip on each padded side. Placement, grip drawing, hit testing and moving go
 * through AnnotationAxisHelper in the nested strategy.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.R;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.axes.AxisInfo;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.RotateLinearLayout;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartPropertyInteger;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.FontStyle;

/**
 * Axis marker annotation class for Y and X axis that displays a single point on that axis and adds a text information
 * to it.
 */
public class AxisMarkerAnnotation extends AnchorPointAnnotation {
    /**
     * Reused on every clipped draw and rewound afterwards, so segments from one frame never pile
     * onto the next.
     */
    private final Path clipPath;
    /**
     * Starts as a DefaultFormattedValueProvider; setting a non-null provider reformats the current
     * axisInfo at once.
     */
    protected final SmartProperty<IFormattedValueProvider> formattedValueProviderProperty;
    /**
     * Holds the text shown by textView; every change is passed to the TextView through the UI
     * thread.
     */
    protected final SmartProperty<CharSequence> formattedValueProperty;
    protected final SmartProperty<FontStyle> fontStyleProperty;
    /**
     * Default 8; this is both the padding set in update and the length of the tip drawn in draw.
     */
    protected final SmartPropertyInteger markerPointWidthProperty;
    /**
     * Null until the first update; later updates reuse it in place while the axis stays the same.
     */
    private AxisInfo axisInfo;
    /**
     * Chosen per axis alignment in update and handed to rotateLayout at its end.
     */
    private boolean shouldRotate;
    /**
     * Both views come from the layout inflated in initView; the property listeners use textView,
     * so they rely on it being set.
     */
    private RotateLinearLayout rotateLayout;
    private TextView textView;

    //region Constructor and initializers

    public AxisMarkerAnnotation(final Context context) {
        // The properties are final fields, so each constructor repeats this wiring itself instead
        // of sharing an initializer.
        super(context);

        clipPath = new Path();

        // A null provider is ignored, so the old text stays; before the first update the provider
        // is given a null axisInfo.
        formattedValueProviderProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                if (newValue != null) {
                    final IFormattedValueProvider formattedValueProvider = (IFormattedValueProvider) newValue;
                    applyFormattedValueProvider(AxisMarkerAnnotation.this, formattedValueProvider);
                }
            }
        }, new DefaultFormattedValueProvider());
        // setText is posted through Dispatcher.runOnUiThread so the TextView is changed on the UI
        // thread whatever thread set the value.
        formattedValueProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                final CharSequence finalValue = (CharSequence) newValue;
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(finalValue);
                    }
                });
            }
        });
        // A null result from Guard.as is skipped, so the TextView keeps its previous style.
        fontStyleProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                final FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
                if (fontStyle != null) {
                    fontStyle.initTextView(textView);
                }
            }
        });
        // A width change only posts an invalidate; the padding that shapes the tip is recomputed
        // on the next update.
        markerPointWidthProperty = new NotifiableSmartPropertyInteger(new IPropertyChangeListener() {
            @Override
            public void onPropertyChanged() {
                Dispatcher.runOnUiThread(invalidateRunnable);
            }
        }, 8);

        // Runs after all properties exist, since it inflates the children and sets the surface and
        // anchor defaults.
        initView(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs) {
        // Same wiring as the Context-only constructor.
        super(context, attrs);

        clipPath = new Path();

        formattedValueProviderProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                if (newValue != null) {
                    final IFormattedValueProvider formattedValueProvider = (IFormattedValueProvider) newValue;
                    applyFormattedValueProvider(AxisMarkerAnnotation.this, formattedValueProvider);
                }
            }
        }, new DefaultFormattedValueProvider());
        formattedValueProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                final CharSequence finalValue = (CharSequence) newValue;
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(finalValue);
                    }
                });
            }
        });
        fontStyleProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
                if (fontStyle != null) {
                    fontStyle.initTextView(textView);
                }
            }
        });
        markerPointWidthProperty = new NotifiableSmartPropertyInteger(new IPropertyChangeListener() {
            @Override
            public void onPropertyChanged() {
                Dispatcher.runOnUiThread(invalidateRunnable);
            }
        }, 8);

        initView(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same wiring as the Context-only constructor.
        super(context, attrs, defStyleAttr);

        clipPath = new Path();

        formattedValueProviderProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                if (newValue != null) {
                    final IFormattedValueProvider formattedValueProvider = (IFormattedValueProvider) newValue;
                    applyFormattedValueProvider(AxisMarkerAnnotation.this, formattedValueProvider);
                }
            }
        }, new DefaultFormattedValueProvider());
        formattedValueProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                final CharSequence finalValue = (CharSequence) newValue;
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(finalValue);
                    }
                });
            }
        });
        fontStyleProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
                if (fontStyle != null) {
                    fontStyle.initTextView(textView);
                }
            }
        });
        markerPointWidthProperty = new NotifiableSmartPropertyInteger(new IPropertyChangeListener() {
            @Override
            public void onPropertyChanged() {
                Dispatcher.runOnUiThread(invalidateRunnable);
            }
        }, 8);

        initView(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Same wiring as the Context-only constructor.
        super(context, attrs, defStyleAttr, defStyleRes);

        clipPath = new Path();

        formattedValueProviderProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                if (newValue != null) {
                    final IFormattedValueProvider formattedValueProvider = (IFormattedValueProvider) newValue;
                    applyFormattedValueProvider(AxisMarkerAnnotation.this, formattedValueProvider);
                }
            }
        }, new DefaultFormattedValueProvider());
        formattedValueProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                final CharSequence finalValue = (CharSequence) newValue;
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(finalValue);
                    }
                });
            }
        });
        fontStyleProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object sender, Object newValue) {
                FontStyle fontStyle = Guard.as(newValue, FontStyle.class);
                if (fontStyle != null) {
                    fontStyle.initTextView(textView);
                }
            }
        });
        markerPointWidthProperty = new NotifiableSmartPropertyInteger(new IPropertyChangeListener() {
            @Override
            public void onPropertyChanged() {
                Dispatcher.runOnUiThread(invalidateRunnable);
            }
        }, 8);

        initView(context);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // The theme's rubber band stroke color is used only when no background is set, so a
        // background from XML or code is kept.
        if (this.getBackground() == null) {
            this.setBackgroundColor(themeProvider.getRubberBandStrokeStyle().getColor());
        }
    }

    private void initView(Context context) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this annotation and
        // findViewById below can reach them.
        layoutInflater.inflate(R.layout.axis_marker_annotation_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        rotateLayout = (RotateLinearLayout) findViewById(R.id.rotateLayout);

        // Defaults: the marker lives on the Y axis surface and is centered on both anchor axes.
        annotationSurfaceProperty.setWeakValue(AnnotationSurfaceEnum.YAxis);
        horizontalAnchorPointProperty.setWeakValue(HorizontalAnchorPoint.Center);
        verticalAnchorPointProperty.setWeakValue(VerticalAnchorPoint.Center);
    }

    /**
     * Formats from the cached axisInfo, which may still be null if no update has run.
     */
    static void applyFormattedValueProvider(AxisMarkerAnnotation annotation, IFormattedValueProvider formattedValueProvider) {
        annotation.formattedValueProperty.setWeakValue(formattedValueProvider.formatValue(annotation.axisInfo));
    }

    //endregion

    //region Drawing

    @Override
    public void draw(Canvas canvas) {
        // Clip the view to the bounds of its border shape
        final Path path = clipPath;
        // The clip path is built fresh each frame because the view size and padding can change
        // between frames.
        final boolean needsClip;

        // Each corner is inset by the padding; a side with non-zero padding gets an extra vertex
        // at the middle of the view edge, forming a tip. Example: width 60, height 20, paddingLeft
        // 8, other padding 0 gives (8,0), (60,0), (60,20), (8,20), (0,10), an arrow pointing left.
        if (getMarkerPointWidth() > 0) {
            final int paddingLeft = this.getPaddingLeft();
            final int paddingTop = this.getPaddingTop();
            final int paddingRight = this.getPaddingRight();
            final int paddingBottom = this.getPaddingBottom();
            final int width = this.getWidth();
            final int height = this.getHeight();

            path.moveTo(paddingLeft, paddingTop);
            if (paddingTop != 0) {
                path.lineTo(width / 2, 0);
            }

            path.lineTo(width - paddingRight, paddingTop);
            if (paddingRight != 0) {
                path.lineTo(width, height / 2);
            }

            path.lineTo(width - paddingRight, height - paddingBottom);
            if (paddingBottom != 0) {
                path.lineTo(width / 2, height);
            }

            path.lineTo(paddingLeft, height - paddingBottom);
            if (paddingLeft != 0) {
                path.lineTo(0, height / 2);
            }

            path.close();

            needsClip = true;
        } else {
            // A zero or negative width skips clipping, and the view draws as a plain rectangle.
            needsClip = false;
        }

        if (needsClip) {
            // save/restore keeps the clip to this view's own drawing; rewind then empties the path
            // but keeps its storage for the next frame.
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();

            clipPath.rewind();
        } else {
            super.draw(canvas);
        }
    }

    //endregion

    //region Override (Internal) ViewportProvider Methods

    @Override
    protected Comparable fromCoordinate(float coordinate, IAxis usedAxis) {
        // Adds the axis offset before the base conversion, the reverse of the offset subtracted in
        // toCoordinate.
        return super.fromCoordinate(coordinate + usedAxis.getAxisOffset(), usedAxis);
    }

    @Override
    protected float toCoordinate(Comparable value, int seriesIndex, ICoordinateCalculator xCalculator, Direction2D isUnitCalculator) {
        // Subtracts the calculator's offset so the returned pixel is relative to the axis the
        // marker lives on.
        return super.toCoordinate(value, seriesIndex, xCalculator, isUnitCalculator) - xCalculator.getCoordinatesOffset();
    }

    //endregion

    //region override tryUpdate method

    @Override
    protected void tryUpdate(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        // Only the calculator for the marker's own axis is required; a Y-axis marker updates with
        // a null xCalculator as long as yCalculator is set.
        boolean shouldUpdate;
        final IAxis usedAxis = getAxis();
        if (usedAxis.isXAxis()) {
            shouldUpdate = xCalculator != null;
        } else {
            shouldUpdate = yCalculator != null;
        }

        if (shouldUpdate) {
            update(xCalculator, yCalculator);
        }
    }

    @Override
    protected void update(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        super.update(xCalculator, yCalculator);

        final IAxis usedAxis = getAxis();
        // The marker tracks X1 on an X axis and Y1 on any other axis.
        Comparable labelValue = usedAxis.isXAxis() ? getX1() : getY1();

        // Hit-tests again when there is no cache or the annotation moved to another axis;
        // otherwise the existing AxisInfo is updated in place.
        if (axisInfo == null || axisInfo.getAxis() != usedAxis) {
            axisInfo = usedAxis.hitTest(labelValue);
        } else {
            axisInfo.update(labelValue);
        }

        // With no provider the text is left as it was.
        IFormattedValueProvider markerProvider = getFormattedValueProvider();
        if (markerProvider != null) {
            final CharSequence formattedValue = markerProvider.formatValue(axisInfo);
            this.formattedValueProperty.setWeakValue(formattedValue);
        }

        // Cases follow the declaration order of the axis alignment values
        switch (usedAxis.getAxisAlignment().ordinal()) {
            // The padded side is where the tip points; cases 0 and 1 pad left and right without
            // rotation, cases 2 and 3 pad bottom and top with rotation, case 4 chooses by axis
            // orientation, and any further ordinal throws.
            case 0: {
                shouldRotate = false;

                this.setPadding(this.getMarkerPointWidth(), 0, 0, 0);
                break;
            }
            case 1: {
                shouldRotate = false;

                this.setPadding(0, 0, this.getMarkerPointWidth(), 0);
                break;
            }
            case 2: {
                shouldRotate = true;

                this.setPadding(0, 0, 0, this.getMarkerPointWidth());
                break;
            }
            case 3: {
                shouldRotate = true;

                this.setPadding(0, this.getMarkerPointWidth(), 0, 0);
                break;
            }
            case 4: {
                // A non-X axis gets the same left tip as case 0; an X axis gets the rotated top
                // tip of case 3.
                if (!usedAxis.isXAxis()) {
                    shouldRotate = false;

                    this.setPadding(this.getMarkerPointWidth(), 0, 0, 0);
                } else {
                    shouldRotate = true;

                    this.setPadding(0, this.getMarkerPointWidth(), 0, 0);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }

        // Applied after the switch so every branch that returns normally updates the rotation.
        rotateLayout.setShouldRotate(shouldRotate);
    }

    //endregion

    //region Override CreatePlacementStrategy method

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // Passes false for isResizable; the marker has a single anchor point on its axis.
        return new CartesianAnnotationPlacementStrategy<>(this, false);
    }

    //endregion

    //region getSet Accessors

    public final IAxis getAxis() {
        // Only the YAxis surface selects the Y axis; any other surface falls back to the X axis.
        return this.getAnnotationSurface() == AnnotationSurfaceEnum.YAxis ? getYAxis() : getXAxis();
    }

    public final AxisInfo getAxisInfo() {
        return axisInfo;
    }

    public final FontStyle getFontStyle() {
        return fontStyleProperty.getValue();
    }

    public final void setFontStyle(FontStyle value) {
        fontStyleProperty.setStrongValue(value);
    }

    public final CharSequence getFormattedValue() {
        return formattedValueProperty.getValue();
    }

    public final void setFormattedValue(CharSequence value) {
        this.formattedValueProperty.setStrongValue(value);
    }

    public final IFormattedValueProvider getFormattedValueProvider() {
        return formattedValueProviderProperty.getValue();
    }

    public final void setFormattedValueProvider(IFormattedValueProvider value) {
        this.formattedValueProviderProperty.setStrongValue(value);
    }

    public final int getMarkerPointWidth() {
        return markerPointWidthProperty.getValue();
    }

    public final void setMarkerPointWidth(int value) {
        markerPointWidthProperty.setStrongValue(value);
    }

    //endregion

    protected static class CartesianAnnotationPlacementStrategy<T extends AxisMarkerAnnotation> extends AnchorPointAnnotation.CartesianAnchorPointAnnotationPlacementStrategyBase<T> {
        protected CartesianAnnotationPlacementStrategy(T annotation, boolean isResizable) {
            super(annotation, isResizable);
        }

        /**
         * A grip hit never resizes; it gets the same hit action for every grip index.
         */
        @Override
        protected IAnnotationAdornerAction createAdornerActionForResizingGripWithIndex(int resizingGripIndex, int resizingGripHitIndex, int offsetFromTouchPointToBarX) {
            return new AnnotationHitAdornerAction(annotation);
        }

        @Override
        protected void drawResizingGrips(Canvas c, AnnotationCoordinates backupCoordinates) {
            AnnotationAxisHelper.drawResizingGrips(annotation.getAxis(), annotation.getResizingGrip(), c, backupCoordinates);
        }

        @Override
        protected int getResizingGripHitIndex(float offsetFromTouchPointToAnnotationX, float offsetFromAbsoluteTouchPointToAnnotationY, AnnotationCoordinates backupCoordinates) {
            return AnnotationAxisHelper.getResizingGripHitIndex(annotation.getAxis(), annotation.getResizingGrip(), offsetFromTouchPointToAnnotationX, offsetFromAbsoluteTouchPointToAnnotationY, backupCoordinates);
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates backupCoordinates, float offsetFromTouchPointToAnnotationX, float offsetFromAbsoluteTouchPointToAnnotationY, IAnnotationSurface surface) {
            AnnotationAxisHelper.moveAnnotationTo(annotation, annotation.getAxis(), offsetFromTouchPointToAnnotationX, offsetFromAbsoluteTouchPointToAnnotationY, surface, backupCoordinates);
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates backupCoordinates, IAnnotationSurface surface) {
            return AnnotationAxisHelper.isInBounds(annotation.getAxis(), backupCoordinates, surface);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates annotationCoordinates, CanvasLayout.LayoutParams layoutParams) {
            // Base anchor placement runs first, then the helper adjusts the layout params for the
            // axis.
            super.placeAnnotation(annotationCoordinates, layoutParams);
            AnnotationAxisHelper.placeAnnotation(annotation.getAxis(), layoutParams);
        }
    }
}

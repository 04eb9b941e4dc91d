/*
 * Owns the axes, series, annotations and crosshair of one chart and draws all of them on the inner
 * plot view. Every draw lays out the plot area again and brings stale series up to date. It then
 * paints the backgrounds, the title and the clipped data layers, and finally the axis labels
 * outside the clip. Touches pass through the pointer tracker: two-finger changes go to the gesture
 * tracker, and one-finger sequences run the tap, long-touch and drag logic kept in the touch
 * fields. Every redraw is requested with postInvalidate on the plot view.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view of a chart. It lays out the plot area between the title and the axes' labels, draws
 * the backgrounds, the series through their renderers, the annotations, the crosshair and the
 * axes' tick labels on a canvas, and turns touches into gestures: a drag pans the axes that
 * allow it, a pinch zooms them, a long touch shows the crosshair and a tap hides it.
 */
public class ChartView extends FrameLayout implements ShinobiChart, TouchListener {

    /**
     * Both are in dp and are multiplied by density: the height used when the parent fixes none,
     * and the width reserved for a y axis that sets none.
     */
    private static final float DEFAULT_HEIGHT_DP = 200;
    private static final float DEFAULT_Y_AXIS_WIDTH_DP = 48;
    /**
     * Tick marks are 4 dp long. The 4 dp gap is the least space between two labels, and half of it
     * separates a label from its tick.
     */
    private static final float TICK_LENGTH_DP = 4;
    private static final float LABEL_GAP_DP = 4;

    /**
     * The first axis of each list is the one every series is drawn against and the one that layout
     * reserves room for, although every axis gets a pixel span and is drawn.
     */
    final AxisList xAxes = new AxisList("x");
    final AxisList yAxes = new AxisList("y");
    /**
     * The copy-on-write list lets drawing and range queries iterate while series are added,
     * without ConcurrentModificationException.
     */
    final List<Series<?>> seriesList = new CopyOnWriteArrayList<>();
    private final ChartStyle style = new ChartStyle();
    private final TitleStyle titleStyle = new TitleStyle();
    private String title = "";
    private final AnnotationsManager annotationsManager;
    private final Crosshair crosshair;
    /** The child view that the chart is drawn on, under the tooltip. */
    final View plotView;
    private final SChartGLDrawer drawer = new SChartGLDrawer();
    /**
     * One paint serves the backgrounds, the title and the labels, so each step sets the style,
     * colour and text size it relies on before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF plotArea = new RectF();
    /**
     * Density turns dp into pixels; scaledDensity turns sp text sizes into pixels and also follows
     * the user's font scale.
     */
    private final float density;
    private final float scaledDensity;

    private OnGestureListener gestureListener;
    private OnCrosshairActivationStateChangedListener crosshairActivationListener;
    private OnTrackingInfoChangedForCrosshairListener crosshairTrackingListener;
    private OnTrackingInfoChangedForTooltipListener tooltipTrackingListener;

    private final TouchConfig touchConfig;
    private final PointerTracker pointerTracker;
    private final GestureTracker gestureTracker;
    /**
     * These fields hold the current one-finger gesture: where it went down, the last point used
     * for panning, and whether it became a drag, a long touch or a double tap, or was cancelled by
     * a second finger.
     */
    private PointF touchDown;
    private PointF lastTouch;
    private boolean moved;
    private boolean longPressed;
    private boolean doubleTapping;
    private boolean singleTouchCancelled;
    /**
     * Set only after a plain tap, together with its event time, so the next touch down can be
     * recognised as the second tap of a double tap.
     */
    private PointF lastTapUp;
    private long lastTapUpTime;

    /** Runs the long touch on the main thread, attached to a window or not. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The long touch is posted on touch down and removed on a drag, a lift or a second finger; the
     * checks stop it once the touch has ended or was taken over.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (touchDown == null || singleTouchCancelled) {
                return;
            }
            longPressed = true;
            gestures.onLongTouchDown(ChartView.this, touchDown);
            // The crosshair appears where the finger went down, since a drag removes the pending
            // long touch and the finger is still within the slop.
            crosshair.activate(touchDown.x, touchDown.y);
        }
    };

    /** Passes every gesture on to the listener set on the chart, if any. */
    private final OnGestureListener gestures = new OnGestureListener() {
        @Override
        public void onDoubleTapDown(ShinobiChart chart, PointF touchPoint) {
            // The listener is read on every call, so one set later still receives gestures through
            // this relay.
            if (gestureListener != null) gestureListener.onDoubleTapDown(chart, touchPoint);
        }

        @Override
        public void onDoubleTapUp(ShinobiChart chart, PointF touchPoint) {
            if (gestureListener != null) gestureListener.onDoubleTapUp(chart, touchPoint);
        }

        @Override
        public void onLongTouchDown(ShinobiChart chart, PointF touchPoint) {
            if (gestureListener != null) gestureListener.onLongTouchDown(chart, touchPoint);
        }

        @Override
        public void onLongTouchUp(ShinobiChart chart, PointF touchPoint) {
            if (gestureListener != null) gestureListener.onLongTouchUp(chart, touchPoint);
        }

        @Override
        public void onPinch(ShinobiChart chart, PointF previousMidpoint, PointF midpoint, PointF scale) {
            if (gestureListener != null) gestureListener.onPinch(chart, previousMidpoint, midpoint, scale);
        }

        @Override
        public void onPinchEnd(ShinobiChart chart, PointF midpoint, boolean flung, PointF scale) {
            if (gestureListener != null) gestureListener.onPinchEnd(chart, midpoint, flung, scale);
        }

        @Override
        public void onSecondTouchDown(ShinobiChart chart, PointF touchPoint1, PointF touchPoint2) {
            if (gestureListener != null) gestureListener.onSecondTouchDown(chart, touchPoint1, touchPoint2);
        }

        @Override
        public void onSecondTouchUp(ShinobiChart chart, PointF touchPoint1, PointF touchPoint2) {
            if (gestureListener != null) gestureListener.onSecondTouchUp(chart, touchPoint1, touchPoint2);
        }

        @Override
        public void onSingleTouchDown(ShinobiChart chart, PointF touchPoint) {
            if (gestureListener != null) gestureListener.onSingleTouchDown(chart, touchPoint);
        }

        @Override
        public void onSingleTouchUp(ShinobiChart chart, PointF touchPoint) {
            if (gestureListener != null) gestureListener.onSingleTouchUp(chart, touchPoint);
        }

        @Override
        public void onSwipe(ShinobiChart chart, PointF swipeStart, PointF swipeEnd) {
            if (gestureListener != null) gestureListener.onSwipe(chart, swipeStart, swipeEnd);
        }

        @Override
        public void onSwipeEnd(ShinobiChart chart, PointF swipeStart, boolean canceled, PointF swipeEnd) {
            if (gestureListener != null) gestureListener.onSwipeEnd(chart, swipeStart, canceled, swipeEnd);
        }
    };

    public ChartView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Invalidating this child alone repaints the whole chart, because its onDraw draws
        // everything.
        plotView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawChart(canvas);
            }
        };
        addView(plotView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        annotationsManager = new AnnotationsManager(this);
        crosshair = new Crosshair(this);
        touchConfig = new TouchConfig(this);
        // The pointer tracker is built for two pointers and reports to this view as its
        // TouchListener; touchConfig must exist before the gesture tracker, which takes it.
        pointerTracker = new PointerTracker(2, this);
        gestureTracker = new GestureTracker(this, gestures, touchConfig);
    }

    @Override
    public void addXAxis(Axis<?, ?> axis) {
        // Before the first measure, width and height are 0, so the plot area collapses to 1 pixel
        // until onSizeChanged lays it out again.
        axis.chartView = this;
        axis.horizontal = true;
        xAxes.appendAxis(axis);
        layoutPlotArea(getWidth(), getHeight());
        redrawChart();
    }

    @Override
    public void addYAxis(Axis<?, ?> axis) {
        axis.chartView = this;
        axis.horizontal = false;
        yAxes.appendAxis(axis);
        layoutPlotArea(getWidth(), getHeight());
        redrawChart();
    }

    @Override
    public void addSeries(Series<?> series) {
        // A series belongs to one chart at a time. Adding it to this chart again keeps a single
        // entry but still calls onDataChanged.
        if (series.chartView != null && series.chartView != this) {
            throw new IllegalStateException("The series is already on another chart.");
        }
        series.chartView = this;
        if (!seriesList.contains(series)) {
            seriesList.add(series);
        }
        series.onDataChanged();
    }

    @Override
    public void setTitle(String title) {
        // A null title is stored as empty so titleShown can call length safely. No layout call is
        // made here, since drawChart lays out on every draw.
        this.title = title == null ? "" : title;
        redrawChart();
    }

    @Override
    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    @Override
    public ChartStyle getStyle() {
        return style;
    }

    @Override
    public Crosshair getCrosshair() {
        return crosshair;
    }

    @Override
    public AnnotationsManager getAnnotationsManager() {
        return annotationsManager;
    }

    @Override
    public void redrawChart() {
        // postInvalidate may be called from any thread; the plot view then draws on the main
        // thread.
        plotView.postInvalidate();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public void setOnCrosshairActivationStateChangedListener(OnCrosshairActivationStateChangedListener listener) {
        this.crosshairActivationListener = listener;
    }

    @Override
    public void setOnTrackingInfoChangedForCrosshairListener(OnTrackingInfoChangedForCrosshairListener listener) {
        this.crosshairTrackingListener = listener;
    }

    @Override
    public void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener listener) {
        this.tooltipTrackingListener = listener;
    }

    /**
     * Whatever series is passed, the first axis of the list is returned, or null when the list has
     * none.
     */
    Axis<?, ?> getXAxisForSeries(Series<?> series) {
        return xAxes.getFirstAxis();
    }

    Axis<?, ?> getYAxisForSeries(Series<?> series) {
        return yAxes.getFirstAxis();
    }

    /**
     * Rebuilds the points of the series whose data or axes changed.
     */
    void updateSeries() {
        for (Series<?> series : seriesList) {
            if (series.needsUpdate()) {
                series.update();
            }
        }
    }

    /**
     * The internal range of the values of the visible cartesian series drawn against the axis.
     */
    NumberRange dataRangeFor(Axis<?, ?> axis) {
        // Series are brought up to date first so their ranges are current. Example: one visible
        // series with y from 2 to 5 and another from -1 to 3, both on the first y axis, give that
        // axis -1 to 5.
        updateSeries();
        NumberRange range = new NumberRange();
        for (Series<?> series : seriesList) {
            if (!(series instanceof CartesianSeries) || series.hidden) {
                continue;
            }
            CartesianSeries<?> cartesian = (CartesianSeries<?>) series;
            if (cartesian.excludedFromRange) {
                continue;
            }
            if (getXAxisForSeries(series) == axis) {
                range.include(cartesian.xRange);
            }
            if (getYAxisForSeries(series) == axis) {
                range.include(cartesian.yRange);
            }
        }
        return range;
    }

    /**
     * Both axes hear of the change, since the new values may widen or shrink either data range.
     */
    void onSeriesDataChanged(Series<?> series) {
        Axis<?, ?> xAxis = getXAxisForSeries(series);
        Axis<?, ?> yAxis = getYAxisForSeries(series);
        if (xAxis != null) {
            xAxis.onDataChanged();
        }
        if (yAxis != null) {
            yAxis.onDataChanged();
        }
        redrawChart();
    }

    /**
     * The series that the crosshair tracks: the first visible cartesian series with the crosshair
     * enabled and points.
     */
    CartesianSeries<?> crosshairSeries() {
        // Updating first makes isDrawable reflect the latest data; when several series qualify,
        // their order in seriesList decides which one is used.
        updateSeries();
        for (Series<?> series : seriesList) {
            if (series instanceof CartesianSeries && series.crosshairEnabled && series.isDrawable()) {
                return (CartesianSeries<?>) series;
            }
        }
        return null;
    }

    void onCrosshairActivationChanged() {
        if (crosshairActivationListener != null) {
            crosshairActivationListener.onCrosshairActivationStateChanged(this);
        }
    }

    /**
     * The crosshair and tooltip listeners receive the same three points; the tooltip listener gets
     * the crosshair's tooltip as its source.
     */
    void onTrackingInfoChanged(Crosshair crosshair, DataPoint<?, ?> focus, DataPoint<?, ?> nearest, DataPoint<?, ?> next) {
        if (crosshairTrackingListener != null) {
            crosshairTrackingListener.onTrackingInfoChanged(crosshair, focus, nearest, next);
        }
        if (tooltipTrackingListener != null) {
            tooltipTrackingListener.onTrackingInfoChanged(crosshair.tooltip, focus, nearest, next);
        }
    }

    // ---- layout and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height that is not exact becomes 200 dp, capped by an AT_MOST limit. Example: at
        // density 3 this is 600 px; an AT_MOST of 400 gives 400, and UNSPECIFIED keeps 600.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.round(DEFAULT_HEIGHT_DP * density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The plot area is recomputed at once so that anything reading it before the next draw
        // sees the new size.
        layoutPlotArea(w, h);
    }

    private boolean titleShown() {
        // An empty title or a zero text size hides the title and also drops its space from the
        // layout.
        return title.length() > 0 && titleStyle.textSize > 0;
    }

    private float textHeight(float sizeSp) {
        paint.setTextSize(sizeSp * scaledDensity);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private float xAxisHeight(Axis<?, ?> axis) {
        Axis.TickStyle ticks = axis.getStyle().getTickStyle();
        // The height is the tick length, then a label line plus half a gap, then a title line plus
        // its margin and padding on both sides. Example at density 2: 8 px of tick, the label
        // height, and 4 px.
        float height = TICK_LENGTH_DP * density;
        if (ticks.labelsShown && ticks.labelTextSize > 0) {
            height += textHeight(ticks.labelTextSize) + LABEL_GAP_DP * density / 2;
        }
        TitleStyle axisTitle = axis.getStyle().getTitleStyle();
        if (axis.title.length() > 0 && axisTitle.textSize > 0) {
            height += textHeight(axisTitle.textSize) + 2 * (axisTitle.margin + axisTitle.padding) * density;
        }
        return height;
    }

    /**
     * Places the plot area and tells the axes which pixels their ranges span.
     */
    void layoutPlotArea(int width, int height) {
        // Starts from the padded box and shrinks it: the title at the top, the y axis on its side,
        // half a label at the top, and the x axis at the bottom, or at the top when REVERSE.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = width - getPaddingRight();
        float bottom = height - getPaddingBottom();
        if (titleShown()) {
            top += textHeight(titleStyle.textSize) + 2 * (titleStyle.margin + titleStyle.padding) * density;
        }
        Axis<?, ?> yAxis = yAxes.getFirstAxis();
        if (yAxis != null) {
            // NaN marks an axis width that was never set, so 48 dp is reserved instead, which is
            // 96 px at density 2.
            float axisWidth = Float.isNaN(yAxis.width) ? DEFAULT_Y_AXIS_WIDTH_DP * density : yAxis.width;
            if (yAxis.position == Axis.Position.REVERSE) {
                right -= axisWidth;
            } else {
                left += axisWidth;
            }
            Axis.TickStyle ticks = yAxis.getStyle().getTickStyle();
            if (ticks.labelsShown && ticks.labelTextSize > 0) {
                // Room for half a label, so that a label at the top edge is not cut.
                top += textHeight(ticks.labelTextSize) / 2;
            }
        }
        Axis<?, ?> xAxis = xAxes.getFirstAxis();
        if (xAxis != null) {
            if (xAxis.position == Axis.Position.REVERSE) {
                top += xAxisHeight(xAxis);
            } else {
                bottom -= xAxisHeight(xAxis);
            }
        }
        // Each side keeps at least 1 pixel, so the axes' pixel spans never collapse to zero even
        // when padding and axes take more than the view.
        plotArea.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
        // Y axes map their minimum to the bottom edge because screen y grows downwards.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.pixelAtMinimum = plotArea.left;
            axis.pixelAtMaximum = plotArea.right;
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.pixelAtMinimum = plotArea.bottom;
            axis.pixelAtMaximum = plotArea.top;
        }
    }

    void drawChart(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Laying out on every draw picks up title, axis and style changes made since the last size
        // change.
        layoutPlotArea(width, height);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.backgroundColor);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(style.canvasBackgroundColor);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom(), paint);
        paint.setColor(style.plotAreaBackgroundColor);
        canvas.drawRect(plotArea, paint);

        if (titleShown()) {
            paint.setTextSize(titleStyle.textSize * scaledDensity);
            paint.setColor(titleStyle.textColor);
            float textWidth = paint.measureText(title);
            // The baseline lies one ascent below the title's margin and padding, so the top of the
            // text starts there; the title is centred horizontally.
            float baseline = getPaddingTop() + (titleStyle.margin + titleStyle.padding) * density - paint.getFontMetrics().ascent;
            canvas.drawText(title, (width - textWidth) / 2, baseline, paint);
        }

        updateSeries();
        drawer.setCanvas(canvas);
        canvas.save();
        // Everything up to restore is clipped to the plot area, so data and annotations panned
        // past the edges never spill over the axis labels.
        canvas.clipRect(plotArea);
        // The drawing order sets the stacking: annotations behind the data, then the series in
        // list order, then annotations in front, then the crosshair on top.
        for (Annotation annotation : annotationsManager.getAnnotations(Annotation.Position.BEHIND_DATA)) {
            annotation.draw(canvas, plotArea, paint, density, scaledDensity);
        }
        for (Series<?> series : seriesList) {
            if (!series.isDrawable()) {
                continue;
            }
            float[] x = series.getXAxis().pixelTransform();
            float[] y = series.getYAxis().pixelTransform();
            // A series is skipped for this frame when either axis has no transform. The four
            // floats pass the x pair and then the y pair.
            if (x != null && y != null) {
                series.renderer.drawSeries(drawer, new float[]{x[0], x[1], y[0], y[1]}, density);
            }
        }
        for (Annotation annotation : annotationsManager.getAnnotations(Annotation.Position.IN_FRONT_OF_DATA)) {
            annotation.draw(canvas, plotArea, paint, density, scaledDensity);
        }
        crosshair.draw(canvas, plotArea, paint, density);
        canvas.restore();

        for (Axis<?, ?> axis : xAxes.axes) {
            drawAxis(canvas, axis);
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            drawAxis(canvas, axis);
        }
    }

    /**
     * Draws an axis' major tick marks and labels beside the plot area, leaving out labels that
     * would overlap the previous one.
     */
    private void drawAxis(Canvas canvas, Axis<?, ?> axis) {
        double[] shown = axis.displayedInternalRange();
        if (shown == null) {
            return;
        }
        Axis.TickStyle ticks = axis.getStyle().getTickStyle();
        // Tick values are chosen as raw values between the displayed ends, then each is turned
        // back into an internal value and then into a pixel.
        double rawMinimum = axis.toRawFromInternal(shown[0]);
        double rawMaximum = axis.toRawFromInternal(shown[1]);
        boolean labels = ticks.labelsShown && ticks.labelTextSize > 0;
        float tickLength = TICK_LENGTH_DP * density;
        float gap = LABEL_GAP_DP * density;
        paint.setShader(null);
        paint.setTextSize(ticks.labelTextSize * scaledDensity);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        boolean reverse = axis.position == Axis.Position.REVERSE;
        // Holds the far edge of the last drawn label along the axis: its right side on x axes and
        // its top on y axes; negative infinity lets the first label always draw.
        float lastEnd = Float.NEGATIVE_INFINITY;
        for (double raw : axis.majorTickValues(rawMinimum, rawMaximum)) {
            float pixel = axis.pixelForInternal(axis.toInternal(raw));
            // A tick value that the axis cannot place gets neither a tick mark nor a label.
            if (Float.isNaN(pixel)) {
                continue;
            }
            paint.setColor(ticks.labelColor);
            if (axis.horizontal) {
                float edge = reverse ? plotArea.top : plotArea.bottom;
                if (ticks.majorTicksShown) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    canvas.drawLine(pixel, edge, pixel, reverse ? edge - tickLength : edge + tickLength, paint);
                }
                if (labels) {
                    String label = axis.formatLabel(raw, rawMaximum - rawMinimum);
                    float half = paint.measureText(label) / 2;
                    // A label whose left edge comes within the gap of the previous label's right
                    // edge is skipped, though its tick mark stays. Example at density 2: with a
                    // gap of 8 px and the previous end at 100, a 30 px label at pixel 120 starts
                    // at 105, which is under 108, so it is skipped.
                    if (pixel - half < lastEnd + gap) {
                        continue;
                    }
                    lastEnd = pixel + half;
                    paint.setStyle(Paint.Style.FILL);
                    // Below the plot, the baseline sits one ascent under the tick end so the top
                    // of the text touches it; above the plot, it sits one descent over the tick
                    // end.
                    float baseline = reverse ? edge - tickLength - metrics.descent : edge + tickLength - metrics.ascent;
                    canvas.drawText(label, pixel - half, baseline, paint);
                }
            } else {
                float edge = reverse ? plotArea.right : plotArea.left;
                if (ticks.majorTicksShown) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    canvas.drawLine(edge, pixel, reverse ? edge + tickLength : edge - tickLength, pixel, paint);
                }
                if (labels) {
                    String label = axis.formatLabel(raw, rawMaximum - rawMinimum);
                    float textHeight = metrics.descent - metrics.ascent;
                    // Labels run upwards from the bottom, so "end" is the label's top.
                    float labelBottom = pixel + textHeight / 2;
                    // Going upwards, a label overlaps when its bottom lies below the previous
                    // label's top minus the gap.
                    if (lastEnd != Float.NEGATIVE_INFINITY && labelBottom > lastEnd - gap) {
                        continue;
                    }
                    lastEnd = pixel - textHeight / 2;
                    paint.setStyle(Paint.Style.FILL);
                    // On a right-hand axis the text starts after the tick; on a left-hand axis it
                    // ends there by subtracting the measured width. Half a gap separates tick and
                    // text in both cases.
                    float x = reverse ? edge + tickLength + gap / 2 : edge - tickLength - gap / 2 - paint.measureText(label);
                    canvas.drawText(label, x, labelBottom - metrics.descent, paint);
                }
            }
        }
    }

    // ---- touches ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pointers are read before the tracker consumes the event, so a lift still hands the
        // gesture tracker the two pointers that were down.
        int before = pointerTracker.size();
        PointerState first = pointerTracker.getActivePointer(0);
        PointerState second = pointerTracker.getActivePointer(1);
        pointerTracker.onTouchEvent(event);
        int after = pointerTracker.size();
        if (after >= 2) {
            first = pointerTracker.getActivePointer(0);
            second = pointerTracker.getActivePointer(1);
        }
        // When the gesture tracker declines, only events with at most one pointer both before and
        // after reach the one-finger code, so a lift from two pointers to one goes to neither.
        if (first != null && second != null && gestureTracker.onTouchStateChanged(before, after, first, second)) {
            redrawChart();
        } else if (before <= 1 && after <= 1) {
            onSingleTouchEvent(event);
        }
        int action = event.getActionMasked();
        // The tracker is cleared after the last lift or a cancel, so the next touch starts from no
        // pointers.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointerTracker.reset();
        }
        return true;
    }

    /**
     * A second finger ends the one-finger gesture: no long touch, swipe or tap follows.
     */
    @Override
    public void onPointerDown(PointerState state) {
        if (pointerTracker.size() > 1) {
            singleTouchCancelled = true;
            handler.removeCallbacks(longPress);
        }
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private void onSingleTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = point;
                lastTouch = point;
                moved = false;
                longPressed = false;
                singleTouchCancelled = false;
                // A double tap needs a previous plain tap, a down within the double-tap timeout of
                // that tap's lift, and a position within the large slop of it. Example: taps 150
                // ms and 10 px apart count when the timeout is at least 150 ms and the slop at
                // least 10 px.
                doubleTapping = lastTapUp != null
                        && event.getEventTime() - lastTapUpTime <= touchConfig.doubleTapTimeout
                        && distance(lastTapUp, point) <= touchConfig.largeSlop;
                gestures.onSingleTouchDown(this, point);
                if (doubleTapping) {
                    gestures.onDoubleTapDown(this, point);
                } else {
                    handler.postDelayed(longPress, touchConfig.longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDown == null || singleTouchCancelled) {
                    break;
                }
                // Passing the slop turns the touch into a drag only once: the long touch is
                // removed and the parent is asked not to intercept, so a scrolling container does
                // not take the drag over.
                if (!moved && distance(touchDown, point) > touchConfig.getTouchSlop()) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Each move pans by the distance since the previous move, so the steps add up to
                // the whole drag; while the crosshair shows, the drag moves it instead of the
                // axes.
                if (moved) {
                    if (crosshair.isActive()) {
                        crosshair.track(point.x, point.y);
                    } else {
                        for (Axis<?, ?> axis : xAxes.axes) {
                            axis.pan(point.x - lastTouch.x);
                        }
                        for (Axis<?, ?> axis : yAxes.axes) {
                            axis.pan(point.y - lastTouch.y);
                        }
                    }
                    gestures.onSwipe(this, touchDown, point);
                    lastTouch = point;
                    redrawChart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (touchDown != null && !singleTouchCancelled) {
                    boolean canceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    if (longPressed) {
                        gestures.onLongTouchUp(this, point);
                    }
                    // Only one of swipe end, double tap up or single tap up is reported, and a
                    // long touch reports its own up first. Only a plain tap hides the crosshair.
                    if (moved) {
                        gestures.onSwipeEnd(this, touchDown, canceled, point);
                    } else if (doubleTapping) {
                        gestures.onDoubleTapUp(this, point);
                    } else if (!longPressed && !canceled) {
                        gestures.onSingleTouchUp(this, point);
                        crosshair.deactivate();
                    }
                    // Only a plain, uncancelled tap is remembered, so the tap after a double tap
                    // starts afresh instead of making a third tap count.
                    boolean tap = !moved && !longPressed && !doubleTapping && !canceled;
                    lastTapUp = tap ? point : null;
                    lastTapUpTime = event.getEventTime();
                }
                touchDown = null;
                break;
            default:
                break;
        }
    }

    /**
     * Whether the system's touch slop starts a drag; while the crosshair shows, a smaller one
     * lets it follow small moves.
     */
    boolean useSystemTouchSlop() {
        return !crosshair.isActive();
    }

    /**
     * A pinch step zooms the axes that allow it around the fingers' midpoint and pans them with
     * the midpoint.
     */
    void onPinch(PointF previousMidpoint, PointF midpoint, VectorF scale) {
        // Each axis zooms around the midpoint's coordinate in its own direction, then pans by the
        // midpoint's shift since the last step.
        for (Axis<?, ?> axis : xAxes.axes) {
            axis.zoom(scale.x, midpoint.x);
            axis.pan(midpoint.x - previousMidpoint.x);
        }
        for (Axis<?, ?> axis : yAxes.axes) {
            axis.zoom(scale.y, midpoint.y);
            axis.pan(midpoint.y - previousMidpoint.y);
        }
        redrawChart();
    }

    /**
     * The range stays where the pinch left it: there is no momentum.
     */
    void onPinchEnd(PointF midpoint, boolean flung, VectorF scale) {
        redrawChart();
    }

    /**
     * A second finger alone changes nothing on the chart; the pinch that may follow does.
     */
    void onSecondTouchDown(PointF touchPoint1, PointF touchPoint2) {
    }

    /**
     * Lifting one of two fingers that did not pinch changes nothing on the chart.
     */
    void onSecondTouchUp(PointF touchPoint1, PointF touchPoint2) {
    }
}

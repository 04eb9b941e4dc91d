/*
 * Subclasses supply the conversion between their value type and raw doubles, plus tick values and
 * default labels. This base turns raw doubles into internal values through a piecewise function
 * that is rebuilt from the skip ranges and anchored at a lazily fixed origin. It turns internal
 * values into pixels from the displayed range and the two pixel ends the chart assigns. Pan and
 * zoom work in internal values and end as a request in user values. The skip list's monitor guards
 * the skip function, segments and origin.
 */
package com.rentavan.charts;

import android.graphics.Color;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An axis of a chart: it maps the values of its type to the internal doubles that the series'
 * points are built from, and those to pixels across the plot area.
 * <p>
 * Internal values are the axis' raw doubles (for example the milliseconds of a date) with every
 * skip range collapsed to a single value, measured from the first value the axis converted, so
 * that they stay small enough for the float buffers of the renderers.
 * <p>
 * The range shown is the one last requested, else the default range, else the range of the data
 * of the axis' series.
 *
 * @param <T> the type of the values
 * @param <U> the type of the major tick frequency
 */
public abstract class Axis<T extends Comparable<T>, U> {

    public enum Position {
        /** Left of the plot for a y axis, below it for an x axis. */
        NORMAL,
        /** Right of the plot for a y axis, above it for an x axis. */
        REVERSE
    }

    /**
     * Styles of the axis' title and tick labels.
     */
    public static class Style {
        private final TitleStyle titleStyle = new TitleStyle();
        private final TickStyle tickStyle = new TickStyle();

        public TitleStyle getTitleStyle() {
            return titleStyle;
        }

        public TickStyle getTickStyle() {
            return tickStyle;
        }
    }

    /**
     * How ticks and their labels are drawn; label sizes are in sp.
     */
    public static class TickStyle {
        float labelTextSize = 12f;
        int labelColor = Color.GRAY;
        boolean labelsShown = true;
        boolean majorTicksShown = true;
        boolean minorTicksShown = false;

        public void setLabelTextSize(float labelTextSize) {
            this.labelTextSize = labelTextSize;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public void setLabelsShown(boolean labelsShown) {
            this.labelsShown = labelsShown;
        }

        public void setMajorTicksShown(boolean majorTicksShown) {
            this.majorTicksShown = majorTicksShown;
        }

        public void setMinorTicksShown(boolean minorTicksShown) {
            this.minorTicksShown = minorTicksShown;
        }
    }

    private final Style style = new Style();
    String title = "";
    Position position = Position.NORMAL;
    /** Width of a y axis' label area in pixels; NaN lets the chart choose. */
    float width = Float.NaN;
    Format labelFormat;
    U majorTickFrequency;

    boolean gesturePanning = true;
    boolean gestureZooming = true;
    boolean panningOutOfMaxRange = true;
    /**
     * Read by onDataChanged: while it is false, new data drops any requested range.
     */
    boolean rangePreservedOnUpdate = false;

    /** The chart that shows the axis, and whether it runs across (x) or up (y). */
    ChartView chartView;
    boolean horizontal;
    /** Pixels of the plot area at the low and the high end of the shown range. */
    float pixelAtMinimum;
    float pixelAtMaximum;

    /**
     * Once set with a positive span, the default range overrides the data range in
     * displayedInternalRange but gives way to a requested range.
     */
    private Range<T> defaultRange;
    /**
     * Both are set or both are null: only requestCurrentDisplayedRange sets them, and only
     * onDataChanged clears them.
     */
    private T requestedMinimum;
    private T requestedMaximum;

    private final List<Range<T>> skipRanges = new ArrayList<>();
    /**
     * Maps raw values onto a continuous scale in which each merged skip range has zero length;
     * rebuilt from skipRanges on every change to them.
     */
    private final PiecewiseFunction skipFunction = PiecewiseFunction.createDefault();
    /**
     * Holds the same boundaries as the skip function, sorted by start, so toRawFromInternal can
     * walk them to invert it.
     */
    private final List<CurveSegment> segments = new ArrayList<>();
    /**
     * NaN until the first raw value is converted; that value then becomes internal 0, and no shown
     * code resets it.
     */
    private double origin = Double.NaN;
    /** Goes up whenever the mapping from values to internal values changes. */
    int mappingVersion;

    Axis() {
        // Before any skip range there is one identity segment from minus infinity, so
        // toRawFromInternal can invert from the start.
        segments.add(new CurveSegment(Double.NEGATIVE_INFINITY, new LinearFunction(1, 0)));
    }

    /** The raw double of a value of this axis. */
    abstract double toRaw(Object value);

    /** The value of this axis for a raw double. */
    abstract T fromRaw(double raw);

    /** A range of this axis' type between two raw doubles. */
    abstract Range<T> createRange(double rawMinimum, double rawMaximum);

    /** Whether the value has a type that this axis can show. */
    abstract boolean isDataValid(Object value);

    /** The raw values of the major ticks between two raw values, in order. */
    abstract List<Double> majorTickValues(double rawMinimum, double rawMaximum);

    /** The label of a tick when no label format is set. */
    abstract String defaultLabel(double raw, double rawSpan);

    public Style getStyle() {
        return style;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Sets the width in pixels of a y axis' area for its labels.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Sets the format of the tick labels: it gets the axis' values (a Date, a Double).
     */
    public void setLabelFormat(Format labelFormat) {
        this.labelFormat = labelFormat;
    }

    public void setMajorTickFrequency(U frequency) {
        this.majorTickFrequency = frequency;
        // Redraws at once, while title, position, width and label format changes wait for the next
        // redraw.
        redraw();
    }

    public void enableGesturePanning(boolean enable) {
        gesturePanning = enable;
    }

    public void enableGestureZooming(boolean enable) {
        gestureZooming = enable;
    }

    /**
     * This chart moves its range at once, without bouncing at the limits: nothing to switch.
     */
    public void enableBouncingAtLimits(boolean enable) {
    }

    /**
     * This chart draws range changes at once, without animation: nothing to switch.
     */
    public void enableAnimation(boolean enable) {
    }

    /**
     * Panning stops when the finger stops, without momentum: nothing to switch.
     */
    public void enableMomentumPanning(boolean enable) {
    }

    /**
     * Zooming stops when the fingers stop, without momentum: nothing to switch.
     */
    public void enableMomentumZooming(boolean enable) {
    }

    /**
     * Whether panning may move the range beyond the data and the default range.
     */
    public void allowPanningOutOfMaxRange(boolean allow) {
        panningOutOfMaxRange = allow;
    }

    /**
     * Whether the shown range stays when the data changes; otherwise a data change drops the
     * requested range and the default or data range shows again.
     */
    public void setCurrentDisplayedRangePreservedOnUpdate(boolean preserved) {
        rangePreservedOnUpdate = preserved;
    }

    public void setDefaultRange(Range<T> range) {
        this.defaultRange = range;
        redraw();
    }

    /**
     * Shows the range from minimum to maximum. A range that is empty or reversed is refused.
     *
     * @return whether the range was taken
     */
    public boolean requestCurrentDisplayedRange(T minimum, T maximum) {
        // Compared in the user type, so equal bounds, such as the same Date twice, are refused
        // just like reversed ones, and the previous request stays.
        if (minimum == null || maximum == null || minimum.compareTo(maximum) >= 0) {
            return false;
        }
        requestedMinimum = minimum;
        requestedMaximum = maximum;
        redraw();
        return true;
    }

    /**
     * The range shown now; undefined (null bounds) while the axis knows no range at all.
     */
    public Range<T> getCurrentDisplayedRange() {
        double[] shown = displayedInternalRange();
        if (shown == null) {
            return createRange(Double.NaN, Double.NaN);
        }
        // Both ends go back through the inverse of the skip function, so a bound inside a
        // collapsed skip range reads as the raw value the inverse picks for it.
        return createRange(toRawFromInternal(shown[0]), toRawFromInternal(shown[1]));
    }

    /**
     * The value under a pixel of the chart view (x pixels for an x axis, y pixels for a y axis),
     * or null while the chart has not been laid out or shows no range.
     */
    public T getUserValueForPixelValue(float pixel) {
        double internal = internalForPixel(pixel);
        return Double.isNaN(internal) ? null : transformInternalValueToUser(internal);
    }

    /**
     * Leaves out the values of the range: the axis shows the values on both sides next to each
     * other. Points inside a skip range are not drawn.
     */
    public void addSkipRange(Range<T> range) {
        // An undefined or zero-span range would collapse nothing, so it is ignored without a
        // redraw.
        if (Range.isUndefined(range) || range.getSpan() <= 0) {
            return;
        }
        // The same monitor guards skipFunction, segments and origin, so the conversions, which
        // also lock it, never run during a rebuild.
        synchronized (skipRanges) {
            skipRanges.add(range);
            rebuildSkipFunction();
        }
        redraw();
    }

    /**
     * Removes every skip range, so that the values are shown without gaps again.
     */
    public void removeAllRepeatedSkipRanges() {
        synchronized (skipRanges) {
            skipRanges.clear();
            rebuildSkipFunction();
        }
        redraw();
    }

    boolean hasSkipRanges() {
        synchronized (skipRanges) {
            return !skipRanges.isEmpty();
        }
    }

    /**
     * Whether the value lies in one of the skip ranges (bounds included).
     */
    boolean isUserDataPointWithinASkipRange(Object value) {
        if (value == null || !isDataValid(value)) {
            return false;
        }
        double raw = toRaw(value);
        synchronized (skipRanges) {
            for (Range<T> range : skipRanges) {
                // Tests the raw value against each range as it was added, not merged, so overlaps
                // make no difference here.
                if (range.contains(raw)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The internal value of a value of this axis.
     */
    double convertPoint(Object value) {
        return toInternal(toRaw(value));
    }

    /**
     * The value of this axis for an internal value.
     */
    T transformInternalValueToUser(double internal) {
        return fromRaw(toRawFromInternal(internal));
    }

    double toInternal(double raw) {
        if (Double.isNaN(raw)) {
            return Double.NaN;
        }
        synchronized (skipRanges) {
            // The first value ever converted becomes the origin, so it decides the offset of every
            // later internal value; the version goes up because the mapping has just changed.
            if (Double.isNaN(origin)) {
                origin = raw;
                mappingVersion++;
            }
            // Subtracting the function's value at the origin, rather than the origin itself, keeps
            // the skips between the origin and raw collapsed in the result.
            return skipFunction.evaluate(raw) - skipFunction.evaluate(origin);
        }
    }

    /**
     * The inverse of {@link #toInternal}: a value that a skip range collapsed comes back as the
     * start of the range.
     */
    double toRawFromInternal(double internal) {
        synchronized (skipRanges) {
            if (Double.isNaN(origin)) {
                // Before any conversion there is no offset to undo, so the value passes through
                // unchanged.
                return internal;
            }
            // Adds the origin offset back to get a value on the skip function's output scale. The
            // loop then finds the segment whose output interval holds that value, ending where the
            // function reaches the next segment's start, and solves that segment's linear function
            // for the raw input.
            double target = internal + skipFunction.evaluate(origin);
            for (int i = 0; i < segments.size(); i++) {
                CurveSegment segment = segments.get(i);
                boolean last = i == segments.size() - 1;
                double end = last ? Double.POSITIVE_INFINITY : segment.function.evaluate(segments.get(i + 1).start);
                if (last || target < end) {
                    // A flat segment has no inverse, so it answers with the raw value where the
                    // segment starts.
                    if (segment.function.slope == 0) {
                        return segment.start;
                    }
                    return (target - segment.function.intercept) / segment.function.slope;
                }
            }
            return target;
        }
    }

    /**
     * Callers hold the skipRanges lock; this reads the list and replaces the segments that the
     * conversions use.
     */
    private void rebuildSkipFunction() {
        List<Range<T>> sorted = new ArrayList<>(skipRanges);
        // Sorting by minimum lets one pass merge all overlaps.
        Collections.sort(sorted, new Comparator<Range<T>>() {
            @Override
            public int compare(Range<T> a, Range<T> b) {
                return Double.compare(a.internalMinimum, b.internalMinimum);
            }
        });
        // Overlapping ranges are merged, because the boundaries assume ranges one after another.
        List<Range<T>> merged = new ArrayList<>();
        for (Range<T> range : sorted) {
            Range<T> lastRange = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            // Ranges that touch merge too: [10, 20] then [20, 25] gives [10, 25], and [10, 20]
            // with [15, 18] stays [10, 20] through the max.
            if (lastRange != null && range.internalMinimum <= lastRange.internalMaximum) {
                merged.set(merged.size() - 1, createRange(lastRange.internalMinimum,
                        Math.max(lastRange.internalMaximum, range.internalMaximum)));
            } else {
                merged.add(range);
            }
        }
        java.util.Set<CurveSegment> boundaries = new RangeBoundaryBuilder<T>().createBoundaries(merged);
        skipFunction.setRanges(boundaries);
        segments.clear();
        segments.addAll(boundaries);
        Collections.sort(segments, CurveSegment.COMPARATOR);
        mappingVersion++;
    }

    /**
     * The internal minimum and maximum shown, or null when no range is known.
     */
    double[] displayedInternalRange() {
        // A requested range wins over the default range, which wins over the data. The requested
        // bounds are user values and the default range's bounds are raw, so each goes through its
        // own conversion. The data range is used as it comes.
        if (requestedMinimum != null && requestedMaximum != null) {
            return new double[]{convertPoint(requestedMinimum), convertPoint(requestedMaximum)};
        }
        if (!Range.isUndefined(defaultRange) && defaultRange.getSpan() > 0) {
            return new double[]{toInternal(defaultRange.internalMinimum), toInternal(defaultRange.internalMaximum)};
        }
        NumberRange data = dataRange();
        if (Range.isUndefined(data)) {
            return null;
        }
        double min = data.internalMinimum;
        double max = data.internalMaximum;
        // A flat data range is widened by 1% of its magnitude, or at least 1: data all at 500
        // shows 495 to 505, and data all at 0 shows -1 to 1.
        if (max - min <= 0) {
            double pad = Math.max(Math.abs(min) * 0.01, 1);
            min -= pad;
            max += pad;
        }
        return new double[]{min, max};
    }

    /**
     * The internal range of the data of the series on this axis.
     */
    NumberRange dataRange() {
        return chartView == null ? new NumberRange() : chartView.dataRangeFor(this);
    }

    /**
     * The range that panning stays in when it may not leave it: the data and the default range.
     */
    private NumberRange maxRange() {
        // Combines the data and the default range: data 0..50 with a default of 40..100 limits
        // panning to 0..100.
        NumberRange range = dataRange();
        if (!Range.isUndefined(defaultRange)) {
            range.include(toInternal(defaultRange.internalMinimum));
            range.include(toInternal(defaultRange.internalMaximum));
        }
        return range;
    }

    double internalForPixel(float pixel) {
        double[] shown = displayedInternalRange();
        if (shown == null || pixelAtMaximum == pixelAtMinimum) {
            return Double.NaN;
        }
        // Interpolates linearly between the two pixel ends: a shown range of 0..100 on pixels
        // 0..500 maps pixel 125 to 25. Equal pixel ends, as before layout, give NaN instead of
        // dividing by zero.
        return shown[0] + (pixel - pixelAtMinimum) / (pixelAtMaximum - pixelAtMinimum) * (shown[1] - shown[0]);
    }

    /**
     * The pixel of an internal value, or NaN while no range is shown.
     */
    float pixelForInternal(double internal) {
        double[] shown = displayedInternalRange();
        if (shown == null || shown[1] == shown[0]) {
            return Float.NaN;
        }
        // Inverse of internalForPixel: on the same axis, internal 25 gives pixel 125, and values
        // outside the shown range give pixels outside the plot.
        return (float) (pixelAtMinimum + (internal - shown[0]) / (shown[1] - shown[0]) * (pixelAtMaximum - pixelAtMinimum));
    }

    /**
     * Scale and offset that take an internal value to its pixel: pixel = value * scale + offset.
     */
    float[] pixelTransform() {
        double[] shown = displayedInternalRange();
        if (shown == null || shown[1] == shown[0]) {
            return null;
        }
        // The same mapping as pixelForInternal, in a form a renderer can apply to every point: a
        // shown range of 0..100 on pixels 100..600 gives scale 5 and offset 100.
        double scale = (pixelAtMaximum - pixelAtMinimum) / (shown[1] - shown[0]);
        return new float[]{(float) scale, (float) (pixelAtMinimum - shown[0] * scale)};
    }

    /**
     * Moves the shown range by a number of pixels, as a finger dragging the plot.
     */
    void pan(float pixels) {
        double[] shown = displayedInternalRange();
        if (!gesturePanning || shown == null || pixelAtMaximum == pixelAtMinimum) {
            return;
        }
        // The range moves opposite to the finger: on 0..100 over 500 pixels, dragging 50 pixels
        // toward the high end shifts the range by -10, to -10..90.
        double shift = -pixels / (pixelAtMaximum - pixelAtMinimum) * (shown[1] - shown[0]);
        double min = shown[0] + shift;
        double max = shown[1] + shift;
        NumberRange limits = maxRange();
        if (!panningOutOfMaxRange && !Range.isUndefined(limits)) {
            // Shifting both ends keeps the span, so -10..90 against limits of 0..200 becomes
            // 0..100. The final max on min only bites when the span is wider than the limits:
            // -10..90 against 0..50 ends as 0..50, a shorter range.
            if (min < limits.internalMinimum) {
                max += limits.internalMinimum - min;
                min = limits.internalMinimum;
            }
            if (max > limits.internalMaximum) {
                min -= max - limits.internalMaximum;
                max = limits.internalMaximum;
            }
            min = Math.max(min, limits.internalMinimum);
        }
        requestInternal(min, max);
    }

    /**
     * Zooms by a factor (above 1 zooms in) around the value under a pixel.
     */
    void zoom(float factor, float pivotPixel) {
        double[] shown = displayedInternalRange();
        double pivot = internalForPixel(pivotPixel);
        if (!gestureZooming || shown == null || factor <= 0 || Double.isNaN(pivot)) {
            return;
        }
        // Both ends move toward the pivot by the factor, which keeps the pivot under its pixel:
        // 0..100 with pivot 50 and factor 2 gives 25..75, and factor 0.5 gives -50..150.
        double min = pivot - (pivot - shown[0]) / factor;
        double max = pivot + (shown[1] - pivot) / factor;
        NumberRange limits = maxRange();
        if (!panningOutOfMaxRange && !Range.isUndefined(limits)) {
            // Each end is clamped on its own, so zooming out past the limits stops at them instead
            // of shifting the range.
            min = Math.max(min, limits.internalMinimum);
            max = Math.min(max, limits.internalMaximum);
        }
        requestInternal(min, max);
    }

    private void requestInternal(double min, double max) {
        // Empty or reversed results are dropped here; requestCurrentDisplayedRange may still
        // refuse them when both ends convert to equal user values.
        if (max > min) {
            requestCurrentDisplayedRange(transformInternalValueToUser(min), transformInternalValueToUser(max));
        }
    }

    /**
     * Called when the data of a series on this axis changed.
     */
    void onDataChanged() {
        if (!rangePreservedOnUpdate) {
            requestedMinimum = null;
            requestedMaximum = null;
        }
    }

    /**
     * The label of a tick, through the label format when one is set.
     */
    String formatLabel(double raw, double rawSpan) {
        if (labelFormat != null) {
            try {
                return labelFormat.format(fromRaw(raw));
            } catch (IllegalArgumentException e) {
                Logger.log("Axis label format cannot format " + fromRaw(raw) + ": " + e.getMessage());
            }
        }
        return defaultLabel(raw, rawSpan);
    }

    private void redraw() {
        // Before the axis is attached to a chart, changes are only stored until the chart draws.
        if (chartView != null) {
            chartView.redrawChart();
        }
    }
}

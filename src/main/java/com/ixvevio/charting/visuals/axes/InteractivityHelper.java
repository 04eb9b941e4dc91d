/*
 * Turns pixel gestures into new axis ranges. zoom and scroll convert pixels to data values through
 * the calculator given at construction. zoomBy and clipRange do their arithmetic on the
 * toScale/fromScale scale, which is the identity here and the exponents in the logarithmic
 * subclass. Every method writes its result back with setMinMaxDouble, always with min at or below
 * max.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;

/**
 * The interactivity helper of linear axes.
 *
 * @param <T> the type of the axis's values
 */
class InteractivityHelper<T extends Comparable<T>> implements IAxisInteractivityHelper {
    protected final ICoordinateCalculator calculator;

    InteractivityHelper(ICoordinateCalculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Maps a value onto the scale on which zooming is linear.
     */
    protected double toScale(double value) {
        return value;
    }

    /**
     * Inverse of toScale; the two must be overridden together, or values come back changed.
     */
    protected double fromScale(double value) {
        return value;
    }

    @Override
    public void zoom(IRange range, float fromCoordinate, float toCoordinate) {
        final double from = calculator.getDataValue(fromCoordinate);
        final double to = calculator.getDataValue(toCoordinate);

        // The two coordinates may come in either order, as from a drag in either direction, so
        // they are sorted.
        range.setMinMaxDouble(Math.min(from, to), Math.max(from, to));
    }

    @Override
    public void zoomBy(IRange range, double minFraction, double maxFraction) {
        final double min = toScale(range.getMinAsDouble());
        final double max = toScale(range.getMaxAsDouble());
        final double diff = max - min;

        // Worked: range 10 to 20 with fractions 0.1 and 0.2 gives diff 10, so the new range is 10
        // - 1 = 9 to 20 + 2 = 22.
        range.setMinMaxDouble(fromScale(min - diff * minFraction), fromScale(max + diff * maxFraction));
    }

    @Override
    public void scroll(IRange range, float pixels) {
        final float minCoordinate = calculator.getCoordinate(range.getMinAsDouble());
        final float maxCoordinate = calculator.getCoordinate(range.getMaxAsDouble());

        // Both ends move by the same pixel count, so the range keeps its pixel width. Worked, for
        // a calculator that maps value v to pixel 10v: range 0 to 10 sits at pixels 0 to 100, and
        // scrolling by 20 reads values at -20 and 80, giving -2 to 8.
        final double min = calculator.getDataValue(minCoordinate - pixels);
        final double max = calculator.getDataValue(maxCoordinate - pixels);

        // Sorted again because the calculator may map larger values to smaller pixels.
        range.setMinMaxDouble(Math.min(min, max), Math.max(min, max));
    }

    @Override
    public void clipRange(IRange range, IRange clipRange, ClipMode clipMode) {
        // Nothing to clip against: either no mode, or no defined reference range.
        if (clipMode == ClipMode.None || clipRange == null || !clipRange.getIsDefined()) {
            return;
        }

        final double clipMin = toScale(clipRange.getMinAsDouble());
        final double clipMax = toScale(clipRange.getMaxAsDouble());

        double min = toScale(range.getMinAsDouble());
        double max = toScale(range.getMaxAsDouble());
        final double diff = max - min;

        // The range keeps its size while it can be shifted back inside; a range larger than the
        // clip range is cut to it.
        if (min < clipMin) {
            min = clipMin;
            max = min + diff;
        }
        // Worked, with clip range 0 to 100: -10 to 30 shifts to 0 to 40; 80 to 130 becomes 50 to
        // 100; -20 to 120 (diff 140) becomes 0 to 140 and then 0 to 100, since max(0, -40) is 0.
        if (max > clipMax) {
            max = clipMax;
            min = Math.max(clipMin, max - diff);
        }

        range.setMinMaxDouble(fromScale(min), fromScale(max));
    }
}

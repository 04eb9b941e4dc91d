/*
 * Shares the pixel mapping of every coordinate calculator. Subclasses supply transform and
 * inverseTransform plus the transformed bounds, and getCoordinate and getDataValue interpolate
 * linearly between those bounds across viewportDimension pixels, starting at offset.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * A calculator over a transformed value space: {@link #transform(double)} maps a data value onto a
 * scale on which pixels are spread evenly (identity for linear axes, the logarithm for logarithmic
 * ones). Horizontal axes grow to the right, vertical axes grow upwards (so the visible maximum sits
 * at the top), and the user's flip reverses that.
 */
abstract class CoordinateCalculatorBase implements ICoordinateCalculator {
    private final double min;
    private final double max;
    private final double transformedMin;
    /**
     * Holds the transformed span rather than the maximum, since both conversions only need the
     * width.
     */
    private final double transformedDiff;
    private final int viewportDimension;
    private final int offset;
    private final boolean isHorizontal;
    private final boolean flipCoordinates;
    // true when the value axis runs against the pixel axis
    private final boolean isReversed;

    CoordinateCalculatorBase(AxisParams params, double min, double max, double transformedMin, double transformedMax) {
        this.min = min;
        this.max = max;
        this.transformedMin = transformedMin;
        this.transformedDiff = transformedMax - transformedMin;
        this.viewportDimension = params.viewportDimension;
        this.offset = params.offset;
        this.isHorizontal = params.isHorizontalAxis;
        this.flipCoordinates = params.flipCoordinates;
        // Horizontal and unflipped gives false. Vertical and unflipped gives true, because pixel y
        // grows downward. Flipping inverts either result.
        this.isReversed = isHorizontal == flipCoordinates;
    }

    protected abstract double transform(double value);

    protected abstract double inverseTransform(double transformedValue);

    @Override
    public final float getCoordinate(double dataValue) {
        // For a zero-width range every value maps to the axis start, which avoids dividing by
        // zero.
        if (transformedDiff == 0d) {
            return offset;
        }

        // For a vertical axis with range 0..100, 200 pixels and offset 10, the value 25 gives a
        // fraction of 0.25, reversed to 0.75, which is 10 + 150 = 160.
        double fraction = (transform(dataValue) - transformedMin) / transformedDiff;
        if (isReversed) {
            fraction = 1d - fraction;
        }

        return (float) (offset + fraction * viewportDimension);
    }

    @Override
    public final double getDataValue(double pixelCoordinate) {
        // An axis with no pixels returns the visible minimum, which avoids dividing by zero.
        if (viewportDimension == 0) {
            return min;
        }

        // This inverts getCoordinate: in the example above, pixel 160 gives (160 - 10) / 200 =
        // 0.75, reversed to 0.25, which is 25.
        double fraction = (pixelCoordinate - offset) / viewportDimension;
        if (isReversed) {
            fraction = 1d - fraction;
        }

        return inverseTransform(transformedMin + fraction * transformedDiff);
    }

    @Override
    public final int getViewportDimension() {
        return viewportDimension;
    }

    @Override
    public final int getCoordinatesOffset() {
        return offset;
    }

    @Override
    public final double getMinAsDouble() {
        return min;
    }

    @Override
    public final double getMaxAsDouble() {
        return max;
    }

    @Override
    public final boolean isHorizontalAxisCalculator() {
        return isHorizontal;
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return false;
    }

    @Override
    public final boolean hasFlippedCoordinates() {
        return flipCoordinates;
    }
}

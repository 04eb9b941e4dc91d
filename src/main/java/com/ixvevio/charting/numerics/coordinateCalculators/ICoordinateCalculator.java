package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Converts between data values of an axis and pixel coordinates. Coordinates are measured in the
 * space of the series area: an axis that starts {@link #getCoordinatesOffset()} pixels into the area
 * maps its visible minimum (or maximum, when flipped) to that offset.
 */
public interface ICoordinateCalculator {
    /**
     * @return the pixel coordinate of the given data value
     */
    float getCoordinate(double dataValue);

    /**
     * @return the data value at the given pixel coordinate
     */
    double getDataValue(double pixelCoordinate);

    /**
     * @return the length of the axis in pixels
     */
    int getViewportDimension();

    /**
     * @return the offset in pixels of the axis from the start of the series area
     */
    int getCoordinatesOffset();

    /**
     * @return the visible minimum this calculator was made for
     */
    double getMinAsDouble();

    /**
     * @return the visible maximum this calculator was made for
     */
    double getMaxAsDouble();

    /**
     * @return whether the axis lies horizontally
     */
    boolean isHorizontalAxisCalculator();

    /**
     * @return whether the axis is a category axis (its values are indices into the data)
     */
    boolean isCategoryAxisCalculator();

    /**
     * @return whether the axis coordinates are flipped by the user
     */
    boolean hasFlippedCoordinates();
}

package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.data.model.IRange;

/**
 * Computes zoomed, scrolled and clipped ranges for an axis from pixel amounts, with the axis's
 * coordinate calculator. The given range is changed in place.
 */
public interface IAxisInteractivityHelper {
    /**
     * Sets the range to the values between two pixel coordinates.
     */
    void zoom(IRange range, float fromCoordinate, float toCoordinate);

    /**
     * Widens the range by the given fractions of its size at its minimum and maximum (negative
     * fractions narrow it).
     */
    void zoomBy(IRange range, double minFraction, double maxFraction);

    /**
     * Moves the range so that the content moves by the given number of pixels.
     */
    void scroll(IRange range, float pixels);

    /**
     * Keeps the range inside the reference range as the clip mode asks.
     */
    void clipRange(IRange range, IRange clipRange, ClipMode clipMode);
}

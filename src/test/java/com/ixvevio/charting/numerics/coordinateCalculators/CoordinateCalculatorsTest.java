/*
 * Builds AxisParams directly and asks CoordinateCalculatorFactory for linear, logarithmic and
 * category calculators, then checks the mapping from data value to pixel and back. The params
 * helper sets only orientation, flip, viewport size and pixel offset, and leaves every other field
 * at its AxisParams default. The expected numbers come from linear interpolation across the
 * viewport, with vertical axes inverted so that larger values sit higher, and from even spacing
 * per power of ten for the logarithmic case.
 */
package com.ixvevio.charting.numerics.coordinateCalculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.visuals.axes.AxisParams;

import org.junit.Test;

public class CoordinateCalculatorsTest {
    private static AxisParams params(boolean horizontal, boolean flip, int dimension, int offset) {
        final AxisParams p = new AxisParams();
        p.isHorizontalAxis = horizontal;
        p.flipCoordinates = flip;
        p.viewportDimension = dimension;
        p.offset = offset;
        return p;
    }

    @Test
    public void horizontalAxisGrowsToTheRightFromItsOffset() {
        final ICoordinateCalculator calc = CoordinateCalculatorFactory.create(params(true, false, 100, 20), 0, 10);

        assertEquals(20f, calc.getCoordinate(0), 1e-4);
        // 5 is halfway through 0 to 10, so the pixel is 20 + 0.5 × 100 = 70, and 10 lands at 120,
        // which is the viewport end shifted by the offset.
        assertEquals(70f, calc.getCoordinate(5), 1e-4);
        assertEquals(120f, calc.getCoordinate(10), 1e-4);
        // The inverse mapping is (70 − 20) / 100 × 10 = 5.
        assertEquals(5d, calc.getDataValue(70), 1e-9);
        assertFalse(calc.isCategoryAxisCalculator());
    }

    @Test
    public void verticalAxisPutsTheMaximumOnTopAndFlipReversesIt() {
        final ICoordinateCalculator vertical = CoordinateCalculatorFactory.create(params(false, false, 200, 0), -1, 1);
        // Pixel 0 is the top, so the maximum 1 maps to 0 and the minimum −1 to 200. Pixel 50 is a
        // quarter of the way down, which gives 1 − 0.25 × 2 = 0.5.
        assertEquals(0f, vertical.getCoordinate(1), 1e-4);
        assertEquals(200f, vertical.getCoordinate(-1), 1e-4);
        assertEquals(0.5d, vertical.getDataValue(50), 1e-9);

        final ICoordinateCalculator flipped = CoordinateCalculatorFactory.create(params(true, true, 100, 0), 0, 10);
        // Flipping a horizontal axis puts 0 at the right edge, pixel 100, and 10 at pixel 0.
        assertEquals(100f, flipped.getCoordinate(0), 1e-4);
        assertEquals(0f, flipped.getCoordinate(10), 1e-4);
        assertTrue(flipped.hasFlippedCoordinates());
    }

    @Test
    public void logarithmicAxisSpreadsDecadesEvenly() {
        final ILogarithmicCoordinateCalculator calc = CoordinateCalculatorFactory.createLogarithmicCalculator(params(true, false, 300, 0), 1, 1000, 10);

        // 1 to 1000 is three powers of ten over 300 px, so each takes 100 px. That puts 10 at 100
        // and 100 at 200, and toExponent and fromExponent convert between a value and its base-10
        // exponent.
        assertEquals(100f, calc.getCoordinate(10), 1e-3);
        assertEquals(200f, calc.getCoordinate(100), 1e-3);
        assertEquals(100d, calc.getDataValue(200), 1e-6);
        assertEquals(3d, calc.toExponent(1000), 1e-9);
        assertEquals(100d, calc.fromExponent(2), 1e-9);
    }

    @Test
    public void categoryCalculatorIsLinearOverIndices() {
        final ICoordinateCalculator calc = CoordinateCalculatorFactory.createCategoryCalculator(params(true, false, 90, 0), 0, 9);

        assertTrue(calc.isCategoryAxisCalculator());
        // Index 3 of the range 0 to 9 over 90 px gives 3 / 9 × 90 = 30.
        assertEquals(30f, calc.getCoordinate(3), 1e-4);
        assertEquals(90, calc.getViewportDimension());
    }

    @Test
    public void emptyRangeOrViewportDoesNotDivideByZero() {
        final ICoordinateCalculator zeroRange = CoordinateCalculatorFactory.create(params(true, false, 100, 5), 3, 3);
        // When the minimum equals the maximum, the coordinate falls at the offset, 5, instead of
        // coming from a division by a zero-width range.
        assertEquals(5f, zeroRange.getCoordinate(3), 1e-4);

        final ICoordinateCalculator zeroViewport = CoordinateCalculatorFactory.create(params(true, false, 0, 0), 2, 4);
        // With a zero viewport, any pixel maps back to the range minimum, 2.
        assertEquals(2d, zeroViewport.getDataValue(10), 1e-9);
    }
}

/*
 * Calls AxisLabelPlacementHelper.addTicks with bounds, a step and a major step, and compares the
 * values it appends to a DoubleValues buffer.
 */
package com.ixvevio.charting.numerics.tickProviders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvevio.core.model.DoubleValues;

import org.junit.Test;

import java.util.Arrays;

public class AxisLabelPlacementHelperTest {
    /**
     * Copies only the first size() entries of the backing array, so spare capacity never enters
     * the comparison.
     */
    private static double[] values(DoubleValues values) {
        return Arrays.copyOf(values.getItemsArray(), values.size());
    }

    @Test
    public void majorTicksAreTheMultiplesOfTheDeltaInTheRange() {
        final DoubleValues ticks = new DoubleValues();
        AxisLabelPlacementHelper.addTicks(ticks, -0.5, 2.1, 0.5, 0.5);

        // Step and major step are both 0.5, so every multiple of 0.5 from −0.5 up to 2.1 is kept,
        // and 2.5 lies past the maximum.
        assertArrayEquals(new double[]{-0.5, 0, 0.5, 1, 1.5, 2}, values(ticks), 1e-12);
    }

    @Test
    public void minorTicksSkipTheMajorOnes() {
        final DoubleValues ticks = new DoubleValues();
        AxisLabelPlacementHelper.addTicks(ticks, 0, 1, 0.25, 0.5);

        // Multiples of 0.25 in 0 to 1 are 0, 0.25, 0.5, 0.75 and 1, and those on multiples of 0.5
        // are dropped.
        assertArrayEquals(new double[]{0.25, 0.75}, values(ticks), 1e-12);
    }

    @Test
    public void invalidDeltaOrRangeAddsNothing() {
        final DoubleValues ticks = new DoubleValues();
        AxisLabelPlacementHelper.addTicks(ticks, 0, 10, 0, 1);
        AxisLabelPlacementHelper.addTicks(ticks, Double.NaN, 10, 1, 1);

        // A zero step or a NaN bound makes the call return without appending anything.
        assertEquals(0, ticks.size());
    }
}

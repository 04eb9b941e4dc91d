/*
 * Checks the range arithmetic behind axis gestures (zooming, scrolling and clipping to extents)
 * and the label culling routine. Each test changes a DoubleRange in place and then reads back its
 * new ends. All ranges are measured on a horizontal axis 100 pixels wide.
 */
package com.ixvevio.charting.visuals.axes;

import static org.junit.Assert.assertEquals;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.DoubleRange;

import org.junit.Test;

public class InteractivityHelperTest {
    /**
     * Builds a calculator that spreads min..max over 100 pixels, so one pixel is (max - min) / 100
     * data units; for 0..10 that is 0.1 per pixel.
     */
    private static InteractivityHelper<Double> helper(double min, double max) {
        final AxisParams p = new AxisParams();
        p.isHorizontalAxis = true;
        p.viewportDimension = 100;
        return new InteractivityHelper<>(CoordinateCalculatorFactory.create(p, min, max));
    }

    @Test
    public void zoomByWidensEachEndByItsFraction() {
        final DoubleRange range = new DoubleRange(0d, 10d);
        // The span is 10, so the min moves out by 10 * 0.1 = 1 to -1 and the max moves out by 10 *
        // 0.5 = 5 to 15.
        helper(0, 10).zoomBy(range, 0.1, 0.5);

        assertEquals(-1d, range.getMinAsDouble(), 1e-9);
        assertEquals(15d, range.getMaxAsDouble(), 1e-9);
    }

    @Test
    public void scrollMovesTheRangeAgainstTheDrag() {
        final DoubleRange range = new DoubleRange(0d, 10d);
        // dragging the content 20 px to the right shows lower values
        helper(0, 10).scroll(range, 20f);

        // 20 px at 0.1 units per pixel is 2 units, taken off both ends, so the span stays 10.
        assertEquals(-2d, range.getMinAsDouble(), 1e-6);
        assertEquals(8d, range.getMaxAsDouble(), 1e-6);
    }

    @Test
    public void clipKeepsTheSizeInsideTheExtentsAndCutsWhatIsTooLarge() {
        final InteractivityHelper<Double> helper = helper(0, 10);

        // The range is 5 wide and starts below the extents, so clipping slides it up to 0..5 and
        // keeps its size.
        final DoubleRange shifted = new DoubleRange(-2d, 3d);
        helper.clipRange(shifted, new DoubleRange(0d, 10d), ClipMode.ClipAtExtents);
        assertEquals(0d, shifted.getMinAsDouble(), 1e-9);
        assertEquals(5d, shifted.getMaxAsDouble(), 1e-9);

        // At 25 wide it cannot fit inside the 10-wide extents at any offset, so both ends are cut
        // to the extents.
        final DoubleRange tooLarge = new DoubleRange(-5d, 20d);
        helper.clipRange(tooLarge, new DoubleRange(0d, 10d), ClipMode.ClipAtExtents);
        assertEquals(0d, tooLarge.getMinAsDouble(), 1e-9);
        assertEquals(10d, tooLarge.getMaxAsDouble(), 1e-9);

        final DoubleRange untouched = new DoubleRange(-5d, 20d);
        // With ClipMode.None the range is left exactly as given.
        helper.clipRange(untouched, new DoubleRange(0d, 10d), ClipMode.None);
        assertEquals(-5d, untouched.getMinAsDouble(), 1e-9);
    }

    @Test
    public void cullingKeepsHigherPriorityLabelsThatDoNotOverlap() {
        // three labels in a row: the middle one overlaps both others
        final float[] rects = {0, 0, 10, 5, 8, 0, 18, 5, 16, 0, 26, 5};
        final IntegerValues kept = new IntegerValues();

        // Each label is four floats (left, top, right, bottom), spanning x 0-10, 8-18 and 16-26.
        // With priorities 0, 3, 0 the middle label wins and hides both neighbours, leaving only
        // index 1.
        AxisNativeHelpers.performCulling(kept, rects, new int[]{0, 3, 0}, 3);
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0));

        // With priorities 1, 0, 1 the outer labels win; they do not touch each other, so both
        // stay. kept holds just indices 0 and 2, so each call refills the list rather than
        // appending to it.
        AxisNativeHelpers.performCulling(kept, rects, new int[]{1, 0, 1}, 3);
        assertEquals(2, kept.size());
        assertEquals(0, kept.get(0));
        assertEquals(2, kept.get(1));
    }
}

/*
 * Turns a drag along an axis into a change of that axis' visible range. The drag distance is
 * divided by the axis length in pixels, and the fraction is passed to the interactivity helper as
 * the amounts for the minimum and maximum ends, one of which is always 0.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

/**
 * Scales an axis range so that the touched value follows the finger: dragging the second half
 * (right or bottom) moves the far end of the range, dragging the first half the near end.
 */
final class AxisDragHelper {
    private AxisDragHelper() {
    }

    static void scaleRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis) {
        final boolean horizontal = axis.isHorizontalAxis();
        final int length = horizontal ? axis.getLayoutWidth() : axis.getLayoutHeight();
        // An axis that has not been laid out has length 0, and dividing by it would give an
        // infinite or NaN fraction.
        if (length <= 0) {
            return;
        }

        // dx and dy are gesture distances (previous minus current position).
        final double fraction = (horizontal ? dx : dy) / (double) length;
        final boolean flipped = axis.getFlipCoordinates();

        final double minFraction;
        final double maxFraction;
        // Example: a width of 1000 px and dx of 50 give a fraction of 0.05. On the right half this
        // calls zoomBy(range, 0, 0.05), and on the left half zoomBy(range, -0.05, 0).
        if (horizontal) {
            // Right half: the maximum moves; left half: the minimum moves.
            minFraction = isSecondHalf ? 0 : -fraction;
            maxFraction = isSecondHalf ? fraction : 0;
        } else {
            // Bottom half: the minimum moves; top half: the maximum moves.
            minFraction = isSecondHalf ? fraction : 0;
            maxFraction = isSecondHalf ? 0 : -fraction;
        }

        if (flipped) {
            axis.getCurrentInteractivityHelper().zoomBy(range, maxFraction, minFraction);
        } else {
            axis.getCurrentInteractivityHelper().zoomBy(range, minFraction, maxFraction);
        }
    }
}

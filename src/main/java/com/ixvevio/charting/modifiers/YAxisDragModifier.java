/*
 * Lets a finger drag a Y axis. It does what XAxisDragModifier does, except that panning never
 * clips.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

/**
 * Drags a Y axis: in Pan mode the axis scrolls with the finger, in Scale mode the touched half of
 * the axis is stretched or squeezed.
 */
public class YAxisDragModifier extends AxisDragModifierBase {
    @Override
    protected Iterable<IAxis> getApplicableAxes() {
        return getYAxes();
    }

    @Override
    protected void performPan(float dx, float dy, boolean isSecondHalf, IAxis axis) {
        // A vertical axis follows dy and a horizontal Y axis follows dx. For example, dy = 5
        // scrolls by -5 pixels.
        final float pixels = axis.isHorizontalAxis() ? -dx : -dy;
        // Always ClipMode.None; this class has no clip setting.
        axis.scroll(pixels, ClipMode.None);
    }

    @Override
    protected void applyScaleToRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis) {
        AxisDragHelper.scaleRange(range, dx, dy, isSecondHalf, axis);
    }
}

/*
 * Lets a finger drag an X axis. AxisDragModifierBase supplies the gesture distances, the touched
 * half and the axes from getApplicableAxes, and this class either scrolls the axis with the clip
 * settings below or scales its range through AxisDragHelper.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

/**
 * Drags an X axis: in Pan mode the axis scrolls with the finger, in Scale mode the touched half of
 * the axis is stretched or squeezed.
 */
public class XAxisDragModifier extends AxisDragModifierBase {
    /**
     * By default no clipping is applied when panning; the target below only matters when a clip
     * mode is set.
     */
    private ClipMode clipModeX = ClipMode.None;
    private ClipModeTarget clipModeTargetX = ClipModeTarget.MaximumRange;

    @Override
    protected Iterable<IAxis> getApplicableAxes() {
        return getXAxes();
    }

    @Override
    protected void performPan(float dx, float dy, boolean isSecondHalf, IAxis axis) {
        // The gesture distances run against the finger; the axis scrolls with it.
        final float pixels = axis.isHorizontalAxis() ? -dx : -dy;
        axis.scroll(pixels, clipModeX, clipModeTargetX);
    }

    @Override
    protected void applyScaleToRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis) {
        // The touched half is passed through so that only that side of the range is stretched or
        // squeezed.
        AxisDragHelper.scaleRange(range, dx, dy, isSecondHalf, axis);
    }

    public final ClipMode getClipModeX() {
        return clipModeX;
    }

    public final void setClipModeX(ClipMode clipModeX) {
        this.clipModeX = clipModeX;
    }

    public final ClipModeTarget getClipModeTargetX() {
        return clipModeTargetX;
    }

    public final void setClipModeTargetX(ClipModeTarget clipModeTargetX) {
        this.clipModeTargetX = clipModeTargetX;
    }
}

/*
 * Lets the user drag on a chart axis to scale or pan it. A touch down hit-tests the axes the
 * subclass supplies and remembers the axis hit and which half was touched. Each scroll then passes
 * the drag distances to the subclass's scale or pan logic while that axis's updates are suspended,
 * and lifting or cancelling the touch forgets the axis. In a linked group, a non-master instance
 * reuses the master's hit test and drags its own first applicable axis.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.Objects;

public abstract class AxisDragModifierBase extends GestureModifierBase {

    public enum AxisDragMode {Scale, Pan}

    // properties
    private AxisDragMode dragMode = AxisDragMode.Scale;
    /**
     * The minimum thickness, in the units of the axis bounds, that a thin axis's touch area is
     * widened to; 0 leaves the bounds as they are.
     */
    private float minTouchArea = 0;

    // members
    private final RectF axisBounds = new RectF();
    /**
     * Records which half of the axis the last hit landed in; it is passed to scale and pan
     * unchanged.
     */
    private boolean secondHalfSelected;
    /**
     * The axis being dragged; while it is null, scroll events are ignored.
     */
    private IAxis activeAxis;


    /**
     * A horizontal axis splits into a left (first) and right half, and a vertical axis into a top
     * (first) and bottom half. For bounds with left 0 and width 200, the first-half box ends at x
     * 100, so a touch at x 150 returns true. Any point outside the first-half box counts as the
     * second half.
     */
    protected boolean getIsSecondHalf(final float x, final float y, final RectF bounds, final boolean isHorizontalAxis) {

        final boolean isFirstHalf;

        if (isHorizontalAxis) {
            final float xTop = bounds.left;
            final float yTop = bounds.top;

            final float xBottom = bounds.left + bounds.width() / 2;
            final float yBottom = bounds.bottom;

            isFirstHalf = PointUtil.isInBounds(x, y, xTop, yTop, xBottom, yBottom);

        } else {
            final float xTop = bounds.left;
            final float yTop = bounds.top;

            final float xBottom = bounds.right;
            final float yBottom = bounds.top + bounds.height() / 2;

            isFirstHalf = PointUtil.isInBounds(x, y, xTop, yTop, xBottom, yBottom);
        }

        return !isFirstHalf;
    }

    /**
     * Tests the applicable axes in order and stops at the first hit; activeAxis and
     * secondHalfSelected are set only then. axisBounds is shared scratch space that each axis
     * overwrites.
     */
    private boolean hitTestAxis(final float x, final float y) {

        boolean isHit = false;

        for (final IAxis axis : getApplicableAxes()) {

            axis.getBoundsRelativeTo(axisBounds, getParentSurface());

            final boolean isHorizontalAxis = axis.isHorizontalAxis();

            final float actualHeight = axisBounds.height();

            // Grows a thin axis evenly about its centre. For height 10 and minTouchArea 40, diff
            // is 30, the top moves up 15, and the bottom becomes top plus 40, which is 15 below
            // the old bottom. An axis that is already large enough is never shrunk.
            if (isHorizontalAxis && actualHeight < minTouchArea) {
                final float diff = minTouchArea - actualHeight;
                axisBounds.top -= diff / 2;
                axisBounds.bottom = axisBounds.top + minTouchArea;
            }

            final float actualWidth = axisBounds.width();

            if (!isHorizontalAxis && actualWidth < minTouchArea) {
                final float diff = minTouchArea - actualWidth;
                axisBounds.left -= diff / 2;
                axisBounds.right = axisBounds.left + minTouchArea;
            }

            isHit = axisBounds.contains(x, y);

            if (isHit) {
                activeAxis = axis;
                secondHalfSelected = getIsSecondHalf(x, y, axisBounds, isHorizontalAxis);
                break;
            }
        }

        return isHit;
    }

    protected abstract Iterable<IAxis> getApplicableAxes();

    protected abstract void performPan(final float dx, final float dy, final boolean isSecondHalf, IAxis axis);

    /**
     * Hands the axis's current visible range to applyScaleToRange, which decides how the drag
     * changes it.
     */
    protected void performScale(final float dx, final float dy, final boolean isSecondHalf, IAxis axis) {
        final IRange visibleRange = axis.getVisibleRange();
        applyScaleToRange(visibleRange, dx, dy, isSecondHalf, axis);
    }

    protected abstract void applyScaleToRange(IRange range, float dx, float dy, boolean isSecondHalf, IAxis axis);

    ///////////////////////////////////////////////////////////////////////////
    // CONTROL LIFECYCLE
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCancel(final MotionEvent rawEvent) {
        super.onCancel(rawEvent);
        // Clearing the axis ends the drag, and onScroll returns false until a new touch down hits
        // an axis.
        activeAxis = null;
    }

    @Override
    protected void onUp(final MotionEvent event) {
        super.onUp(event);
        activeAxis = null;
    }

    @Override
    public boolean onDown(MotionEvent event) {

        boolean isHit = false;
        final ModifierTouchEventArgs args = getOriginalTouchEvent();

        final boolean isMaster = args.isMaster;
        final float x = event.getX();
        final float y = event.getY();

        // A master tests against its own axes. Any other instance finds the master of the same
        // class and tag in the source group and tests with that master's axes and surface, which
        // also sets the master's own active axis and half.
        @SuppressWarnings("unchecked")
        final AxisDragModifierBase modifier = isMaster ? this : getMasterModifier(this, args.source);

        if (modifier != null) {
            isHit = modifier.hitTestAxis(x, y);
        }

        if (!isMaster && isHit) {
            secondHalfSelected = modifier.secondHalfSelected;
            // Needs at least one applicable axis, since only the first one is taken; which of the
            // master's axes was hit does not change this choice.
            activeAxis = getApplicableAxes().iterator().next();
            // An axis that shares its visible range with the master's axis already follows the
            // master; dragging it too would move the shared range twice.
            if (activeAxis.getVisibleRange() == modifier.activeAxis.getVisibleRange()) {
                activeAxis = null;
            }
        }

        return isHit;
    }

    ///////////////////////////////////////////////////////////////////////////
    // TOUCH SUPPORT
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {

        if (activeAxis == null) {
            return false;
        }

        // Updates are suspended for the whole change and disposed in finally, so the axis resumes
        // updating even if scaling or panning throws.
        final IDisposable suspendable = activeAxis.suspendUpdates();

        try {
            // The mode is read on every scroll, so changing it mid-drag affects the next event.
            if (dragMode == AxisDragMode.Scale) {
                performScale(distanceX, distanceY, secondHalfSelected, activeAxis);
            } else {
                performPan(distanceX, distanceY, secondHalfSelected, activeAxis);
            }
        } finally {
            suspendable.dispose();
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PROPERTIES
    ///////////////////////////////////////////////////////////////////////////

    public final AxisDragMode getDragMode() {
        return dragMode;
    }

    public final void setDragMode(AxisDragMode dragMode) {

        if (Objects.equals(this.dragMode, dragMode)) {
            return;
        }

        this.dragMode = dragMode;
    }

    public final float getMinTouchArea() {
        return minTouchArea;
    }

    public final void setMinTouchArea(float minTouchArea) {

        if (this.minTouchArea == minTouchArea) {
            return;
        }

        this.minTouchArea = minTouchArea;
    }
}

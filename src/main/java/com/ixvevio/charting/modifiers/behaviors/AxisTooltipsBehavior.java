/*
 * Shows a value tooltip on each axis at the pointer's position and hides it when the pointer falls
 * outside that axis. For each tooltip, updateTooltip translates the pointer into the axis's own
 * space and reads a data value from the untranslated coordinate. It shows the tooltip only if the
 * translated position lies within the axis's layout length. It then places the tooltip through a
 * single reused TooltipLayouter, which holds the axis and position only while that one tooltip is
 * being laid out and is cleared in a finally block afterwards.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.PointF;
import android.view.View;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisTooltip;
import com.ixvevio.charting.visuals.layout.CanvasLayout.LayoutParams;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;

public class AxisTooltipsBehavior<T extends IChartModifier> extends AxisTooltipsBehaviorBase<T> {

  /**
   * Scratch point reused on every update so a pointer move allocates nothing; it holds only the
   * copy being translated.
   */
  private final PointF translatedPoint = new PointF();
  /**
   * One layouter is shared by every tooltip; it is safe to reuse only because each use is
   * bracketed by setAxisAndPosition and dispose.
   */
  private final TooltipLayouter tooltipLayouter = new TooltipLayouter();

  private void updateTooltip(final IAxisTooltip axisTooltip, PointF updatePoint) {

    final IAxis axis = axisTooltip.getAxis();

    // Copy first so translatePoint works on the scratch point and updatePoint keeps surface
    // coordinates for the data lookup below.
    translatedPoint.set(updatePoint);

    modifier.getModifierSurface().translatePoint(translatedPoint, axis);

    final ICoordinateCalculator coordinateCalculator = axis.getCurrentCoordinateCalculator();

    float layoutPositionValue, coordCalcPositionValue;

    // The calculator's orientation picks the coordinate: x for a horizontal calculator, y
    // otherwise, from both the translated and the original point.
    if (coordinateCalculator.isHorizontalAxisCalculator()) {
      layoutPositionValue = translatedPoint.x;
      coordCalcPositionValue = updatePoint.x;
    } else {
      layoutPositionValue = translatedPoint.y;
      coordCalcPositionValue = updatePoint.y;
    }

    // The bounds test uses the axis's own orientation. For example, with a horizontal axis 300
    // wide, a translated x of 320 fails and the tooltip is removed, while 0 and 300 both pass.
    final boolean canShowTooltip =
        axis.isHorizontalAxis() ? (layoutPositionValue <= axis.getLayoutWidth()) && (layoutPositionValue >= 0) :
            (layoutPositionValue <= axis.getLayoutHeight()) && (layoutPositionValue >= 0);

    if (canShowTooltip) {
      axisTooltip.update(coordinateCalculator.getDataValue(coordCalcPositionValue));

      tryAddTooltip(axisTooltip);

      // dispose in finally drops the axis reference even if updateTooltip throws, so the shared
      // layouter never keeps a stale axis.
      try {
        tooltipLayouter.setAxisAndPosition(axis, layoutPositionValue);
        axisTooltip.updateTooltip(tooltipLayouter);
      } finally {
        tooltipLayouter.dispose();
      }
    } else {
      axisTooltip.removeFrom(axis.getAxisModifierSurface());
    }
  }

  public AxisTooltipsBehavior(Class<T> modifierType) {
    super(modifierType);
  }

  @Override
  protected void updateXAxisTooltip(IAxisTooltip xAxisTooltip, PointF updatePoint) {
    updateTooltip(xAxisTooltip, updatePoint);
  }

  @Override
  protected void updateYAxisTooltip(IAxisTooltip yAxisTooltip, PointF updatePoint) {
    updateTooltip(yAxisTooltip, updatePoint);
  }

  /**
   * Callback run on the tooltip's view; it sets CanvasLayout params from the axis and position
   * stored just before the call.
   */
  private static final class TooltipLayouter extends DisposableBase implements Action1<View> {

    private IAxis axis;
    private float position;

    public void setAxisAndPosition(IAxis axis, float position) {
      this.axis = axis;
      this.position = position;
    }

    /**
     * The position is cast to int, so 120.7 becomes 120. Along the axis the tooltip follows the
     * position; across it, it is pinned to one edge chosen by the axis alignment.
     */
    private void layoutTooltip(LayoutParams layoutParams) {
      final IAxis axis = this.axis;
      final float position = this.position;

      if (axis.isHorizontalAxis()) {
        layoutParams.setLeftWithAlignment((int) position, 1);
      } else {
        final AxisAlignment alignment = axis.getAxisAlignment();

        // Vertical axis: Auto or Right alignment pins the left edge at 0, any other alignment pins
        // the right edge.
        if (alignment == AxisAlignment.Auto || alignment == AxisAlignment.Right) {
          layoutParams.setLeft(0);
        } else {
          layoutParams.setRight(0);
        }
      }

      if (axis.isHorizontalAxis()) {
        final AxisAlignment alignment = axis.getAxisAlignment();

        // Horizontal axis: Auto or Bottom alignment pins the top at 0, any other alignment pins
        // the bottom.
        if (alignment == AxisAlignment.Auto || alignment == AxisAlignment.Bottom) {
          layoutParams.setTop(0);
        } else {
          layoutParams.setBottom(0);
        }
      } else {
        layoutParams.setTopWithAlignment((int) position, 4);
      }
    }

    @Override
    public void dispose() {
      axis = null;
    }

    @Override
    public void execute(View item) {

      final LayoutParams layoutParams = Guard.as(item.getLayoutParams(), LayoutParams.class);

      // When Guard.as yields null, new WRAP_CONTENT params are built and assigned, and
      // setLayoutParams itself requests layout.
      if (layoutParams == null) {
        final LayoutParams newLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutTooltip(newLayoutParams);
        item.setLayoutParams(newLayoutParams);
      } else {
        // Existing params are changed in place, which the view does not notice, so layout and
        // redraw are requested explicitly.
        layoutTooltip(layoutParams);
        item.requestLayout();
        item.invalidate();
      }
    }
  }
}

/*
 * Draws the rollover line at the last pointer position on the overlay, using the modifier's paint
 * and only when the modifier's getDrawVerticalLine is true. With a horizontal x axis the line is
 * vertical at the pointer's x and spans the canvas height; otherwise, including when there is no x
 * axis, it is horizontal at the pointer's y and spans the width.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.graphics.Canvas;
import android.graphics.Path;

import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.axes.IAxis;

public class RolloverVerticalLineDrawableBehavior<T extends RolloverModifier> extends DrawableBehavior<T> {

  /**
   * One path reused for each draw; it is rewound after drawing so segments from earlier frames do
   * not pile up.
   */
  private final Path verticalLinePath = new Path();

  public RolloverVerticalLineDrawableBehavior(Class<T> modifierType) {
    super(modifierType);
  }

  @Override
  protected void onDrawOverlay(Canvas canvas) {
    // With no recorded point, the coordinates are NaN, so nothing is drawn.
    if (!isLastPointValid()) {
      return;
    }

    final IAxis xAxis = modifier.getXAxis();
    final boolean isHorizontalXAxis = xAxis != null && xAxis.isHorizontalAxis();

    if (modifier.getDrawVerticalLine()) {
      if (isHorizontalXAxis) {
        verticalLinePath.moveTo(lastUpdatePoint.x, 0);
        verticalLinePath.lineTo(lastUpdatePoint.x, canvas.getHeight());
      } else {
        verticalLinePath.moveTo(0, lastUpdatePoint.y);
        verticalLinePath.lineTo(canvas.getWidth(), lastUpdatePoint.y);
      }

      canvas.drawPath(verticalLinePath, modifier.getVerticalLinePaint());

      verticalLinePath.rewind();
    }
  }
}

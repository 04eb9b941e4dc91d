/*
 * Draws a line that ends in a filled triangular head at the second point. internalDraw finds the
 * two base corners of the head from the segment's direction and the two head properties, and ends
 * the shaft where it meets the head's base. It clips and strokes the shaft with linePaint, then
 * fills the triangle with headPaint. The corners are kept in fields, so isPointWithinBounds can
 * also hit-test the head as drawn in the last frame.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixvevio.core.framework.NotifiableSmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.CohenSutherlandLineClipper;
import com.ixvevio.drawing.utility.PointUtil;

public class LineArrowAnnotation extends LineAnnotationBase {
  /**
   * Defaults are 8 for the length and 16 for the width. Changes are reported to refreshListener.
   */
  protected final SmartPropertyFloat headLengthProperty = new NotifiableSmartPropertyFloat(refreshListener, 8);
  protected final SmartPropertyFloat headWidthProperty = new NotifiableSmartPropertyFloat(refreshListener, 16);

  private final Path arrowPath = new Path();
  private final Paint headPaint = new Paint();
  private final Paint linePaint = new Paint();

  private final PointF headCorner1 = new PointF();
  private final PointF headCorner2 = new PointF();
  private final PointF intersectionPoint = new PointF();
  private final CohenSutherlandLineClipper lineClipper = new CohenSutherlandLineClipper(new RectF());

  public LineArrowAnnotation(final Context context) {
    super(context);
  }

  public LineArrowAnnotation(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public LineArrowAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public LineArrowAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public final float getHeadLength() {
    return headLengthProperty.getValue();
  }

  public final void setHeadLength(final float value) {
    headLengthProperty.setStrongValue(value);
  }

  public final float getHeadWidth() {
    return headWidthProperty.getValue();
  }

  public final void setHeadWidth(final float value) {
    headWidthProperty.setStrongValue(value);
  }

  @Override
  protected void internalDraw(final Canvas canvas, final PointF start, final PointF end) {
    // The angle points from end back toward start, so (cos, sin) is a unit step back along the
    // shaft.
    final double angleRadians = Math.atan2(start.y - end.y, start.x - end.x);
    final float sin = (float) Math.sin(angleRadians);
    final float cos = (float) Math.cos(angleRadians);

    final float headLength = getHeadLength();
    final float headWidth = getHeadWidth();

    // headWidth is applied along the shaft and headLength sideways to each side. For start (0,0)
    // and end (100,0), cos is -1 and sin is 0, giving corners (84,-8) and (84,8).
    final float headCorner1X = end.x + headWidth * cos - headLength * sin;
    final float headCorner1Y = end.y + headWidth * sin + headLength * cos;
    final float headCorner2X = end.x + headWidth * cos + headLength * sin;
    final float headCorner2Y = end.y + headWidth * sin - headLength * cos;

    headCorner1.set(headCorner1X, headCorner1Y);
    headCorner2.set(headCorner2X, headCorner2Y);

    // The shaft's line is intersected with the head's base; in the example above this gives
    // (84,0). If no intersection is reported, nothing is drawn this frame, though the corner
    // fields already hold the new values.
    if (!PointUtil.lineIntersection2D(intersectionPoint, start, end, headCorner1, headCorner2)) return;

    lineClipper.clipBounds.set(0, 0, getWidth(), getHeight());
    // Only the shaft is clipped to the view; the head triangle is drawn unclipped.
    lineClipper.clip(start, intersectionPoint);

    arrowPath.moveTo(start.x, start.y);
    arrowPath.lineTo(intersectionPoint.x, intersectionPoint.y);

    canvas.drawPath(arrowPath, linePaint);

    arrowPath.rewind();

    // The triangle runs from the tip through both corners and is closed so the fill covers it.
    arrowPath.moveTo(end.x, end.y);
    arrowPath.lineTo(headCorner1X, headCorner1Y);
    arrowPath.lineTo(headCorner2X, headCorner2Y);
    arrowPath.close();

    canvas.drawPath(arrowPath, headPaint);

    arrowPath.rewind();
  }

  @Override
  public boolean isPointWithinBounds(float x, float y) {
    // A hit on either the shaft or the head counts. The head test uses pt2 and the corners stored
    // by the last draw, which are (0,0) until the first draw.
    return super.isPointWithinBounds(x, y) ||
        PointUtil.isPointInTriangle(new PointF(x, y), annotationCoordinates.pt2, headCorner1, headCorner2);
  }

  @Override
  protected void onStrokeChanged(final PenStyle stroke) {
    if (stroke != null) {
      stroke.initPaint(headPaint);
      stroke.initPaint(linePaint);
      // The head is filled, while the shaft keeps the paint style set by the stroke.
      headPaint.setStyle(Paint.Style.FILL);
    } else {
      // A null stroke makes both the shaft and the head transparent.
      linePaint.setColor(Color.TRANSPARENT);
      headPaint.setColor(Color.TRANSPARENT);
    }
  }
}

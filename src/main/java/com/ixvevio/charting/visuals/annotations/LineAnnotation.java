/*
 * Draws the annotation as a single straight segment. The base class's onDraw passes copies of the
 * two endpoints to internalDraw, which clips them to the view and strokes them with strokePaint. A
 * shared Path is rewound after every draw so it can be reused. onStrokeChanged keeps strokePaint
 * in step with the stroke property.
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

import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.CohenSutherlandLineClipper;

public class LineAnnotation extends LineAnnotationBase {

  /**
   * Configured only by onStrokeChanged; until a stroke arrives it keeps the default Paint
   * settings.
   */
  private final Paint strokePaint = new Paint();
  private final CohenSutherlandLineClipper clipper = new CohenSutherlandLineClipper(new RectF());
  private final Path path = new Path();

  public LineAnnotation(final Context context) {
    super(context);
  }

  public LineAnnotation(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public LineAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public LineAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void internalDraw(final Canvas canvas, final PointF start, final PointF end) {
    // The clip rectangle is reset from the current view size on every draw, so a resized view
    // clips against its new bounds.
    clipper.clipBounds.set(0, 0, getWidth(), getHeight());
    clipper.clip(start, end);

    path.moveTo(start.x, start.y);
    path.lineTo(end.x, end.y);

    canvas.drawPath(path, strokePaint);

    // rewind empties the path but keeps its storage, so the next draw starts from a blank path
    // without a new allocation.
    path.rewind();
  }

  @Override
  protected void onStrokeChanged(final PenStyle stroke) {
    if (stroke != null) {
      stroke.initPaint(strokePaint);
    } else {
      // A null stroke hides the line by drawing it transparent. Hit testing in the base class is
      // geometric, so the line can still be hit.
      strokePaint.setColor(Color.TRANSPARENT);
    }
  }
}

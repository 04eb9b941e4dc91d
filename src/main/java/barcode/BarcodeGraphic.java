package barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;

import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;

/**
 * Graphic instance for rendering barcode position, size, and value within an associated graphic
 * overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

  private final Paint boxPaint;
  private final Paint textPaint;
  private final Paint backgroundPaint;

  private final Barcode barcode;

  BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
    super(overlay);
    this.barcode = barcode;
    final int SELECTED_COLOR = Color.WHITE;
    boxPaint = new Paint();
    boxPaint.setColor(SELECTED_COLOR);
    boxPaint.setStyle(Paint.Style.STROKE);
    boxPaint.setStrokeWidth(4.0f);
    textPaint = new Paint();
    textPaint.setColor(Color.BLACK);
    textPaint.setTextSize(54.0f);
    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.WHITE);
    backgroundPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * Draws the barcode block annotations for position, size, and display value on the supplied canvas.
   */
  @Override
  public void draw(Canvas canvas) {
    if (barcode == null) {
      throw new IllegalStateException("Attempting to draw a null barcode.");
    }

    // Draws the bounding box around the BarcodeBlock.
    RectF rect = new RectF(barcode.getBoundingBox());
    // The scaled left and right are re-ordered because a mirrored overlay can swap them, and the
    // box must keep left <= right.
    float left = scaleX(rect.left);
    float right = scaleX(rect.right);
    rect.left = Math.min(left, right);
    rect.right = Math.max(left, right);
    rect.top = scaleY(rect.top);
    rect.bottom = scaleY(rect.bottom);
    canvas.drawRect(rect, boxPaint);

    // Renders the barcode value above the top of the box.
    String value = barcode.getDisplayValue();
    // Extra width added after the text so the band does not end flush with the last glyph.
    final int gap = 4;
    float textWidth = textPaint.measureText(value);
    float valueHeight = 54.0F;
    float topGap = 8.0F;
    // The white band spans the text width plus 4 px either side and 62 px above the box top (8 +
    // 54), enough for the 54 px text drawn 4 px above the box.
    canvas.drawRect(
            rect.left - 4.0F,
            rect.top - topGap - valueHeight,
            rect.left + gap + textWidth + 4.0F,
            rect.top,
            backgroundPaint
    );
    canvas.drawText(barcode.getDisplayValue(), rect.left, rect.top - 4.0f, textPaint);
  }
}

/*
 * Draws four white L-shaped brackets at the corners of a square centered in the canvas clip area,
 * inset by 50 dp and shifted 30 dp down. The geometry is recomputed from the clip bounds on every
 * draw, so it follows changes in canvas size.
 */
package hk.com.elridex.spmobile.sptraderprohd.common.vision;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import app.util2.UiHelper;

public class CornerBracketGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();

    CornerBracketGraphic(GraphicOverlay overlay) {
        super(overlay);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in pixels and centered on the path, so half of each stroke lies outside the
        // square.
        paint.setStrokeWidth(20.0f);
    }

    @Override
    public void draw(Canvas canvas) {

        int diff = UiHelper.dpToPxInt(getContext(), 50);
        // getClipBounds returns a new Rect, so the inset and offsets below leave the canvas clip
        // unchanged.
        Rect graphicRect = canvas.getClipBounds();
        graphicRect.inset(diff, diff);

        // create a rect in center of canvas
        int min = Math.min(graphicRect.width(), graphicRect.height());
        // Example, assuming 1 px per dp on a 1080x1920 clip: the inset leaves 50..1030 by 50..1870
        // and min is 980. The width already equals min, so the height branch sets top to
        // 50+420=470 and bottom to 1450, and the offset then moves them to 500 and 1480.
        if (graphicRect.width() != min) { // we want this to be a square

            // center horizontally
            graphicRect.left += (graphicRect.width() - min) / 2;
            graphicRect.right = graphicRect.left + min;
        } else if (graphicRect.height() != min) {

            // center vertically
            graphicRect.top += (graphicRect.height() - min) / 2;
            graphicRect.bottom = graphicRect.top + min;
        }

        graphicRect.offset(0, UiHelper.dpToPxInt(getContext(), 30));

        int padding = UiHelper.dpToPxInt(getContext(), 50);
        // Each bracket uses three points: the square's corner and the points padding pixels from
        // it along its two edges. Here left + width() equals right.
        Point maxBottomLeft = new Point(graphicRect.left, graphicRect.top);
        Point maxLeftTop = new Point(graphicRect.left, graphicRect.top + padding);
        Point maxTopLeft = new Point(graphicRect.left + padding, graphicRect.top);
        Point maxTopRight = new Point(graphicRect.left + graphicRect.width(), graphicRect.top);
        Point maxRightTop = new Point(graphicRect.left + graphicRect.width(), graphicRect.top + padding);
        Point maxRightBottom = new Point(graphicRect.left + graphicRect.width() - padding, graphicRect.top);

        Point maxBottomRight = new Point(graphicRect.left, graphicRect.top + graphicRect.height());
        Point maxLeftBottom = new Point(graphicRect.left, graphicRect.top + graphicRect.height() - padding);
        Point maxBottomLeft2 = new Point(graphicRect.left + padding, graphicRect.top + graphicRect.height());
        Point maxBottomRight2 = new Point(graphicRect.left + graphicRect.width(), graphicRect.top + graphicRect.height());
        Point maxRightBottom2 = new Point(graphicRect.left + graphicRect.width(), graphicRect.top + graphicRect.height() - padding);
        Point maxBottomRight3 = new Point(graphicRect.left + graphicRect.width() - padding, graphicRect.top + graphicRect.height());

        Path path = new Path();
        // Each moveTo starts a separate open subpath, so the four brackets are drawn unconnected
        // in one drawPath call.
        path.moveTo(maxLeftTop.x, maxLeftTop.y);
        path.lineTo(maxBottomLeft.x, maxBottomLeft.y);
        path.lineTo(maxTopLeft.x, maxTopLeft.y);

        path.moveTo(maxRightTop.x, maxRightTop.y);
        path.lineTo(maxTopRight.x, maxTopRight.y);
        path.lineTo(maxRightBottom.x, maxRightBottom.y);

        path.moveTo(maxLeftBottom.x, maxLeftBottom.y);
        path.lineTo(maxBottomRight.x, maxBottomRight.y);
        path.lineTo(maxBottomLeft2.x, maxBottomLeft2.y);

        path.moveTo(maxRightBottom2.x, maxRightBottom2.y);
        path.lineTo(maxBottomRight2.x, maxBottomRight2.y);
        path.lineTo(maxBottomRight3.x, maxBottomRight3.y);

        canvas.drawPath(path, paint);
    }
}

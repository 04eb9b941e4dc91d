/*
 * Implements the render-context drawing calls on an Android Canvas bound by setTarget, together
 * with the viewport size used for culling and reported by the getters. Shapes and sprites become
 * RectF bounds in one reused rect and go to the pen and brush renderers (PenBase, BrushBase) or
 * straight to Canvas, while textures are unwrapped to their CanvasTexture bitmap. Batch methods
 * read flat float arrays from offset and call the single-item method for each group. Lines and
 * triangle strips are gathered by two shared path contexts between a begin call and end, and are
 * drawn in one call on end.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPathDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.RenderContextBase;
import com.ixvevio.drawing.utility.ColorUtil;

final class CanvasRenderContext extends RenderContextBase
{
    /**
     * Target of every draw; it is null after reset until setTarget binds a canvas, and any draw
     * call in between throws NullPointerException.
     */
    private Canvas canvas;
    /**
     * Viewport size given to setTarget; drawRect culls against it and the getters return it.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Scratch bounds shared by the ellipse, texture, sprite and fillRect methods; each call
     * overwrites it, so its contents hold only until the next such call.
     */
    private final RectF rect = new RectF();

    /**
     * Paint for bitmap draws; only its alpha is set here, on each call, from the opacity argument.
     */
    private final Paint paint = new Paint();

    @Override
    public void drawEllipse(float x, float y, float width, float height, IBrush2D brush)
    {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // (x, y) is the center and width/height the full extent: x = 10 with width = 4 gives left
        // 8 and right 12.
        rect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);

        ((BrushBase) brush).fillOval(canvas, rect);
    }

    @Override
    public void drawEllipse(float x, float y, float width, float height, IPen2D pen)
    {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        rect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);

        ((PenBase) pen).drawOval(canvas, rect);
    }

    /**
     * Fills before stroking so the outline is drawn over the fill.
     */
    @Override
    public void drawEllipse(float x, float y, float width, float height, IPen2D pen, IBrush2D brush)
    {
        float halfWidth = width / 2;
        float halfHeight = height / 2;

        rect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);

        ((BrushBase) brush).fillOval(canvas, rect);
        ((PenBase) pen).drawOval(canvas, rect);
    }

    @Override
    public void drawEllipses(float[] xyPairs, int offset, int count, float width, float height, IBrush2D brush)
    {
        // count is in floats, not ellipses, and an odd trailing float is ignored: with offset = 3
        // and count = 4, the centers come from indices 3,4 and 5,6.
        int ellipsesCount = count / 2;
        for (int i = 0; i < ellipsesCount; i++)
        {
            int startIndex = i * 2;
            int x = startIndex + offset;
            int y = x + 1;

            drawEllipse(xyPairs[x], xyPairs[y], width, height, brush);
        }
    }

    @Override
    public void drawEllipses(float[] xyPairs, int offset, int count, float width, float height, IPen2D pen)
    {
        int ellipsesCount = count / 2;
        for (int i = 0; i < ellipsesCount; i++)
        {
            int startIndex = i * 2;
            int x = startIndex + offset;
            int y = x + 1;

            drawEllipse(xyPairs[x], xyPairs[y], width, height, pen);
        }
    }

    @Override
    public void drawEllipses(float[] xyPairs, int offset, int count, float width, float height, IPen2D pen, IBrush2D brush)
    {
        int ellipsesCount = count / 2;
        for (int i = 0; i < ellipsesCount; i++)
        {
            int startIndex = i * 2;
            int x = startIndex + offset;
            int y = x + 1;

            drawEllipse(xyPairs[x], xyPairs[y], width, height, pen, brush);
        }
    }

    @Override
    public void drawTexture(ITexture2D texture, float x1, float y1, float x2, float y2, float opacity)
    {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        // Reversed corners mean a mirrored image: x1 = 30, x2 = 10 flips horizontally about x = 20
        // and draws into 10..30, so the bitmap's left edge lands at 30.
        boolean flipHorizontally = x1 > x2;
        boolean flipVertically = y1 > y2;
        // Alpha goes on the shared paint and stays there until the next texture or sprite call
        // overwrites it.
        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
        if (flipHorizontally || flipVertically)
        {
            // reversed coordinates: mirror the canvas around the target's center and draw with sorted coordinates
            canvas.save();
            if (flipHorizontally)
            {
                canvas.scale(-1.0f, 1.0f, (x1 + x2) / 2, 0);
                float t = x1;
                x1 = x2;
                x2 = t;
            }
            if (flipVertically)
            {
                canvas.scale(1.0f, -1.0f, 0, (y1 + y2) / 2);
                float t = y1;
                y1 = y2;
                y2 = t;
            }

            rect.set(x1, y1, x2, y2);
            canvas.drawBitmap(canvasTexture.bitmap, canvasTexture.bounds, rect, paint);
            // Undoes the mirror so later draws are unaffected; this restore must stay paired with
            // the save above.
            canvas.restore();
        }
        else
        {
            rect.set(x1, y1, x2, y2);
            canvas.drawBitmap(canvasTexture.bitmap, canvasTexture.bounds, rect, paint);
        }
    }

    @Override
    public void drawTexture(ITexture2D texture, float[] topRightXTopRightYBottomLeftXBottomLeftY, int offset, int count, float opacity)
    {
        // Each item takes four floats in x1, y1, x2, y2 order as the single-texture overload
        // expects, so reversed pairs mirror here too; a partial trailing group is ignored.
        int itemsCount = count / 4;
        for (int i = 0; i < itemsCount; i++)
        {
            int startIndex = i * 4;
            int x1 = startIndex + offset;
            int y1 = x1 + 1;
            int x2 = y1 + 1;
            int y2 = x2 + 1;

            drawTexture(texture, topRightXTopRightYBottomLeftXBottomLeftY[x1], topRightXTopRightYBottomLeftXBottomLeftY[y1], topRightXTopRightYBottomLeftXBottomLeftY[x2], topRightXTopRightYBottomLeftXBottomLeftY[y2], opacity);
        }
    }

    @Override
    public void setTexturePixels(IPixelTexture2D texture, int xLeft, int yBottom, int width, int height, int[] colorCodes, int rowIncrementCount)
    {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        Bitmap bitmap = canvasTexture.bitmap;
        // Reads colorCodes from index rowIncrementCount with a row stride of the whole bitmap
        // width, and writes a width by height block whose top-left pixel is (xLeft, yBottom) in
        // bitmap coordinates, where y grows downward. Bitmap.setPixels throws if the block leaves
        // the bitmap or the array is too short.
        bitmap.setPixels(colorCodes, rowIncrementCount, bitmap.getWidth(), xLeft, yBottom, width, height);
    }

    @Override
    public void setTexturePixels(IPixelTexture2D texture, int[] colorCodes, int rowIncrementCount)
    {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        Bitmap bitmap = canvasTexture.bitmap;
        // Same as above over the full bitmap, so colorCodes needs at least rowIncrementCount +
        // width × height entries.
        bitmap.setPixels(colorCodes, rowIncrementCount, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void reset()
    {
        // Drops the canvas reference; the viewport getters then return 0.
        canvas = null;
        viewportWidth = 0;
        viewportHeight = 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IPathDrawingContext beginLine(IPen2D pen, float startX, float startY){
        // Returns the single shared lineContext, so only one line path can be open at a time, and
        // it must be ended before the next beginLine.
        return lineContext.begin(pen, startX, startY);
    }

    @Override
    public ITextDrawingContext beginTextDrawing(IFont font, int color) {
        // A fresh context on each call, unlike the path contexts, but it still sets the color on
        // the font's own Paint.
        return new TextDrawingContext().begin(font, color);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IPathDrawingContext beginTrianglesStrip(IBrush2D brush, float startX, float startY)
    {
        // Shares triangleStripContext with drawTrianglesStrip, so a strip begun here must end
        // before that method is called.
        return triangleStripContext.begin(brush, startX, startY);
    }

    @Override
    public void clear()
    {
        // Clears to transparent in the clear blend mode, so the existing pixels are erased.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public void drawCanvasTexture(ICanvasTexture2D texture, Action1<Canvas> render)
    {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        // Wraps the texture's bitmap in its own Canvas, so the callback draws into the texture
        // rather than the bound target; Canvas(Bitmap) requires a mutable bitmap.
        Canvas textureCanvas = new Canvas(canvasTexture.bitmap);

        // The previous contents are erased first, so each call redraws the texture from scratch.
        textureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        render.execute(textureCanvas);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawLine(float startX, float startY, float endX, float endY, IPen2D pen){
        ((PenBase)pen).drawLine(canvas, startX, startY, endX, endY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawLines(float[] startXStartYEndXEndYPairs, int offset, int count, IPen2D pen)
    {
        ((PenBase) pen).drawLineSegments(canvas, startXStartYEndXEndYPairs, offset, count);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawLinesStrip(float[] xyPairs, int offset, int count, IPen2D pen)
    {
        ((PenBase) pen).drawPolyline(canvas, xyPairs, offset, count);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawRect(float minX, float minY, float maxX, float maxY, IPen2D pen){
        // skip rectangles lying entirely outside the viewport
        if ((minX < 0) && (maxX < 0)) return;
        // Each test needs both coordinates past the same edge, so it works before the corners are
        // sorted; minY = -5 with maxY = 3 still draws.
        if ((minY < 0) && (maxY < 0)) return;
        if ((minY > viewportHeight) && (maxY > viewportHeight)) return;
        if ((minX > viewportWidth) && (maxX > viewportWidth)) return;

        // Sorts the corners so PenBase.drawRect gets min <= max: minX = 8 with maxX = 2 becomes
        // 2..8.
        if (minX > maxX){
            float tmp = maxX;
            maxX = minX;
            minX = tmp;
        }
        if (minY > maxY){
            float tmp = maxY;
            maxY = minY;
            minY = tmp;
        }
        ((PenBase)pen).drawRect(canvas, minX, minY, maxX, maxY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawRects(float[] lefTopRightBottomPairs, int offset, int count, IPen2D pen)
    {
        // Four floats per rectangle; each one goes through drawRect, so each is culled and sorted
        // on its own.
        int rectsCount = count / 4;
        for (int i = 0; i < rectsCount; i++)
        {
            int startIndex = i * 4;
            int x1 = startIndex + offset;
            int y1 = x1 + 1;
            int x2 = y1 + 1;
            int y2 = x2 + 1;

            drawRect(lefTopRightBottomPairs[x1], lefTopRightBottomPairs[y1], lefTopRightBottomPairs[x2], lefTopRightBottomPairs[y2], pen);
        }
    }

    @Override
    public void drawSprite(ITexture2D texture, float xLeft, float yBottom, float opacity)
    {
        CanvasTexture canvasTexture = (CanvasTexture) texture;
        Bitmap bitmap = canvasTexture.bitmap;
        Rect bounds = canvasTexture.bounds;

        paint.setAlpha(ColorUtil.getAlphaFromOpacity(opacity));
        // The sprite is drawn at the texture's native size from (xLeft, yBottom) toward larger
        // coordinates: xLeft = 5 with a 16-pixel-wide texture covers 5..21.
        rect.set(xLeft, yBottom, xLeft + texture.getWidth(), yBottom + texture.getHeight());

        canvas.drawBitmap(bitmap, bounds, rect, paint);
    }

    @Override
    public void drawSprites(ITexture2D texture, float[] leftBottomXLeftBottomYPairs, int offset, int count, float opacity)
    {
        // Two floats per sprite; an odd trailing float is ignored.
        int spritesCount = count / 2;
        for (int i = 0; i < spritesCount; i++)
        {
            int startIndex = i * 2;
            int x1 = startIndex + offset;
            int y1 = x1 + 1;

            drawSprite(texture, leftBottomXLeftBottomYPairs[x1], leftBottomXLeftBottomYPairs[y1], opacity);
        }
    }

    @Override
    public void drawText(IFont font, float xLeft, float yBottom, int color, String text)
    {
        Paint fontPaint = ((FontPaint) font).paint;
        float textSize = fontPaint.getTextSize();

        // Sets the color on the font's shared Paint, so the color stays on the font after this
        // call.
        fontPaint.setColor(color);
        // Canvas.drawText puts the baseline at y, so adding the text size moves the text below
        // yBottom: yBottom = 100 with size 24 puts the baseline at 124.
        canvas.drawText(text, xLeft, yBottom + textSize, fontPaint);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void drawTrianglesStrip(float[] leftBottomXLeftBottomYPairs, int offset, int count, IBrush2D brush)
    {
        // Reads the first pair unconditionally, so at least two floats must exist from offset even
        // when count is smaller.
        float startX = leftBottomXLeftBottomYPairs[offset];
        float startY = leftBottomXLeftBottomYPairs[offset + 1];

        IPathDrawingContext ctx = triangleStripContext.begin(brush, startX, startY);

        int pointsCount = count / 2;
        // Starts at the second point because the first one seeded begin: points p0..p3 add a
        // zero-area (p0, p0, p1), then the triangles (p0, p1, p2) and (p1, p2, p3).
        for (int i = 1; i < pointsCount; i++)
        {
            int startIndex = i * 2;
            int x = startIndex + offset;
            int y = x + 1;

            ctx.moveTo(leftBottomXLeftBottomYPairs[x], leftBottomXLeftBottomYPairs[y]);
        }

        // Fills every collected triangle in one path draw and resets the path for the next strip.
        ctx.end();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillRect(float minX, float minY, float maxX, float maxY, IBrush2D brush)
    {
        rect.set(minX, minY, maxX, maxY);
        // sort() swaps left/right and top/bottom where needed, so the corners may come in either
        // order.
        rect.sort();

        ((BrushBase) brush).fillRect(canvas, rect);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillRects(float[] leftTopRightBottomPairs, int offset, int count, IBrush2D brush){
        // Four floats per rectangle, each sorted before filling; a partial trailing group is
        // ignored.
        int rectsCount = count / 4;
        float minX, minY, maxX, maxY;
        for (int i = 0; i < rectsCount; i++)
        {
            int startIndex = i * 4;
            int x1 = startIndex + offset;
            int y1 = x1 + 1;
            int x2 = y1 + 1;
            int y2 = x2 + 1;

            minX = leftTopRightBottomPairs[x1];
            minY = leftTopRightBottomPairs[y1];
            maxX = leftTopRightBottomPairs[x2];
            maxY = leftTopRightBottomPairs[y2];

            rect.set(minX, minY, maxX, maxY);
            rect.sort();

            ((BrushBase) brush).fillRect(canvas, rect);
        }
    }

    @Override
    public int getViewportHeight()
    {
        return viewportHeight;
    }

    @Override
    public int getViewportWidth()
    {
        return viewportWidth;
    }

    @Override
    public void restore()
    {
        // Pops the state pushed by save, including any clip, rotation, scale or translation;
        // Canvas throws if restore is called more often than save.
        canvas.restore();
    }

    @Override
    public void rotate(float angle)
    {
        // angle is in degrees and turns about the current origin.
        canvas.rotate(angle);
    }

    @Override
    public void save()
    {
        canvas.save();
    }

    @Override
    public void scale(float x, float y)
    {
        canvas.scale(x, y);
    }

    @Override
    public void setClipRect(float minX, float minY, float maxX, float maxY)
    {
        // Canvas.clipRect intersects with the existing clip, so the clip can only shrink until
        // restore.
        canvas.clipRect(minX, minY, maxX, maxY);
    }

    public void setTarget(Canvas targetCanvas, int width, int height)
    {
        // Must run before any draw; reset undoes it.
        canvas = targetCanvas;
        viewportWidth = width;
        viewportHeight = height;
    }

    @Override
    public void translate(float x, float y)
    {
        canvas.translate(x, y);
    }

    /**
     * Collects segments between begin and end and draws them with one drawLineSegments call on
     * end.
     */
    private IPathDrawingContext lineContext = new IPathDrawingContext()
    {
        private final FloatValues points = new FloatValues();

        private float currentX;
        private float currentY;
        private PenBase pen;

        private final float[] buffer = new float[4];

        @Override
        public IPathDrawingContext begin(IPathColor pen, float x, float y)
        {
            // The current point starts at (x, y); begin does not clear points, which end empties.
            this.pen = (PenBase) pen;

            currentX = x;
            currentY = y;
            return this;
        }

        @Override
        public IPathDrawingContext moveTo(float x, float y)
        {
            float[] buf = buffer;
            buf[0] = currentX;
            buf[1] = currentY;
            buf[2] = x;
            buf[3] = y;
            // Each moveTo appends one segment from the current point: begin(0, 0), moveTo(5, 0),
            // moveTo(5, 5) stores 0,0,5,0 and then 5,0,5,5.
            points.add(buf);
            currentX = x;
            currentY = y;

            return this;
        }

        @Override
        public void end()
        {
            pen.drawLineSegments(canvas, points.getItemsArray(), 0, points.size());

            // Clearing makes the context reusable for the next beginLine.
            points.clear();
        }

        @Override
        public IPathDrawingContext moveToPoints(float[] points, int offset, int count)
        {
            int pointsCount = count / 2;
            for (int i = 0; i < pointsCount; i++)
            {
                int startIndex = i * 2;
                int x = startIndex + offset;
                int y = x + 1;

                moveTo(points[x], points[y]);
            }

            return this;
        }
    };

    /**
     * Text session whose begin sets the font color and caches the text size; drawText shifts y by
     * that size, as the outer drawText does.
     */
    private class TextDrawingContext implements ITextDrawingContext
    {
        private Paint paint;
        private float textSize;

        @Override
        public ITextDrawingContext begin(IFont font, int color)
        {
            paint = ((FontPaint) font).paint;
            paint.setColor(color);
            textSize = paint.getTextSize();

            return this;
        }

        @Override
        public ITextDrawingContext drawText(float xLeft, float yBottom, String text)
        {
            canvas.drawText(text, xLeft, yBottom + textSize, paint);

            return this;
        }

        @Override
        public void end()
        {
        }
    }

    /**
     * Builds one Path of separate closed triangles between begin and end, then fills it with the
     * brush.
     */
    private final IPathDrawingContext triangleStripContext = new IPathDrawingContext()
    {
        private Path path = new Path();

        private float previousX, currentX;
        private float previousY, currentY;

        private BrushBase brush;

        @Override
        public IPathDrawingContext begin(IPathColor pen, float x, float y)
        {
            brush = (BrushBase) pen;

            // Previous and current both start at the first point, so the first moveTo adds a
            // zero-area triangle.
            currentX = previousX = x;
            currentY = previousY = y;

            return this;
        }

        @Override
        public IPathDrawingContext moveTo(float x, float y)
        {
            // Each call adds a separate closed triangle from the previous, current and new points,
            // then shifts that window forward by one point.
            path.moveTo(previousX, previousY);
            path.lineTo(currentX, currentY);
            path.lineTo(x, y);

            path.lineTo(previousX, previousY);

            previousX = currentX;
            previousY = currentY;

            currentX = x;
            currentY = y;

            return this;
        }

        @Override
        public void end()
        {
            // Fills the whole path in one call and resets it so the next strip starts empty.
            brush.fillPath(canvas, path);

            path.reset();
        }

        @Override
        public IPathDrawingContext moveToPoints(float[] points, int offset, int count)
        {
            int pointsCount = count / 2;
            for (int i = 0; i < pointsCount; i++)
            {
                int startIndex = i * 2;
                int x = startIndex + offset;
                int y = x + 1;

                moveTo(points[x], points[y]);
            }

            return this;
        }
    };
}

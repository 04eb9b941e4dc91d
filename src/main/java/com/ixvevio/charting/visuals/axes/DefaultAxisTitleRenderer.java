/*
 * Measures and draws an axis title. measure lays the text out on one line, picks a turn of 0, -90
 * or 90 degrees and stores the title's thickness in the layout state; layout keeps the rectangle
 * it is given; onDraw paints the title into a canvas texture the size of that rectangle and draws
 * the texture there. The text layout and turn found in measure are shared by the later calls, so
 * nothing is drawn until measure has produced a layout.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.ixvevio.charting.numerics.AxisProviderBase;
import com.ixvevio.core.common.Action1;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

/**
 * Draws the title of an axis. On a vertical axis the title is turned to read upwards
 * ({@link AxisTitleOrientation#Auto}) or downwards ({@link AxisTitleOrientation#VerticalFlipped}),
 * or left level ({@link AxisTitleOrientation#Horizontal}). It is placed in its rectangle inside the
 * axis's title margins, by the axis's title gravity.
 */
public class DefaultAxisTitleRenderer extends AxisProviderBase<IAxis> implements IAxisTitleRenderer {
    private final TextPaint titlePaint = new TextPaint();
    /**
     * Key under which the title texture is stored in the asset manager, so a texture of the right
     * size can be found again on later draws.
     */
    private final ResourceId textureId = new ResourceId();
    private final Rect layoutRect = new Rect();
    /**
     * Scratch rectangles reused by drawTitle, so no rectangle is allocated on each draw.
     */
    private final Rect container = new Rect();
    private final Rect box = new Rect();

    private StaticLayout titleLayout;
    // the turn of the text in degrees: 0, -90 (reads upwards) or 90 (reads downwards)
    private int rotation;

    /**
     * Runs on the texture's canvas: clears it to transparent first so the previous title cannot
     * show through, then draws the text.
     */
    private final Action1<Canvas> drawTitleAction = new Action1<Canvas>() {
        @Override
        public void execute(Canvas canvas) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawTitle(canvas);
        }
    };

    public DefaultAxisTitleRenderer() {
        super(IAxis.class);
    }

    @Override
    public void measure(AxisLayoutState axisLayoutState) {
        // Cleared up front, so any early return leaves nothing to draw and a thickness of zero.
        titleLayout = null;
        axisLayoutState.titleSize = 0;

        final IAxis axis = this.axis;
        if (axis == null) {
            return;
        }

        final CharSequence title = axis.getAxisTitle();
        final FontStyle titleStyle = axis.getTitleStyle();
        // An empty title or a missing style takes no space.
        if (TextUtils.isEmpty(title) || titleStyle == null) {
            return;
        }

        titleStyle.initPaint(titlePaint);
        // The layout width is the one-line width of the text rounded up, so the text does not
        // wrap.
        final int width = (int) Math.ceil(Layout.getDesiredWidth(title, titlePaint));
        titleLayout = new StaticLayout(title, titlePaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        final boolean isHorizontal = axis.isHorizontalAxis();
        final AxisTitleOrientation orientation = axis.getAxisTitleOrientation();
        // Horizontal axes never turn their title; a vertical axis turns it 90 for VerticalFlipped
        // and -90 for any other value but Horizontal.
        if (isHorizontal || orientation == AxisTitleOrientation.Horizontal) {
            rotation = 0;
        } else {
            rotation = orientation == AxisTitleOrientation.VerticalFlipped ? 90 : -90;
        }

        // The thickness across the axis: the text height when the text runs along the axis.
        final int textThickness = isHorizontal == (rotation == 0) ? titleLayout.getHeight() : titleLayout.getWidth();
        // Only the margins across the axis count. Example: a level title 16 high on a horizontal
        // axis with top and bottom margins of 4 needs 24; a title 80 wide turned on a vertical
        // axis with side margins of 5 needs 90.
        final int margins = isHorizontal
                ? axis.getAxisTitleMarginTop() + axis.getAxisTitleMarginBottom()
                : axis.getAxisTitleMarginLeft() + axis.getAxisTitleMarginRight();

        axisLayoutState.titleSize = textThickness + margins;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Only stores the rectangle; the title is placed inside it when drawn.
        layoutRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Nothing is drawn without a measured title or with an empty rectangle, which also keeps a
        // zero-size texture from being requested.
        if (titleLayout == null || layoutRect.width() <= 0 || layoutRect.height() <= 0) {
            return;
        }

        final int width = layoutRect.width();
        final int height = layoutRect.height();

        // When no stored texture of this size comes back, a new one is created and stored under
        // the same id for the next draw.
        ICanvasTexture2D texture = AssetManagerUtil.tryGetTextureWithSize(assetManager, textureId, width, height, ICanvasTexture2D.class);
        if (texture == null) {
            texture = assetManager.createCanvasTexture(width, height);
            assetManager.storeResource(textureId, texture);
        }

        // The texture is painted first through drawTitleAction, then drawn over the layout
        // rectangle, which has the same size, so the text is not scaled.
        renderContext.drawCanvasTexture(texture, drawTitleAction);
        renderContext.drawTexture(texture, layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
    }

    private void drawTitle(Canvas canvas) {
        final IAxis axis = this.axis;
        final StaticLayout layout = this.titleLayout;
        // Checked again because this runs later, from the texture's canvas callback.
        if (axis == null || layout == null) {
            return;
        }

        // The box of the text once turned, placed in the rectangle inside the margins.
        final int boxWidth = rotation == 0 ? layout.getWidth() : layout.getHeight();
        // A turned title swaps width and height; e.g. a layout 80 wide and 16 high turned -90
        // needs a box 16 wide and 80 high.
        final int boxHeight = rotation == 0 ? layout.getHeight() : layout.getWidth();

        final Rect container = this.container;
        // Coordinates are local to the texture, so the container starts at the left and top
        // margins, not at the layout rectangle's corner.
        container.set(axis.getAxisTitleMarginLeft(), axis.getAxisTitleMarginTop(),
                layoutRect.width() - axis.getAxisTitleMarginRight(), layoutRect.height() - axis.getAxisTitleMarginBottom());
        final Rect box = this.box;
        // Gravity.apply writes into box where the turned text goes within the container, using the
        // axis's title gravity.
        Gravity.apply(axis.getAxisTitleGravity(), boxWidth, boxHeight, container, box);

        // save and restore keep the translation and turn from reaching later drawing on this
        // canvas, even if drawing throws.
        canvas.save();
        try {
            // The origin moves to where the text's start lands after turning: at -90 the text
            // reads upwards from the box's bottom-left, at 90 it reads downwards from the
            // top-right, extending to the left.
            if (rotation == -90) {
                canvas.translate(box.left, box.bottom);
            } else if (rotation == 90) {
                canvas.translate(box.right, box.top);
            } else {
                canvas.translate(box.left, box.top);
            }
            canvas.rotate(rotation);
            layout.draw(canvas);
        } finally {
            canvas.restore();
        }
    }

    /**
     * Dropping the layout stops drawing until the next measure finds the turn and thickness again.
     */
    @Override
    public void onAxisLayoutChanged() {
        // The turn and thickness are found again at the next measure.
        titleLayout = null;
    }

    /**
     * Nothing to release here: the texture is fetched from whichever asset manager onDraw
     * receives.
     */
    @Override
    public void onRenderSurfaceChanged() {
        // The texture is looked up by size on the new surface's asset manager.
    }
}

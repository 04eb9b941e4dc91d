/*
 * Keeps a lock-guarded list of Graphic objects and redraws them all in onDraw. add, remove and
 * clear may be called from any thread because each ends in postInvalidate. The image-to-view
 * scale, offsets and matrix are recomputed lazily in onDraw whenever the image info or the view's
 * layout has changed. Graphic helpers read those fields to map coordinates. Until
 * setImageSourceInfo runs, the scale stays 1 and the offsets stay 0.
 */
package hk.com.elridex.spmobile.sptraderprohd.common.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view laid over the camera preview that draws graphics (boxes, brackets, bitmaps) given in the
 * coordinates of the camera image. Once the image size is known (setImageSourceInfo), each graphic
 * maps image coordinates to view coordinates with the same scale and offset as the preview, which
 * fills the view and is centred; a front-camera image is mirrored.
 */
public class GraphicOverlay extends View {

    /**
     * Guards the graphics list and the image info. onDraw holds it for the whole draw, so the list
     * cannot change while it is being iterated.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private final Matrix transformationMatrix = new Matrix();

    private int imageWidth;
    private int imageHeight;
    private boolean isImageFlipped;
    /**
     * View pixels per image pixel; it stays 1 until the first transformation update.
     */
    private float scaleFactor = 1.0f;
    /**
     * Half of the horizontal overflow of the scaled image, subtracted from every scaled x; the
     * height offset does the same for y.
     */
    private float postScaleWidthOffset;
    private float postScaleHeightOffset;
    /**
     * Set by layout changes and by setImageSourceInfo; it is cleared only after the matrix has
     * been rebuilt.
     */
    private boolean needUpdateTransformation = true;

    /**
     * Something drawn on the overlay, in camera image coordinates.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** A length in the image as a length in the view. */
        public float scale(float imagePixel) {
            return imagePixel * overlay.scaleFactor;
        }

        /** An x of the image as an x of the view, mirrored for a flipped image. */
        public float translateX(float x) {
            if (overlay.isImageFlipped) {
                // Mirrors across the view width: with view width 1080, scale 1 and no offset, x
                // 100 maps to 980.
                return overlay.getWidth() - (scale(x) - overlay.postScaleWidthOffset);
            }
            return scale(x) - overlay.postScaleWidthOffset;
        }

        public float translateY(float y) {
            return scale(y) - overlay.postScaleHeightOffset;
        }

        public float scaleX(float x) {
            // scaleX and scaleY are aliases of the translate methods, so they also apply the
            // offset and the mirroring, not the scale alone.
            return translateX(x);
        }

        public float scaleY(float y) {
            return translateY(y);
        }

        /** The image-to-view mapping as a matrix, for drawing bitmaps of the image. */
        public Matrix getTransformationMatrix() {
            return overlay.transformationMatrix;
        }

        public Context getContext() {
            return overlay.getContext();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        needUpdateTransformation = true);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate is used rather than invalidate so that callers off the UI thread, such as
        // detector callbacks, can change the list.
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * The size of the camera images (as upright) and whether they are mirrored.
     */
    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        // Zero or negative sizes are rejected before the lock is taken; they would otherwise give
        // a zero or negative aspect ratio and scale.
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new IllegalArgumentException("image width and height must be positive");
        }
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.isImageFlipped = isFlipped;
            needUpdateTransformation = true;
        }
        postInvalidate();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    private void updateTransformationIfNeeded() {
        // Skips the update until both the image size and a laid-out view size are known. The flag
        // stays set, so a later draw retries.
        if (!needUpdateTransformation || imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewAspectRatio = (float) getWidth() / getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        postScaleWidthOffset = 0;
        postScaleHeightOffset = 0;
        // A view wider than the image in aspect is filled by scaling to its width, so the image
        // overflows vertically. Otherwise the image is scaled to the view's height and overflows
        // horizontally.
        if (viewAspectRatio > imageAspectRatio) {
            // the image is cropped at top and bottom
            scaleFactor = (float) getWidth() / imageWidth;
            // The scaled height is width / imageAspectRatio; half of its excess over the view
            // height is trimmed from the top.
            postScaleHeightOffset = ((float) getWidth() / imageAspectRatio - getHeight()) / 2;
        } else {
            // the image is cropped at left and right
            scaleFactor = (float) getHeight() / imageHeight;
            // Example: a 1080x1920 view (aspect 0.5625) and a 480x640 image (aspect 0.75) take
            // this branch. scaleFactor is 1920/640 = 3, the scaled width 1920 × 0.75 = 1440
            // overflows by 360, and the offset is 180.
            postScaleWidthOffset = ((float) getHeight() * imageAspectRatio - getWidth()) / 2;
        }
        transformationMatrix.reset();
        transformationMatrix.setScale(scaleFactor, scaleFactor);
        // Scales first and then shifts by the offsets in view pixels, matching what translateX and
        // translateY do.
        transformationMatrix.postTranslate(-postScaleWidthOffset, -postScaleHeightOffset);
        if (isImageFlipped) {
            // The mirror is applied last, about the view's centre, which equals the getWidth() - x
            // used by translateX.
            transformationMatrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        needUpdateTransformation = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Recomputed under the lock, so setImageSourceInfo cannot change the size partway
            // through.
            updateTransformationIfNeeded();
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}

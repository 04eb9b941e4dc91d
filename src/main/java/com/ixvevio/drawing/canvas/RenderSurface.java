/*
 * Android View that hosts an IRenderSurfaceRenderer. It owns a Canvas render context and an asset
 * manager, and on each onDraw it points the context at the view's canvas and lets a drawable
 * strategy call the renderer. The strategy is chosen once at construction; in a layout editor it
 * wraps the context in a region of the view's bounds. Drawing happens only when a renderer is set
 * and the license check run from every constructor has passed. Size changes are forwarded to the
 * renderer, and the asset manager is disposed when the view leaves its window.
 */
package com.ixvevio.drawing.canvas;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;

@SuppressWarnings("unused")
public class RenderSurface extends View implements IRenderSurface {

    private final IDrawable drawable;
    private final CanvasAssetManager assetManager = new CanvasAssetManager();
    private final CanvasRenderContext renderContext = new CanvasRenderContext();
    private IRenderSurfaceRenderer renderer;
    private boolean licensed;


    public RenderSurface(final Context context) {
        super(context);
        // isInEditMode is true inside design-time previews, where RegionDrawable is used; at run
        // time the renderer draws straight onto the context.
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        initialize();
    }

    public RenderSurface(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        initialize();
    }

    public RenderSurface(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RenderSurface(final Context context, final AttributeSet attrs, final int defStyleAttr,
                         final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        drawable = isInEditMode() ? new RegionDrawable(this) : new SurfaceDrawable(this);
        initialize();
    }

    private void initialize() {
        final LicenseChecker checker = new LicenseChecker();
        // validate sets licensed on this instance; until it does, the flag is false and onDraw
        // draws nothing.
        checker.validate(this);
    }

    //------------------------------------------------------------
    // region IRenderSurface implementation
    //------------------------------------------------------------

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public void exportToBitmap(final Bitmap bitmap) {
        // View.draw runs the full drawing pass, including onDraw, into a canvas over the caller's
        // bitmap, so output appears only under the same renderer and license conditions as on
        // screen.
        draw(new Canvas(bitmap));
    }

    @Override
    public void setRenderer(final IRenderSurfaceRenderer value) {
        // Switching renderers detaches the old one before attaching the new one; setting the
        // current renderer again does nothing, and passing null only detaches.
        if (renderer != value) {

            if (null != renderer) renderer.onSurfaceDetached(this);

            renderer = value;

            if (null != renderer) renderer.onSurfaceAttached(this);
        }
    }

    @Override
    public void invalidateElement() {
        // postInvalidate schedules the redraw through the UI event loop, so this may be called
        // from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    public final boolean supportsTransparency() {
        return true;
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable inChild) {
        return ViewUtil.translatePoint(this, point, inChild);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF r, IHitTestable inCoordinatesOf) {
        return ViewUtil.getBoundsRelativeTo(this, inCoordinatesOf, r);
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect r, IHitTestable inCoordinatesOf) {
        return ViewUtil.getBoundsRelativeTo(this, inCoordinatesOf, r);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable inCoordinatesOf) {
        return ViewUtil.isPointWithinBounds(this, x, y, inCoordinatesOf);
    }

    //------------------------------------------------------------
    // endregion
    //------------------------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        assetManager.dispose();
        super.onDetachedFromWindow();
    }


    @Override
    protected final void onDraw(final Canvas canvas) {

        // Both the renderer and the license flag are required, and this guard also protects the
        // drawables, which dereference renderer without their own null check.
        if (null != renderer && licensed) {
            try {
                renderContext.setTarget(canvas, getWidth(), getHeight());
                drawable.onDraw(renderContext, assetManager);
            } catch (final Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            } finally {
                // reset runs in finally so the context is reset even when rendering throws, ready
                // for the next setTarget.
                renderContext.reset();
            }
        }
    }

    @Override
    protected void onSizeChanged(final int newWidth, final int newHeight, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Size changes reach the renderer only if one is attached at the time; a renderer set
        // later gets no notice of earlier changes.
        if (null != renderer)
            renderer.onSurfaceSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    private static final class LicenseChecker extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object target) {
            if (target instanceof RenderSurface) {
                RenderSurface surface = ((RenderSurface) target);
                // Drawing is enabled only when the license is valid and includes the 2D feature.
                surface.licensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }

    private static class SurfaceDrawable implements IDrawable {
        private final RenderSurface surface;

        SurfaceDrawable(final RenderSurface surface) {
            this.surface = surface;
        }

        @Override
        public void onDraw(final IRenderContext2D context, final IAssetManager2D assetManager) {
            surface.renderer.onDraw(context, assetManager);
        }
    }

    private static class RegionDrawable implements IDrawable {
        private final RenderSurface surface;
        private final RegionRenderContextWrapper wrapper = new RegionRenderContextWrapper();
        private final Rect bounds = new Rect();

        RegionDrawable(final RenderSurface surface) {
            this.surface = surface;
        }

        @Override
        public void onDraw(final IRenderContext2D context, final IAssetManager2D assetManager) {
            // The view's left, top, right and bottom in parent coordinates are passed as the
            // region, and the renderer draws through the wrapper between onBeginDrawing and
            // onEndDrawing.
            bounds.set(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
            wrapper.onBeginDrawing(context, bounds, false);
            surface.renderer.onDraw(wrapper, assetManager);
            wrapper.onEndDrawing();
        }
    }
}

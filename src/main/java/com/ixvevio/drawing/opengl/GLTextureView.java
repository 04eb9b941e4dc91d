/*
 * Hosts 2D drawing on an OpenGL renderer inside a TextureView, so the output composes with other
 * views and may be transparent. Each constructor builds the same chain: a TextureViewDrawable that
 * forwards to the current IRenderSurfaceRenderer, a MyGLRenderer that is given that drawable, and
 * a TextureSurfaceListener that is registered as the surface listener. A license check at
 * construction sets the licensed flag. Drawing is skipped while that flag is false or no renderer
 * is set. Hit testing and coordinate mapping are delegated to ViewUtil.
 */
package com.ixvevio.drawing.opengl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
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

public class GLTextureView extends TextureView implements IRenderSurface
{
    /**
     * Shared by MyGLRenderer and bitmap export, so both reach the user renderer through the same
     * license and null checks.
     */
    private final IDrawable renderSurfaceDrawable;
    private final MyGLRenderer glRenderer;
    private final TextureSurfaceListener textureListener;

    /**
     * Written once, during construction, by TextureViewLicense; while it is false every draw is
     * skipped.
     */
    private boolean licensed;

    /**
     * Current user renderer, or null; changed only through setRenderer so that attach and detach
     * callbacks stay paired.
     */
    private IRenderSurfaceRenderer renderer;

    public GLTextureView(Context context)
    {
        super(context);

        // Order matters: the drawable must exist before MyGLRenderer receives it, and the listener
        // must exist before initialize registers it; every constructor repeats this order.
        renderSurfaceDrawable = new TextureViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);
        textureListener = new TextureSurfaceListener(glRenderer);

        initialize();
    }

    public GLTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        renderSurfaceDrawable = new TextureViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);
        textureListener = new TextureSurfaceListener(glRenderer);

        initialize();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        renderSurfaceDrawable = new TextureViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);
        textureListener = new TextureSurfaceListener(glRenderer);

        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        renderSurfaceDrawable = new TextureViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);
        textureListener = new TextureSurfaceListener(glRenderer);

        initialize();
    }

    private void initialize()
    {
        // Non-opaque so content beneath the view shows through transparent pixels, which matches
        // supportsTransparency returning true.
        setOpaque(false);
        setSurfaceTextureListener(textureListener);

        // The check runs only here, so licensed is not re-evaluated later in the view's life.
        final TextureViewLicense licenseProvider = new TextureViewLicense();
        licenseProvider.validate(this);
    }

    @Override
    public void exportToBitmap(final Bitmap bitmap)
    {
        // Exports through the same drawable as on-screen rendering, so the renderer's onDraw is
        // not called for an unlicensed view or one without a renderer.
        BitmapExporter.exportToBitmap(bitmap, renderSurfaceDrawable);
    }

    @Override
    public final View getView()
    {
        return this;
    }

    @Override
    public void invalidateElement()
    {
        // Only sets needsRender on the listener; no drawing happens inside this call.
        textureListener.needsRender = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Copied to a local so the null check and the call use the same reference even if
        // setRenderer replaces the field between them.
        final IRenderSurfaceRenderer renderer = this.renderer;

        if (renderer != null)
        {
            renderer.onSurfaceSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setRenderer(IRenderSurfaceRenderer newRenderer)
    {
        final IRenderSurfaceRenderer oldRenderer = this.renderer;

        // Setting the same renderer again does nothing, so it gets no detach and re-attach pair.
        if (oldRenderer != newRenderer)
        {
            if (oldRenderer != null)
            {
                // The old renderer is detached before the field is replaced and the new one
                // attached after, so each sees the surface only while it is current.
                oldRenderer.onSurfaceDetached(GLTextureView.this);
            }

            renderer = newRenderer;

            if (newRenderer != null)
            {
                newRenderer.onSurfaceAttached(GLTextureView.this);
            }
        }
    }

    @Override
    public final boolean supportsTransparency()
    {
        return true;
    }

    @Override
    public final boolean getBoundsRelativeTo(Rect viewRect, IHitTestable relativeTo)
    {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, viewRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF viewRect, IHitTestable relativeTo)
    {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, viewRect);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y)
    {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo)
    {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public final boolean translatePoint(PointF point, IHitTestable relativeTo)
    {
        return ViewUtil.translatePoint(this, point, relativeTo);
    }

    private static final class TextureViewDrawable implements IDrawable
    {
        private final GLTextureView view;

        private TextureViewDrawable(GLTextureView view)
        {
            this.view = view;
        }

        @Override
        public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager)
        {
            // Read once into a local; IRenderSurfaceRenderer is an IDrawable, so the renderer can
            // be drawn directly.
            final IDrawable renderer = view.renderer;

            if (renderer != null && view.licensed)
            {
                // Exceptions from user drawing code go to the debug logger instead of escaping
                // onDraw; only Exception is caught, not Error.
                try
                {
                    renderer.onDraw(renderContext, assetManager);
                }
                catch (Exception e)
                {
                    IxveVioDebugLogger.instance().handleException(e);
                }
            }
        }
    }

    /**
     * Uses the inherited Credentials checks; a target of any other type is ignored and its flag
     * left unchanged.
     */
    private static final class TextureViewLicense extends Credentials implements ILicenseProvider
    {
        @Override
        public void validate(Object target)
        {
            if (target instanceof GLTextureView)
            {
                final GLTextureView view = (GLTextureView) target;

                // Both conditions must hold; a valid license without the 2D feature still leaves
                // drawing disabled.
                view.licensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }
}

/*
 * Hosts the same 2D drawing chain on a GLSurfaceView, which renders on its own GL thread into a
 * separate surface. Construction passes a SurfaceViewDrawable, which forwards to the current
 * IRenderSurfaceRenderer, into MyGLRenderer. It configures an OpenGL ES 2.0 context and renders
 * only on request. Window attach and detach resume and pause the GL thread, and surface
 * destruction queues disposal of the GL renderer on that thread. Drawing is skipped unless the
 * license check at construction passed and a renderer is set.
 */
package com.ixvevio.drawing.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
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

public class RenderSurfaceGL extends GLSurfaceView implements IRenderSurface
{
    private final IDrawable renderSurfaceDrawable;
    private final MyGLRenderer glRenderer;

    /**
     * Set once by SurfaceViewLicense during initialize; false blocks every draw, bitmap export
     * included.
     */
    private boolean licensed;

    private IRenderSurfaceRenderer renderer;

    public RenderSurfaceGL(Context context)
    {
        super(context);

        renderSurfaceDrawable = new SurfaceViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);

        initialize();
    }

    public RenderSurfaceGL(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        renderSurfaceDrawable = new SurfaceViewDrawable(this);
        glRenderer = new MyGLRenderer(renderSurfaceDrawable);

        initialize();
    }

    private void initialize()
    {
        // GLSurfaceView requires the context version and config chooser before its renderer is
        // installed and the render mode after it, so these calls must keep this order.
        setEGLContextClientVersion(2);
        // Red, green, blue and alpha of 8 bits each, a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // Matches the 8-bit RGBA config chosen above.
        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(glRenderer);
        // Frames are drawn only after requestRender, which invalidateElement calls, instead of
        // continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        final SurfaceViewLicense licenseProvider = new SurfaceViewLicense();
        licenseProvider.validate(this);
    }

    @Override
    public void exportToBitmap(final Bitmap bitmap)
    {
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
        // Queues a frame on the GL thread; several calls made before it runs may result in a
        // single draw.
        requestRender();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Resumes the GL thread whenever the view joins a window, so callers need not forward
        // activity lifecycle events.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Pause runs before the superclass handles detach, mirroring the resume that follows
        // attach.
        onPause();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The local copy keeps the null check and the call on one reference.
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

        // Setting the same renderer again does nothing; otherwise the old one is detached before
        // the field changes and the new one is attached after.
        if (oldRenderer != newRenderer)
        {
            if (oldRenderer != null)
            {
                oldRenderer.onSurfaceDetached(RenderSurfaceGL.this);
            }

            renderer = newRenderer;

            if (newRenderer != null)
            {
                newRenderer.onSurfaceAttached(RenderSurfaceGL.this);
            }
        }
    }

    @Override
    public final boolean supportsTransparency()
    {
        return false;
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

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Disposal must run on the GL thread, where the GL context is current, and is queued
        // before the superclass call so the request is in place before surface teardown proceeds.
        queueEvent(new Runnable()
        {
            // same thread where renderer thread is working
            public void run()
            {
                glRenderer.dispose();
            }
        });

        super.surfaceDestroyed(holder);
    }

    private static final class SurfaceViewDrawable implements IDrawable
    {
        private final RenderSurfaceGL view;

        private SurfaceViewDrawable(RenderSurfaceGL view)
        {
            this.view = view;
        }

        @Override
        public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager)
        {
            // Same gate as the texture variant: the renderer is drawn only when one is set and the
            // license passed, and its exceptions go to the debug logger.
            final IDrawable renderer = view.renderer;

            if (renderer != null && view.licensed)
            {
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

    private static final class SurfaceViewLicense extends Credentials implements ILicenseProvider
    {
        @Override
        public void validate(Object target)
        {
            if (target instanceof RenderSurfaceGL)
            {
                final RenderSurfaceGL view = (RenderSurfaceGL) target;

                // Needs both a valid license and the 2D feature; a target of any other type is
                // left untouched.
                view.licensed = isLicenseValid() && hasFeature(FEATURE_2D);
            }
        }
    }
}

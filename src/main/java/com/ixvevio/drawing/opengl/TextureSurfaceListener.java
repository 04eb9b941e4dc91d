/*
 * A TextureView calls these listener methods on the UI thread, while the drawing happens on a
 * separate thread. Available starts a RenderThread for the texture, size changes pass the new size
 * through volatile fields, and destroyed stops the thread and waits up to one second. The
 * needsRender flag is shared: any thread can set it, and only the render loop clears it. The
 * single MyGLRenderer is created again on each new thread's context and disposed of as each thread
 * ends.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.TextureView;

import com.ixvevio.core.utility.IxveVioDebugLogger;

/**
 * Runs the GL renderer of a GLTextureView: while the view's surface texture exists, a render
 * thread holds an OpenGL ES 2 context on it and draws a frame whenever needsRender is set.
 */
final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    /** Set to request one frame; the render thread clears it when it draws. */
    volatile boolean needsRender;

    /**
     * Used only from whichever render thread is running.
     */
    private final MyGLRenderer renderer;
    /**
     * Null once the texture is destroyed and until the next one is available.
     */
    private RenderThread renderThread;

    TextureSurfaceListener(MyGLRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Set before the thread starts, so a first frame is drawn.
        needsRender = true;
        renderThread = new RenderThread(surface, width, height);
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Read into a local, so the null check and the call use the same thread object.
        final RenderThread thread = renderThread;
        if (thread != null) {
            thread.resize(width, height);
        }
        // The render thread also sets this after it handles the resize, so this mainly covers the
        // case where no thread exists.
        needsRender = true;
    }

    /**
     * Stops the render thread, which frees the GL objects, before the texture goes.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        final RenderThread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.finish();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private final class RenderThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        /**
         * Cleared by finish; the loop checks it once per pass.
         */
        private volatile boolean running = true;
        private volatile int width;
        private volatile int height;
        /**
         * Starts true, so the first pass calls onSurfaceChanged with the starting size before the
         * first draw.
         */
        private volatile boolean sizeChanged = true;

        RenderThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView render thread");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        /**
         * The size is written before the flag; because the loop clears the flag before it reads
         * the size, a resize in between sets the flag again and is handled on the next pass.
         */
        void resize(int width, int height) {
            this.width = width;
            this.height = height;
            this.sizeChanged = true;
        }

        /**
         * Waits at most 1000 ms, so the thread may still be running when this returns; an
         * interrupt during the wait is passed on by restoring the caller's interrupt flag.
         */
        void finish() {
            running = false;
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            final int[] version = new int[2];
            // Major version goes in slot 0 and minor version in slot 1 of the same array.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                IxveVioDebugLogger.instance().logError("GLTextureView", "eglInitialize failed");
                return;
            }
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer, and
            // OpenGL ES 2 support.
            final int[] configAttributes = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
            };
            final EGLConfig[] configs = new EGLConfig[1];
            final int[] configCount = new int[1];
            // Asks for at most one config; a call that succeeds but returns zero configs is also a
            // failure.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0) || configCount[0] == 0) {
                IxveVioDebugLogger.instance().logError("GLTextureView", "no EGL config");
                EGL14.eglTerminate(display);
                return;
            }
            // Client version 2 matches the GLES20 calls in MyGLRenderer.
            final EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
            final EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture,
                    new int[] { EGL14.EGL_NONE }, 0);
            // A return inside this try still goes through finally, so the EGL objects are freed on
            // every exit.
            try {
                if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                    IxveVioDebugLogger.instance().logError("GLTextureView", "eglMakeCurrent failed");
                    return;
                }
                // MyGLRenderer ignores its GL10 and EGLConfig arguments, so nulls are passed.
                renderer.onSurfaceCreated(null, null);
                while (running) {
                    if (sizeChanged) {
                        // Cleared before the size is read, so a resize that arrives during the
                        // call is not lost.
                        sizeChanged = false;
                        renderer.onSurfaceChanged(null, width, height);
                        // A new size always leads to a fresh frame on the same pass.
                        needsRender = true;
                    }
                    if (needsRender) {
                        // Cleared before drawing, so a request made during the draw gives one more
                        // frame.
                        needsRender = false;
                        renderer.onDrawFrame(null);
                        // Shows the finished frame on the TextureView's surface.
                        EGL14.eglSwapBuffers(display, eglSurface);
                    } else {
                        try {
                            // When idle, the loop checks about 60 times a second instead of
                            // spinning.
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            // An interrupt also ends the loop, and the renderer is still disposed
                            // of below.
                            break;
                        }
                    }
                }
                // Runs while the context is still current, which the GL deletes in dispose
                // require.
                renderer.dispose();
            } catch (Exception e) {
                // Exceptions are logged rather than thrown again, so the thread ends quietly after
                // cleanup.
                IxveVioDebugLogger.instance().handleException(e);
            } finally {
                // The context is unbound first so that the surface and context can be destroyed.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
        }
    }
}

/*
 * Sets up its GL objects in onSurfaceCreated, sizes the frame bitmap in onSurfaceChanged, and uses
 * both in onDrawFrame, so the calls must come in that order. Until a size above zero has been set,
 * or while linking has failed, each frame only clears to transparent. The program, texture and
 * frame are shared state that dispose frees, and it also frees the reused BitmapRenderer.
 */
package com.ixvevio.drawing.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.drawing.canvas.BitmapRenderer;
import com.ixvevio.drawing.common.IDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2 renderer of the GL surfaces. Each frame is drawn by the canvas renderer into a bitmap
 * of the surface size, which is uploaded as a texture and drawn over the whole viewport with alpha
 * blending. All methods run on the GL thread.
 */
final class MyGLRenderer implements GLSurfaceView.Renderer, IDisposable {
    /**
     * Vertex positions are already in clip space, so no matrix is applied; the texture coordinates
     * pass through to the fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  vTexCoord = aTexCoord;\n" +
            "  gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "}\n";
    /**
     * Fragment shaders in OpenGL ES 2 have no default float precision, so mediump has to be
     * declared before the sampler is used.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";
    /** A full-viewport quad as a triangle strip: x, y, u, v per vertex (bitmap rows run downwards). */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    private final IDrawable drawable;
    /**
     * Reused for every frame and disposed of only in dispose.
     */
    private final BitmapRenderer bitmapRenderer = new BitmapRenderer();
    /**
     * Holds the QUAD values in a direct buffer, which glVertexAttribPointer needs for client-side
     * arrays.
     */
    private final FloatBuffer quad;
    /**
     * Null until a size above zero arrives; it is replaced on every size change.
     */
    private Bitmap frame;
    /**
     * Zero after a failed compile or link and after dispose; onDrawFrame then skips drawing.
     */
    private int program;
    private int textureLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int texture;
    private int width;
    private int height;

    MyGLRenderer(IDrawable drawable) {
        this.drawable = drawable;
        // Four bytes per float: 16 floats take 64 bytes, in native byte order as GL expects.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Moves back to the start after put so that reads begin at the first vertex.
        quad.put(QUAD).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context has none of the earlier objects, so they are created again.
        program = createProgram();
        // The locations stay valid as long as the program does, so they are looked up once here.
        if (program != 0) {
            textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        }
        // One texture name is made for each new context, and the same texture is reused on every
        // frame.
        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Nearest filtering without mipmaps: the texture matches the viewport pixel for pixel, and
        // the default minification filter would need mipmaps this texture never gets.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Clamp wrapping is needed in OpenGL ES 2 for textures whose sizes are not powers of two,
        // such as a 1080 × 1920 frame.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for getWidth and getHeight.
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // The old bitmap is recycled first, so two full-size frames never exist together; at 1080
        // × 1920 in ARGB_8888 each one takes 1080 × 1920 × 4 = 8,294,400 bytes.
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        // A zero width or height leaves frame null, so frames only clear until a real size
        // arrives.
        if (width > 0 && height > 0) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing to fully transparent black leaves nothing behind when the frame is skipped.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frame == null || program == 0) {
            return;
        }

        // The canvas path draws the whole scene into the bitmap on the CPU before anything goes to
        // GL.
        bitmapRenderer.render(frame, drawable);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Uploads the whole bitmap again each frame, and the texture storage takes the bitmap's
        // size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
        // Texture unit 0, to match the glActiveTexture call above.
        GLES20.glUniform1i(textureLocation, 0);

        quad.position(0);
        // A stride of 16 bytes is four floats per vertex; x and y are read from float 0.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Moving to float 2 makes the same buffer supply u and v with the same stride.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // The bitmap is not premultiplied by GLUtils' upload, so plain alpha blending applies.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Four strip vertices make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Both attribute arrays are switched off after each draw, so none stays enabled until the
        // next one.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    /**
     * The last width given to onSurfaceChanged, and 0 before the first call; getHeight works the
     * same way.
     */
    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /**
     * Frees the GL objects and the frame bitmap; must run on the GL thread while its context is
     * current.
     */
    @Override
    public void dispose() {
        // The names are reset to zero, so a second call skips the GL deletes.
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[] { texture }, 0);
            texture = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        bitmapRenderer.dispose();
    }

    @Override
    public void close() {
        // Does the same work as dispose.
        dispose();
    }

    /**
     * Gives 0 when either shader fails to compile or the link fails, and a linked program
     * otherwise.
     */
    private static int createProgram() {
        final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        final int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting attached shaders only marks them; GL frees them when the program that holds
        // them is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Gives 0 and deletes the shader when compiling fails.
     */
    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}

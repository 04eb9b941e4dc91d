/*
 * Lets a renderer be set on a drawing view, reports whether the view can show see-through pixels,
 * and copies the view's current content into a caller's bitmap.
 */
package com.ixvevio.drawing.common;

import android.graphics.Bitmap;

import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IInvalidatableElement;

/**
 * A view that a renderer draws on (Canvas or OpenGL).
 */
public interface IRenderSurface extends IHitTestable, IInvalidatableElement
{
   void setRenderer(IRenderSurfaceRenderer renderer);

   boolean supportsTransparency();

   void exportToBitmap(Bitmap bitmap);
}

/*
 * Font handle that gives its size and Typeface and measures text into a Rect the caller supplies,
 * so no new bounds object is needed for each call.
 */
package com.ixvevio.drawing.common;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixvevio.core.framework.IDisposable;

/**
 * A font created by an asset manager from a FontStyle.
 */
public interface IFont extends IDisposable
{
   float getTextSize();

   Typeface getTypeFace();

   /**
    * Sets bounds to the size of the text drawn with this font, at the origin.
    */
   void measureText(String text, Rect bounds);
}

/*
 * Exposes the texture's width and height; as an IDisposable, its owner must dispose of it.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A bitmap that the render context draws as a sprite or stretched texture.
 */
public interface ITexture2D extends IDisposable
{
   int getWidth();

   int getHeight();
}

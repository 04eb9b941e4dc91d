package com.ixvevio.drawing.common;

/**
 * A texture whose pixels are set from color arrays.
 */
public interface IPixelTexture2D extends ITexture2D
{
}

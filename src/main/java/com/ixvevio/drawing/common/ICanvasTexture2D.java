package com.ixvevio.drawing.common;

/**
 * A texture that is drawn into through an Android Canvas.
 */
public interface ICanvasTexture2D extends ITexture2D
{
}

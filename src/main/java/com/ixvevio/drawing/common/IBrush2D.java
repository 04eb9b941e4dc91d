package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * A fill created by an asset manager from a BrushStyle.
 */
public interface IBrush2D extends IPathColor, IDisposable
{
}

/*
 * Maps a fill palette colour to an IPathColor; disposable, so its holder must dispose it.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.core.framework.IDisposable;

/**
 * Gives a path colour (for bubbles, a texture) for each colour of a fill palette; kept in the
 * asset manager between draws.
 */
public interface IDynamicPathColorProvider extends IDisposable {
    IPathColor getPathColor(int color);
}

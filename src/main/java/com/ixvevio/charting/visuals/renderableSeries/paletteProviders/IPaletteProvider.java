/*
 * Base contract of the stroke, fill and point marker palette providers, which attach to a series
 * and expose their colours once update() has run.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Gives per-point colours to the series it is attached to. {@link #update()} is called on every
 * render pass, after the render pass data was rebuilt, to recompute the colours.
 */
public interface IPaletteProvider extends IAttachable {
    void update();
}

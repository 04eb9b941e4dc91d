/*
 * Selects whether the target from ClipModeTarget applies at all.
 */
package com.ixvevio.charting;

/**
 * How a zoom or pan clips the visible range: not at all, or at the extents of the clip target.
 */
public enum ClipMode {
    None,
    ClipAtExtents
}

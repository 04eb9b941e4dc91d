/*
 * Two modes only; a size value means nothing without one.
 */
package com.ixvevio.charting;

/**
 * Whether a size is absolute (pixels) or relative to the space available.
 */
public enum SizingMode {
    Absolute,
    Relative
}

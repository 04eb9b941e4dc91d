package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of a mountain: a line whose area down to the zero line is filled.
 */
public class MountainRenderPassData extends LineRenderPassData {
    /** Pixel coordinate of the zero line on the Y axis. */
    public float zeroLineCoord;
}

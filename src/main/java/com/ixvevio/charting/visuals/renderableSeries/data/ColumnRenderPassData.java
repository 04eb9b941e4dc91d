/*
 * Adds to the xy points the pixel coordinate of the zero line and the pixel width that each column
 * is drawn with.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of columns drawn from the zero line to each Y.
 */
public class ColumnRenderPassData extends XyRenderPassData {
    public float zeroLineCoord;
    /** Width of a column in pixels. */
    public float columnPixelWidth;
}

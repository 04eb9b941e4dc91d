package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of a line: whether it is drawn as steps and whether NaN gaps are bridged.
 */
public class LineRenderPassData extends XyRenderPassData {
    /** Drawn as steps: horizontally to the next X, then vertically to its Y. */
    public boolean isDigitalLine;
    /** NaN values are skipped and the line joins the points around them. */
    public boolean closeGaps;
}

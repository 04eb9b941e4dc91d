/*
 * Xyy render pass data plus two drawing flags for the band's lines.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of a band: two lines and the area between them.
 */
public class BandRenderPassData extends XyyRenderPassData {
    public boolean isDigitalLine;
    public boolean closeGaps;
}

/*
 * Adds the inner radius, the size of the hole, to the geometry that pie and donut share.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

/**
 * Render pass data of a donut series: a pie with a hole of the inner radius.
 */
public class DonutRenderPassData extends PieDonutRenderPassDataBase {
    public float innerRadius;
}

package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.DonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;

import java.util.List;

/**
 * Draws the segments of a donut series.
 */
public interface IDonutDrawingManager extends IPieDonutDrawingManagerBase<DonutRenderPassData> {
    /**
     * Draws each segment as a ring piece; a selected segment is moved out by the given distance.
     */
    void drawDonutSegments(List<PieSegmentRenderPassData> segments, float selectedTransformDistance);
}

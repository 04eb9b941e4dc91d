package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;

import java.util.List;

/**
 * Draws the segments of a pie series.
 */
public interface IPieDrawingManager extends IPieDonutDrawingManagerBase<PieDonutRenderPassDataBase> {
    /**
     * Draws each segment as a slice; a selected segment is moved out by the given distance.
     */
    void drawPieSegments(List<PieSegmentRenderPassData> segments, float selectedTransformDistance);
}

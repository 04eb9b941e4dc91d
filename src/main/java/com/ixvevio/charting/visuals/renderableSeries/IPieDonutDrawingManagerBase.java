/*
 * Drawing contract shared by pie and donut managers. Drawing works on an Android Canvas inside an
 * onBeginDrawing/onEndDrawing bracket. The type parameter ties each manager to its own render pass
 * data type, which onBeginDrawing receives together with the canvas.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.data.PieDonutRenderPassDataBase;
import com.ixvevio.charting.visuals.renderableSeries.data.PieSegmentRenderPassData;

import java.util.List;

/**
 * Draws the segments and labels of a pie or donut series on a canvas, between
 * {@link #onBeginDrawing} and {@link #onEndDrawing}.
 */
public interface IPieDonutDrawingManagerBase<TRenderPassData extends PieDonutRenderPassDataBase> {

    void onBeginDrawing(Canvas canvas, TRenderPassData renderPassData);

    void drawLabels(List<PieSegmentRenderPassData> segments, PointF center, float labelRadius, float labelOffset);

    void onEndDrawing();
}

/*
 * Contract between a pie chart surface and a pie or donut series. The series holds its segments,
 * the selected segments, layout settings (start angle, height with its sizing mode, scale,
 * spacing, selected offset), label formatting and series info. The surface passes layout state
 * through updateLayoutPassData and a canvas through onDraw. isValidForUpdate and isValidForDrawing
 * report whether those steps can run. Hit tests and animations are also started through this
 * interface.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;

import com.ixvevio.charting.SizingMode;
import com.ixvevio.charting.model.PieSegmentCollection;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.ISciPieChartSurface;
import com.ixvevio.charting.visuals.PieChartLayoutState;
import com.ixvevio.charting.visuals.renderableSeries.data.IPieDonutRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IPieSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PieHitTestInfo;

/**
 * A pie or donut series drawn on a pie chart surface from its segments.
 */
public interface IPieRenderableSeries extends IRenderableSeriesCore, IThemeable {

    Context getContext();

    ISciPieChartSurface getParentSurface();

    PieSegmentCollection getSegmentsCollection();

    PieSegmentCollection getSelectedSegmentsCollection();

    boolean hasSegments();

    String getSeriesName();

    void setSeriesName(String seriesName);

    boolean getDrawLabels();

    void setDrawLabels(boolean drawLabels);

    float getStartAngle();

    void setStartAngle(float startAngle);

    float getHeight();

    void setHeight(float height);

    /**
     * Tells how the value from getHeight is to be read.
     */
    SizingMode getHeightSizingMode();

    void setHeightSizingMode(SizingMode sizingMode);

    float getScale();

    void setScale(float scale);

    float getSegmentSpacing();

    void setSegmentSpacing(float segmentSpacing);

    float getSelectedSegmentOffset();

    void setSelectedSegmentOffset(float selectedSegmentOffset);

    IPieSegmentLabelFormatter getPieSegmentLabelFormatter();

    void setPieSegmentLabelFormatter(IPieSegmentLabelFormatter formatter);

    IPieSeriesInfoProvider getSeriesInfoProvider();

    void setSeriesInfoProvider(IPieSeriesInfoProvider seriesInfoProvider);

    IPieDonutRenderPassData getCurrentRenderPassData();

    boolean isValidForUpdate();

    boolean isValidForDrawing();

    /**
     * Asks the parent surface for a new layout, not only a redraw.
     */
    void invalidateLayout();

    /**
     * Receives the surface's layout state; its results are read back through
     * getCurrentRenderPassData.
     */
    void updateLayoutPassData(PieChartLayoutState pieChartLayoutState);

    void onDraw(Canvas canvas);

    /**
     * The result is written into the given PieHitTestInfo instead of being returned.
     */
    void hitTest(PieHitTestInfo hitTestResult, float x, float y);

    void animate(long duration);

    /**
     * Same as the one-argument overload, with an explicit interpolator added.
     */
    void animate(long duration, TimeInterpolator interpolator);
}

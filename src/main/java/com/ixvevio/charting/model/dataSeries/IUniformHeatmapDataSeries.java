/*
 * Start and step setters shift the computed X and Y grid without touching Z. Z can be replaced
 * whole, set cell by cell, or written from a cell onward, using arrays, Lists or IValues.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.core.model.IValues;

import java.util.List;

/**
 * A uniform heatmap whose grid and values can be changed.
 */
public interface IUniformHeatmapDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IUniformHeatmapDataSeriesValues<TX, TY, TZ> {
    void setStartX(TX startX);
    void setStartY(TY startY);
    void setStepX(TX stepX);
    void setStepY(TY stepY);
    void updateZAt(int xIndex, int yIndex, TZ val);
    void updateZValues(TZ[] values);
    void updateRangeZAt(int xIndex, int yIndex, TZ[] values);
    void updateZValues(List<TZ> values);
    void updateRangeZAt(int xIndex, int yIndex, List<TZ> values);
    void updateZValues(IValues<TZ> values);
    void updateRangeZAt(int xIndex, int yIndex, IValues<TZ> values);
}

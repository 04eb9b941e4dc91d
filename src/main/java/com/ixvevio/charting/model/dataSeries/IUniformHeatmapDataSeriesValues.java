/*
 * Z is one flat list; getZIndex maps a grid cell to its position in it, and getXIndex and
 * getYIndex map that position back. X and Y values are computed, not stored.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.data.model.ISciList;

/**
 * A heatmap on a regular grid: X and Y come from start and step, Z is stored per cell.
 */
public interface IUniformHeatmapDataSeriesValues<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> extends IDataSeries<TX, TY> {
    int getXSize();
    int getYSize();
    TX getStepX();
    TY getStepY();
    TX getStartX();
    TY getStartY();
    int getXIndex(int zIndex);
    int getYIndex(int zIndex);
    int getZIndex(int xIndex, int yIndex);
    TX getXValueAt(int index);
    TY getYValueAt(int index);
    TZ getZValueAt(int xIndex, int yIndex);
    ISciList<TZ> getZValues();
}

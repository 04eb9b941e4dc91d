package com.ixvevio.charting.model.dataSeries;

/**
 * Told of every change to a data series that it observes.
 */
public interface IDataSeriesObserver {
    /**
     * @param dataSeries the series that changed
     * @param changeType {@link IDataSeriesCore#DATA_CHANGED} or {@link IDataSeriesCore#DATA_CLEARED}
     */
    void onDataSeriesChanged(IDataSeriesCore dataSeries, int changeType);
}

package com.ixvevio.charting.visuals.axes;

/**
 * An axis of data indices labelled with the dates of the data.
 */
public interface ICategoryDateAxis extends IAxis {
    /**
     * @return the time between two bars in seconds, or a negative value to derive it from the data
     */
    double getBarTimeFrame();
}

package com.rentavan.charts;

/**
 * Makes the internal point of one value of a series.
 */
interface DataPointFactory {

    /**
     * @param data the user's value
     * @param series the series it belongs to, whose axes convert it
     * @param index the value's position in the series' data
     */
    InternalDataPoint createPoint(Data<?, ?> data, Series<?> series, int index);
}

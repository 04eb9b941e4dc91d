/*
 * A column series whose constructor hands its base class a new default column style.
 */
package com.rentavan.charts;

/**
 * A series of columns, one per value, standing on the value 0.
 */
public class ColumnSeries extends BarColumnSeries<ColumnSeriesStyle> {

    public ColumnSeries() {
        super(new ColumnSeriesStyle());
    }
}

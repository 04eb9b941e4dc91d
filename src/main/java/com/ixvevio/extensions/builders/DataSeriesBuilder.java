/*
 * Each builder owns one series, created with the given X and Y value classes, and every call
 * changes that series straight away. The self-typed generics keep withSeriesName returning the
 * concrete builder so chains can go on. build hands back the same series.
 */
package com.ixvevio.extensions.builders;

import com.ixvevio.charting.model.dataSeries.DataSeries;
import com.ixvevio.charting.model.dataSeries.OhlcDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.model.dataSeries.XyyDataSeries;

/**
 * Fluent builder of a data series; every with method changes the wrapped series at once.
 */
public abstract class DataSeriesBuilder<TDataSeries extends DataSeries<?, ?>, TBuilder extends DataSeriesBuilder<TDataSeries, TBuilder>> {
    /**
     * Changed in place; build does not copy it.
     */
    protected final TDataSeries dataSeries;

    DataSeriesBuilder(TDataSeries dataSeries) {
        this.dataSeries = dataSeries;
    }

    /**
     * Returns this in every subclass, so that base methods can return the concrete builder type.
     */
    protected abstract TBuilder getThis();

    public TBuilder withSeriesName(String seriesName) {
        dataSeries.setSeriesName(seriesName);
        return getThis();
    }

    /**
     * Gives the same series on every call.
     */
    public TDataSeries build() {
        return dataSeries;
    }

    public static class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeriesBuilder<XyDataSeries<TX, TY>, XyDataSeriesBuilder<TX, TY>> {
        XyDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
            // The X and Y classes are handed to the series constructor unchanged, and the type
            // parameters link them to TX and TY.
            super(new XyDataSeries<TX, TY>(xType, yType));
        }

        @Override
        protected XyDataSeriesBuilder<TX, TY> getThis() {
            return this;
        }
    }

    public static class XyyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeriesBuilder<XyyDataSeries<TX, TY>, XyyDataSeriesBuilder<TX, TY>> {
        XyyDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
            // Same construction for a series with two Y values per X value.
            super(new XyyDataSeries<TX, TY>(xType, yType));
        }

        @Override
        protected XyyDataSeriesBuilder<TX, TY> getThis() {
            return this;
        }
    }

    public static class OhlcDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> extends DataSeriesBuilder<OhlcDataSeries<TX, TY>, OhlcDataSeriesBuilder<TX, TY>> {
        OhlcDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
            // Same construction for an open, high, low, close series.
            super(new OhlcDataSeries<TX, TY>(xType, yType));
        }

        @Override
        protected OhlcDataSeriesBuilder<TX, TY> getThis() {
            return this;
        }
    }
}

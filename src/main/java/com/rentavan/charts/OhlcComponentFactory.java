/*
 * Supplies the OHLC-specific parts a series uses: a chained series builder, a writer for added
 * points, a converter from user data to internal points, and a checker that decides which points
 * to skip.
 */
package com.rentavan.charts;

import androidx.annotation.NonNull;

class OhlcComponentFactory extends SeriesComponentFactory {

    @Override
    public SeriesBuilder createSeriesBuilder() {
        return new ChainedSeriesBuilder(new SeriesBuildStage(new BaseSeriesBuildStage()));
    }

    @Override
    public PointAddedCallback createPointWriter() {
        return new OhlcPointWriter();
    }

    @Override
    public DataPointFactory createPointConverter() {
        return new OhlcPointConverter();
    }

    @NonNull
    @Override
    public DataPointFilter createSkipChecker() {
        return new OhlcSkipChecker();
    }
}

/*
 * Follows render pass data through one update. isValidForUpdate picks the series' point range for
 * the calculators, onBeginDataUpdate takes the calculators and viewport size, and the caller then
 * fills the value lists. onEndDataUpdate turns those values into pixel coordinates. The OHLC and
 * stacked variants add their own coordinate lists, and clear makes the data invalid again.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.AxisParams;
import com.ixvevio.core.common.Size;

import org.junit.Test;

/** Render pass data takes the visible part of a data series and turns values into pixels. */
public class RenderPassDataTest {

    /**
     * The horizontal flag also sets isXAxis; dimension is the viewport length in pixels that
     * min..max is spread over.
     */
    private static ICoordinateCalculator calculator(boolean horizontal, int dimension, double min, double max) {
        AxisParams params = new AxisParams();
        params.isHorizontalAxis = horizontal;
        params.isXAxis = horizontal;
        params.viewportDimension = dimension;
        return CoordinateCalculatorFactory.create(params, min, max);
    }

    @Test
    public void xyCoordinatesComeFromTheCalculators() {
        XyDataSeries<Double, Double> series = new XyDataSeries<>(Double.class, Double.class);
        for (int i = 0; i <= 10; i++) {
            series.append((double) i, i * 10.0);
        }
        // X 2..5 is spread over 200 px and Y 0..100 over 100 px; the series has x 0..10 with y =
        // 10x.
        ICoordinateCalculator x = calculator(true, 200, 2, 5);
        ICoordinateCalculator y = calculator(false, 100, 0, 100);

        XyRenderPassData data = new XyRenderPassData();
        assertTrue(data.isValidForUpdate(series, x, y));
        // The point range may reach beyond the visible 2..5, so the test only checks that it
        // covers it.
        assertTrue(data.xPointRange.getMin() <= 2 && data.xPointRange.getMax() >= 5);

        data.onBeginDataUpdate(x, y, new Size(200, 100));
        // The test copies the values itself between begin and end; indices keeps each point's
        // position in the series.
        for (int i = data.xPointRange.getMin(); i <= data.xPointRange.getMax(); i++) {
            data.xValues.add(series.getXValues().get(i));
            data.yValues.add(series.getYValues().get(i));
            data.indices.add(i);
        }
        data.onEndDataUpdate(true, true);

        assertTrue(data.isValid());
        assertFalse(data.isVerticalChart());
        assertEquals(data.xValues.size(), data.pointsCount());
        // Coordinates are indexed from the start of the point range, so series index 3 sits at 3 -
        // min.
        int at3 = 3 - data.xPointRange.getMin();
        assertEquals(x.getCoordinate(3), data.xCoords.get(at3), 1e-4);
        assertEquals(y.getCoordinate(30), data.yCoords.get(at3), 1e-4);
        // X = 2 is the left edge and Y = 50 half way up a 100 px viewport.
        assertEquals(0f, data.xCoords.get(2 - data.xPointRange.getMin()), 1e-4);
        assertEquals(50f, data.yCoords.get(5 - data.xPointRange.getMin()), 1e-4);
        // The x values were appended in increasing order, so their coordinates come out ascending.
        assertTrue(data.isCoordinatesSortedAscending());

        // clear empties the coordinate lists and leaves the data invalid until the next update.
        data.clear();
        assertFalse(data.isValid());
        assertEquals(0, data.xCoords.size());
    }

    @Test
    public void nothingVisibleIsNotValidForUpdate() {
        XyDataSeries<Double, Double> series = new XyDataSeries<>(Double.class, Double.class);
        series.append(new Double[] { 1.0, 2.0 }, new Double[] { 1.0, 2.0 });
        XyRenderPassData data = new XyRenderPassData();
        // The series' x values 1 and 2 lie outside the visible 50..60, so there is nothing to
        // draw.
        assertFalse(data.isValidForUpdate(series, calculator(true, 100, 50, 60), calculator(false, 100, 0, 10)));
    }

    @Test
    public void ohlcAndStackedCoordinates() {
        ICoordinateCalculator x = calculator(true, 100, 0, 10);
        ICoordinateCalculator y = calculator(false, 100, 0, 100);

        OhlcRenderPassData ohlc = new OhlcRenderPassData();
        // X 5 on 0..10 over 100 px lands at 50 px.
        ohlc.onBeginDataUpdate(x, y, new Size(100, 100));
        ohlc.xValues.add(5);
        ohlc.openValues.add(20);
        ohlc.highValues.add(80);
        ohlc.lowValues.add(10);
        ohlc.closeValues.add(60);
        ohlc.onEndDataUpdate(true, true);
        assertEquals(50f, ohlc.xCoords.get(0), 1e-4);
        assertEquals(y.getCoordinate(80), ohlc.highCoords.get(0), 1e-4);
        assertEquals(y.getCoordinate(10), ohlc.lowCoords.get(0), 1e-4);
        // Pixel y grows downward here: the high of 80 gets a smaller coordinate than the low of
        // 10.
        assertTrue(ohlc.highCoords.get(0) < ohlc.lowCoords.get(0));

        StackedSeriesRenderPassData stacked = new StackedSeriesRenderPassData();
        stacked.onBeginDataUpdate(x, y, new Size(100, 100));
        stacked.xValues.add(1);
        stacked.yValues.add(30);
        stacked.onEndDataUpdate(true, true);
        // With nothing stacked below, the base of this series sits at the coordinate of 0.
        assertEquals(y.getCoordinate(0), stacked.prevSeriesYCoords.get(0), 1e-4);
        // A series below of 20 lifts this one to 50.
        stacked.prevSeriesYValues.set(0, 20);
        stacked.yValues.set(0, 50);
        // onEndStackedDataUpdate recomputes coordinates from the stacked lists after they have
        // been changed in place.
        stacked.onEndStackedDataUpdate();
        assertEquals(y.getCoordinate(20), stacked.prevSeriesYCoords.get(0), 1e-4);
        // 50 on 0..100 over a 100 px viewport is 50 px.
        assertEquals(50f, stacked.yCoords.get(0), 1e-4);
    }
}

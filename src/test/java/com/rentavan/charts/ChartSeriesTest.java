package com.rentavan.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adapters feed series, series build drawable points through their updaters and builders, and
 * axes map values, skip ranges and pixels, as the quote screen's charts use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartSeriesTest {

    private static final long MINUTE = 60000L;
    private static final long START = 1700000000000L;

    private ChartView chart;
    private DateTimeAxis xAxis;
    private NumberAxis yAxis;

    private static Date minute(int n) {
        return new Date(START + n * MINUTE);
    }

    private static MultiValueDataPoint<Date, Double> bar(int n, double low, double high, double open, double close) {
        return new MultiValueDataPoint<>(minute(n), low, high, open, close);
    }

    @Before
    public void setUp() {
        chart = new ChartView(RuntimeEnvironment.getApplication());
        xAxis = new DateTimeAxis();
        yAxis = new NumberAxis();
        chart.addXAxis(xAxis);
        chart.addYAxis(yAxis);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
    }

    private CandlestickSeries candles(SimpleDataAdapter<Date, Double> adapter) {
        CandlestickSeries series = new CandlestickSeries();
        series.setDataAdapter(adapter);
        chart.addSeries(series);
        chart.updateSeries();
        return series;
    }

    @Test
    public void candlesAreBuiltAsXHighOpenCloseLow() {
        SimpleDataAdapter<Date, Double> adapter = new SimpleDataAdapter<>();
        adapter.add(bar(0, 9, 12, 10, 11));
        adapter.add(bar(1, 8, 13, 11, 9));
        CandlestickSeries series = candles(adapter);

        CandlestickRenderer renderer = (CandlestickRenderer) series.renderer;
        assertEquals(2, series.pointContext.dataPoints.length);
        assertEquals(MINUTE, renderer.points[5] - renderer.points[0], 0);
        assertEquals(yAxis.convertPoint(13.0), renderer.points[6], 1e-3);
        assertEquals(yAxis.convertPoint(11.0), renderer.points[7], 1e-3);
        assertEquals(yAxis.convertPoint(9.0), renderer.points[8], 1e-3);
        assertEquals(yAxis.convertPoint(8.0), renderer.points[9], 1e-3);
        // Drawn halfway between high and low.
        assertEquals(yAxis.convertPoint(10.5), series.pointContext.dataPoints[1].displayY, 1e-9);
        // The y axis shows the data from the lowest low to the highest high.
        NumberRange range = chart.dataRangeFor(yAxis);
        assertEquals(yAxis.convertPoint(8.0), range.internalMinimum, 1e-9);
        assertEquals(yAxis.convertPoint(13.0), range.internalMaximum, 1e-9);
        assertEquals(8.0, ((NumberRange) yAxis.getCurrentDisplayedRange()).getMinimum(), 1e-9);
    }

    @Test
    public void skipRangeClosesTheGapAndDropsPointsInside() {
        SimpleDataAdapter<Date, Double> adapter = new SimpleDataAdapter<>();
        adapter.add(bar(0, 9, 12, 10, 11));
        adapter.add(bar(1, 9, 12, 10, 11));
        adapter.add(bar(30, 9, 12, 10, 11));
        adapter.add(bar(60, 9, 12, 10, 11));
        xAxis.addSkipRange(new DateRange(minute(2), minute(59)));
        CandlestickSeries series = candles(adapter);

        InternalDataPoint[] points = series.pointContext.dataPoints;
        assertEquals(3, points.length);
        // 10:01 to 10:02, then 10:59 to 11:00: two minutes apart once the gap is skipped.
        assertEquals(2 * MINUTE, points[2].x - points[1].x, 1e-6);
        assertEquals(minute(60), xAxis.transformInternalValueToUser(points[2].x));
        assertTrue(xAxis.isUserDataPointWithinASkipRange(minute(30)));

        xAxis.removeAllRepeatedSkipRanges();
        chart.updateSeries();
        points = series.pointContext.dataPoints;
        assertEquals(4, points.length);
        assertEquals(59 * MINUTE, points[3].x - points[1].x, 1e-6);
    }

    @Test
    public void axesMapRequestedRangesToPixels() {
        xAxis.setDefaultRange(new DateRange(minute(0), minute(10)));
        assertTrue(xAxis.requestCurrentDisplayedRange(minute(0), minute(10)));
        assertFalse(xAxis.requestCurrentDisplayedRange(minute(5), minute(1)));
        assertTrue(yAxis.requestCurrentDisplayedRange(100.0, 200.0));

        DateRange range = (DateRange) xAxis.getCurrentDisplayedRange();
        assertEquals(minute(0), range.getMinimum());
        assertEquals(minute(10), range.getMaximum());
        float middle = (chart.plotArea.left + chart.plotArea.right) / 2;
        assertEquals(minute(5), xAxis.getUserValueForPixelValue(middle));
        assertEquals(100.0, yAxis.getUserValueForPixelValue(chart.plotArea.bottom), 1e-9);
        assertEquals(200.0, yAxis.getUserValueForPixelValue(chart.plotArea.top), 1e-9);
        // A y axis set to the reverse position takes its width on the right.
        yAxis.setPosition(Axis.Position.REVERSE);
        yAxis.setWidth(60);
        chart.layoutPlotArea(400, 300);
        assertEquals(340, chart.plotArea.right, 1e-3);
    }

    @Test
    public void scaledFormatShowsThePowerOfTenOfItsExponent() throws Exception {
        ScaledDecimalFormat format = new ScaledDecimalFormat();
        format.setFractionDigits(0);
        assertEquals(1.0, format.parse(format.formatCachedValue()).doubleValue(), 0);
        format.setDecimalExponent(3);
        assertEquals(1000.0, format.parse(format.formatCachedValue()).doubleValue(), 0);
    }

    @Test
    public void adapterChangesRebuildLinesAndColumnsStandOnZero() {
        SimpleDataAdapter<Date, Double> lineData = new SimpleDataAdapter<>();
        lineData.add(new DataPoint<>(minute(0), 5.0));
        lineData.add(new DataPoint<>(minute(1), 7.0));
        LineSeries line = new LineSeries();
        line.setDataAdapter(lineData);
        chart.addSeries(line);
        SimpleDataAdapter<Date, Long> volumes = new SimpleDataAdapter<>();
        volumes.add(new DataPoint<>(minute(0), 300L));
        ColumnSeries columns = new ColumnSeries();
        columns.setDataAdapter(volumes);
        chart.addSeries(columns);
        chart.updateSeries();

        LineSeriesRenderer lineRenderer = (LineSeriesRenderer) line.renderer;
        assertEquals(4, lineRenderer.vertexCount);
        assertEquals(yAxis.convertPoint(7.0), lineRenderer.vertices[3], 1e-3);
        AnalyticsScreen columnRenderer = (AnalyticsScreen) columns.renderer;
        assertEquals(yAxis.convertPoint(0.0), columnRenderer.baseline, 1e-3);
        assertEquals(yAxis.convertPoint(0.0), chart.dataRangeFor(yAxis).internalMinimum, 1e-9);

        // The series filters a copy, never the adapter; a change marks the series for rebuilding.
        lineData.getDataPointsForDisplay().clear();
        assertEquals(2, lineData.size());
        assertFalse(line.needsUpdate());
        lineData.add(new DataPoint<>(minute(2), 6.0));
        assertTrue(line.needsUpdate());
        chart.updateSeries();
        assertEquals(6, lineRenderer.vertexCount);

        // The whole chart draws: backgrounds, series, annotations, crosshair and tick labels.
        chart.setTitle("HSI");
        chart.getAnnotationsManager().addTextAnnotation("6.00", minute(1), 6.0, xAxis, yAxis);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.drawChart(new Canvas(bitmap));
        assertEquals(chart.getStyle().backgroundColor, bitmap.getPixel(399, 1));
        // The 300 column fills the plot's height just right of its left edge.
        assertEquals(columns.getStyle().areaColor, bitmap.getPixel((int) chart.plotArea.left + 1, (int) chart.plotArea.centerY()));
    }

    @Test
    public void crosshairReportsTheNearestBarAndItsNeighbour() {
        SimpleDataAdapter<Date, Double> adapter = new SimpleDataAdapter<>();
        for (int i = 0; i < 5; i++) {
            adapter.add(bar(i, 9, 12, 10, 11 + i));
        }
        CandlestickSeries series = candles(adapter);
        series.setCrosshairEnabled(true);
        final DataPoint<?, ?>[] seen = new DataPoint<?, ?>[2];
        final boolean[] activated = new boolean[1];
        chart.setOnCrosshairActivationStateChangedListener(new ShinobiChart.OnCrosshairActivationStateChangedListener() {
            @Override
            public void onCrosshairActivationStateChanged(ShinobiChart shinobiChart) {
                activated[0] = shinobiChart.getCrosshair().isActive();
            }
        });
        chart.setOnTrackingInfoChangedForCrosshairListener(new ShinobiChart.OnTrackingInfoChangedForCrosshairListener() {
            @Override
            public void onTrackingInfoChanged(Crosshair crosshair, DataPoint<?, ?> focus, DataPoint<?, ?> nearest, DataPoint<?, ?> next) {
                seen[0] = nearest;
                seen[1] = next;
            }
        });

        float x = xAxis.pixelForInternal(xAxis.convertPoint(minute(2))) + 3;
        chart.getCrosshair().activate(x, chart.plotArea.centerY());

        assertTrue(activated[0]);
        MultiValueDataPoint<?, ?> nearest = (MultiValueDataPoint<?, ?>) seen[0];
        assertEquals(minute(2), nearest.getX());
        assertEquals(13.0, (Double) nearest.getClose(), 1e-9);
        assertEquals(9.0, (Double) nearest.getLow(), 1e-9);
        assertEquals(minute(3), seen[1].getX());
        assertSame(DefaultTooltipView.class, chart.getCrosshair().tooltip.getView().getClass());

        chart.getCrosshair().deactivate();
        assertFalse(activated[0]);
        assertNull(chart.getCrosshair().tooltip.series);
        assertNotNull(chart.getAnnotationsManager().addVerticalLineAnnotation(minute(1), 1f, xAxis, yAxis));
    }

    @Test
    public void longTouchShowsTheCrosshairADragPansAndATapHidesIt() {
        SimpleDataAdapter<Date, Double> adapter = new SimpleDataAdapter<>();
        for (int i = 0; i < 10; i++) {
            adapter.add(bar(i, 9, 12, 10, 11));
        }
        candles(adapter).setCrosshairEnabled(true);
        xAxis.requestCurrentDisplayedRange(minute(0), minute(9));
        final StringBuilder gestures = new StringBuilder();
        chart.setOnGestureListener((ShinobiChart.OnGestureListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ShinobiChart.OnGestureListener.class},
                (proxy, method, args) -> gestures.append(method.getName()).append(' ')));
        float x = xAxis.pixelForInternal(xAxis.convertPoint(minute(4)));
        float y = chart.plotArea.centerY();

        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
        chart.onTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(chart.getCrosshair().isActive());
        assertEquals("onSingleTouchDown onLongTouchDown onLongTouchUp ", gestures.toString());

        // A tap hides the crosshair; a drag to the right shows earlier times.
        chart.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(1000, 1050, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(chart.getCrosshair().isActive());
        chart.onTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(2000, 2050, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(2000, 2100, MotionEvent.ACTION_UP, x + 100, y, 0));
        assertTrue(((DateRange) xAxis.getCurrentDisplayedRange()).getMinimum().before(minute(0)));
        assertTrue(gestures.toString().endsWith("onSwipe onSwipeEnd "));
    }

    private static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheAxesThatAllowIt() {
        xAxis.requestCurrentDisplayedRange(minute(0), minute(10));
        yAxis.requestCurrentDisplayedRange(0.0, 10.0);
        yAxis.enableGestureZooming(false);
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        chart.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 150));
        chart.onTouchEvent(touch(10, secondDown, 150, 250));
        chart.onTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 100, 300));
        chart.onTouchEvent(touch(30, secondUp, 100, 300));
        chart.onTouchEvent(touch(40, MotionEvent.ACTION_UP, 100));

        // The fingers spread from 100 to 200 pixels apart: half the time span shows.
        DateRange range = (DateRange) xAxis.getCurrentDisplayedRange();
        assertEquals(5 * MINUTE, range.getMaximum().getTime() - range.getMinimum().getTime(), 1000);
        assertEquals(10.0, ((NumberRange) yAxis.getCurrentDisplayedRange()).getSpan(), 1e-9);
        assertFalse(chart.getCrosshair().isActive());
    }

    @Test
    public void fragmentShowsItsChart() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChartFragment fragment = new ChartFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSame(fragment.getView(), fragment.getShinobiChart());
    }
}

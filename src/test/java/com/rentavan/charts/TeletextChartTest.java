/*
 * Drives the teletext screen through Robolectric. teletextChart logs in, builds the activity,
 * types the product code and taps the chart button. Between each step, settle lets real time pass
 * and runs the main looper, so background loads and posted work can finish. The tests then read
 * the chart view's series list, where series 0 is the candle series and the line series follow in
 * a fixed order. Expected indicator values are computed in the test from the last twenty bars'
 * typical prices and compared with the last point of each line, within 1.0.
 */
package com.rentavan.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.TeletextActivity;
import stub.cloud.CloudStandIn;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/**
 * The teletext screen's chart (teletext_chart.xml): this library's chart fragment draws the
 * product's candles, and the technical-analysis toggles show its moving averages or Bollinger bands.
 */
@RunWith(RobolectricTestRunner.class)
public class TeletextChartTest {

    /**
     * Each step sleeps 100 ms of real time so work on other threads can progress, then advances
     * the paused main looper by the same 100 ms so tasks due in that slice run; settle(10) covers
     * about one second on both clocks.
     */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Typical price of a bar, (high + low + close) / 3; e.g. high 101, low 99, close 100 gives
     * 100. Values go through Number so any numeric value type works.
     */
    private static double typical(MultiValueDataPoint<?, ?> p) {
        return (((Number) p.getHigh()).doubleValue() + ((Number) p.getLow()).doubleValue()
                + ((Number) p.getClose()).doubleValue()) / 3;
    }

    /**
     * Y of a series' last point, the value for the newest bar; an empty series makes the index -1
     * and the lookup fails.
     */
    private static double lastY(Series<?> line) {
        DataAdapter<?, ?> a = line.getDataAdapter();
        return ((Number) a.get(a.size() - 1).getY()).doubleValue();
    }

    /** Logs in and opens the screen on HSIZ6's chart, in the default period (daily bars). */
    private static Activity teletextChart() throws Exception {
        Activity watchList = Login.as("DEMO01", "demo1234");
        settle(10);
        // Nothing in the app opens this screen today; it is started as the app starts its screens.
        // Its window is up before its posted resume work runs, as on a device.
        ActivityController<TeletextActivity> controller = Robolectric.buildActivity(TeletextActivity.class,
                new Intent(watchList, TeletextActivity.class));
        // The window is made visible before resume, so work the activity posts while resuming runs
        // against a window that is already up.
        controller.create().start().postCreate(null).visible();
        Activity teletext = controller.resume().postResume().get();
        settle(10);
        EditText code = teletext.findViewById(R.id.editTextProductCode);
        // Focusing, typing and then clearing focus mirrors a user entering the code and leaving
        // the field.
        code.requestFocus();
        code.setText("HSIZ6");
        code.clearFocus();
        settle(10);
        teletext.findViewById(R.id.chartButton).performClick();
        // The longer wait of 30 steps, about three seconds, gives the chart data request and the
        // first drawing time to finish.
        settle(30);
        return teletext;
    }

    private static ChartView chart(Activity teletext) {
        // Reaches the chart view through the fragment held in R.id.candleChart.
        return (ChartView) ((ChartFragment) teletext.getFragmentManager().findFragmentById(R.id.candleChart)).getShinobiChart();
    }

    @Test
    public void aTradeUpdatesTodaysDailyBar() throws Exception {
        // The adapter is read once, before the trade, so the assertions below need the trade to
        // change this same adapter's last point.
        DataAdapter<?, ?> bars = chart(teletextChart()).seriesList.get(0).getDataAdapter();
        // Trades 10 above the quote's element at index 2, which the close assertion reads back, so
        // the last bar's close must follow the trade.
        TradingBackEnd.get().tradeAt("HSIZ6", TradingBackEnd.get().quote("HSIZ6")[2] + 10);
        settle(2);
        // The last bar, which took the trades, is the day after the one before it.
        int last = bars.size() - 1;
        // 86,400,000 ms is one day, so the trade went into a daily bar one day after the previous
        // bar.
        assertEquals(86_400_000L, ((Date) bars.get(last).getX()).getTime() - ((Date) bars.get(last - 1).getX()).getTime());
        assertEquals(TradingBackEnd.get().quote("HSIZ6")[2], ((Number) ((MultiValueDataPoint<?, ?>) bars.get(last)).getClose()).doubleValue(), 0);
    }

    @Test
    public void chartDrawsCandlesWithMovingAveragesOrBollingerBands() throws Exception {
        Activity teletext = teletextChart();
        assertTrue(CloudStandIn.get().getRequestLog().toString().contains("/chart/data?prod_code=HSIZ6"));

        ChartView chart = chart(teletext);
        // Line series are collected in list order after the candles: in the assertions, indexes 0
        // and 2 are the 5- and 20-bar averages, and 3, 4 and 5 are the upper, middle and lower
        // bands.
        CandlestickSeries candles = (CandlestickSeries) chart.seriesList.get(0);
        List<Series<?>> lines = new ArrayList<>();
        for (Series<?> s : chart.seriesList) {
            if (s instanceof LineSeries) {
                lines.add(s);
            }
        }
        DataAdapter<?, ?> bars = candles.getDataAdapter();
        // More than 20 bars are needed so the 20-bar window below fits.
        assertTrue(bars.size() > 20);
        // Drawing onto an off-screen bitmap of the view's size makes the series lay out its
        // points; afterwards each bar has exactly one entry in the candle series' point context.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(bars.size(), candles.pointContext.dataPoints.length);

        // Typical prices of the 20 newest bars, oldest first, so indexes 15 to 19 are the newest
        // five.
        double[] last20 = new double[20];
        for (int i = 0; i < 20; i++) {
            last20[i] = typical((MultiValueDataPoint<?, ?>) bars.get(bars.size() - 20 + i));
        }
        double sma5 = 0, sma20 = 0;
        // Both averages are built in one pass as sums of value / n; e.g. typical prices 1 to 20
        // give sma20 10.5 and sma5 18 (from 16 to 20).
        for (int i = 0; i < 20; i++) {
            sma20 += last20[i] / 20;
            if (i >= 15) {
                sma5 += last20[i] / 5;
            }
        }

        // The SMA toggle shows the moving-average lines and hides the band lines.
        teletext.findViewById(R.id.toggleButtonSMA).performClick();
        settle(2);
        assertFalse(lines.get(0).isHidden());
        assertTrue(lines.get(3).isHidden());
        assertEquals(sma5, lastY(lines.get(0)), 1.0);
        assertEquals(sma20, lastY(lines.get(2)), 1.0);

        // Switching to Bollinger hides the averages and shows the bands, so the two toggles act as
        // alternatives.
        teletext.findViewById(R.id.toggleButtonBollinger).performClick();
        settle(2);
        assertTrue(lines.get(0).isHidden());
        assertFalse(lines.get(3).isHidden());
        // Population variance (divided by 20, not 19) over the same window, and a band half-width
        // of two standard deviations; e.g. squared deviations summing to 80 give sqrt(4) = 2 and a
        // band of 4.
        double variance = 0;
        for (double d : last20) {
            variance += (d - sma20) * (d - sma20);
        }
        double band = 2 * Math.sqrt(variance / 20);
        assertEquals(sma20 + band, lastY(lines.get(3)), 1.0);
        assertEquals(sma20, lastY(lines.get(4)), 1.0);
        assertEquals(sma20 - band, lastY(lines.get(5)), 1.0);
    }
}

package hk.com.elridex.spmobile.sptraderprohd.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.model.dataSeries.OhlcDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPMultiPaneStockChartsFragment;
import stub.cloud.CloudStandIn;
import testsupport.Login;

/**
 * The chart jobs from the app's start: the teletext screen's Chart tab shows the product's chart,
 * turning the phone to landscape opens the full chart with its summary, ticker list, period strip,
 * technical-analysis toggles and the chart settings (MACD and RSI panes).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the teletext as the app's menus do, keys in HSIZ6 and picks the Chart tab. */
    private static Activity teletextChart() throws Exception {
        Activity watchList = Login.as("DEMO01", "demo1234");
        settle(10);
        UiHelper.openTeletextIxveVio(watchList, null);
        Intent next = Login.next(watchList);
        Activity teletext = Login.start(next).get();
        settle(10);
        EditText code = teletext.findViewById(R.id.editTextProductCode);
        code.requestFocus();
        code.setText("HSIZ6");
        code.clearFocus();
        settle(10);
        teletext.findViewById(R.id.chartButton).performClick();
        settle(30);
        return teletext;
    }

    /** Turns the phone to landscape: the teletext opens the full chart of its product. */
    private static ActivityController<SPIxveVioActivity> fullChart(Activity teletext) throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // What the system delivers to a screen that handles rotation itself (see the report: the
        // manifest entry is the lead's).
        teletext.onConfigurationChanged(teletext.getResources().getConfiguration());
        Intent next = Login.next(teletext);
        assertEquals("HSIZ6", next.getStringExtra("ProductCode"));
        ActivityController<SPIxveVioActivity> chart = Robolectric.buildActivity(SPIxveVioActivity.class, next).setup();
        settle(30);
        return chart;
    }

    private static OhlcDataSeries<?, ?> candles(Activity chart) {
        SPMultiPaneStockChartsFragment panes = (SPMultiPaneStockChartsFragment)
                ((androidx.fragment.app.FragmentActivity) chart).getSupportFragmentManager().findFragmentById(R.id.multiPaneChart);
        return panes.getPricePane().candleSeries;
    }

    /** Mean of the typical prices (high + low + close) / 3 of the last n candles shown. */
    private static double[] typicalPrices(OhlcDataSeries<?, ?> series, int n) {
        int count = series.getCount();
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            int at = count - n + i;
            values[i] = (((Number) series.getHighValues().get(at)).doubleValue()
                    + ((Number) series.getLowValues().get(at)).doubleValue()
                    + ((Number) series.getCloseValues().get(at)).doubleValue()) / 3;
        }
        return values;
    }

    private static double mean(double[] v) {
        double sum = 0;
        for (double d : v) {
            sum += d;
        }
        return sum / v.length;
    }

    private static double figure(Activity a, int id) {
        String s = text(a, id);
        return Double.parseDouble(s.substring(s.indexOf(':') + 1).trim());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void productChartOpensWithTickerAndSummaryAndSwitchesPeriod() throws Exception {
        Activity teletext = teletextChart();
        // The quote, its depth, the tabs and the price source fit in the teletext's part above the chart.
        for (int id : new int[] {R.id.tabs, R.id.priceSourceContainer}) {
            View part = teletext.findViewById(id);
            assertTrue(part.getHeight() > 0 && part.getBottom() <= teletext.findViewById(R.id.teletextContainer).getHeight());
        }
        assertTrue(text(teletext, R.id.titleTextView).startsWith("HSIZ6 - Hang Seng Index Futures Dec 2026 ("));
        assertTrue(CloudStandIn.get().getRequestLog().toString().contains("/chart/data?prod_code=HSIZ6"));

        Activity chart = fullChart(teletext).get();
        assertTrue(candles(chart).getCount() > 0);
        // The summary shows the product's figures, the ticker list its trades within the day's range.
        assertEquals("19850", text(chart, R.id.textViewPrevCloseVal));
        double low = Double.parseDouble(text(chart, R.id.textViewLowVal));
        double high = Double.parseDouble(text(chart, R.id.textViewHighVal));
        ListView trades = chart.findViewById(R.id.spChartTickerListView).findViewById(android.R.id.list);
        assertTrue(trades.getAdapter().getCount() > 0);
        for (int i = 0; i < trades.getAdapter().getCount(); i++) {
            View row = trades.getAdapter().getView(i, null, trades);
            double price = Double.parseDouble(((TextView) row.findViewById(R.id.textViewValue)).getText().toString().trim().split("\\s+")[0]);
            assertTrue(price + " in " + low + ".." + high, price >= low && price <= high);
        }

        chart.findViewById(R.id.textViewInterval3).performClick(); // 5 Min
        settle(30);
        assertTrue(text(chart, R.id.titleTextView).endsWith("(5 Min)"));
        assertTrue(CloudStandIn.get().getRequestLog().toString().contains("/chart/data?prod_code=HSIZ6&interval=300"));
        assertTrue(candles(chart).getCount() > 0);
    }

    @Test
    public void indicatorsTurnOnAndOff() throws Exception {
        ActivityController<SPIxveVioActivity> controller = fullChart(teletextChart());
        Activity chart = controller.get();

        chart.findViewById(R.id.toggleButtonSMA).performClick();
        settle(2);
        assertTrue(text(chart, R.id.textViewData1).startsWith("SMA(5): "));
        assertEquals(mean(typicalPrices(candles(chart), 5)), figure(chart, R.id.textViewData1), 1.0);
        assertEquals(mean(typicalPrices(candles(chart), 20)), figure(chart, R.id.textViewData3), 1.0);
        chart.findViewById(R.id.toggleButtonSMA).performClick();
        settle(2);
        assertEquals("", text(chart, R.id.textViewData1));

        chart.findViewById(R.id.toggleButtonBollinger).performClick();
        settle(2);
        double[] last20 = typicalPrices(candles(chart), 20);
        double mid = mean(last20);
        double variance = 0;
        for (double d : last20) {
            variance += (d - mid) * (d - mid);
        }
        double band = 2 * Math.sqrt(variance / 20);
        assertTrue(text(chart, R.id.textViewData1).startsWith("Bol(2.0): "));
        assertEquals(mid + band, figure(chart, R.id.textViewData1), 1.0);
        assertEquals(mid - band, figure(chart, R.id.textViewData2), 1.0);

        // MACD and RSI panes: computed for every bar, RSI(14) within 0..100; switched off in the chart settings.
        IxveVioSurface rsi = chart.findViewById(R.id.rsiChart);
        IxveVioSurface macd = chart.findViewById(R.id.macdChart);
        assertEquals(View.VISIBLE, rsi.getVisibility());
        XyDataSeries<?, ?> rsiValues = (XyDataSeries<?, ?>) rsi.getRenderableSeries().get(0).getDataSeries();
        assertTrue(rsiValues.getCount() > 0);
        for (int i = 14; i < rsiValues.getCount(); i++) { // undefined (NaN) until 14 changes are in
            double v = ((Number) rsiValues.getYValues().get(i)).doubleValue();
            assertTrue("RSI " + v, v >= 0 && v <= 100);
        }
        assertTrue(macd.getRenderableSeries().get(0).getDataSeries().getCount() > 0);

        chart.findViewById(R.id.imageViewSettingContainer).performClick();
        Intent next = Login.next(chart);
        ActivityController<? extends Activity> settings = Login.start(next);
        controller.pause().stop();
        ListView rows = settings.get().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView title = row.findViewById(R.id.textViewTitle);
            if (title != null && ("Show RSI".contentEquals(title.getText()) || "Show MACD".contentEquals(title.getText()))) {
                Switch s = row.findViewById(R.id.switchButton);
                s.performClick();
            }
        }
        settings.pause().stop().destroy();
        controller.restart().resume();
        settle(2);
        assertEquals(View.GONE, rsi.getVisibility());
        assertEquals(View.GONE, macd.getVisibility());
    }
}

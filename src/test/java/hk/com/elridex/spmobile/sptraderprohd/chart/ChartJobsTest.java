package hk.com.elridex.spmobile.sptraderprohd.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.model.dataSeries.XyyDataSeries;
import com.ixvevio.charting.model.dataSeries.OhlcDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.annotations.AnnotationBase;
import com.ixvevio.charting.visuals.axes.AxisBase;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.canvas.RenderSurface;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPMultiPaneStockChartsFragment;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.cloud.CloudStandIn;
import stub.trading.TradingBackEnd;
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

    /** Logs in, opens the teletext as the app's menus do, keys in the product and picks the Chart tab. */
    private static Activity teletextChart(String product) throws Exception {
        Activity watchList = Login.as("DEMO01", "demo1234");
        settle(10);
        UiHelper.openTeletextIxveVio(watchList, null);
        Intent next = Login.next(watchList);
        Activity teletext = Login.start(next).get();
        settle(10);
        keyIn(teletext, product);
        teletext.findViewById(R.id.chartButton).performClick();
        settle(30);
        return teletext;
    }

    private static void keyIn(Activity teletext, String product) throws InterruptedException {
        EditText code = teletext.findViewById(R.id.editTextProductCode);
        code.requestFocus();
        code.setText(product);
        code.clearFocus();
        settle(10);
    }

    /**
     * On a device with OpenGL ES 2: logs in, taps ESZ6 on the watch list, opens the quote screen's
     * More menu and its Chart, and picks 60 Min bars.
     */
    private static Activity quoteChart() throws Exception {
        TradingBackEnd.reset();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Activity home = Login.as("DEMO01", "demo1234");
        settle(10);
        ((ApiApplication) home.getApplication()).getWatchListRepository().add(1, "ESZ6"); // on the user's list from an earlier day
        home.findViewById(R.id.buttonWatchList).performClick();
        settle(5);
        ListView list = home.findViewById(R.id.watchListView).findViewById(android.R.id.list);
        UserSteps.tapRow(list, UserSteps.rowWith(list, "ESZ6"));
        Activity quote = UserSteps.next(home);
        ImageView more = quote.findViewById(R.id.imageViewMore);
        TextView word = (TextView) ((ViewGroup) more.getParent()).getChildAt(1); // More's word on its shape
        assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), ((GradientDrawable) more.getDrawable()).getColor().getDefaultColor()) >= 4.5);
        more.performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        UserSteps.tapRow(menu, UserSteps.rowWith(menu, "Chart"));
        Activity chart = UserSteps.next(quote);
        chart.findViewById(R.id.textViewInterval7).performClick(); // 60 Min
        settle(30);
        return chart;
    }

    /** Trades ESZ6 at the prices, one lot each, handing each trade on before the next (no other trade comes between). */
    private static void trade(double... prices) {
        for (double price : prices) {
            TradingBackEnd.get().tradeAt("ESZ6", price);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static double last(List<?> values) {
        return ((Number) values.get(values.size() - 1)).doubleValue();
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
        Activity teletext = teletextChart("HSIZ6");
        // The quote, its depth, the tabs and the price source fit in the teletext's part above the chart.
        for (int id : new int[] {R.id.tabs, R.id.priceSourceContainer}) {
            View part = teletext.findViewById(id);
            assertTrue(part.getHeight() > 0 && part.getBottom() <= teletext.findViewById(R.id.teletextContainer).getHeight());
        }
        assertTrue(text(teletext, R.id.titleTextView).startsWith("HSIZ6 - Hang Seng Index Futures Dec 2026 ("));
        // The bid and ask bars give their shares of the queue in whole percents.
        for (int id : new int[] {R.id.textViewBidBar, R.id.textViewAskBar}) {
            assertTrue(text(teletext, id), text(teletext, id).matches("\\d+%"));
        }
        // They and the selected Chart tab read in their colours.
        for (int id : new int[] {R.id.textViewBidBar, R.id.textViewAskBar, R.id.textViewChart}) {
            TextView label = teletext.findViewById(id);
            int colour = ((ColorDrawable) ((View) label.getParent()).getBackground()).getColor();
            assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), colour) >= 4.5);
        }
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
        ActivityController<SPIxveVioActivity> controller = fullChart(teletextChart("HSIZ6"));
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

    /** Sets the licence flags that the chart classes store, as a valid licence would, on every chart of the screen. */
    private static void license(View view) throws Exception {
        if (view instanceof IxveVioSurface) {
            IxveVioSurface surface = (IxveVioSurface) view;
            flag(RenderSurface.class, surface.getRenderSurface(), "licensed");
            for (Object axis : surface.getXAxes()) flag(AxisBase.class, axis, "isLicensed");
            for (Object axis : surface.getYAxes()) flag(AxisBase.class, axis, "isLicensed");
            for (Object series : surface.getRenderableSeries()) flag(BaseRenderableSeries.class, series, "isLicensed2D");
            for (Object annotation : surface.getAnnotations()) flag(AnnotationBase.class, annotation, "isFeatureEnabled");
            surface.invalidateElement();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                license(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void flag(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(target, true);
    }

    /** The screen as a phone of 800 x 1600 px draws it (laid out twice, as the charts line up their axes). */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 800, 1600);
            root.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The box of the pixels in a part of the view (a rectangle in it) whose colour passes, or null. */
    private static Rect extent(Bitmap bitmap, View view, Rect part, IntPredicate colour) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect box = null;
        for (int x = at[0] + part.left; x < at[0] + part.right; x++) {
            for (int y = at[1] + part.top; y < at[1] + part.bottom; y++) {
                if (colour.test(bitmap.getPixel(x, y))) {
                    if (box == null) box = new Rect(x, y, x, y); else box.union(x, y);
                }
            }
        }
        return box;
    }

    private static Rect seriesExtent(Bitmap bitmap, IxveVioSurface chart, IntPredicate colour) {
        return extent(bitmap, chart, chart.getRenderableSeriesArea().getLayoutRect(), colour);
    }

    private static boolean light(int pixel) {
        return (pixel >> 16 & 255) > 150 && (pixel >> 8 & 255) > 150 && (pixel & 255) > 150;
    }

    /** Where the chart puts a value of its X axis (x) or of its first Y axis (y), in window pixels. */
    private static float x(IxveVioSurface chart, double value) {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        return at[0] + chart.getRenderableSeriesArea().getLayoutRect().left + chart.getXAxes().get(0).getCurrentCoordinateCalculator().getCoordinate(value);
    }

    private static float y(IxveVioSurface chart, double value) {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        return at[1] + chart.getRenderableSeriesArea().getLayoutRect().top + chart.getYAxes().get(0).getCurrentCoordinateCalculator().getCoordinate(value);
    }

    private static double[] range(List<?> values) {
        double[] minMax = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Object o : values) {
            double v = ((Number) o).doubleValue();
            if (!Double.isNaN(v)) {
                minMax[0] = Math.min(minMax[0], v);
                minMax[1] = Math.max(minMax[1], v);
            }
        }
        return minMax;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void behindTheLicenceCheckTheChartDrawsItsSeriesAndLabelsAtTheDatasPlaces() throws Exception {
        Activity chart = quoteChart();
        Bitmap refused = draw(chart);
        license(chart.getWindow().getDecorView());
        Bitmap drawn = draw(chart);

        // Candles, rising or falling, from the first bar to the last and from the highest high to the lowest low.
        IxveVioSurface price = chart.findViewById(R.id.priceChart);
        OhlcDataSeries<?, ?> bars = candles(chart);
        IntPredicate candle = p -> p == 0xFF388E3C || p == 0xFFBD5758;
        Rect candles = seriesExtent(drawn, price, candle);
        assertEquals(x(price, 0), candles.left, 2);
        assertEquals(x(price, bars.getCount() - 1), candles.right, 2);
        assertEquals(y(price, range(bars.getHighValues())[1]), candles.top, 2);
        assertEquals(y(price, range(bars.getLowValues())[0]), candles.bottom, 2);

        // Volume columns up to the highest volume; the RSI line between its lowest and highest value.
        IxveVioSurface volume = chart.findViewById(R.id.volumeChart);
        IntPredicate white = p -> p == 0xFFFFFFFF;
        assertEquals(y(volume, range(((XyDataSeries<?, ?>) volume.getRenderableSeries().get(0).getDataSeries()).getYValues())[1]),
                seriesExtent(drawn, volume, white).top, 2);
        IxveVioSurface rsi = chart.findViewById(R.id.rsiChart);
        IntPredicate rsiColour = p -> p == -3741953;
        double[] rsiRange = range(((XyDataSeries<?, ?>) rsi.getRenderableSeries().get(0).getDataSeries()).getYValues());
        Rect rsiLine = seriesExtent(drawn, rsi, rsiColour);
        assertEquals(y(rsi, rsiRange[1]), rsiLine.top, 2);
        assertEquals(y(rsi, rsiRange[0]), rsiLine.bottom, 2);

        // A price label by each major tick of the price axis, none halfway between; the volume pane's title across its axis.
        IAxis axis = price.getYAxes().get(0);
        FloatValues ticks = axis.getTickCoordinatesProvider().getTickCoordinates().getMajorTickCoordinates();
        assertTrue(ticks.size() > 2);
        Rect labels = axis.getLayoutRect();
        for (int i = 0; i < ticks.size(); i++) {
            int at = labels.top + Math.round(ticks.get(i));
            assertTrue(extent(drawn, price, new Rect(labels.left, at - 8, labels.right, at + 8), ChartJobsTest::light) != null);
            if (i > 0) {
                int between = labels.top + Math.round((ticks.get(i) + ticks.get(i - 1)) / 2);
                assertNull(extent(drawn, price, new Rect(labels.left, between - 2, labels.right, between + 2), ChartJobsTest::light));
            }
        }
        assertTrue(extent(drawn, volume, volume.getYAxes().get(1).getLayoutRect(), ChartJobsTest::light).width() > 10);

        // While the licence stand-in refuses, none of it is drawn.
        assertNull(seriesExtent(refused, price, candle));
        assertNull(seriesExtent(refused, volume, white));
        assertNull(seriesExtent(refused, rsi, rsiColour));
        assertNull(extent(refused, price, labels, ChartJobsTest::light));
    }

    @Test
    public void macdsCurrentBarIsLaidOutAsItsClosedBars() throws Exception {
        Activity chart = quoteChart();
        double price = TradingBackEnd.get().quote("ESZ6")[2];
        trade(price + 5, price + 10, price + 7.5);
        IxveVioSurface macd = chart.findViewById(R.id.macdChart);
        List<?> column = ((XyDataSeries<?, ?>) macd.getRenderableSeries().get(0).getDataSeries()).getYValues();
        XyyDataSeries<?, ?> band = (XyyDataSeries<?, ?>) macd.getRenderableSeries().get(1).getDataSeries();
        // The histogram (MACD less signal) in the column; MACD and the signal in the band, as the tooltip names them:
        // on a closed bar and the current one.
        for (int i = column.size() - 2; i < column.size(); i++) {
            double histogram = ((Number) column.get(i)).doubleValue();
            assertEquals(((Number) band.getYValues().get(i)).doubleValue() - ((Number) band.getY1Values().get(i)).doubleValue(), histogram, 1e-9);
            assertTrue(histogram != 0);
        }
    }

    @Test
    public void eachTradeAddsItsQuantityToTheBarsVolumeOnce() throws Exception {
        Activity chart = quoteChart();
        List<?> volumes = ((XyDataSeries<?, ?>) ((IxveVioSurface) chart.findViewById(R.id.volumeChart)).getRenderableSeries().get(0).getDataSeries()).getYValues();
        double before = last(volumes);
        double price = TradingBackEnd.get().quote("ESZ6")[2];
        trade(price, price, price); // one lot each
        assertEquals(before + 3, last(volumes), 0);
    }

    @Test
    public void theCurrentBarsWeightedAverageFollowsEachTrade() throws Exception {
        Activity chart = quoteChart();
        SPMultiPaneStockChartsFragment.PricePane pane = ((SPMultiPaneStockChartsFragment)
                ((androidx.fragment.app.FragmentActivity) chart).getSupportFragmentManager().findFragmentById(R.id.multiPaneChart)).getPricePane();
        double price = TradingBackEnd.get().quote("ESZ6")[2];
        for (double at : new double[] {price + 30, price - 20}) {
            trade(at);
            double[] typical = typicalPrices(pane.candleSeries, 10);
            double wma5 = 0, wma10 = 0;
            for (int i = 0; i < 10; i++) {
                wma10 += (i + 1) * typical[i] / 55;
                wma5 += i < 5 ? 0 : (i - 4) * typical[i] / 15;
            }
            assertEquals(wma5, last(pane.wma5Series.getYValues()), 1e-6);
            assertEquals(wma10, last(pane.wma10Series.getYValues()), 1e-6);
        }
    }

    @Test
    public void theTeletextTickerListShowsTheTradesOfTheProductKeyedInOnly() throws Exception {
        Activity teletext = teletextChart("CLF7");
        ListView trades = teletext.findViewById(R.id.spChartTickerListView).findViewById(android.R.id.list);
        assertTrue(trades.getAdapter().getCount() > 0);
        keyIn(teletext, "MHIZ6");
        settle(20);
        assertTrue(trades.getAdapter().getCount() > 0);
        for (int i = 0; i < trades.getAdapter().getCount(); i++) {
            String value = ((TextView) trades.getAdapter().getView(i, null, trades).findViewById(R.id.textViewValue)).getText().toString();
            assertTrue(value, Double.parseDouble(value.trim().split("\\s+")[0]) > 1000); // MHIZ6 near 19,800, CLF7 near 72
        }
    }
}

/*
 * Drives one product's chart. onResume reads the product code from settings and posts loadChart,
 * which gathers the cached product, the saved interval and date range, sets busy and asks the
 * multi-pane charts to load; onLoaded or onLoadFailed clears busy and refreshes indicators. While
 * not busy, live ticks for the same product are forwarded to the charts. Indicator settings are
 * applied through show and hide methods that switch overlays on the price pane and push colours
 * and latest values to every registered IndicatorSeries, and a range change from the chart reloads
 * directly with the new interval and date range.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio;

import listener.ChartDataListener;
import indicator.ChartIndicatorListener;
import indicator.IndicatorBinder;
import indicator.IndicatorHost;
import indicator.IndicatorSeries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.charts.ChartFragment;

import app.chart.model.ChartCallback;
import app.chart.model.ChartInterval;
import app.chart.model.ChartSelectionListener;
import app.chart.model.ChartDateRange;
import app.chart.model.IntervalLabels;
import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SPIxveVioControllerFragment
        extends SpFragment
        implements IndicatorHost,
        ChartIndicatorListener,
        IndicatorBinder,
        ChartSelectionListener,
        ChartDataListener {

    /**
     * When set, loadChart forces the date range to Range1Day whatever range is saved.
     */
    private boolean oneDayMode;
    private String productCode;
    private TProduct product;
    private ChartInterval period;
    private ChartDateRange dateRange;
    private int priceMode;
    /**
     * This flag blocks new loads and ticker updates while a load is running. It is set in
     * loadChart and cleared in onLoaded or onLoadFailed. Access is synchronized.
     */
    private boolean busy = false;
    /**
     * Receivers of indicator colours and values; the activity registers the summary fragment here.
     */
    private List<IndicatorSeries> indicatorSeries = new ArrayList<>();
    private List<ChartDataListener> indicatorListeners = new ArrayList<>();
    /**
     * When non-null, loadChart uses it in place of the saved ChartPeriod setting.
     */
    private ChartInterval overridePeriod;
    /**
     * Created in onActivityCreated; updateTitle dereferences it, so a title can only be built
     * after that.
     */
    private IntervalLabels formatter;
    private ChartCallback callback;

    private SPMultiPaneStockChartsFragment multiPaneCharts;

    /**
     * Clears every registered series' indicators only when all five indicator settings are off; if
     * any one is on, nothing is cleared. It runs after each hide call and at the end of
     * refreshIndicators.
     */
    private void resetIndicators() {
        boolean showSMA = apiApplication.getSettings().getBoolean("ShowSMA", false);
        boolean showEMA = apiApplication.getSettings().getBoolean("ShowEMA", false);
        boolean showWMA = apiApplication.getSettings().getBoolean("ShowWMA", false);
        boolean showBollinger = apiApplication.getSettings().getBoolean("ShowBollinger", false);
        boolean showSar = apiApplication.getSettings().getBoolean("ShowSar", false);

        boolean showTA = showSMA || showEMA || showWMA || showBollinger || showSar;

        if (!showTA) {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.clearIndicators();
            }
        }
    }

    /**
     * Only ticks whose DealSrc is 1 or 20 pass; onTicker drops all others.
     */
    private boolean isRealtimeDeal(TTickerData tickerData) {
        return tickerData.DealSrc == 1
                || tickerData.DealSrc == 20;
    }

    /**
     * Builds a title such as "X1 - Name (label)" from productCode, the product name when the
     * cached product has one, and the interval label for period; without a name it becomes "X1
     * (label)". It returns early until multiPaneCharts has been set.
     */
    private void updateTitle() {
        if (multiPaneCharts == null)
            return;
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(productCode);

        if (product != null && StringUtils.isNotEmpty(product.ProdName)) {
            titleBuilder.append(" - ");
            titleBuilder.append(product.ProdName);
        }

        titleBuilder.append(" (").append(formatter.getIntervalLabel(period)).append(")");
        multiPaneCharts.setTitleText(titleBuilder.toString());
    }

    /**
     * Posted to the fragment handler, so it runs after the caller returns. Each show method hides
     * the other overlays, so when several settings are on, the last one in this order wins: with
     * ShowSMA and ShowWMA on, showSMA runs, then showWMA turns SMA off, and only WMA stays
     * visible.
     */
    private void refreshIndicators() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (apiApplication.getSettings().getBoolean("ShowSMA", false)) {
                    showSMA();
                } else {
                    hideSMA();
                }

                if (apiApplication.getSettings().getBoolean("ShowEMA", false)) {
                    showEMA();
                } else {
                    hideEMA();
                }

                if (apiApplication.getSettings().getBoolean("ShowWMA", false)) {
                    showWMA();
                } else {
                    hideWMA();
                }

                if (apiApplication.getSettings().getBoolean("ShowBollinger", false)) {
                    showBollinger();
                } else {
                    hideBollinger();
                }

                if (apiApplication.getSettings().getBoolean("ShowSar", false)) {
                    showSAR();
                } else {
                    hideSAR();
                }

                resetIndicators();

            }
        });
    }

    @Override
    public void hideEMA() {
        // Any failure, such as a null multiPaneCharts before setup, is swallowed here so
        // resetIndicators still runs.
        try {
            multiPaneCharts.pricePane.setEmaVisible(false);
        } catch (Exception e) {
        }
        resetIndicators();
    }

    @Override
    public void showBollinger() {
        // Colours are pushed to the series first, then the price pane is switched so only
        // Bollinger is visible, then the current band values are pushed. An exception at any step
        // is swallowed and leaves the earlier steps applied.
        try {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setBollingerColors(
                        multiPaneCharts.pricePane.upperBandLine.getSeriesColor(),
                        multiPaneCharts.pricePane.lowerBandLine.getSeriesColor(),
                        multiPaneCharts.pricePane.middleBandLine.getSeriesColor()
                );
            }

            multiPaneCharts.pricePane.setSmaVisible(false);
            multiPaneCharts.pricePane.setEmaVisible(false);
            multiPaneCharts.pricePane.setWmaVisible(false);
            multiPaneCharts.pricePane.setBollingerVisible(true);
            multiPaneCharts.pricePane.setSarVisible(false);

            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setBollingerValues(
                        multiPaneCharts.pricePane.upperBand,
                        multiPaneCharts.pricePane.middleBand,
                        multiPaneCharts.pricePane.lowerBand
                );
            }

        } catch (Exception e) {
        }
    }

    /**
     * A tick is dropped while a load is running, when it is not a realtime deal, or when it
     * belongs to another product. Every accepted tick reaches the charts, but the indicator
     * refresh runs only when the per-product throttle allows it for the argument 200.
     */
    @Override
    public void onTicker(TTickerData tickerData) {
        if (isBusy())
            return;

        if (!isRealtimeDeal(tickerData)) {
            return;
        }

        if (!StringUtils.equals(tickerData.ProdCode, productCode)) {
            return;
        }

        multiPaneCharts.onTickerUpdate(tickerData);

        if (getRefreshUIThrottle(productCode).isAllowed(200L)) {
            refreshIndicators();
        }
    }

    @Override
    public void hideSAR() {
        try {
            multiPaneCharts.pricePane.setSarVisible(false);
        } catch (Exception e) {
        }
        resetIndicators();
    }

    @Override
    public void onLoadFailed() {
        // Indicators are refreshed even when the load fails, and busy is cleared so the next
        // loadChart or tick is not blocked.
        refreshIndicators();

        setBusy(false);
    }

    @Override
    public void hideBollinger() {
        try {
            multiPaneCharts.pricePane.setBollingerVisible(false);
        } catch (Exception e) {
        }
        resetIndicators();
    }

    @Override
    public void showWMA() {
        try {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setWmaColors(
                        multiPaneCharts.pricePane.wma5Line.getSeriesColor(),
                        multiPaneCharts.pricePane.wma10Line.getSeriesColor(),
                        multiPaneCharts.pricePane.wma20Line.getSeriesColor()
                );
            }
            multiPaneCharts.pricePane.setSmaVisible(false);
            multiPaneCharts.pricePane.setEmaVisible(false);
            multiPaneCharts.pricePane.setWmaVisible(true);
            multiPaneCharts.pricePane.setBollingerVisible(false);
            multiPaneCharts.pricePane.setSarVisible(false);
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setWmaValues(
                        multiPaneCharts.pricePane.wma5Calc.getLastValue(),
                        multiPaneCharts.pricePane.wma10Calc.getLastValue(),
                        multiPaneCharts.pricePane.wma20Calc.getLastValue()
                );
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void hideSMA() {
        try {
            multiPaneCharts.pricePane.setSmaVisible(false);

        } catch (Exception e) {
        }

        resetIndicators();
    }

    @Override
    public void onChartReady(ChartFragment chartFragment) {
        // Keeps the newest data in view once a chart is ready.
        multiPaneCharts.scrollToLatest();
    }

    @Override
    public void showEMA() {
        try {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setEmaColors(
                        multiPaneCharts.pricePane.ema5Line.getSeriesColor(),
                        multiPaneCharts.pricePane.ema10Line.getSeriesColor(),
                        multiPaneCharts.pricePane.ema20Line.getSeriesColor()
                );
            }

            multiPaneCharts.pricePane.setSmaVisible(false);
            multiPaneCharts.pricePane.setEmaVisible(true);
            multiPaneCharts.pricePane.setWmaVisible(false);
            multiPaneCharts.pricePane.setBollingerVisible(false);
            multiPaneCharts.pricePane.setSarVisible(false);

            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setEmaValues(
                        multiPaneCharts.pricePane.ema5Calc.getValue(),
                        multiPaneCharts.pricePane.ema10Calc.getValue(),
                        multiPaneCharts.pricePane.ema20Calc.getValue()
                );
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Posted to the handler. When loading is true, the callback is told the data is changing;
        // when it is false, the chart scrolls to the latest point and then the callback is reset.
        // A null callback skips only the notification, not the scroll.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loading && callback != null) {
                    callback.onDataChanged();
                } else if (!loading) {
                    multiPaneCharts.scrollToLatest();
                    if (callback != null) {
                        callback.onReset();
                    }
                }
            }
        });
    }

    @Override
    public void onRangeChanged(ChartInterval selectedInterval, ChartDateRange selectedDateRange) {
        // Compares by reference, so choosing the same interval and range again does nothing. A new
        // choice updates the title and reloads with the productCode, oneDayMode and priceMode kept
        // from the last loadChart; this path neither checks nor sets busy.
        if (period == selectedInterval && dateRange == selectedDateRange) {
            return;
        }
        this.period = selectedInterval;
        this.dateRange = selectedDateRange;

        updateTitle();

        multiPaneCharts.load(productCode, selectedInterval, oneDayMode, selectedDateRange, priceMode);
    }

    /**
     * Duplicates are ignored, so adding the same listener twice still leaves a single entry.
     */
    public void addIndicatorListener(ChartDataListener listener) {
        if (indicatorListeners.contains(listener))
            return;

        indicatorListeners.add(listener);
    }

    @Override
    public void showSAR() {
        try {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setSarColor(multiPaneCharts.pricePane.sarLine.getSeriesColor());
            }
            multiPaneCharts.pricePane.setSmaVisible(false);
            multiPaneCharts.pricePane.setEmaVisible(false);
            multiPaneCharts.pricePane.setWmaVisible(false);
            multiPaneCharts.pricePane.setBollingerVisible(false);
            multiPaneCharts.pricePane.setSarVisible(true);

            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setSarValues(multiPaneCharts.pricePane.sarCalc.getLatestValue());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Duplicates are ignored; the activity adds the summary fragment once and removes it in
     * onDestroy.
     */
    public void addIndicatorSeries(IndicatorSeries indicatorSeries) {
        if (this.indicatorSeries.contains(indicatorSeries))
            return;
        this.indicatorSeries.add(indicatorSeries);
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    /**
     * Needs multiPaneCharts to be set and a non-empty product code; otherwise it returns without
     * setting busy. Overrides win over the saved settings: oneDayMode forces a one-day range, and
     * a non-null overridePeriod replaces the saved interval.
     */
    public void loadChart() {
        if (isBusy())
            return;

        if (multiPaneCharts == null)
            return;

        // No product yet (nothing saved): nothing to load, and no busy flag to block the next load.
        if (StringUtils.isEmpty(productCode))
            return;

        product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);

        period = apiApplication.getSettings().getChartInterval("ChartPeriod");

        dateRange = apiApplication.getSettings().getChartDateRange("ChartDateRange");

        if (oneDayMode) {
            dateRange = ChartDateRange.Range1Day;
        }

        if (overridePeriod != null) {
            period = overridePeriod;
        }

        // Falls back to 3 when the product is not in the cache.
        priceMode = 3;
        if (product != null) {
            priceMode = product.PriceMode;
        }

        updateTitle();

        // Busy is set before the load is requested and stays set until onLoaded or onLoadFailed.
        // If neither is called, later loads and ticks stay blocked.
        setBusy(true);

        multiPaneCharts.load(productCode, period, oneDayMode, dateRange, priceMode);
    }

    public void removeIndicatorListener(ChartDataListener listener) {
        indicatorListeners.remove(listener);
    }

    public void removeIndicatorSeries(IndicatorSeries indicatorSeries) {
        this.indicatorSeries.remove(indicatorSeries);
    }

    public void setCallback(ChartCallback callback) {
        this.callback = callback;
    }

    public void setMultiPaneCharts(SPMultiPaneStockChartsFragment multiPaneCharts) {
        this.multiPaneCharts = multiPaneCharts;
    }

    @Override
    public void showSMA() {
        // Follows the same order as the other show methods: it pushes the 5, 10 and 20 line
        // colours, makes only SMA visible, then pushes the current SMA values.
        try {
            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setSmaColors(
                        multiPaneCharts.pricePane.sma5Line.getSeriesColor(),
                        multiPaneCharts.pricePane.sma10Line.getSeriesColor(),
                        multiPaneCharts.pricePane.sma20Line.getSeriesColor()
                );
            }

            multiPaneCharts.pricePane.setSmaVisible(true);
            multiPaneCharts.pricePane.setEmaVisible(false);
            multiPaneCharts.pricePane.setWmaVisible(false);
            multiPaneCharts.pricePane.setBollingerVisible(false);
            multiPaneCharts.pricePane.setSarVisible(false);

            for (IndicatorSeries indicatorSerie : indicatorSeries) {
                indicatorSerie.setSmaValues(
                        multiPaneCharts.pricePane.sma5.getValue(),
                        multiPaneCharts.pricePane.sma10.getValue(),
                        multiPaneCharts.pricePane.sma20.getValue()
                );
            }
        } catch (Exception e) {
        }
    }

    public void setOneDayMode(boolean oneDayMode) {
        this.oneDayMode = oneDayMode;
    }

    @Override
    public void onChartDetached(ChartFragment chartFragment) {
    }

    /**
     * Synchronized together with isBusy so that a change made on one thread is seen on another.
     */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setOverridePeriod(ChartInterval overridePeriod) {
        this.overridePeriod = overridePeriod;
    }

    @Override
    public void onLoaded() {
        // The refresh is only posted here and busy is cleared right away, so ticks can be accepted
        // before the posted refresh runs.
        refreshIndicators();
        setBusy(false);
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public void onChartTapped() {
    }

    @Override
    public void hideWMA() {
        try {
            multiPaneCharts.pricePane.setWmaVisible(false);
        } catch (Exception e) {
        }
        resetIndicators();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built from the inherited languageId; the labels it gives feed updateTitle.
        formatter = new IntervalLabels(languageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume replaces productCode with the value saved under the key from UiHelper,
        // overwriting any code set through setProductCode. A missing value gives null, which
        // loadChart treats as nothing to load.
        String productCodeKey = UiHelper.getProductCodeKey(apiProxyWrapper);

        productCode = apiApplication.getSettings().getString(productCodeKey, null);

        // Posted so that loadChart runs after onResume returns; loadChart still returns early if
        // setMultiPaneCharts has not yet been called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadChart();
            }
        });
    }
}

/*
 * Drives a candlestick price chart and an optional volume column chart for one product.
 * refreshChart clears all data and requests one day of bars over REST. The reply is parsed into
 * candles and volume bars, and moving averages and Bollinger bands are computed from them; the
 * results are then posted to the chart adapters on the handler. After loading, onTicker folds each
 * relevant trade into the last bar or opens a new bar, then scrolls the view to follow it. While
 * the crosshair is up, a gesture has paused updates, or auto-scroll is off, new bars wait in
 * pending queues until setLoading(false) runs finishPendingUpdates. Charts are registered with
 * setPriceChart and setVolumeChart, and initCharts runs once every registered chart has reported
 * ready through onChartReady.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.charts.Annotation;
import com.rentavan.charts.AnnotationsManager;
import com.rentavan.charts.Axis;
import com.rentavan.charts.CandlestickSeries;
import com.rentavan.charts.ChartFragment;
import com.rentavan.charts.ColumnSeries;
import com.rentavan.charts.Crosshair;
import com.rentavan.charts.Data;
import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.DateFrequency;
import com.rentavan.charts.DateRange;
import com.rentavan.charts.DateTimeAxis;
import com.rentavan.charts.DefaultTooltipView;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.MultiValueDataPoint;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.Tooltip;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.chart.data.EventMarkers;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import listener.ChartDataListener;
import listener.ChartFragmentListener;
import indicator.ChartIndicatorListener;
import indicator.IndicatorHost;
import indicator.IndicatorSeries;
import app.chart.ChartDateFormat;
import app.chart.VolumeLabelFormat;
import app.chart.model.ChartCallback;
import app.chart.model.ChartInterval;
import app.chart.model.ChartSelectionListener;
import app.chart.model.ChartDateRange;
import app.chart.model.IntervalLabels;
import app.chart.model.SimpleMovingAverage;
import app.i18n.Strings;
import app.i18n.TradingKey;
import hk.com.elridex.spmobile.sptraderprohd.ui.Colors;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rest.RestRequest;
import rest.RestResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Its overridden methods handle chart readiness, range changes, the loading flag, live ticker data
 * and indicator toggles. All chart state lives in the fields below, which the two inner listener
 * classes read and change directly.
 */
public class SPChartControllerFragment extends BaseFragment implements ChartSelectionListener, ChartFragmentListener, ChartIndicatorListener, IndicatorHost {

    /**
     * Handles the price chart's crosshair. When the crosshair appears, hides or tracks a new
     * point, this draws or clears the marker lines, colours the tooltip by the candle's direction,
     * and fills the tooltip with that bar's volume and OHLC values.
     */
    class TrackingListener implements ShinobiChart.OnCrosshairActivationStateChangedListener,
            ShinobiChart.OnTrackingInfoChangedForCrosshairListener, ShinobiChart.OnTrackingInfoChangedForTooltipListener {

        @Override
        public void onCrosshairActivationStateChanged(ShinobiChart chart) {
            // crosshairShowing is read by addCandle, addVolumeBar, scrollToTime and
            // resumeUpdatesDelayed, so this assignment decides whether incoming bars are queued or
            // shown.
            crosshairShowing = chart.getCrosshair().isActive();
            // On hide, both crosshair markers are removed and a refit is posted. The refit does
            // nothing while crosshairShowing is true, so the flag has to be updated before this
            // branch runs.
            if (!crosshairShowing) {
                removeVerticalMarker();
                removeHorizontalMarkers();
                resumeUpdatesDelayed();
            } else {
                // crosshairPixelX and crosshairPixelY hold the touch point stored by
                // onLongTouchDown, so the horizontal price line starts where the long press began.
                final Date date = priceXAxis.getUserValueForPixelValue(crosshairPixelX);
                final Double price = priceYAxis.getUserValueForPixelValue(crosshairPixelY);
                drawHorizontalMarker(date, price);
            }
            SPLog.d(LOG_TAG, "isCrosshairShowing=" + crosshairShowing);
        }

        private void updateCrosshairStyle(Crosshair crosshair, DataPoint<?, ?> crosshairDataPoint) {
            final Date date = (Date)crosshairDataPoint.getX();
            // The lookup uses the exact time in milliseconds. A focus whose time is not a loaded
            // bar start leaves the tooltip style unchanged.
            final MultiValueDataPoint<Date, Double> candle = candleByTime.get(date.getTime());
            if (candle == null) {
                return;
            }
            // A rising bar (close above open) uses the price-up colour and a falling bar uses the
            // default colour. A flat bar uses the axis colour, with black text instead of white.
            if (candle.getOpen() < candle.getClose()) {
                crosshair.getStyle().setTooltipBackgroundColor(apiApplication.getPriceChangeColor());
                crosshair.getStyle().setTooltipTextColor(Color.WHITE);
            } else if (candle.getOpen() > candle.getClose()) {
                crosshair.getStyle().setTooltipBackgroundColor(apiApplication.getPriceChangeColorDefault());
                crosshair.getStyle().setTooltipTextColor(Color.WHITE);
            } else {
                crosshair.getStyle().setTooltipBackgroundColor(Colors.axisColor);
                crosshair.getStyle().setTooltipTextColor(Color.BLACK);
            }

            // The chart is redrawn so the new tooltip colours show at once.
            priceChart.redrawChart();
        }

        @Override
        public void onTrackingInfoChanged(Crosshair crosshair, DataPoint<?, ?> focus,
                                          DataPoint<?, ?> nearestDataPoint, DataPoint<?, ?> nextNearestDataPoint) {
            // Snaps the crosshair focus to the nearest data point. The vertical marker and the
            // tooltip colour below are both taken from the focus argument.
            crosshair.setFocus(nearestDataPoint);

            crosshair.setMode(Crosshair.Mode.FLOATING);

            drawVerticalMarker(focus);
            updateCrosshairStyle(crosshair, focus);
        }

        @Override
        public void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> focus,
                                          DataPoint<?, ?> nearestDataPoint, DataPoint<?, ?> nextNearestDataPoint) {

            // Place the tooltip on the half of the chart away from the crosshair.
            final Date date = (Date)focus.getX();
            // Midpoint of the visible time range, in ms. Example: with 10:00 to 11:00 visible the
            // midpoint is 10:30, and a bar at 10:10 sends the tooltip to 11:00, the right edge.
            final DateRange range = (DateRange) priceXAxis.getCurrentDisplayedRange();
            final long xCenterValue = range.getMinimum().getTime() + (range.getMaximum().getTime() - range.getMinimum().getTime()) / 2;

            final NumberRange rangeY = ((NumberRange)priceYAxis.getCurrentDisplayedRange());
            final double height = rangeY.getMaximum() - rangeY.getMinimum();

            // Puts the tooltip centre 10% above the bottom of the visible price range. Example: a
            // range of 100 to 110 gives y = 101.
            double convertedY = rangeY.getMinimum() + height * 0.10;


            // A focus left of centre sends the tooltip to the right edge, and any other focus
            // sends it to the left edge, so the tooltip stays off the point being inspected.
            final Date convertedX = date.getTime() < xCenterValue ?
                    range.getMaximum() :
                    range.getMinimum();

            final DataPoint<Date,Double> dataPoint =
                    new DataPoint<Date,Double>(
                            convertedX,
                            convertedY);


            tooltip.setCenter(dataPoint);
            updateTooltipText(tooltip, nearestDataPoint);
        }

        private void updateTooltipText(Tooltip tooltip, DataPoint<?, ?> crosshairDataPoint) {
            final DefaultTooltipView view = (DefaultTooltipView)tooltip.getView();

            String text;

            final Date date = (Date)crosshairDataPoint.getX();
            // Trims the time down to a multiple of 10 ms so it matches the keys in candleByTime
            // and volumeByTime, which are built from whole seconds. For example, 12345 becomes
            // 12340.
            long time = date.getTime();
            long mod = time % 10; // Drop the sub-10 ms remainder.
            if (mod != 0) {
                time = time - mod;
            }

            final MultiValueDataPoint<Date, Double> candle = candleByTime.get(time);

            // When no bar starts at this time, the tooltip shows the localised no-data text.
            if (candle == null) {
                text = Strings.get(languageId, TradingKey.NO_DATA);
            } else {
                final DataPoint<Date, Long> volumeBar = volumeByTime.get(time);

                final StringBuilder sb = new StringBuilder();

                // The first line shows the bar's weekday and time, then its volume when a volume
                // bar exists at the same time.
                sb.append(DateFormatUtils.format(date, "EEE HH:mm"))
                        .append(" ");

                if (volumeBar != null) {
                    sb.append(Strings.get(languageId, TradingKey.TELETEXT_VOL)).append(":");
                    sb.append(CommonUtilsWrapper.formatBigQtyLong((long)volumeBar.getY(), false));
                }

                // Two further lines show open and high, then low and close, separated by tabs.
                // Each price is formatted with the product's decimals and tick size through
                // formatPrice.
                sb
                        .append('\n').append(" ")
                        .append(Strings.get(languageId, TradingKey.TELETEXT_OPEN)).append(" ").append(":").append(" ")
                        .append(formatPrice(candle.getOpen(), product)).append('\t').append(" ")
                        .append(Strings.get(languageId, TradingKey.TELETEXT_HIGH)).append(" ").append(":").append(" ")
                        .append(formatPrice(candle.getHigh(), product)).append('\n').append(" ")
                        .append(Strings.get(languageId, TradingKey.TELETEXT_LOW)).append(" ").append(":").append(" ")
                        .append(formatPrice(candle.getLow(), product)).append('\t').append(" ")
                        .append(Strings.get(languageId, TradingKey.TELETEXT_CLOSE)).append(" ").append(":").append(" ")
                        .append(formatPrice(candle.getClose(), product));

                text = sb.toString();
            }
            view.setText(text);
        }
    }

    /**
     * Pauses live updates while the user touches the price chart. Double tap, long press, pinch
     * and swipe all call pauseUpdates, and the end events of the last three call
     * resumeUpdatesDelayed. The pinching and swiping flags also stop onTicker from recalculating
     * indicators and scrolling.
     */
    class GestureListener implements ShinobiChart.OnGestureListener {

        @Override
        public void onDoubleTapDown(ShinobiChart shinobiChart, PointF touchPoint) {
            // A double tap pauses, but onDoubleTapUp does not resume. Updates stay held until
            // setLoading(false), setAutoScroll(true) or a range change clears updatesPaused.
            pauseUpdates();
        }

        @Override
        public void onDoubleTapUp(ShinobiChart shinobiChart, PointF touchPoint) {

        }

        @Override
        public void onLongTouchDown(ShinobiChart shinobiChart, PointF touchPoint) {
            // Stores the press location so onCrosshairActivationStateChanged can turn it into a
            // date and a price when the crosshair appears.
            crosshairPixelX = touchPoint.x;
            crosshairPixelY = touchPoint.y;
            pauseUpdates();
        }

        @Override
        public void onLongTouchUp(ShinobiChart shinobiChart, PointF touchPoint) {

            // Only refits ranges and redraws labels; updatesPaused stays set.
            resumeUpdatesDelayed();
        }

        @Override
        public void onPinch(ShinobiChart shinobiChart, PointF touchPoint1, PointF touchPoint2, PointF translation) {
            // pinching stays true until onPinchEnd, and onTicker skips indicator updates and
            // scrolling while it is set.
            pinching =true;
            pauseUpdates();
        }

        @Override
        public void onPinchEnd(ShinobiChart shinobiChart, PointF touchPoint1, boolean canceled, PointF touchPoint2) {
            pinching = false;
            resumeUpdatesDelayed();
        }

        @Override
        public void onSecondTouchDown(ShinobiChart shinobiChart, PointF touchPoint1, PointF touchPoint2) {

        }

        @Override
        public void onSecondTouchUp(ShinobiChart shinobiChart, PointF touchPoint1, PointF touchPoint2) {

        }

        @Override
        public void onSingleTouchDown(ShinobiChart shinobiChart, PointF touchPoint) {

        }

        @Override
        public void onSingleTouchUp(ShinobiChart shinobiChart, PointF touchPoint) {

        }

        @Override
        public void onSwipe(ShinobiChart shinobiChart, PointF swipeStart, PointF swipeEnd) {
            swiping = true;
            pauseUpdates();

            // While the crosshair is up, a swipe moves the horizontal price line and its label to
            // the swipe's end point.
            if (crosshairShowing) {
                final Double price = priceYAxis.getUserValueForPixelValue(swipeEnd.y);
                final Date date = priceXAxis.getUserValueForPixelValue(swipeEnd.x);
                drawHorizontalMarker(date, price);
            }

        }

        @Override
        public void onSwipeEnd(ShinobiChart shinobiChart, PointF swipeStart, boolean canceled, PointF swipeEnd) {
            swiping = false;
            resumeUpdatesDelayed();
        }
    }

    /**
     * priceXAxis holds the visible time window that the user pans. volumeXAxis is made to follow
     * it through syncDisplayedRange and scrollToTime.
     */
    private DateTimeAxis priceXAxis;
    private DateTimeAxis volumeXAxis;
    private NumberAxis priceYAxis;

    /**
     * These two series exist from construction. The line series below are created in initSmaSeries
     * and initBandSeries and stay null until then.
     */
    private CandlestickSeries candleSeries = new CandlestickSeries();
    private ColumnSeries volumeSeries = new ColumnSeries();
    private LineSeries sma5Series;
    private LineSeries sma10Series;
    private LineSeries sma20Series;
    private LineSeries bandTopSeries;
    private LineSeries bandMidSeries;
    private LineSeries bandLowSeries;

    private DataAdapter<Date,Double> priceAdapter;

    private NumberAxis volumeYAxis;

    private DataAdapter<Date,Long> volumeAdapter;

    /**
     * Passed unchanged to the chart data request in loadChartData.
     */
    private boolean adjustedPrices;
    /**
     * Crosshair line and label annotations. They are replaced on each draw, and removal uses the
     * last one stored.
     */
    private Annotation crosshairHorizontalAnnotation;
    private Annotation crosshairLabelAnnotation;
    private Annotation crosshairVerticalAnnotation;
    private ChartInterval chartPeriod;

    /**
     * Current price axis bounds. Zero counts as unset in adjustPriceAxis and fitPriceRange.
     */
    private double maxPrice;
    private double maxVolume;
    /**
     * The last-traded price line and its quantity@price label, both replaced by
     * updateLastPriceLine.
     */
    private Annotation priceLineAnnotation;
    private Annotation priceLabelAnnotation;
    private IntervalLabels periodLabeler;

    /**
     * True from refreshChart until the REST reply has been applied or has failed. While it is set,
     * onTicker ignores ticks and refreshChart does nothing.
     */
    private boolean loading = false;
    private boolean pinching = false;
    private boolean swiping = false;

    /**
     * Set once by initCharts; refreshChart and setAutoScroll check it.
     */
    private boolean initialized = false;

    /**
     * Pixel width of both Y axes. onActivityCreated replaces this default with 60 converted by
     * Colors.toPixels.
     */
    private float yAxisWidth = 180;

    /**
     * candles holds the loaded bars plus the bars shown live through addCandle, and it feeds the
     * band calculator. volumeBars is filled only by the load. The pending lists hold bars that
     * arrived while updates were held back.
     */
    private List<MultiValueDataPoint<Date,Double>> candles = new ArrayList<>();
    private List<DataPoint<Date, Long>> volumeBars = new ArrayList<>();
    private List<MultiValueDataPoint<Date,Double>> pendingCandles = new ArrayList<>();
    private List<DataPoint<Date, Long>> pendingVolumeBars = new ArrayList<>();
    private List<IndicatorSeries> indicatorListeners = new ArrayList<>();
    private List<ChartDataListener> loadListeners = new ArrayList<>();

    /**
     * candleWidth is also passed as the width of the marker and price line annotations.
     */
    private float candleWidth = 0.8f;
    private float candleStrokeWidth = 0.2f;

    private String productCode;
    /**
     * Time of the last accepted tick, in milliseconds.
     */
    private long lastTickerTime;

    /**
     * Interval in ms given to the refresh throttle in onTicker. When the throttle says no, the bar
     * is still updated, but indicators and scrolling are not.
     */
    private int throttleMillis = 500;
    /**
     * initCharts runs when chartReadyCount reaches chartRequiredCount, which is raised by each
     * setPriceChart or setVolumeChart call.
     */
    private int chartReadyCount = 0;
    private int chartRequiredCount = 0;

    /**
     * Bars keyed by their start time in ms, used by the tooltip and the crosshair colouring. The
     * load and onTicker keep these maps current, even while bars are queued.
     */
    private Map<Long, MultiValueDataPoint<Date,Double>> candleByTime = new HashMap<>();
    private Map<Long, DataPoint<Date, Long>> volumeByTime = new HashMap<>();

    /**
     * Last known visible time range. It is set on load and by syncDisplayedRange, then read by
     * scrollToTime to keep the window width and by updateMajorTickFrequency.
     */
    private Date rangeEnd;
    private Date rangeStart;

    private boolean crosshairShowing;

    /**
     * Screen position of the last long press on the price chart.
     */
    private float crosshairPixelX;
    private float crosshairPixelY;

    private DataAdapter<Date,Double> sma5Adapter;
    private DataAdapter<Date,Double> sma10Adapter;
    private DataAdapter<Date,Double> sma20Adapter;

    private SimpleMovingAverage sma5Calculator;
    private SimpleMovingAverage sma10Calculator;
    private SimpleMovingAverage sma20Calculator;

    private DataAdapter<Date,Double> bandTopAdapter;
    private DataAdapter<Date,Double> bandMidAdapter;
    private DataAdapter<Date,Double> bandLowAdapter;

    private BollingerBands bollingerCalculator;

    private ShinobiChart priceChart;
    private ShinobiChart volumeChart;

    private double minPrice;
    private double minVolume;

    private TProduct product;

    /**
     * Read while the price axes and candle series are built, and on each updateLastPriceLine call.
     */
    private boolean gesturesEnabled = true;
    /**
     * Rebuilt on every load with that load's event dates and decimal count.
     */
    private EventMarkers eventMarkers;
    /**
     * When true, addCandle and addVolumeBar queue bars, and scrollToTime does nothing.
     */
    private boolean updatesPaused;
    private ChartCallback pauseListener;
    /**
     * Bar length in seconds, taken from chartPeriod in refreshChart.
     */
    private long barPeriodSeconds;
    /**
     * Price, quantity and running bar volume of the last trade, used for the price line, its label
     * and the volume axis top.
     */
    private double lastPrice;
    private int lastQuantity;
    private long lastVolume;

    /**
     * Copies the price chart's visible time range to the volume chart and records it in rangeStart
     * and rangeEnd. With no volume data it returns early, and the recorded range is left
     * unchanged.
     */
    private void syncDisplayedRange() {
        if (volumeAdapter.isEmpty()) {
            return;
        }

        final DateRange range = (DateRange) priceXAxis.getCurrentDisplayedRange();

        if (range.getMinimum() != range.getMaximum()) {
            volumeXAxis.setDefaultRange(new DateRange(range.getMinimum(), range.getMaximum()));
            volumeXAxis.requestCurrentDisplayedRange(range.getMinimum(), range.getMaximum());
        }

        rangeStart = range.getMinimum();
        rangeEnd = range.getMaximum();
    }

    /**
     * Widens the price axis, and never narrows it, so the last price plus or minus 0.05% fits.
     * Example: lastPrice 20000 gives 19990 to 20010. A maxPrice of 20005 grows to 20010, and
     * minPrice is lowered only if 19990 is below it. A bound of zero counts as unset and is always
     * replaced.
     */
    private void adjustPriceAxis() {
        final double Y_MARGIN = 0.0005;
        
        final double newMax;
        final double newMin;

        newMax = (lastPrice * Y_MARGIN) +lastPrice;
        newMin = lastPrice - (lastPrice * Y_MARGIN);

        if (newMax >= maxPrice || maxPrice == 0) {
            maxPrice = newMax;
            priceYAxis.setDefaultRange(new NumberRange(minPrice, maxPrice));
            priceYAxis.requestCurrentDisplayedRange(minPrice, maxPrice);
        }

        if (newMin <= minPrice || minPrice == 0) {
            minPrice = newMin;
            priceYAxis.setDefaultRange(new NumberRange(minPrice, maxPrice));
            priceYAxis.requestCurrentDisplayedRange(minPrice, maxPrice);
        }
    }

    /**
     * Raises the top of the volume axis to the last bar's volume plus 0.01%; this method never
     * lowers it. Example: lastVolume 5000 gives 5000.5. The range is set only when top and bottom
     * differ.
     */
    private void adjustVolumeAxis() {
        if (volumeChart == null) {
            return;
        }
        final double Y_MARGIN = 0.0001;

        final long newMaxVolume = lastVolume;
        final double maxYAxis = newMaxVolume + (newMaxVolume * Y_MARGIN);

        if (maxYAxis >= maxVolume) {
            maxVolume = maxYAxis;
            if (maxVolume != minVolume) {
                volumeYAxis.setDefaultRange(new NumberRange(minVolume, maxVolume));
                volumeYAxis.requestCurrentDisplayedRange(minVolume, maxVolume);
            }
        }
    }

    /**
     * Recomputes the time gaps on both X axes. Any exception is logged and swallowed, so a redraw
     * still finishes.
     */
    private void refreshSkipRanges() {
        try {
            addPriceSkipRanges();
            addVolumeSkipRanges();
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception:", e);
        }
    }

    /**
     * Hides the gaps between consecutive bars, such as closed market hours, from the time axis.
     * Each gap is shrunk by one bar period at both ends so the bars beside it keep their room, and
     * a gap under 10 s after that is ignored. Example: 5-minute bars at 11:55 and 13:00 give a
     * skip range from 12:00 to 12:55.
     */
    private void addPriceSkipRanges() {
        // Cleared first so ranges from an earlier dataset do not pile up.
        priceXAxis.removeAllRepeatedSkipRanges();
        // The loop stops one short of the end because each step reads a pair; fewer than two
        // points adds nothing.
        for (int i = 0; i < priceAdapter.getDataPointsForDisplay().size() - 1; i++) {
            final MultiValueDataPoint<Date,Double> dp = (MultiValueDataPoint<Date, Double>) priceAdapter.getDataPointsForDisplay().get(i);
            final MultiValueDataPoint<Date,Double> dp2 = (MultiValueDataPoint<Date, Double>) priceAdapter.getDataPointsForDisplay().get(i + 1);
            long start = dp.getX().getTime();
            long end = dp2.getX().getTime();
            start += barPeriodSeconds * 1000;
            end -= barPeriodSeconds * 1000;

            long diff = end - start;
            if (diff < 10000) {
                continue;
            }

            final DateRange skipRange = new DateRange(new Date(start), new Date(end));
            priceXAxis.addSkipRange(skipRange);
        }
    }

    /**
     * Same gap rule as the price axis. Old volume skip ranges are cleared first, as for the price
     * axis.
     */
    private void addVolumeSkipRanges() {
        // Without a volume chart, volumeXAxis and volumeAdapter were never created.
        if (volumeChart == null)   {
            return;
        }
        volumeXAxis.removeAllRepeatedSkipRanges();
        for (int i = 0; i < volumeAdapter.getDataPointsForDisplay().size() - 1; i++) {
            final DataPoint<Date,Long> dp = (DataPoint<Date, Long>) volumeAdapter.getDataPointsForDisplay().get(i);
            final DataPoint<Date,Long> dp2 = (DataPoint<Date, Long>) volumeAdapter.getDataPointsForDisplay().get(i + 1);

            long start = dp.getX().getTime();
            long end = dp2.getX().getTime();
            start = start + barPeriodSeconds * 1000;
            end = end - barPeriodSeconds * 1000;

            long diff = end - start;
            if (diff < 10000) {
                continue;
            }

            final DateRange skipRange = new DateRange(new Date(start), new Date(end));
            volumeXAxis.addSkipRange(skipRange);
        }

    }

    /**
     * True only when neither the adapter nor the queue holds a candle; onTicker then starts the
     * first bar.
     */
    private boolean isDataEmpty() {
        return priceAdapter.isEmpty() && pendingCandles.isEmpty();
    }

    /**
     * Returns the newest candle, taking it from the pending queue first because queued bars are
     * newer than the adapter's. Returns null when both are empty.
     */
    private MultiValueDataPoint<Date,Double> lastCandle() {
        final MultiValueDataPoint<Date,Double> dp;
        if (!pendingCandles.isEmpty()) {
            dp = pendingCandles.get(pendingCandles.size() - 1);
        } else if (!priceAdapter.isEmpty()) {
            dp = (MultiValueDataPoint<Date, Double>) priceAdapter.get(priceAdapter.size() - 1);
        } else {
            return null;
        }
        return dp;
    }

    /**
     * Drops the newest candle from the queue when it has any; otherwise drops it from the adapter
     * and from candles together, so the two stay aligned. candleByTime is not touched here, and
     * onTicker overwrites that entry afterwards.
     */
    private void removeLastCandle() {
        if (pendingCandles.size() > 0) {
            pendingCandles.remove(pendingCandles.size() - 1);
        } else {
            if (priceAdapter.size() > 0) {
                priceAdapter.remove(priceAdapter.size() - 1);
            }
            if (candles.size() > 0) {
                candles.remove(candles.size() - 1);
            }
        }
    }

    /**
     * Moves queued candles into the adapter once pausing ends. If the oldest queued bar has the
     * same time as the shown last bar, the shown one is removed first, because the queue holds its
     * newer version. If the adapter is empty, the queue is dropped without adding anything.
     */
    private void flushPendingCandles() {
        if (pendingCandles.size() == 0) {
            return;
        }

        // Last bar currently shown in the chart.
        MultiValueDataPoint<Date,Double> lastBar = null;

        // Only the adapter is checked here. Newer bars that are still queued are compared against
        // this one below.
        if (priceAdapter.size() > 0) {
            lastBar = (MultiValueDataPoint<Date, Double>) priceAdapter.get(priceAdapter.size() -1);
        }

        if (lastBar != null) {
            // Remove last bar if it is overwritten by the queue.
            if (pendingCandles.get(0).getX().getTime() == lastBar.getX().getTime()) {
                // The queue holds a newer version of the shown bar, so the shown bar is removed.
                priceAdapter.remove(priceAdapter.size() - 1);
                // candles mirrors the adapter, so its last entry is removed too.
                candles.remove(candles.size() - 1);
            }

            // Add the queued bars.
            for (MultiValueDataPoint<Date,Double> dp : pendingCandles) {
                // finishPendingUpdates runs after setLoading has cleared updatesPaused, so
                // addCandle puts these bars into the adapter, candles and candleByTime.
                addCandle(dp);
            }
        }

        // The queue is cleared in every case that gets past the first check.
        pendingCandles.clear();
    }

    /**
     * Same rule as lastCandle: the queue's newest bar comes first, then the adapter's, and null
     * when both are empty.
     */
    private DataPoint<Date, Long> lastVolumeBar() {
        final DataPoint<Date, Long> dp;
        if (!pendingVolumeBars.isEmpty()) {
            dp = pendingVolumeBars.get(pendingVolumeBars.size() - 1);
        } else if (!volumeAdapter.isEmpty()) {
            dp = (DataPoint<Date, Long>) volumeAdapter.get(volumeAdapter.size() - 1);
        } else {
            return null;
        }
        return dp;
    }

    /**
     * Acts only when a volume chart exists. Like removeLastCandle it takes from the queue first,
     * and it leaves volumeByTime for onTicker to overwrite.
     */
    private void removeLastVolumeBar() {
        if (volumeChart != null) {
            if (pendingVolumeBars.size() > 0) {
                pendingVolumeBars.remove(pendingVolumeBars.size() - 1);
            } else {
                if (volumeAdapter.size() > 0) {
                    volumeAdapter.remove(volumeAdapter.size() - 1);
                }
            }
        }
    }

    /**
     * Same merge as flushPendingCandles, for volume bars. Without a volume chart this returns
     * before the clear, so the queue keeps its entries.
     */
    private void flushPendingVolumeBars() {
        if (pendingVolumeBars.size() == 0) {
            return;
        }

        if (volumeChart == null) {
            return;
        }

        // Last bar currently shown in the chart.
        DataPoint<Date,Long> lastBar = null;

        if (volumeAdapter.size() > 0) {
            lastBar = (DataPoint<Date, Long>) volumeAdapter.get(volumeAdapter.size() -1);
        }

        if (lastBar != null) {
            // Remove last bar if it is overwritten by the queue.
            if (pendingVolumeBars.get(0).getX().getTime() == lastBar.getX().getTime()) {
                // The queue holds a newer version of the shown bar, so the shown bar is removed.
                volumeAdapter.remove(volumeAdapter.size() - 1);
            }

            // Add the queued bars.
            for (DataPoint<Date,Long>dp : pendingVolumeBars) {
                // As with candles, updatesPaused has already been cleared, so addVolumeBar places
                // each bar in the adapter.
                addVolumeBar(dp);
            }
        }
        pendingVolumeBars.clear();
    }

    /**
     * Asks every registered indicator listener to clear its values.
     */
    private void clearIndicatorLines() {
        for (IndicatorSeries listener : indicatorListeners) {
            listener.clearIndicators();
        }
    }

    /**
     * Does nothing without a pause listener, so gestures only hold updates once setPauseListener
     * has been called. Otherwise it sets updatesPaused and notifies the listener.
     */
    private void pauseUpdates() {
        if (pauseListener == null) {
            return;
        }
        updatesPaused = true;
        pauseListener.onDataChanged();
    }

    private void resumeUpdatesDelayed() {
        // Never resumes while the crosshair is up. The posted run only refits ranges and labels;
        // it does not clear updatesPaused or flush queues. That happens in setLoading.
        if (crosshairShowing) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Refits the price axis to the visible bars and redraws the last price line. It
                // then syncs the volume chart at once, and again one second later through
                // fitRanges(true).
                fitPriceRange(true);
                updateLastPriceLine();
                fitRanges(false);
                fitRanges(true);
            }
        });
    }

    /**
     * Picks the time axis tick spacing from the width of the last known visible range. Example: a
     * 3-hour window falls in the 1 to 12 hour band, giving 2-hour ticks for 1, 2, 5 or 10 minute
     * bars and 1-hour ticks for other periods. A 10-day window gives 2-day ticks.
     */
    private void updateMajorTickFrequency() {
        if (rangeEnd == null || rangeStart == null) {
            return;
        }
        final long dateRange = rangeEnd.getTime() - rangeStart.getTime();

        SPLog.d(LOG_TAG, "dateRange:" + dateRange);

        final long MILLIS_IN_MINUTE = 1000l * 60l;
        final long MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60l;
        final long MILLIS_IN_DAY = MILLIS_IN_HOUR * 24l;
        final long MILLIS_IN_WEEK = MILLIS_IN_DAY * 7l;
        // A month is counted as 28 days here.
        final long MILLIS_IN_MONTH = MILLIS_IN_DAY * 28l;

        SPLog.d(LOG_TAG, "dateRange: HOURS=" + (dateRange / 1000d / 60d / 60d));

        // The first two bands both give 1-minute ticks.
        if (dateRange >= 0 && dateRange <= MILLIS_IN_MINUTE) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(1, DateFrequency.Denomination.MINUTES));
        } else if (dateRange > MILLIS_IN_MINUTE && dateRange <= MILLIS_IN_MINUTE * 15) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(1, DateFrequency.Denomination.MINUTES));
        } else if (dateRange > MILLIS_IN_MINUTE * 15 && dateRange <= MILLIS_IN_MINUTE * 30) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(5, DateFrequency.Denomination.MINUTES));
        } else if (dateRange > MILLIS_IN_MINUTE * 30 && dateRange <= MILLIS_IN_MINUTE * 60) {
            switch (chartPeriod) {
                case k10Minute:
                    priceXAxis.setMajorTickFrequency(new DateFrequency(10, DateFrequency.Denomination.MINUTES));
                    break;
                default:
                    priceXAxis.setMajorTickFrequency(new DateFrequency(15, DateFrequency.Denomination.MINUTES));
                    break;
            }
        } else if (dateRange > MILLIS_IN_MINUTE * 60 && dateRange <= MILLIS_IN_MINUTE * 60 * 12) {
            switch (chartPeriod) {
                case k1Minute:
                case k2Minute:
                case k5Minute:
                case k10Minute:
                    priceXAxis.setMajorTickFrequency(new DateFrequency(2, DateFrequency.Denomination.HOURS));
                    break;
                default:
                    priceXAxis.setMajorTickFrequency(new DateFrequency(1, DateFrequency.Denomination.HOURS));
                    break;
            }
        } else if (dateRange > MILLIS_IN_MINUTE * 60 * 12 && dateRange <= MILLIS_IN_DAY) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(2, DateFrequency.Denomination.HOURS));
        } else if (dateRange > MILLIS_IN_DAY  && dateRange <= (MILLIS_IN_DAY * 3)) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(12, DateFrequency.Denomination.HOURS));
        } else if (dateRange > MILLIS_IN_DAY * 3  && dateRange <= MILLIS_IN_WEEK) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(24, DateFrequency.Denomination.HOURS));
        } else if (dateRange > MILLIS_IN_WEEK  && dateRange <= MILLIS_IN_MONTH) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(2, DateFrequency.Denomination.DAYS));
        } else if (dateRange > MILLIS_IN_MONTH) {
            priceXAxis.setMajorTickFrequency(new DateFrequency(1, DateFrequency.Denomination.WEEKS));
        }
    }
    /**
     * Returns the Y of the final point, or 0.0 for an empty list. The result feeds the indicator
     * legends.
     */
    private double lastYValue(List<Data<Date,Double>> list) {

        if (list.isEmpty()) {
            return 0.0d;
        }
        return ((DataPoint<Date,Double>)list.get(list.size() - 1)).getY();
    }

    /**
     * Uses the product's decimal count and tick size when the product is known; otherwise returns
     * the plain text of the double.
     */
    private String formatPrice(double p, TProduct product) {

        if (product != null) {
            return CommonUtilsWrapper.formatBidAskPriceFromDouble(p, product.DecInPrice, product.TickSize);
        } else {
            return String.valueOf(p);
        }
    }

    /**
     * Moves both visible time windows so the given bar sits at the right edge, keeping the current
     * window width, then refits the axes and redraws. Does nothing while the crosshair is up or
     * updates are paused.
     */
    private void scrollToTime(long dateTime, boolean historical, boolean newBar) {

        if (crosshairShowing) {
            return;
        }
        if (updatesPaused) {
            return;
        }

        final DateRange range = (DateRange) priceXAxis.getCurrentDisplayedRange();

        // The right edge is one bar period past the bar's start, or two periods for a freshly
        // opened bar. Example: for a 5-minute bar at 10:35, the edge is 10:40, or 10:45 when the
        // bar is new.
        final Date end;
        if (newBar) {
            end = new Date(dateTime + barPeriodSeconds * 2 * 1000);
        } else {
            end = new Date(dateTime + barPeriodSeconds * 1 * 1000);
        }

        final Date start;
        final Date rangeMax;

        // The width comes from the recorded range when one exists, and otherwise from the axis.
        if (rangeStart == null) {
            start = range.getMinimum();
            rangeMax = range.getMaximum();
        } else {
            start = rangeStart;
            rangeMax = rangeEnd;
        }

        long sd = rangeMax.getTime() - start.getTime();

        final Date start1;

        // In historical mode the window starts one bar before the first loaded bar. Otherwise it
        // starts at end minus the width, minus two more periods for a new bar. Example: a
        // 60-minute width, end 10:45 and a new 5-minute bar give a start of 9:35.
        if (historical) {
            long firstTime = priceAdapter.get(0).getX().getTime();
            start1 = new Date(firstTime - barPeriodSeconds * 1000);
        } else if (newBar) {
            start1 = new Date(end.getTime() - sd - (barPeriodSeconds * 2 * 1000));
        } else {
            start1 = new Date(end.getTime() - sd);
        }

        // A zero-width window is not requested.
        if (start1.getTime() != end.getTime()) {
            priceXAxis.setDefaultRange(new DateRange(start1, end));
            if (volumeChart != null) {
                volumeXAxis.setDefaultRange(new DateRange(start1, end));
            }
            priceXAxis.requestCurrentDisplayedRange(start1, end);
            if (volumeChart != null) {
                volumeXAxis.requestCurrentDisplayedRange(start1, end);
            }
        }

        priceAdapter.notifyDataChanged();
        if (volumeChart != null) {
            volumeAdapter.notifyDataChanged();
        }
        // The axis bounds are widened for the latest price and volume before the price line is
        // placed against them.
        adjustPriceAxis();
        adjustVolumeAxis();
        updateLastPriceLine();
        priceChart.redrawChart();

        if (volumeChart != null) {
            volumeChart.redrawChart();
        }
    }

    /**
     * Skips null or empty lists, so addAll is never called with nothing to add.
     */
    private void addAllToAdapter(DataAdapter adapter, List list) {
        if (CollectionUtils.isNotEmpty(list)) {
            adapter.addAll(list);
        }
    }

    /**
     * Replaces the crosshair's vertical line with a white one at the focus point's time, drawn
     * behind the bars.
     */
    private void drawVerticalMarker(DataPoint<?,?> dp) {
        if (this.priceChart == null) {
            return;
        }
        removeVerticalMarker();
        crosshairVerticalAnnotation = priceChart.getAnnotationsManager().addVerticalLineAnnotation(dp.getX(), candleWidth, priceXAxis, priceYAxis);
        crosshairVerticalAnnotation.getStyle().setBackgroundColor(Color.WHITE);
        crosshairVerticalAnnotation.setPosition(Annotation.Position.BEHIND_DATA);
    }

    /**
     * While the crosshair is up or updates are paused, the candle goes only to pendingCandles.
     * Otherwise it goes into the adapter, candles and candleByTime together.
     */
    private void addCandle(MultiValueDataPoint<Date,Double> dp) {
        if (crosshairShowing || updatesPaused) {
            pendingCandles.add(dp);
        } else {
            priceAdapter.add(dp);
            candles.add(dp);
            candleByTime.put(dp.getX().getTime(), dp);
        }
    }

    /**
     * Draws a white horizontal line at the given price and a price label beside it, replacing any
     * earlier pair.
     */
    private void drawHorizontalMarker(Date x, double y) {
        if (this.priceChart == null) {
            return;
        }

        removeHorizontalMarkers();

        final AnnotationsManager am = priceChart.getAnnotationsManager();

        crosshairHorizontalAnnotation = am.addHorizontalLineAnnotation(y, candleWidth, priceXAxis, priceYAxis);
        crosshairHorizontalAnnotation.getStyle().setBackgroundColor(Color.WHITE);
        crosshairHorizontalAnnotation.setPosition(Annotation.Position.BEHIND_DATA);

        final DateRange dateRange = ((DateRange)priceXAxis.getCurrentDisplayedRange());
        final long middleVerticaVal = dateRange.getMinimum().getTime() + ((dateRange.getMaximum().getTime() - dateRange.getMinimum().getTime()) / 2);
        final long width = dateRange.getMaximum().getTime() - dateRange.getMinimum().getTime();
        final Date tX;

        // The label sits 10% of the window width right of centre when the point is right of
        // centre, and 10% left otherwise. Example: with 10:00 to 12:00 visible and the point at
        // 11:30, the label goes at 11:12.
        if (x.getTime() > middleVerticaVal) {
            tX = new Date(middleVerticaVal + (long)(width * 0.10d));
        } else {
            tX = new Date(middleVerticaVal - (long)(width * 0.10d));
        }

        final NumberRange priceRange = ((NumberRange)priceYAxis.getCurrentDisplayedRange());

        final double height = priceRange.getMaximum() - priceRange.getMinimum();
        // Lifts the label by 1% of the visible price height. Example: for a range of 100 to 110, a
        // line at 105 gets its label at 105.1.
        double labelYValue = y + height / 100.0;

        crosshairLabelAnnotation = am.addTextAnnotation(formatPrice(y, product), tX, labelYValue, priceXAxis, priceYAxis);
        crosshairLabelAnnotation.getStyle().setBackgroundColor(Color.WHITE);
        crosshairLabelAnnotation.getStyle().setTextColor(Color.BLACK);
    }

    /**
     * Same hold rule as addCandle. When shown, the bar goes into the adapter only if a volume
     * chart exists, but volumeByTime is filled either way for the tooltip.
     */
    private void addVolumeBar(DataPoint<Date,Long> dp) {
        if (crosshairShowing || updatesPaused) {
            pendingVolumeBars.add(dp);
        } else {
            if (volumeChart != null) {
                volumeAdapter.add(dp);
            }
            volumeByTime.put(dp.getX().getTime(), dp);
        }
    }

    /**
     * Only tickers whose DealSrc is 1 or 20 reach the chart; onTicker drops all others.
     */
    private boolean isRelevantDeal(TTickerData ticker) {
        return ticker.DealSrc == 1 || ticker.DealSrc == 20;
    }

    /**
     * Requests one day of bars for productCode at chartPeriod and fills the charts from the reply.
     * Parsing and indicator calculation run in the callback, while adapter updates, range setup
     * and redraw are posted to the handler. loading is cleared on both failure and success, and
     * load listeners get onLoadFailed or onLoaded.
     */
    private void loadChartData(int priceMode) {
        SPLog.d(LOG_TAG, "getChartData");
        apiApplication.getServiceManager().requestChartData(productCode, chartPeriod, priceMode, adjustedPrices, ChartDateRange.Range1Day, new RestCallback(this) {

            @Override
            public void onRestServiceFailure(RestRequest call, IOException e) {
                // On failure the adapters stay empty from the reset in refreshChart. The progress
                // bar is hidden and loading is cleared, so refreshChart can run again.
                spActivity.hideProgressBar(true);
                for (ChartDataListener listener : loadListeners) {
                    listener.onLoadFailed();
                }
                loading = false;
            }

            @Override
            public void onRestServiceResponseSuccess(RestRequest call, RestResponse response) {

                final String body = response.getBody().asString();

                // A new marker set is built for each load, so event dates from an earlier product
                // or period do not carry over.
                eventMarkers = new EventMarkers();
                eventMarkers.setProductCode(productCode);

                // Splits on any run of CR and LF characters. StringUtils.split drops empty tokens,
                // so the header is the first non-empty line.
                String[] lines = StringUtils.split(body, "\r\n");

                int lineNum = 0;

                // Line 0 is a colon-separated header whose third field is the price decimal count.
                // Every other line is open,high,low,close,volume,epochSeconds,eventFlag. Lines
                // with fewer than 7 fields are skipped, and a field that is not a number throws
                // and ends parsing, keeping the lines read before it.
                try {
                for (String line : lines) {
                    if (StringUtils.isNotEmpty(line)) {
                        if (lineNum == 0) {
                            final String[] headers = StringUtils.split(line, ':');
                            // The header is used only when it has at least three colon-separated
                            // fields. A third field that cannot be parsed falls back to 0
                            // decimals.
                            if (ArrayUtils.getLength(headers) > 2) {
                                int decImalPlaces = 0;
                                try {
                                    decImalPlaces = Integer.valueOf(headers[2]);
                                } catch (Exception e) {

                                }
                                eventMarkers.setDecimalPlaces(decImalPlaces);
                                // Changes the Y axis label format before the posted block adds the
                                // data.
                                setPriceDecimals(decImalPlaces);
                            }
                        } else {
                            final String[] d = StringUtils.split(line, ',');
                            if (ArrayUtils.getLength(d) < 7) {
                                continue;
                            }


                            final Double open = Double.valueOf(d[0]);
                            final Double high = Double.valueOf(d[1]);
                            final Double low = Double.valueOf(d[2]);
                            final Double close = Double.valueOf(d[3]);
                            final Long volume = Long.valueOf(d[4]);
                            final Date date = new Date(Long.valueOf(d[5]) * 1000);
                            final boolean isEvent = StringUtils.equals(d[6], "1");

                            // The arguments go in the order x, low, high, open, close; onTicker
                            // builds candles in the same order.
                            final MultiValueDataPoint<Date,Double> candle = new MultiValueDataPoint<>(date, low, high, open, close);
                            candles.add(candle);
                            final DataPoint<Date,Long> volumeBar = new DataPoint<>(date, volume);
                            volumeBars.add(volumeBar);
                            candleByTime.put(date.getTime(), candle);
                            volumeByTime.put(date.getTime(), volumeBar);
                            // Only a seventh field of exactly "1" marks an event. Its date later
                            // gets a vertical line in drawEventMarkers.
                            if (isEvent) {
                                eventMarkers.getEventDates().add(date);
                            }
                        }
                    }
                    lineNum++;
                }
                } catch (NumberFormatException e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }

                // Seeds lastPrice and lastVolume from the final bar, so the price line and volume
                // axis have values before the first tick.
                if (!candles.isEmpty()) {
                    try {
                        final MultiValueDataPoint<Date,Double> dp = candles.get(candles.size() - 1);
                        lastPrice = dp.getClose();
                    } catch (Exception e) {

                    }
                }

                if (!volumeBars.isEmpty()) {
                    try {
                        final DataPoint<Date, Long> dp = volumeBars.get(volumeBars.size() - 1);
                        lastVolume = dp.getY();
                    } catch (Exception e) {

                    }
                }

                // Moving averages over 5, 10 and 20 candles, computed from the full list before
                // anything is shown.
                final List<Data<Date,Double>> sma5Data = sma5Calculator.calculateSeries(candles);
                final List<Data<Date,Double>> sma10Data = sma10Calculator.calculateSeries(candles);
                final List<Data<Date,Double>> sma20Data = sma20Calculator.calculateSeries(candles);

                // Updates the internal result lists...
                for (int i = bollingerCalculator.getPeriod(); i < candles.size(); i++) {
                    // With period p, indexes p through size - 1 are computed. For example, period
                    // 20 with 25 candles gives five calls, and 20 candles give none.
                    bollingerCalculator.calculate(candles, i, true);
                }


                // Chart adapters and axes are changed only inside this posted block, on the
                // handler.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        addAllToAdapter(priceAdapter, candles);
                        if (volumeChart != null) {
                            addAllToAdapter(volumeAdapter, volumeBars);
                        }
                        addAllToAdapter(sma5Adapter, sma5Data);
                        addAllToAdapter(sma10Adapter, sma10Data);
                        addAllToAdapter(sma20Adapter, sma20Data);
                        addAllToAdapter(bandTopAdapter, bollingerCalculator.getUpperValues());
                        addAllToAdapter(bandMidAdapter, bollingerCalculator.getMiddleValues());
                        addAllToAdapter(bandLowAdapter, bollingerCalculator.getLowerValues());

                        spActivity.hideProgressBar(false);

                        try {
                            // The window covers the whole loaded day, from the first bar to the
                            // last. With no candles, get(0) throws and the empty catch leaves the
                            // range unchanged.
                            rangeStart = candles.get(0).getX();
                            rangeEnd = candles.get(candles.size() - 1).getX();
                            updateMajorTickFrequency();

                            priceXAxis.setDefaultRange(new DateRange(rangeStart, rangeEnd));
                            priceXAxis.requestCurrentDisplayedRange(rangeStart, rangeEnd);
                        } catch (Exception e) {

                        }


                        // redrawAll refits both axes, sets the skip ranges, and draws the event
                        // markers and the price line.
                        SPChartControllerFragment.this.redrawAll();

                        for (ChartDataListener listener : loadListeners) {
                            listener.onLoaded();
                        }

                        updateTitle();
                        // loading is cleared only after the data and listeners are done, so ticks
                        // are merged from here on.
                        loading = false;

                        // Indicator visibility comes from saved settings. showSMA and
                        // showBollinger each hide the other's lines, so with both enabled,
                        // Bollinger, which is shown second, stays visible.
                        boolean showSma = apiApplication.getSettings().getBoolean("ShowSMA", false);
                        if (showSma) { showSMA(); }
                        boolean showB = apiApplication.getSettings().getBoolean("ShowBollinger", false);
                        if (showB) { showBollinger(); }
                        boolean showS = apiApplication.getSettings().getBoolean("ShowSar", false);
                        if (showS) { showSAR(); }
                        // With no indicator enabled, the listeners' indicator values are cleared.
                        if (!showSma && !showB && !showS) {
                            clearIndicatorLines();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rescans the visible bars and sets the price axis to their lowest low and highest high,
     * padded by 0.05% of the top. visibleOnly set to false does nothing. Example: visible highs up
     * to 200 and lows down to 190 give maxPrice 200.1 and minPrice 189.9.
     */
    private void fitPriceRange(boolean visibleOnly) {
        if (!visibleOnly) {
            return;
        }
        if (priceAdapter.isEmpty()) {
            return;
        }

        final DateRange range = (DateRange) priceXAxis.getCurrentDisplayedRange();
        final long maxTime = range.getMaximum().getTime();
        final long minTime = range.getMinimum().getTime();

        // Both bounds start at 0, which the loop treats as unset.
        maxPrice = 0d;
        minPrice = 0d;

        for (int i = 0; i < priceAdapter.getDataPointsForDisplay().size(); i++) {
            final MultiValueDataPoint<Date,Double> dp = (MultiValueDataPoint<Date, Double>) priceAdapter.getDataPointsForDisplay().get(i);
            final long time = dp.getX().getTime();

            // Bars outside the visible time window are skipped.
            if (time < minTime || time > maxTime) {
                continue;
            }

            final double dpHigh = dp.getHigh();
            final double dpLow = dp.getLow();
            final double dpOpen = dp.getOpen();
            final double dpClose = dp.getClose();


            if (maxPrice == 0d && dpHigh < 0) {
                if (dpOpen > dpClose) {
                    maxPrice = dpOpen;
                } else {
                    maxPrice = dpClose;
                }
            }

            if (minPrice== 0d && dpLow < 0) {
                minPrice = dpLow;
            }

            final double closePrice;
            // A bar whose high is 0 uses the larger of open and close as its top.
            if (dpHigh == 0) {
                if (dpOpen > dpClose) {
                    closePrice = dpOpen;
                } else {
                    closePrice = dpClose;
                }
            } else {
                closePrice = dpHigh;
            }
            if (maxPrice == 0d || closePrice > maxPrice) {
                maxPrice = closePrice;
            }
            if (minPrice == 0d || dpLow < minPrice) {
                minPrice = dpLow;
            }
        }

        final double Y_MARGIN = 0.0005;


        // The margin is based on maxPrice when it is positive and on minPrice otherwise, and it is
        // taken as an absolute value so that negative prices still widen the range.
        final double priceDiff = maxPrice > 0d ? maxPrice : minPrice;
        final double margin = Math.abs(priceDiff * Y_MARGIN);

        if (maxPrice != 0 || minPrice != 0) {
            maxPrice += margin;
            minPrice -= margin;
        }

        // A flat result is not applied, so the previous axis range stays.
        if (minPrice != maxPrice) {
            priceYAxis.setDefaultRange(new NumberRange(minPrice, maxPrice));
            priceYAxis.requestCurrentDisplayedRange(minPrice, maxPrice);
        }

    }

    /**
     * Sets the volume axis from 0 to the largest visible volume plus 0.01%. The visible window is
     * read from the price X axis, which the volume axis follows. Example: a largest visible bar of
     * 8000 gives 0 to 8000.8.
     */
    private void fitVolumeRange(boolean visibleOnly) {
        if (volumeChart == null) {
            return;
        }

        if (!visibleOnly) {
            return;
        }
        if (volumeAdapter.isEmpty()) {
            return;
        }

        final DateRange range = (DateRange) priceXAxis.getCurrentDisplayedRange();
        final long maxTime = range.getMaximum().getTime();
        final long minTime = range.getMinimum().getTime();

        maxVolume = 0d;
        minVolume = 0d;
        for (int i = 0; i < volumeAdapter.getDataPointsForDisplay().size(); i++) {
            final DataPoint<Date,Long> dp = (DataPoint<Date, Long>) volumeAdapter.getDataPointsForDisplay().get(i);
            final long time = dp.getX().getTime();

            if (time < minTime || time > maxTime) {
                continue;
            }

            final long v = dp.getY();
            if (maxVolume == 0 || v > maxVolume) {
                maxVolume = v;
            }
        }

        final double Y_MARGIN = 0.0001;

        final double newMaxVolume = maxVolume;
        maxVolume = newMaxVolume + (newMaxVolume * Y_MARGIN);

        minVolume = 0;

        if (maxVolume != minVolume) {
            volumeYAxis.setDefaultRange(new NumberRange(minVolume, maxVolume));
            volumeYAxis.requestCurrentDisplayedRange(minVolume, maxVolume);
        }
    }

    /**
     * Syncs the volume window to the price window, refits the volume axis and tick spacing, and
     * redraws both charts, either now or after one second. Without a volume chart it does nothing,
     * so tick spacing is not updated on this path.
     */
    private void fitRanges(boolean delay) {
        if (volumeChart == null) {
            return;
        }

        if (delay) {
            // The delayed run repeats the same steps one second later, on the handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncDisplayedRange();
                    fitVolumeRange(true);
                    updateMajorTickFrequency();
                    priceChart.redrawChart();
                    volumeChart.redrawChart();
                }
            }, 1000);
        } else {
            syncDisplayedRange();
            fitVolumeRange(true);
            updateMajorTickFrequency();
            priceChart.redrawChart();
            volumeChart.redrawChart();
        }
    }

    /**
     * Builds the price chart's axes, styles, gesture and crosshair listeners and the candlestick
     * series. It also creates priceAdapter, which most methods here use without a null check.
     * gesturesEnabled and yAxisWidth are read at this point, so later changes to them do not reach
     * these axes.
     */
    private void initPriceChart() {

        if (this.priceChart == null) {
            return;
        }

        priceAdapter = new SimpleDataAdapter<>();
        priceXAxis = new DateTimeAxis();
        priceXAxis.setTitle("");
        priceXAxis.getStyle().getTitleStyle().setTextSize(0f);
        priceXAxis.getStyle().getTickStyle().setLabelTextSize(11f);
        priceXAxis.getStyle().getTickStyle().setLabelColor(Colors.axisColor);
        priceXAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        priceXAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        // gesturesEnabled turns panning and zooming on the time axis, zooming on the price axis,
        // and the candle crosshair on or off together.
        priceXAxis.enableGesturePanning(gesturesEnabled);
        priceXAxis.enableGestureZooming(gesturesEnabled);
        priceXAxis.enableBouncingAtLimits(false);
        priceXAxis.enableAnimation(false);

        priceXAxis.enableMomentumZooming(false);
        // The time axis cannot be panned past the data range.
        priceXAxis.allowPanningOutOfMaxRange(false);
        priceXAxis.setLabelFormat(new ChartDateFormat(apiApplication.getSettings()));
        // Keeps the displayed range when data changes, so the window moves only through the range
        // requests made in this class.
        priceXAxis.setCurrentDisplayedRangePreservedOnUpdate(true);
        priceChart.addXAxis(priceXAxis);

        priceYAxis = new NumberAxis();
        priceYAxis.setTitle("");
        priceYAxis.getStyle().getTickStyle().setLabelTextSize(11f);
        priceYAxis.getStyle().getTickStyle().setLabelColor(Colors.axisColor);
        priceYAxis.enableGesturePanning(false);
        priceYAxis.enableGestureZooming(gesturesEnabled);
        priceYAxis.enableBouncingAtLimits(false);
        priceYAxis.enableAnimation(false);

        priceYAxis.enableMomentumPanning(false);

        priceYAxis.enableMomentumZooming(false);
        priceYAxis.allowPanningOutOfMaxRange(false);
        priceYAxis.setPosition(Axis.Position.REVERSE);
        priceYAxis.setWidth(yAxisWidth);
        // A placeholder range of 0 to 1 until data arrives and the fit methods replace it.
        priceYAxis.setDefaultRange(new NumberRange(0.0d, 1.0d));
        priceYAxis.requestCurrentDisplayedRange(0.0, 1.0);
        priceChart.addYAxis(priceYAxis);

        priceChart.getTitleStyle().setTextColor(Colors.axisColor);
        priceChart.getTitleStyle().setTextSize(11f);
        priceChart.getTitleStyle().setMargin(0f);
        priceChart.getTitleStyle().setPadding(0f);
        priceChart.getStyle().setPlotAreaBackgroundColor(Color.BLACK);
        priceChart.getStyle().setCanvasBackgroundColor(Color.BLACK);
        priceChart.getStyle().setBackgroundColor(Color.BLACK);
        priceChart.setOnGestureListener(new GestureListener());

        candleSeries.setDataAdapter(priceAdapter);
        candleSeries.enableAnimation(false);

        candleSeries.getStyle().setOutlineWidth(candleStrokeWidth);
        candleSeries.getStyle().setOutlineColor(Colors.axisColor);
        candleSeries.getStyle().setStickWidth(candleStrokeWidth);
        candleSeries.getStyle().setStickColor(Colors.axisColor);
        candleSeries.getStyle().setRisingColorGradient(apiApplication.getPriceChangeColor());
        candleSeries.getStyle().setRisingColor(apiApplication.getPriceChangeColor());
        candleSeries.getStyle().setFallingColorGradient(apiApplication.getPriceChangeColorDefault());
        candleSeries.getStyle().setFallingColor(apiApplication.getPriceChangeColorDefault());

        candleSeries.setCrosshairEnabled(gesturesEnabled);
        priceChart.getCrosshair().getStyle().setLineColor(Color.WHITE);

        // One TrackingListener serves all three crosshair callbacks, so they share
        // crosshairShowing and the marker annotations.
        crosshairListener = new TrackingListener();

        priceChart.setOnCrosshairActivationStateChangedListener(crosshairListener);
        priceChart.setOnTrackingInfoChangedForTooltipListener(crosshairListener);
        priceChart.setOnTrackingInfoChangedForCrosshairListener(crosshairListener);

        priceChart.addSeries(candleSeries);

    }

    /**
     * Builds the volume chart, whose time axis has no labels or gestures of its own and only
     * follows the price chart. When no volume chart was registered, it returns and volumeAdapter
     * and the volume axes stay null. The methods here check volumeChart, directly or through their
     * caller, before using them.
     */
    private void initVolumeChart() {


        if (this.volumeChart == null) {
            return;
        }

        volumeAdapter = new SimpleDataAdapter<>();

        volumeXAxis = new DateTimeAxis();
        volumeXAxis.setTitle("");
        volumeXAxis.getStyle().getTitleStyle().setTextSize(0f);

        volumeXAxis.getStyle().getTickStyle().setLabelsShown(false);
        volumeXAxis.getStyle().getTickStyle().setLabelTextSize(0f);

        volumeXAxis.getStyle().getTickStyle().setLabelColor(Colors.axisColor);
        volumeXAxis.getStyle().getTickStyle().setMajorTicksShown(false);
        volumeXAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        volumeXAxis.enableGesturePanning(false);
        volumeXAxis.enableGestureZooming(false);
        volumeXAxis.enableBouncingAtLimits(false);
        volumeXAxis.enableAnimation(false);

        volumeXAxis.enableMomentumZooming(false);
        volumeXAxis.allowPanningOutOfMaxRange(false);
        volumeXAxis.setCurrentDisplayedRangePreservedOnUpdate(true);
        volumeChart.addXAxis(volumeXAxis);

        volumeYAxis = new NumberAxis();
        volumeYAxis.setTitle("");
        volumeYAxis.getStyle().getTickStyle().setLabelTextSize(11f);
        volumeYAxis.getStyle().getTickStyle().setLabelColor(Colors.axisColor);
        volumeYAxis.enableGesturePanning(false);
        volumeYAxis.enableGestureZooming(false);
        volumeYAxis.enableBouncingAtLimits(false);
        volumeYAxis.enableAnimation(false);
        volumeYAxis.enableMomentumZooming(false);
        volumeYAxis.allowPanningOutOfMaxRange(false);
        volumeYAxis.setPosition(Axis.Position.REVERSE);
        volumeYAxis.setWidth(yAxisWidth);
        volumeYAxis.setLabelFormat(new VolumeLabelFormat());
        volumeYAxis.setDefaultRange(new NumberRange(0.0d, 1.0d));
        volumeYAxis.requestCurrentDisplayedRange(0.0, 1.0);
        volumeChart.addYAxis(volumeYAxis);

        volumeChart.getTitleStyle().setTextSize(0f);
        volumeChart.getTitleStyle().setMargin(0f);
        volumeChart.getTitleStyle().setPadding(0f);
        volumeChart.getStyle().setPlotAreaBackgroundColor(Color.BLACK);
        volumeChart.getStyle().setCanvasBackgroundColor(Color.BLACK);
        volumeChart.getStyle().setBackgroundColor(Color.BLACK);

        volumeSeries.setDataAdapter(volumeAdapter);
        volumeSeries.enableAnimation(false);
        volumeSeries.getStyle().setAreaColor(Colors.secondaryColor);
        volumeSeries.getStyle().setAreaColorGradient(Colors.secondaryColor);
        volumeSeries.getStyle().setLineColor(Colors.secondaryColor);

        volumeChart.addSeries(volumeSeries);
    }

    /**
     * Creates three moving-average lines (5, 10 and 20 bars) on the price chart, each with its own
     * adapter. It passes their colours to the indicator listeners registered so far; listeners
     * added later get them from showSMA.
     */
    private void initSmaSeries() {

        if (this.priceChart == null) {
            return;
        }

        sma5Adapter = new SimpleDataAdapter<>();
        sma10Adapter = new SimpleDataAdapter<>();
        sma20Adapter = new SimpleDataAdapter<>();

        this.sma5Calculator = new SimpleMovingAverage(5);
        this.sma10Calculator = new SimpleMovingAverage(10);
        this.sma20Calculator = new SimpleMovingAverage(20);

        sma5Series = new LineSeries();
        sma5Series.getStyle().setLineColor(Colors.primaryColor);
        sma5Series.setDataAdapter(sma5Adapter);

        sma10Series = new LineSeries();
        sma10Series.getStyle().setLineColor(Colors.secondaryColor);
        sma10Series.setDataAdapter(sma10Adapter);

        sma20Series = new LineSeries();
        sma20Series.getStyle().setLineColor(Color.YELLOW);
        sma20Series.setDataAdapter(sma20Adapter);

        priceChart.addSeries(sma5Series);
        priceChart.addSeries(sma10Series);
        priceChart.addSeries(sma20Series);

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setSmaColors(sma5Series.getStyle().getLineColor(),
                    sma10Series .getStyle().getLineColor(),
                    sma20Series.getStyle().getLineColor());
        }

    }

    /**
     * Creates the Bollinger band lines on the price chart, fed by a calculator constructed with 20
     * and 2. The listeners receive the colours in top, low, mid order.
     */
    private void initBandSeries() {
        if (this.priceChart == null) {
            return;
        }

        bandTopAdapter = new SimpleDataAdapter<>();
        bandMidAdapter = new SimpleDataAdapter<>();
        bandLowAdapter = new SimpleDataAdapter<>();

        this.bollingerCalculator = new BollingerBands(20, 2);

        bandTopSeries = new LineSeries();
        bandTopSeries.getStyle().setLineColor(Colors.primaryColor);
        bandTopSeries.setDataAdapter(bandTopAdapter);

        bandMidSeries = new LineSeries();
        bandMidSeries.getStyle().setLineColor(Color.YELLOW);
        bandMidSeries.setDataAdapter(bandMidAdapter);

        bandLowSeries = new LineSeries();
        bandLowSeries.getStyle().setLineColor(Colors.primaryColor);
        bandLowSeries.setDataAdapter(bandLowAdapter);

        priceChart.addSeries(bandTopSeries);
        priceChart.addSeries(bandMidSeries);
        priceChart.addSeries(bandLowSeries);

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setBollingerColors(bandTopSeries.getStyle().getLineColor(), bandLowSeries.getStyle().getLineColor(), bandMidSeries.getStyle().getLineColor());
        }
    }

    /**
     * The title is the product code, then the product name when known, then the interval label in
     * brackets, for example "CODE - Name (label)".
     */
    private void updateTitle() {
        if (priceChart == null) {
            return;
        }
        final StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(productCode);
        if (product != null) {
            if (StringUtils.isNotEmpty(product.ProdName)) {
                titleBuilder.append(" - ").append(product.ProdName);
            }
        }
        titleBuilder.append(" (").append(periodLabeler.getIntervalLabel(chartPeriod)).append(")");
        priceChart.setTitle(titleBuilder.toString());
    }

    /**
     * Removes every annotation, including event markers, the price line and the crosshair markers.
     * The stored annotation fields still refer to the removed objects.
     */
    private void clearAnnotations() {
        if (this.priceChart == null) {
            return;
        }
        priceChart.getAnnotationsManager().removeAllAnnotations();
    }

    /**
     * The field keeps its reference after removal; the next drawVerticalMarker replaces it.
     */
    private void removeVerticalMarker() {
        if (this.priceChart == null) {
            return;
        }

        final AnnotationsManager am = priceChart.getAnnotationsManager();

        if (crosshairVerticalAnnotation != null) {
            am.removeAnnotation(crosshairVerticalAnnotation);
        }
    }

    /**
     * Removes both the crosshair's horizontal line and its price label.
     */
    private void removeHorizontalMarkers() {
        if (this.priceChart == null) {
            return;
        }

        final AnnotationsManager am = priceChart.getAnnotationsManager();

        if (crosshairHorizontalAnnotation != null) {
            am.removeAnnotation(crosshairHorizontalAnnotation);
        }

        if (crosshairLabelAnnotation != null) {
            am.removeAnnotation(crosshairLabelAnnotation);
        }
    }

    /**
     * Redraws the last-trade line across the price chart and a quantity@price label at the centre
     * of the visible window, 1% of the visible price height above the line. Does nothing when
     * gestures are off. It also refreshes the indicator legends with the latest values of the
     * indicators that the settings enable.
     */
    private void updateLastPriceLine() {


        if (!gesturesEnabled) {
            return;
        }

        if (this.priceChart == null) {
            return;
        }


        double priceY = lastPrice;


        AnnotationsManager am = priceChart.getAnnotationsManager();

        if (priceLineAnnotation != null) {
            am.removeAnnotation(priceLineAnnotation);
        }

        priceLineAnnotation = am.addHorizontalLineAnnotation(priceY, candleWidth, priceXAxis, priceYAxis);
        priceLineAnnotation.getStyle().setBackgroundColor(Colors.annotationColor);
        priceLineAnnotation.setPosition(Annotation.Position.BEHIND_DATA);

        if (priceLabelAnnotation != null) {
            am.removeAnnotation(priceLabelAnnotation);
        }

        final DateRange dateRange = ((DateRange)priceXAxis.getCurrentDisplayedRange());
        long middleVerticaValue = dateRange.getMaximum().getTime() - dateRange.getMinimum().getTime();
        Date priceChartDateX = new Date(dateRange.getMinimum().getTime() + (middleVerticaValue / 2));

        final NumberRange priceRange = ((NumberRange)priceYAxis.getCurrentDisplayedRange());

        final double height = priceRange.getMaximum() - priceRange.getMinimum();

        double labelYValue = priceY + height / 100.0;

        StringBuilder labelText = new StringBuilder();

        labelText.append(CommonUtilsWrapper.formatBigQty(lastQuantity, true));
        labelText.append("@");

        if (product  != null) {
            labelText.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(lastPrice, product .DecInPrice, product.TickSize));
        } else {
            labelText.append(lastPrice);
        }

        priceLabelAnnotation = am.addTextAnnotation(labelText.toString(), priceChartDateX, labelYValue, priceXAxis, priceYAxis);
        priceLabelAnnotation.getStyle().setBackgroundColor(Colors.annotationColor);
        priceLabelAnnotation.getStyle().setTextColor(Color.WHITE);

        // Settings are read once per listener. With no listeners, neither the legends nor the
        // indicator adapters are refreshed here.
        for (IndicatorSeries listener : indicatorListeners) {

            boolean showB = apiApplication.getSettings().getBoolean("ShowBollinger", false);

            if (showB) {

                listener.setBollingerValues(lastYValue(bandTopAdapter.getDataPointsForDisplay()),
                            lastYValue(bandMidAdapter.getDataPointsForDisplay()),
                            lastYValue(bandLowAdapter.getDataPointsForDisplay()));

                bandTopAdapter.notifyDataChanged();
                bandMidAdapter.notifyDataChanged();
                bandLowAdapter.notifyDataChanged();
            }

            boolean showS = apiApplication.getSettings().getBoolean("ShowSMA", false);
            if (showS) {
                listener.setSmaValues(lastYValue(sma5Adapter.getDataPointsForDisplay()),
                            lastYValue(sma10Adapter.getDataPointsForDisplay()),
                            lastYValue(sma20Adapter.getDataPointsForDisplay()));

                sma5Adapter.notifyDataChanged();
                sma10Adapter.notifyDataChanged();
                sma20Adapter.notifyDataChanged();
            }
        }
    }

    /**
     * Adds a vertical line behind the bars for each event date of the last load. Called from
     * redrawAll, which the load runs after creating eventMarkers.
     */
    private void drawEventMarkers() {

        AnnotationsManager am = priceChart.getAnnotationsManager();

        for (Date d : eventMarkers.getEventDates()) {
            Annotation annotation = am.addVerticalLineAnnotation(d, candleWidth, priceXAxis, priceYAxis);
            annotation.getStyle().setBackgroundColor(Colors.eventMarkerColor);
            annotation.setPosition(Annotation.Position.BEHIND_DATA);
        }
    }

    /**
     * Runs on the handler after updates resume. It merges the queued bars, scrolls to the last
     * shown bar, refits the price axis, and syncs the volume chart at once and one second later.
     * Any exception, such as get(size - 1) on an empty adapter, is logged rather than thrown.
     */
    private void finishPendingUpdates() {
        try {
            flushPendingCandles();
            flushPendingVolumeBars();
            scrollToTime(priceAdapter.get(priceAdapter.size() - 1).getX().getTime(), false, false);
            fitPriceRange(true);
            fitRanges(false);
            fitRanges(true);
        } catch(Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }

    }

    /**
     * Refits both Y axes to the bars in the visible time window.
     */
    private void fitBothRanges() {
        fitPriceRange(true);
        fitVolumeRange(true);
    }

    /**
     * Synchronized and guarded by initialized, so the charts are built only once even when several
     * ready events arrive. Each init step returns early when its chart was not registered.
     */
    public synchronized void initCharts() {
        if (initialized) {
            return;
        }
        initPriceChart();

        initVolumeChart();

        initSmaSeries();

        initBandSeries();

        initialized = true;
    }

    /**
     * Builds a DecimalFormat pattern with that many fixed decimals: 2 gives "#0.00", and 0 or less
     * gives "#0". priceYAxis must already exist, so this only works after initPriceChart.
     */
    public void setPriceDecimals(int decimals) {
        final StringBuilder formatString = new StringBuilder().append("#0");
        if (decimals > 0) {
            formatString.append(".");
            for (int i = 0; i < decimals; i++) {
                formatString.append("0");
            }
        }
        priceYAxis.setLabelFormat(new DecimalFormat(formatString.toString()));
    }

    /**
     * Counts ready charts against the ones registered through setPriceChart and setVolumeChart.
     * When the last one reports, the charts are built and the first load starts.
     */
    @Override
    public synchronized void onChartReady(ChartFragment chartFragment) {
        chartReadyCount++;
        if (chartRequiredCount == chartReadyCount) {
            initCharts();
            refreshChart();
        }
    }

    /**
     * Each registration raises the number of ready events needed before initCharts runs.
     */
    public void setPriceChart(ShinobiChart priceChart) {
        this.priceChart = priceChart;
        chartRequiredCount++;
    }

    /**
     * Folds one trade into the live chart. Ticks are ignored with no price chart, while loading,
     * for deal sources other than 1 and 20, or for other products. The tick's bar start decides
     * whether it updates the newest bar or opens a new zero bar. The bar is then rebuilt with the
     * merged values.
     */
    @Override
    public void onTicker(TTickerData tickerData) {

        if (priceChart == null) {
            return;
        }

        if (loading) {
            return;
        }

        if (!isRelevantDeal(tickerData)) {
            return;
        }

        if (!StringUtils.equals(tickerData.ProdCode, productCode)) {
            return;
        }


        // The throttle is asked once per tick. When it says no, the bar still updates, but
        // indicators and scrolling wait for a later tick.
        final boolean readyToRefresh = getRefreshUIThrottle().shouldRefresh(throttleMillis);

        lastPrice = tickerData.Price;
        lastQuantity = tickerData.Qty;
        // TickerTime is in seconds, so it is multiplied by 1000 to match Date milliseconds.
        lastTickerTime = tickerData.TickerTime * 1000l;
        Calendar cal = Calendar.getInstance();
        // Rounds the tick's time down to the start of its bar, counted from the epoch as the
        // chart data's bars are. For example, 10:37 with a 5-minute period gives 10:35, and any
        // time of a day with a daily period gives that day's bar.
        cal.setTimeInMillis(lastTickerTime / (barPeriodSeconds * 1000) * (barPeriodSeconds * 1000));

        MultiValueDataPoint<Date,Double> candle;

        DataPoint<Date,Long> volumeBar;

        boolean newBar = false;

        // With no bars yet, a zero bar is added as the base for the merge below.
        if (isDataEmpty()) {
            newBar = true;
            candle = new MultiValueDataPoint<>(cal.getTime(), 0d, 0d, 0d, 0d);
            volumeBar = new DataPoint<>(cal.getTime(), 0l);

            addCandle(candle);
            addVolumeBar(volumeBar);

        } else {
            candle = lastCandle();
            if (volumeChart != null) {
                volumeBar = lastVolumeBar();
            } else {
                volumeBar = null;
            }
           // A bar start equal to the newest bar's means the tick belongs to that bar; otherwise a
           // new zero bar is opened. Example: with 5-minute bars and the newest at 10:35, a tick
           // at 10:41 rounds to 10:40 and opens a bar.
           if (candle.getX().getTime() == cal.getTimeInMillis()) {
               newBar = false;
           } else {
               newBar = true;
               candle = new MultiValueDataPoint<>(cal.getTime(), 0d, 0d, 0d, 0d);
               volumeBar = new DataPoint<>(cal.getTime(), 0l);
               addCandle(candle);
               addVolumeBar(volumeBar);
           }
       }

        double open = candle.getOpen();
        double high = candle.getHigh();
        double low = candle.getLow();
        double close = candle.getClose();

        double tickerClose = tickerData.Price;

        long volume = volumeBar != null ? volumeBar.getY() : 0;

        // Zero means unset, so the first tick of a bar sets open, high and low to its price.
        // Example: ticks of 100, 102 and 99 on a new bar end with open 100, high 102, low 99 and
        // close 99.
        if (open == 0) {
            open = tickerClose;
        }

        if (high == 0 || tickerClose > high) {
            high = tickerClose;
        }

        if (low == 0 || tickerClose < low) {
            low = tickerClose;
        }

        // Example: a bar holding 1200 and a tick of 50 give 1250, which also becomes lastVolume
        // for the volume axis.
        volume += tickerData.Qty;
        lastVolume = volume;

        // The bar is rebuilt, not changed in place. The old last candle and volume bar are
        // dropped, then new points holding the merged OHLC and volume are added. The pending queue
        // is used instead of the adapter while updates are paused or the crosshair is up, and a
        // shown bar then stays until the flush replaces it.
        if (!pendingCandles.isEmpty() || !(crosshairShowing || updatesPaused)) {
            removeLastCandle();
        }
        if (!pendingVolumeBars.isEmpty() || !(crosshairShowing || updatesPaused)) {
            removeLastVolumeBar();
        }

        candle = new MultiValueDataPoint<>(cal.getTime(), low, high, open, tickerClose);
        addCandle(candle);

        // candleByTime is updated even while the candle waits in the queue, so the tooltip shows
        // the newest values.
        candleByTime.put(cal.getTime().getTime(), candle);

        if (volumeChart != null) {
            final DataPoint<Date,Long> newDp = new DataPoint<>(cal.getTime(), volume);
            addVolumeBar(newDp);
            volumeByTime.put(cal.getTime().getTime(), newDp);
        }

        if (!pinching && !swiping && readyToRefresh) {
            sma5Calculator.appendPoint(sma5Adapter, priceAdapter, candle, newBar);
            sma10Calculator.appendPoint(sma10Adapter, priceAdapter, candle, newBar);
            sma20Calculator.appendPoint(sma20Adapter, priceAdapter, candle, newBar);

            // Computes the band point for the last entry of candles. For an updated bar, the
            // previous band point is removed first so each bar keeps one point; a null result adds
            // nothing.
            BollingerBands.BandPoints r = bollingerCalculator.calculate(candles, candles.size() - 1, newBar);
            if (r != null) {
                if (!newBar) {
                    if (bandTopAdapter.size() > 0) {
                        bandTopAdapter.remove(bandTopAdapter.size() - 1);
                    }
                    if (bandMidAdapter.size() > 0) {
                        bandMidAdapter.remove(bandMidAdapter.size() - 1);
                    }
                    if (bandLowAdapter.size() > 0) {
                        bandLowAdapter.remove(bandLowAdapter.size() - 1);
                    }
                }
                bandTopAdapter.add(r.getUpper());
                bandMidAdapter.add(r.getMiddle());
                bandLowAdapter.add(r.getLower());
            }

            // Scrolling follows the new data only while nothing holds updates back; scrollToTime
            // checks the same flags itself.
            if (!crosshairShowing && !updatesPaused) {
                scrollToTime(cal.getTimeInMillis(), false, newBar);
            }
        }

    }

    /**
     * Without a listener, pauseUpdates does nothing, so gestures never hold updates.
     */
    public void setPauseListener(ChartCallback pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * Both hold flags are cleared so that bars after the reload show at once; the reset inside
     * refreshChart drops any queued bars.
     */
    @Override
    public void onRangeChanged(ChartInterval chartPeriod, ChartDateRange timeRange) {
        updatesPaused = false;
        crosshairShowing = false;
        refreshChart();
    }

    /**
     * A listener already in the list is not added twice.
     */
    public void addLoadListener(ChartDataListener listener) {
        if (loadListeners.contains(listener)) {
            return;
        }
        loadListeners.add(listener);
    }

    /**
     * Duplicates are ignored, as for load listeners.
     */
    public void addIndicatorListener(IndicatorSeries listener) {
        if (indicatorListeners.contains(listener)) {
            return;
        }
        indicatorListeners.add(listener);
    }


    /**
     * Stores the code and sets a plain title. The data for the new product is loaded by the next
     * refreshChart.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
        if (priceChart != null) {
            priceChart.setTitle(productCode);
        }
    }

    /**
     * false clears the hold and posts finishPendingUpdates to the handler; true only sets the
     * hold.
     */
    @Override
    public void setLoading(boolean updatesPaused) {
        this.updatesPaused = updatesPaused;
        if (!this.updatesPaused) {

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    finishPendingUpdates();
                }
            });
        }
    }

    /**
     * Drops every bar, queue, lookup, adapter entry and annotation, and zeroes the axis bounds.
     * The charts themselves stay built.
     */
    public void reset() {
        clearAnnotations();
        candles.clear();
        volumeBars.clear();
        candleByTime.clear();
        volumeByTime.clear();
        pendingCandles.clear();
        pendingVolumeBars.clear();

        maxPrice = minPrice = 0d;
        maxVolume = 0d;

        if (volumeChart != null) {
            volumeAdapter.clear();
            volumeSeries.getDataAdapter().clear();
        }

        if (priceChart != null) {
            // bollingerCalculator exists only when initBandSeries ran, and that needs a price
            // chart, which this check covers.
            bollingerCalculator.clear();

            priceAdapter.clear();
            sma5Adapter.clear();
            sma10Adapter.clear();
            sma20Adapter.clear();
            bandTopAdapter.clear();
            bandMidAdapter.clear();
            bandLowAdapter.clear();
            candleSeries.getDataAdapter().clear();
        }
    }

    /**
     * With auto-scroll on, each new bar is added and scrolled to. Off, new bars wait in the pending
     * queues as while paused; turning it on again (once the charts are set up) adds them and
     * scrolls to the last one.
     */
    public void setAutoScroll(boolean autoScroll) {
        if (autoScroll && initialized) {
            setLoading(false);
        } else {
            // Before initialization this only sets the flag, so turning auto-scroll on does not
            // flush anything.
            updatesPaused = !autoScroll;
        }
    }

    /**
     * Takes effect from the next tick.
     */
    public void setThrottleMillis(int throttleMillis) {
        this.throttleMillis = throttleMillis;
    }

    @Override
    public void onChartRemoved(ChartFragment chartFragment) {

    }

    /**
     * The volume chart is counted and built only if this is called before the charts report ready.
     */
    public void setVolumeChart(ShinobiChart volumeChart) {
        this.volumeChart = volumeChart;
        chartRequiredCount++;
    }

    public void removeLoadListener(ChartDataListener loadListener) {
        loadListeners.remove(loadListener);
    }

    public void removeIndicatorListener(IndicatorSeries indicatorListener) {
        indicatorListeners.remove(indicatorListener);
    }

    /**
     * The axes and candle series read this while being built, so it affects gestures only when set
     * before initCharts. updateLastPriceLine reads it on every call.
     */
    public void setGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }

    /**
     * Full reload: clears everything, shows progress, looks the product up in the cache, reads the
     * bar interval from settings, applies colours and title, and requests data. Nothing happens
     * before initialization, while a load is running, or without a price chart.
     */
    public synchronized void refreshChart() {

        if (!initialized) {
            return;
        }

        if (loading) {
            return;
        }

        if (priceChart == null) {
            return;
        }

        reset();
        spActivity.showProgressBar(false);

        loading = true;

        // The product may be missing from the cache. Prices then print as plain doubles, and price
        // mode 3 is requested.
        product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);

        if (product != null) {
            setPriceDecimals(product.DecInPrice);
        }

        chartPeriod = apiApplication.getSettings().getChartInterval("ChartPeriod");
        // barPeriodSeconds sets the bar rounding in onTicker, the trimming of skip ranges and the
        // scroll padding.
        barPeriodSeconds = chartPeriod.getSeconds();
        // The rising and falling colours are set again on every refresh, picking up their current
        // values.
        candleSeries.getStyle().setRisingColorGradient(apiApplication.getPriceChangeColor());
        candleSeries.getStyle().setRisingColor(apiApplication.getPriceChangeColor());
        candleSeries.getStyle().setFallingColorGradient(apiApplication.getPriceChangeColorDefault());
        candleSeries.getStyle().setFallingColor(apiApplication.getPriceChangeColorDefault());

        updateTitle();

        // The cached product's PriceMode is sent when known.
        int priceMode = product != null ? (int) product.PriceMode : 3;
        loadChartData(priceMode);
    }

    public void setAdjustedPrices(boolean adjustedPrices) {
        this.adjustedPrices = adjustedPrices;
    }

    /**
     * Applies all data to the charts: refits both axes, recomputes skip ranges, notifies every
     * adapter, draws event markers and the price line, then redraws. Returns at once when there is
     * no price data.
     */
    public void redrawAll() {
        if (priceAdapter.size() == 0) {
            return;
        }

        fitBothRanges();
        refreshSkipRanges();

        if (volumeChart != null) {
            volumeAdapter.notifyDataChanged();
        }

        if (priceChart != null) {
            priceAdapter.notifyDataChanged();
            sma5Adapter.notifyDataChanged();
            sma10Adapter.notifyDataChanged();
            sma20Adapter.notifyDataChanged();
            bandTopAdapter.notifyDataChanged();
            bandMidAdapter.notifyDataChanged();
            bandLowAdapter.notifyDataChanged();
        }

        drawEventMarkers();
        updateLastPriceLine();

        if (priceChart != null) {
            priceChart.redrawChart();
        }

        if (volumeChart != null) {
            volumeChart.redrawChart();
        }
    }

    /**
     * Shows the three averages and hides the bands, so only one indicator family is visible.
     * Listeners get the colours first and then the last value of each average. Returns early until
     * initSmaSeries has run.
     */
    @Override
    public void showSMA() {

        if (priceChart == null) { return; }
        if (sma5Series == null) { return; }

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setSmaColors(sma5Series.getStyle().getLineColor(),
                         sma10Series.getStyle().getLineColor(),
                        sma20Series.getStyle().getLineColor());
        }

        sma5Series.setHidden(false);
        sma10Series.setHidden(false);
        sma20Series.setHidden(false);
        bandTopSeries.setHidden(true);
        bandMidSeries.setHidden(true);
        bandLowSeries.setHidden(true);

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setSmaValues(lastYValue(sma5Adapter.getDataPointsForDisplay()),
                        lastYValue(sma10Adapter.getDataPointsForDisplay()),
                        lastYValue(sma20Adapter.getDataPointsForDisplay()));
        }

    }

    /**
     * Hides the average lines and clears the listeners' indicator values.
     */
    @Override
    public void hideSMA() {

        if (priceChart == null) { return; }
        if (sma5Series == null) { return; }

        sma5Series.setHidden(true);
        sma10Series.setHidden(true);
        sma20Series.setHidden(true);

        clearIndicatorLines();
    }

    @Override
    public void showEMA() {

    }

    @Override
    public void hideEMA() {

    }

    @Override
    public void showWMA() {

    }

    @Override
    public void hideWMA() {

    }

    /**
     * Mirror of showSMA: shows the bands, hides the averages, and sends the band colours and last
     * values to the listeners.
     */
    @Override
    public void showBollinger() {
        if (priceChart == null) { return; }
        if (bandTopSeries == null) { return; }

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setBollingerColors(bandTopSeries.getStyle().getLineColor(), bandLowSeries.getStyle().getLineColor(), bandMidSeries.getStyle().getLineColor());
        }

        bandTopSeries.setHidden(false);
        bandMidSeries.setHidden(false);
        bandLowSeries.setHidden(false);

        sma5Series.setHidden(true);
        sma10Series.setHidden(true);
        sma20Series.setHidden(true);

        for (IndicatorSeries listener : indicatorListeners) {
            listener.setBollingerValues(lastYValue(bandTopAdapter.getDataPointsForDisplay()),
                       lastYValue(bandMidAdapter.getDataPointsForDisplay()),
                        lastYValue(bandLowAdapter.getDataPointsForDisplay()));
        }
    }

    /**
     * Hides the band lines and clears the listeners' indicator values.
     */
    @Override
    public void hideBollinger() {

        if (priceChart == null) { return; }
        if (bandTopSeries == null) { return; }

        bandTopSeries.setHidden(true);
        bandMidSeries.setHidden(true);
        bandLowSeries.setHidden(true);

        clearIndicatorLines();
    }

    @Override
    public void showSAR() {

    }

    @Override
    public void hideSAR() {

    }

    /**
     * periodLabeler is needed by updateTitle. yAxisWidth becomes 60 converted to pixels, which
     * initPriceChart and initVolumeChart apply to the Y axes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        periodLabeler = new IntervalLabels(languageId);
        yAxisWidth = Colors.toPixels(getActivity(), 60);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(hk.com.elridex.spmobile.sptraderprohd.R.layout.fragment_chart, container, false);
    }

    /**
     * Drops the listener references, so no registered listener is called back after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        indicatorListeners.clear();
        loadListeners.clear();
        pauseListener = null;
    }

    /**
     * Reloads on every resume; refreshChart does nothing until the charts are initialized.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshChart();
    }

    /**
     * A single instance serves all three crosshair listener slots set in initPriceChart.
     */
    private TrackingListener crosshairListener;
}

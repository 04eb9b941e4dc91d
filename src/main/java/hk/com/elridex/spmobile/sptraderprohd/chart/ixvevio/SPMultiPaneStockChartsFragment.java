/*
 * Draws a multi-pane trading chart: a price pane with candles and SMA, EMA, WMA, Bollinger and SAR
 * overlays, plus MACD, RSI and volume panes stacked under it. load() clears the old state,
 * requests candles from the quote manager and, in a Runnable posted to the fragment's handler,
 * builds the four pane objects and attaches them to the surfaces found in setupViews. Live ticks
 * then go through onTickerUpdate, which folds each trade into the current period's candle, and
 * applyBarUpdate, which pushes that candle into every series incrementally. The shared state is
 * bars, the pane objects, userScrolled and ready, and most entry points lock on the fragment.
 * setupViews must run before load, and ticks are ignored until a load callback has set ready and
 * bars.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.OhlcDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.model.dataSeries.XyyDataSeries;
import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.GestureModifierBase;
import com.ixvevio.charting.numerics.labelProviders.LabelProviderBase;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.annotations.AnnotationCoordinateMode;
import com.ixvevio.charting.visuals.annotations.AnnotationLabel;
import com.ixvevio.charting.visuals.annotations.HorizontalLineAnnotation;
import com.ixvevio.charting.visuals.annotations.LabelPlacement;
import com.ixvevio.charting.visuals.annotations.VerticalLineAnnotation;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisTitleOrientation;
import com.ixvevio.charting.visuals.axes.AxisTitlePlacement;
import com.ixvevio.charting.visuals.axes.CategoryDateAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.axes.VisibleRangeChangeListener;
import com.ixvevio.charting.visuals.pointmarkers.EllipsePointMarker;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.charting.visuals.synchronization.IxveVioVerticalGroup;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.extensions.builders.AxisBuilder;
import com.ixvevio.extensions.builders.IxveVioBuilder;
import com.ixvevio.extensions.builders.base.FontStyleBuilder;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chart.BlankNumericLabelProvider;
import app.chart.CategoryDateLabelProvider;
import app.chart.ChartDataCallback;
import app.chart.MacdCalculator;
import app.chart.MacdColorPaletteProvider;
import app.chart.MacdSeriesInfoProvider;
import app.chart.MarkerPoint;
import app.chart.OhlcTooltipProvider;
import app.chart.PaddedNumericLabelProvider;
import app.chart.PriceChangePaletteProvider;
import app.chart.VolumeLabelProvider;
import app.chart.XyTooltipProvider;
import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;
import app.chart.model.ChartSelectionListener;
import app.chart.model.ExponentialMovingAverage;
import app.chart.model.LinearWeightedMovingAverage;
import app.chart.model.ParabolicSarIndicator;
import app.i18n.Strings;
import app.i18n.TradingKey;
import indicator.Candle;
import indicator.CandleList;
import indicator.RsiCalculator;
import listener.ChartDataListener;
import app.util2.UiHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SPMultiPaneStockChartsFragment
  extends BaseIxveVioFragment
{
  /**
   * Log tag used by this class and by the nested ChartPane when title-axis creation fails.
   */
  public static final String TAG = SPMultiPaneStockChartsFragment.class.getName();
  /**
   * The four surfaces are resolved in setupViews. The first X axis on priceSurface is the one that
   * scrolling and auto-follow read and shift.
   */
  IxveVioSurface priceSurface;
  IxveVioSurface volumeSurface;
  IxveVioSurface macdSurface;
  IxveVioSurface rsiSurface;
  /**
   * Stays false until a non-null result has been attached once; after that attachPane takes its
   * replace path.
   */
  private boolean loaded;
  /**
   * Set by the price X axis range listener and cleared by load and scrollToLatest. While it is
   * true, a new candle does not shift the visible range.
   */
  private boolean userScrolled;
  /**
   * Forces the RSI and MACD panes hidden whatever the settings say. It is read only in
   * applyIndicatorVisibility, so a change takes effect at the next onResume or first load.
   */
  private boolean hideIndicators;
  /**
   * Lets load apply indicator visibility only the first time; later changes come through onResume.
   */
  private boolean layoutInitialized;
  /**
   * Candles from the last load. It is null from the start of a load until its callback runs, and
   * stays null after a failed load, which makes tick and bar updates return early.
   */
  private CandleList bars;
  public PricePane pricePane;
  private SPMultiPaneStockChartsFragment.MacdPane macdPane;
  private SPMultiPaneStockChartsFragment.RsiPane rsiPane;
  private SPMultiPaneStockChartsFragment.VolumePane volumePane;
  private String productCode;
  /**
   * Its length in seconds buckets ticker times into candle start times.
   */
  private ChartInterval periodType;
  private ChartDateRange scaleType;
  /**
   * Tick values recorded by onTickerUpdate; tickerTimeMs is the ticker's seconds scaled to
   * milliseconds.
   */
  private long tickerTimeMs;
  private double lastPrice;
  private int lastQty;
  private long lastVolume;
  /**
   * Listeners notified of load results and taps; the add methods skip duplicates.
   */
  private List<ChartDataListener> dataListeners = new ArrayList<>();
  private List<ChartSelectionListener> selectionListeners = new ArrayList<>();
  /**
   * Each surface is registered here once, in attachPane's first-load path.
   */
  private final IxveVioVerticalGroup verticalGroup = new IxveVioVerticalGroup();
  /**
   * This same DoubleRange instance is passed to each pane's X axis in attachPane, so every pane
   * starts from one range object.
   */
  private final DoubleRange visibleRange = new DoubleRange();
  /**
   * Seeded from the result's getPeriod value, then overwritten by the product's DecInPrice when
   * the product is cached.
   */
  private int decimalPlaces;
  /**
   * Stays 0 when the product is not in the cache.
   */
  private int tickSize;
  private TextView titleView;
  /**
   * False from the start of load until its callback finishes; onTickerUpdate drops ticks while it
   * is false.
   */
  private boolean ready;
  
  /**
   * On the first load the axes, series, annotations and group membership are added once; later
   * loads swap the X axis (price pane only), Y axes, series and annotations, so only the
   * vertical group registration made the first time is reused.
   */
  private synchronized void attachPane(IxveVioSurface panel, ChartPane pane, boolean withXAxis)
  {
    // Set before either branch so each pane's X axis gets the fragment-wide range on the first and
    // on later loads.
    pane.xAxis.setVisibleRange(visibleRange);
    if (!loaded)
    {
      panel.getXAxes().add(pane.xAxis);
      panel.getYAxes().add(pane.yAxis);
      // A title axis exists only for panes built with a non-empty title text, which is volume, RSI
      // and MACD. The price pane passes null and has none.
      if (pane.titleAxis != null) panel.getYAxes().add(pane.titleAxis);
      panel.getRenderableSeries().addAll(pane.series);
      panel.setAnnotations(pane.annotations);
      // Surfaces join the vertical group only here; the replace path below never re-adds them, so
      // each one stays registered once.
      verticalGroup.addSurfaceToGroup(panel);
    }
    else
    {
      // Only the price surface swaps its X axis. The other surfaces keep the X axis attached on
      // the first load.
      if (withXAxis)
      {
        panel.getXAxes().clear();
        panel.getXAxes().add(pane.xAxis);
      }
      // The Y axes are rebuilt so that the new series, which find their axis by the pane name as
      // id, bind to the new axis objects.
      panel.getYAxes().clear();
      panel.getYAxes().add(pane.yAxis);
      if (pane.titleAxis != null) panel.getYAxes().add(pane.titleAxis);
      // Cleared before addAll so old and new series do not stack on the surface.
      panel.getRenderableSeries().clear();
      panel.getRenderableSeries().addAll(pane.series);
      panel.setAnnotations(pane.annotations);
    }
  }
  
  private void configureChartModifiers(IxveVioSurface chart, boolean first)
  {
    ObservableCollection modifiers = chart.getChartModifiers();
    // One modifier group per surface, all joined to the motion-events group "SharedEventGroup". It
    // holds: a tap modifier that notifies data listeners; X-axis drag that pans, clipped at the
    // data range; Y-axis drag that pans; pinch zoom in both directions; horizontal-only zoom-pan
    // clipped at the X extents that zooms Y to extents; and a rollover for tooltips. Each one is
    // set to receive events already handled by another modifier.
    modifiers.add(ixveVioBuilder.newModifierGroup()
      .withMotionEventsGroup("SharedEventGroup").withReceiveHandledEvents(true)
      .withModifier(new TapModifier()).withReceiveHandledEvents(true)
      .withXAxisDragModifier().withReceiveHandledEvents(true)
      .withDragMode(AxisDragModifierBase.AxisDragMode.Pan)
      .withClipModeX(ClipMode.ClipAtExtents)
      .withClipModeTargetX(ClipModeTarget.DataRange)
      .build()
      .withYAxisDragModifier()
      .withReceiveHandledEvents(true)
      .withDragMode(AxisDragModifierBase.AxisDragMode.Pan)
      .build()
      .withPinchZoomModifier().withReceiveHandledEvents(true)
      .withXyDirection(Direction2D.XyDirection)
      .build()
      .withZoomPanModifier().withReceiveHandledEvents(true)
      .withXyDirection(Direction2D.XDirection)
      .withClipModeX(ClipMode.ClipAtExtents)
      .withClipModeY(ClipMode.None)
      .withZoomExtentsY(true)
      .build()
      .withRolloverModifier().withReceiveHandledEvents(true)
      .build()
      .build());
  }
  
  private synchronized void applyBarUpdate(Candle bar, int qty)
  {
    // Returns early while load has cleared the pane or bars, so a tick during a reload touches no
    // half-built series.
    if (getPricePane() == null) return;
    if (getPricePane().candleSeries == null) return;
    if (bars == null) return;
    // Refreshes the per-date volume map read by the OHLC tooltip. The key is the bar date, so
    // repeated updates of one candle overwrite its entry.
    cacheVolume(bar);
    PricePane pricePane = getPricePane();
    OhlcDataSeries candleSeries = pricePane.candleSeries;
    // When onTickerUpdate reuses bars.getLast(), this is the same object as bar, so the dates
    // match and the in-place branch runs.
    Candle lastCandle = bars.getLast();
    boolean isNewCandle;
    // Same timestamp means the current period: the last candle and volume points are overwritten
    // rather than appended, and bars is left as it is.
    if ((lastCandle != null) && (lastCandle.getDate().getTime() == bar.getDate().getTime()))
    {
      candleSeries.update(candleSeries.getCount() - 1, Double.valueOf(bar.getOpen()), Double.valueOf(bar.getHigh()), Double.valueOf(bar.getLow()), Double.valueOf(bar.getClose()));
      
      XyDataSeries volumeSeries = volumePane.volumeSeries;
      volumeSeries.updateYAt(volumeSeries.getCount() - 1, (double) bar.getVolume());
      
      isNewCandle = false;
    }
    else
    {
      // On the new-candle path the last plotted X value of the candle series is compared, not
      // bars.
      int idx = candleSeries.getXValues().size();
      if (idx > 0)
      {
        Date lastDate = (Date)candleSeries.getXValues().get(idx - 1);
        // A bar no later than the last plotted date is dropped before anything is appended, which
        // keeps every series' dates increasing. For example, with the last point at 10:05, a bar
        // dated 10:00 is skipped.
        if (bar.getDate().compareTo(lastDate) <= 0)
        {
          SPLog.d(TAG, "skipped ticker date: " + lastCandle.getDate());
          return;
        }
      }
      // bars grows first, so the indicator calls below see the new candle as the last one.
      bars.addCandle(bar);
      candleSeries.append(bar
        .getDate(), Double.valueOf(bar
        .getOpen()), Double.valueOf(bar
        .getHigh()), Double.valueOf(bar
        .getLow()), Double.valueOf(bar
        .getClose()));
      
      volumePane.volumeSeries.append(bar.getDate(), Double.valueOf(bar.getVolume()));
      isNewCandle = true;
    }
    // While the upper band is still empty, a full seed is tried; it returns until bars has
    // period+1 candles. Once the band exists, only the newest index is recomputed. Example with
    // period 20: at 20 bars nothing happens; the 21st bar seeds 20 NaN points plus a band value at
    // index 20.
    if (pricePane.upperBandSeries.getCount() == 0) pricePane.addBollingerBands(bars, 20, 2);
    else pricePane.updateBollingerAt(bars, bars.size() - 1, 20, 2, isNewCandle);
    
    // bar is already the last entry on both paths, so the second-to-last entry is its predecessor.
    // It is null when only one candle exists.
    Candle prevCandle = bars.size() >= 2 ? (Candle)bars.get(bars.size() - 2) : null;
    pricePane.updateSar(prevCandle, bar, isNewCandle);
    
    // The running gain and loss averages live on the RSI pane. isNewCandle tells the calculator to
    // advance or to rework the newest sample.
    double rsi = RsiCalculator.latestRsi(bars, bar, rsiPane.gainAverage, rsiPane.lossAverage, isNewCandle);
    
    // The MACD point is fed the typical price of the last candle in bars, which is bar itself on
    // both paths when called from onTickerUpdate.
    double latest = bars.getLast().getTypicalPrice();
    RsiCalculator.Triplet macd = MacdCalculator.computePoint(latest, macdPane.slowEma, macdPane.fastEma, macdPane.signalEma, isNewCandle);
    // first and second go to the MACD band series (y and y1) and third to the divergence columns.
    // This matches the seeding in MacdPane, where highs and lows feed the band and closes feed the
    // columns.
    double first = macd.getFirst();
    double second = macd.getSecond();
    double third = macd.getThird();
    // A continuing candle rewrites the last RSI, divergence and band points; a new candle appends
    // one point to each, so all series keep one point per candle.
    if (!isNewCandle)
    {
      XyDataSeries rsiSeries = rsiPane.rsiSeries;
      rsiSeries.updateYAt(rsiSeries.getCount() - 1, rsi);
      
      XyDataSeries divergenceSeries = macdPane.divergenceSeries;
      divergenceSeries.updateYAt(divergenceSeries.getCount() - 1, third);
      
      XyyDataSeries macdBandSeries = macdPane.macdBandSeries;
      macdBandSeries.updateXyy1At(macdBandSeries.getCount() - 1, bar.getDate(), first, second);
    }
    else
    {
      rsiPane.rsiSeries.append(bar.getDate(), Double.valueOf(rsi));
      
      macdPane.divergenceSeries.append(bar.getDate(), Double.valueOf(third));
      
      macdPane.macdBandSeries.append(bar.getDate(), Double.valueOf(first), Double.valueOf(second));
    }
    // The SMA calculators are RsiCalculator instances with periods 5, 10 and 20;
    // updateMovingAverage picks addValue or updateValue from isNewCandle.
    updateMovingAverage(bar, pricePane.sma5Series, pricePane.sma5, isNewCandle);
    updateMovingAverage(bar, pricePane.sma10Series, pricePane.sma10, isNewCandle);
    updateMovingAverage(bar, pricePane.sma20Series, pricePane.sma20, isNewCandle);
    
    pricePane.updateEma(bar, 5, pricePane.ema5Series, pricePane.ema5Calc, isNewCandle);
    pricePane.updateEma(bar, 10, pricePane.ema10Series, pricePane.ema10Calc, isNewCandle);
    pricePane.updateEma(bar, 20, pricePane.ema20Series, pricePane.ema20Calc, isNewCandle);
    
    pricePane.updateWma(bar, 5, pricePane.wma5Series, pricePane.wma5Calc, isNewCandle);
    pricePane.updateWma(bar, 10, pricePane.wma10Series, pricePane.wma10Calc, isNewCandle);
    pricePane.updateWma(bar, 20, pricePane.wma20Series, pricePane.wma20Calc, isNewCandle);
    // The last-price line is redrawn only when the per-product throttle allows it (argument 200L).
    // Ticks that fall inside the window leave the label as it was until a later tick passes.
    if (getRefreshUIThrottle(productCode).shouldRun(200L)) pricePane.updateLastPriceLine(ixveVioBuilder, bar, qty);
    // Keep the latest bar in view unless the user has scrolled away
    if ((isNewCandle) && (!userScrolled) && (priceSurface.getXAxes().size() > 0))
    {
      // The X axis is a category axis with one unit per candle, so shifting both ends by 1 reveals
      // the new bar. For example, [50, 100] becomes [51, 101].
      IRange visibleRange = priceSurface.getXAxes().get(0).getVisibleRange();
      visibleRange.setMinMaxDouble(visibleRange.getMinAsDouble() + 1.0D, visibleRange.getMaxAsDouble() + 1.0D);
    }
  }
  
  private void updateMovingAverage(Candle bar, XyDataSeries series, RsiCalculator calc, boolean appending)
  {
    // Uses the candle's typical price, the same input the SMA seeding in PricePane uses.
    double v = bar.getTypicalPrice();
    if (!appending)
    {
      // updateValue replaces the newest sample of the running average and the last point is
      // overwritten; addValue below pushes a new sample and appends a point dated with the bar.
      double y = calc.updateValue(v).getValue();
      series.updateYAt(series.getCount() - 1, y);
    }
    else
    {
      double y = calc.addValue(v).getValue();
      series.append(bar.getDate(), Double.valueOf(y));
    }
  }
  
  private void cacheVolume(Candle bar)
  {
    // Reads the pricePane field directly; applyBarUpdate, its only caller, has already checked
    // that it is non-null.
    pricePane.volumeByTime.put(bar.getDate(), Long.valueOf(bar.getVolume()));
  }
  
  public synchronized PricePane getPricePane()
  {
    // Returns null from the start of a load until its callback has attached the new panes.
    return pricePane;
  }
  
  public synchronized void onTickerUpdate(TTickerData data)
  {
    // Ticks arriving while a load is in flight, or after a failed load, are dropped rather than
    // queued.
    if (!isReady()) return;
    if (bars == null) return;
    lastPrice = data.Price;
    lastQty = data.Qty;
    // TickerTime is in seconds; it is scaled to milliseconds here and for the candle Date below.
    tickerTimeMs = (data.TickerTime * 1000L);
    long seconds = periodType.getSeconds();
    long timeSeconds = data.TickerTime;
    
    // Start of the period that contains the ticker time
    long periodDate = timeSeconds / seconds * seconds;
    
    Date date = new Date(periodDate * 1000L);
    AbstractCollection candleList;
    if (bars != null)
    {
      candleList = bars;
    }
    else
    {
      return;
    }
    
    Candle newBar;
    // An empty list starts a fresh candle with zero fields, which the checks below treat as unset.
    if (candleList.size() == 0)
    {
      newBar = new Candle(date, 0.0D, 0.0D, 0.0D, 0.0D, 0L);
    }
    else
    {
      newBar = bars.getLast();
      // The last candle is reused, and mutated in place, only when it starts at the same period
      // boundary; otherwise a new zero candle is made for this period.
      if ((newBar != null) && (newBar.getDate().getTime() != date.getTime())) newBar = new Candle(date, 0.0D, 0.0D, 0.0D, 0.0D, 0L);
    }
    double open = newBar.getOpen();
    double high = newBar.getHigh();
    double low = newBar.getLow();
    double close = newBar.getClose();
    double price = data.Price;
    // Volume accumulates each tick's quantity onto the candle's existing volume.
    long volume = newBar.getVolume() + data.Qty;
    // Zero marks an unset field. The first tick sets the open, and high and low take the first
    // tick and then widen. Example: ticks at 10.0, 10.5 and 9.8 give open 10.0, high 10.5, low 9.8
    // and close 9.8. A real price of 0 would also be read as unset.
    if (open == 0.0D) newBar.setOpen(price);
    if ((high == 0.0D) || (price > high)) newBar.setHigh(price);
    if ((low == 0.0D) || (price < low)) newBar.setLow(price);
    newBar.setClose(price);
    
    lastVolume = volume;
    newBar.setVolume(volume);
    // The tick quantity goes along so the last-price label can show it as "(qty) price".
    applyBarUpdate(newBar, data.Qty);
  }
  
  public synchronized boolean isReady()
  {
    return ready;
  }
  
  public synchronized void load(String productCode, ChartInterval periodType, boolean fromCache, ChartDateRange scaleType, int dataLength)
  {
    // ready is cleared first so ticks arriving during the fetch are ignored.
    setReady(false);
    userScrolled = false;
    this.productCode = productCode;
    this.periodType = periodType;
    this.scaleType = scaleType;
    if (!layoutInitialized)
    {
      applyIndicatorVisibility();
      layoutInitialized = true;
    }
    // Drops bars and every surface's series so nothing from the previous product shows while
    // fetching. Nulling the price pane makes applyBarUpdate return until the callback sets a new
    // pane.
    clearSeries();
    setPricePane(null);
    // The result is handled in a Runnable posted to the fragment's handler; the activity context
    // is captured before posting.
    apiApplication.getQuoteManagerChart().loadChartData(
      this, 
      productCode, 
      periodType, 
      fromCache, 
      scaleType, 
      dataLength, 
      new ChartDataCallback()
      {
        @Override
        public void onResult(final CandleList result, Exception exception)
        {
          final Context context = getActivity();
          getHandler().post(new Runnable()
          {
            @Override
            public void run()
            {
              // Assigned even when null, so a failed load leaves ticks ignored.
              bars = result;
              if (result != null)
              {
                // The result's period value is the default precision. loadProductInfo may replace
                // it with the product's DecInPrice and sets tickSize, and it must run first
                // because every pane constructor takes both values.
                decimalPlaces = result.getPeriod();
                loadProductInfo();
                SPMultiPaneStockChartsFragment.PricePane v = new SPMultiPaneStockChartsFragment.PricePane(context, ixveVioBuilder, result, apiApplication, decimalPlaces, tickSize, new VisibleRangeChangeListener()
                {
                  // Tracks whether the user has scrolled away from the latest bars
                  @Override
                  public void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimating) {
                    // The casts assume DoubleRange values; any failure here is logged by the catch
                    // and the flag is left as it was.
                    if ((oldRange != null) && (newRange != null)) {
                      try {
                        DoubleRange oldRangeDouble = (DoubleRange)oldRange;
                        DoubleRange newRangeDouble = (DoubleRange)newRange;
                        boolean wasScrolled = userScrolled;
                        boolean scrolled = false;
                        // The view counts as scrolled unless both the old and new ranges start at
                        // or below 0, or the ceiling of the right edge equals the bar count. With
                        // 100 bars, [50, 100] is not scrolled, [40, 90] is scrolled, and [0, 100]
                        // following [0, 80] is not scrolled.
                        if ((!(oldRangeDouble.getMinAsDouble() <= 0.0D) || !(newRangeDouble.getMinAsDouble() <= 0.0D))
                          && Math.ceil(newRangeDouble.getMaxAsDouble()) != bars.size()) {
                          scrolled = true;
                        }
                        userScrolled = scrolled;
                        // Selection listeners hear only on a change of state, through a post to
                        // the handler, and receive the current userScrolled as setLoading.
                        if (scrolled != wasScrolled) {
                          getHandler().post(new Runnable()
                          {
                            @Override
                            public void run() {
                              for (ChartSelectionListener listener : selectionListeners) {
                                listener.setLoading(userScrolled);
                              }
                            }
                          });
                        }
                      } catch (Exception e) {
                        SPLog.e(TAG, "Exception: ", e);
                      }
                    }
                  } });
                macdPane = new SPMultiPaneStockChartsFragment.MacdPane(context, ixveVioBuilder, result, apiApplication, decimalPlaces, tickSize);
                rsiPane = new SPMultiPaneStockChartsFragment.RsiPane(context, ixveVioBuilder, result, apiApplication, decimalPlaces, tickSize);
                volumePane = new SPMultiPaneStockChartsFragment.VolumePane(context, ixveVioBuilder, result, apiApplication, decimalPlaces, tickSize);
                
                // Only the price pane swaps its X axis on later loads; the others pass false.
                attachPane(priceSurface, v, true);
                attachPane(macdSurface, macdPane, false);
                attachPane(rsiSurface, rsiPane, false);
                attachPane(volumeSurface, volumePane, false);
                // The initial view spans every bar, from category index 0 to the bar count.
                if (bars.size() > 0) v.xAxis.getVisibleRange().setMinMaxDouble(0.0D, bars.size());
                // The pane is published last, so applyBarUpdate stays disabled until all four
                // panes are attached.
                setPricePane(v);
              }
              
              // Each data listener hears once per load, either onLoaded or onLoadFailed.
              for (ChartDataListener dataListener : dataListeners) {
                if (result == null) {
                  dataListener.onLoadFailed();
                } else {
                  dataListener.onLoaded();
                }
              }
              // loaded switches attachPane to the replace path for every later load once a result
              // has been attached.
              if (result != null) loaded = true;
              // ready is set true even after a failure; bars being null still keeps ticks ignored.
              setReady(true);
            }
          });
        }
      });
  }
  
  public synchronized void clearScrollListeners() {
    selectionListeners.clear();
  }
  
  public synchronized void removeScrollListener(ChartSelectionListener listener) {
    selectionListeners.remove(listener);
  }
  
  public synchronized void removeDataListener(ChartDataListener listener) {
    dataListeners.remove(listener);
  }
  
  public synchronized void scrollToLatest() {
    // The current width is kept and the right edge is moved to the bar count. For example, width
    // 50 with 120 bars gives [70, 120].
    if (bars == null) return;
    if (priceSurface.getXAxes().size() > 0) {
      IRange visibleRange = priceSurface.getXAxes().get(0).getVisibleRange();
      double min = visibleRange.getMaxAsDouble() - visibleRange.getMinAsDouble();
      double max = bars.size();
      visibleRange.setMinMaxDouble(max - min, max);
      userScrolled = false;
    }
  }
  
  public synchronized void setReady(boolean ready) {
    this.ready = ready;
  }
  
  public void setTitleText(String title)
  {
    titleView.setText(title);
  }
  
  public void setHideIndicators(boolean hideIndicators) {
    this.hideIndicators = hideIndicators;
  }
  
  public synchronized void setPricePane(PricePane pane)
  {
    pricePane = pane;
  }
  
  public void applyIndicatorVisibility() {
    // Both settings default to true when absent.
    boolean showRsi = apiApplication.getSettings().getBoolean("ShowRsi", true);
    boolean showMacd = apiApplication.getSettings().getBoolean("ShowMacd", true);
    if (hideIndicators) {
      showRsi = false;
      showMacd = false;
    }
    // 0 and 8 are View.VISIBLE and View.GONE, so hidden panes take no space in the LinearLayout.
    rsiSurface.setVisibility(showRsi ? 0 : 8);
    macdSurface.setVisibility(showMacd ? 0 : 8);
    
    // The price pane's weight rises as indicator panes are hidden: 1 with both shown, 2 with one
    // shown, and 3 with neither, where the initial value applies because showRsi is false.
    float weight = showRsi ? 2.0F : 3.0F;
    
    if ((showRsi) && (showMacd)) {
      weight = 1.0F;
    } else if ((showRsi) || (showMacd))
    {
      weight = 2.0F;
    }
    
    ((LinearLayout.LayoutParams)priceSurface.getLayoutParams()).weight = weight;
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.fragment_ixvevio;
  }
  
  @Override
  protected void setupViews(View view)
  {
    // Surfaces are resolved and given their modifiers once here; load, clearSeries and attachPane
    // rely on them being non-null.
    setReady(false);
    priceSurface = ((IxveVioSurface)view.findViewById(R.id.priceChart));
    macdSurface = ((IxveVioSurface)view.findViewById(R.id.macdChart));
    rsiSurface = ((IxveVioSurface)view.findViewById(R.id.rsiChart));
    volumeSurface = ((IxveVioSurface)view.findViewById(R.id.volumeChart));
    titleView = ((TextView)view.findViewById(R.id.titleTextView));
    
    configureChartModifiers(priceSurface, true);
    configureChartModifiers(macdSurface, false);
    configureChartModifiers(rsiSurface, false);
    configureChartModifiers(volumeSurface, false);
  }
  
  public synchronized void addScrollListener(ChartSelectionListener listener) {
    // Duplicate registrations are ignored, so a listener is notified once per event.
    if (selectionListeners.contains(listener)) return;
    selectionListeners.add(listener);
  }
  
  public synchronized void addDataListener(ChartDataListener listener) {
    if (dataListeners.contains(listener)) return;
    dataListeners.add(listener);
  }
  
  public void loadProductInfo() {
    // Does nothing without a product code. Otherwise it takes tick size and price decimals from
    // the cached product.
    if (productCode == null) return;
    TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
    if (product != null) {
      tickSize = product.TickSize;
      decimalPlaces = product.DecInPrice;
    } else {
      // With no cached product tickSize goes to 0 and decimalPlaces keeps the result's value.
      tickSize = 0;
    }
  }
  
  public synchronized void clearSeries()
  {
    // Only renderable series are cleared; axes and annotations stay until attachPane replaces
    // them.
    bars = null;
    priceSurface.getRenderableSeries().clear();
    rsiSurface.getRenderableSeries().clear();
    macdSurface.getRenderableSeries().clear();
    volumeSurface.getRenderableSeries().clear();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Reapplies indicator visibility so settings changed elsewhere show on return.
    applyIndicatorVisibility();
  }
  
  class TapModifier extends GestureModifierBase
  {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      for (ChartDataListener dataListener : dataListeners) {
        dataListener.onChartTapped();
      }
      return true;
    }
  }
  
  /**
   * Builds the candle series and every price overlay from the loaded bars. Its public fields let
   * the fragment feed live updates into the same series and calculators.
   */
  public static class PricePane extends SPMultiPaneStockChartsFragment.ChartPane
  {
    /**
     * Volume by candle date; this same map object is handed to the OHLC tooltip provider and is
     * updated by cacheVolume.
     */
    private Map<Date, Long> volumeByTime = new HashMap<>();
    public OhlcDataSeries candleSeries;
    public RsiCalculator sma5;
    public RsiCalculator sma10;
    public RsiCalculator sma20;
    public XyDataSeries sma5Series;
    public BaseRenderableSeries sma5Line;
    public XyDataSeries sma10Series;
    public BaseRenderableSeries sma10Line;
    public XyDataSeries sma20Series;
    public BaseRenderableSeries sma20Line;
    public ExponentialMovingAverage ema5Calc;
    public ExponentialMovingAverage ema10Calc;
    public ExponentialMovingAverage ema20Calc;
    public XyDataSeries ema5Series;
    public BaseRenderableSeries ema5Line;
    public XyDataSeries ema10Series;
    public BaseRenderableSeries ema10Line;
    public XyDataSeries ema20Series;
    public BaseRenderableSeries ema20Line;
    public LinearWeightedMovingAverage wma5Calc;
    public LinearWeightedMovingAverage wma10Calc;
    public LinearWeightedMovingAverage wma20Calc;
    public XyDataSeries wma5Series;
    public BaseRenderableSeries wma5Line;
    public XyDataSeries wma10Series;
    public BaseRenderableSeries wma10Line;
    public XyDataSeries wma20Series;
    public BaseRenderableSeries wma20Line;
    public XyDataSeries upperBandSeries;
    /**
     * upperBand, lowerBand and middleBand hold the values from the latest updateBollingerAt call.
     */
    public double upperBand;
    public BaseRenderableSeries upperBandLine;
    public XyDataSeries lowerBandSeries;
    public double lowerBand;
    public BaseRenderableSeries lowerBandLine;
    public XyDataSeries middleBandSeries;
    public double middleBand;
    public BaseRenderableSeries middleBandLine;
    public XyDataSeries sarSeries;
    public ParabolicSarIndicator sarCalc;
    public BaseRenderableSeries sarLine;
    public HorizontalLineAnnotation lastPriceLine;
    public AnnotationLabel priceLabel;
    
    public PricePane(Context context, IxveVioBuilder ixveVioBuilder, CandleList bars, ApiApplication apiApplication, int decimalPlaces, int tickSize, VisibleRangeChangeListener visibleRangeChangeListener)
    {
      // "Prices" is both the Y axis id and the id every series here targets. A null title means no
      // title axis, and true makes this the pane whose X axis is shown.
      super(context, ixveVioBuilder, bars, apiApplication, "Prices", null, null, true, new PaddedNumericLabelProvider(decimalPlaces, tickSize), decimalPlaces, tickSize, visibleRangeChangeListener);
      
      for (Candle bar : (List<Candle>) bars)
        volumeByTime.put(bar.getDate(), Long.valueOf(bar.getVolume()));
      candleSeries = ((OhlcDataSeries)ixveVioBuilder.newOhlcDataSeries(Date.class, Double.class).build());
      // The whole history goes in as a single append of parallel lists.
      candleSeries.append(bars.getDates(), bars.getOpens(), bars.getHighs(), bars.getLows(), bars.getCloses());
      
      addRenderableSeries(ixveVioBuilder.newCandlestickSeries()
        .withDataSeries(candleSeries)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new OhlcTooltipProvider(apiApplication, volumeByTime, decimalPlaces, tickSize))
        .withPaletteProvider(new PriceChangePaletteProvider(apiApplication, bars))
        
        .build());
      
      sma5 = new RsiCalculator(5);
      sma10 = new RsiCalculator(10);
      sma20 = new RsiCalculator(20);
      
      sma5Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("SMA(5)").build());
      
      // smoothSeries runs the calculator over every typical price; the same calculator instance
      // then receives live samples in updateMovingAverage.
      sma5Series.append(bars.getDates(), RsiCalculator.smoothSeries(bars.getTypicalPrices(), sma5));
      sma5Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(sma5Series)
        .withStrokeStyle(UiHelper.PINK_ACCENT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(sma5Line);
      
      sma10Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("SMA(10)").build());
      
      sma10Series.append(bars.getDates(), RsiCalculator.smoothSeries(bars.getTypicalPrices(), sma10));
      sma10Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(sma10Series)
        .withStrokeStyle(UiHelper.PURPLE_LIGHT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(sma10Line);
      
      sma20Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("SMA(20)").build());
      
      sma20Series.append(bars.getDates(), RsiCalculator.smoothSeries(bars.getTypicalPrices(), sma20));
      
      sma20Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(sma20Series)
        .withStrokeStyle(-256, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(sma20Line);
      
      ema5Calc = new ExponentialMovingAverage(5);
      ema10Calc = new ExponentialMovingAverage(10);
      ema20Calc = new ExponentialMovingAverage(20);
      
      ema5Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("EMA(5)").build());
      
      ema5Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(ema5Series)
        .withStrokeStyle(UiHelper.PINK_ACCENT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(ema5Line);
      
      ema10Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("EMA(10)").build());
      
      ema10Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(ema10Series)
        .withStrokeStyle(UiHelper.PURPLE_LIGHT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(ema10Line);
      
      ema20Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("EMA(20)").build());
      
      ema20Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(ema20Series)
        .withStrokeStyle(-256, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(ema20Line);
      
      // Each bar goes through updateEma as new, giving one EMA point per bar and leaving the
      // calculator ready for live updates.
      seedEma(bars, 5, ema5Series, ema5Calc);
      seedEma(bars, 10, ema10Series, ema10Calc);
      seedEma(bars, 20, ema20Series, ema20Calc);
      
      wma5Calc = new LinearWeightedMovingAverage(5);
      wma10Calc = new LinearWeightedMovingAverage(10);
      wma20Calc = new LinearWeightedMovingAverage(20);
      
      wma5Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("WMA(5)").build());
      
      wma5Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(wma5Series)
        .withStrokeStyle(UiHelper.PINK_ACCENT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(wma5Line);
      
      wma10Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("WMA(10)").build());
      
      wma10Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(wma10Series)
        .withStrokeStyle(UiHelper.PURPLE_LIGHT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(wma10Line);
      
      wma20Series = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("WMA(20)").build());
      
      wma20Line = ixveVioBuilder.newLineSeries()
        .withDataSeries(wma20Series)
        .withStrokeStyle(-256, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      
      addRenderableSeries(wma20Line);
      
      // The band series start empty and are filled by addBollingerBands below.
      upperBandSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Bol(2.0)").build());
      upperBandLine = ixveVioBuilder.newLineSeries()
        .withDataSeries(upperBandSeries)
        .withStrokeStyle(UiHelper.PINK_ACCENT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      addRenderableSeries(upperBandLine);
      
      lowerBandSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Bol(-2.0)").build());
      lowerBandLine = ixveVioBuilder.newLineSeries()
        .withDataSeries(lowerBandSeries)
        .withStrokeStyle(UiHelper.PINK_ACCENT, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      addRenderableSeries(lowerBandLine);
      
      middleBandSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("SMA(20)").build());
      middleBandLine = ixveVioBuilder.newLineSeries()
        .withDataSeries(middleBandSeries)
        .withStrokeStyle(-256, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .build();
      addRenderableSeries(middleBandLine);
      
      // seedWma skips entirely when there are fewer than period+1 bars, which leaves that WMA
      // series empty. updateWma then appends even for an in-place update, because it checks for an
      // empty series.
      seedWma(bars, 5, wma5Series, wma5Calc);
      seedWma(bars, 10, wma10Series, wma10Calc);
      seedWma(bars, 20, wma20Series, wma20Calc);
      
      addBollingerBands(bars, 20, 2);
      
      sarSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("SAR(0.02, 0.2").build());
      
      // The SAR calculator receives the series itself; updateSar passes it only candles, so points
      // reach sarSeries through the calculator.
      sarCalc = new ParabolicSarIndicator(sarSeries, 0.02D, 0.2D);
      
      sarLine = ixveVioBuilder.newScatterSeries()
        .withDataSeries(sarSeries)
        .withStrokeStyle(UiHelper.GREY_BACKGROUND, 1.0F)
        .withYAxisId("Prices")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, true, decimalPlaces, tickSize))
        .withPointMarker(ixveVioBuilder.newPointMarker(new EllipsePointMarker())
        .withSize(2, 2)
        .withStroke(UiHelper.GREY_BACKGROUND, 0.1F)
        .withFill(UiHelper.GREY_BACKGROUND)
        .build())
        .build();
      addRenderableSeries(sarLine);
      seedSar(bars);
      
      // Marker lines are drawn only when there are at most 8 extras. Each one sits at its point's
      // index, in absolute X coordinates on the category axis.
      if (CollectionUtils.size(bars.getExtras()) <= 8) {
        for (MarkerPoint markerPoint : (List<MarkerPoint>) bars.getExtras()) {
          VerticalLineAnnotation extra = ixveVioBuilder.newVerticalLineAnnotation()
            .withCoordinateMode(AnnotationCoordinateMode.Absolute)
            .withYAxisId("Prices")
            .withX1(markerPoint.getIndex())
            .withStroke(1.0F, UiHelper.MAGENTA)
            .build();
          annotations.add(extra);
        }
      }
      
      // The first last-price line uses quantity 0, so its label shows the price alone.
      updateLastPriceLine(ixveVioBuilder, bars.getLast(), 0);
    }
    
    private void addBollingerBands(CandleList bars, int period, int n)
    {
      // Needs at least period+1 bars, or nothing is added.
      if (bars.size() < period + 1) { return;
      }
      // The first period points are NaN placeholders, so band indexes line up with candle indexes.
      // With 25 bars and period 20, indexes 0 to 19 are NaN and 20 to 24 are computed.
      for (int k = 0; k < period; k++) {
        Candle bar = (Candle)bars.get(k);
        upperBandSeries.append(bar.getDate(), Double.valueOf(Double.NaN));
        lowerBandSeries.append(bar.getDate(), Double.valueOf(Double.NaN));
        middleBandSeries.append(bar.getDate(), Double.valueOf(Double.NaN));
      }
      for (int k = period; k < bars.size(); k++) {
        updateBollingerAt(bars, k, period, n, true);
      }
    }
    
    private void seedSar(CandleList barList) {
      if (CollectionUtils.isEmpty(barList)) {
        return;
      }
      // The first bar initializes the calculator, and each later bar is fed with its predecessor
      // as new.
      for (int k = 0; k < barList.size(); k++) {
        if (k == 0) {
          Candle bar = (Candle)barList.get(0);
          sarCalc.initialize(bar);
        } else {
          Candle bar = (Candle)barList.get(k - 1);
          Candle current = (Candle)barList.get(k);
          updateSar(bar, current, true);
        }
      }
    }
    
    public void updateBollingerAt(CandleList bars, int x, int period, int n, boolean isNew) {
      // Returns without touching the series when there are not enough bars; callers pass an x of
      // at least period - 1.
      if (bars.size() < period + 1) return;
      double sum = 0.0D;
      // The window is the period bars ending at x inclusive, from x - period + 1 to x, using
      // typical prices.
      for (int k = 0; k < period; k++) {
        sum += RsiCalculator.typicalPrice((Candle)bars.get(x - k));
      }
      double mean = sum / period;
      
      double varianceSum = 0.0D;
      for (int k = 0; k < period; k++) {
        varianceSum += Math.pow(RsiCalculator.typicalPrice((Candle)bars.get(x - k)) - mean, 2.0D);
      }
      // Population variance: it divides by period, not period - 1.
      double variance = varianceSum / period;
      
      double stdDev = Math.pow(variance, 0.5D);
      
      Candle bar = (Candle)bars.get(x);
      // With n = 2, a mean of 100 and a standard deviation of 1.5, upper is 103 and lower is 97.
      double upper = mean + n * stdDev;
      double lower = mean - n * stdDev;
      upperBand = upper;
      lowerBand = lower;
      middleBand = mean;
      // A new candle appends to all three bands; otherwise their last points are overwritten in
      // place.
      if (isNew) {
        upperBandSeries.append(bar.getDate(), Double.valueOf(upper));
        lowerBandSeries.append(bar.getDate(), Double.valueOf(lower));
        middleBandSeries.append(bar.getDate(), Double.valueOf(mean));
      } else {
        XyDataSeries series = upperBandSeries;
        series.updateYAt(series.getCount() - 1, upper);
        series = lowerBandSeries;
        series.updateYAt(series.getCount() - 1, lower);
        series = middleBandSeries;
        series.updateYAt(series.getCount() - 1, mean);
      }
    }
    
    public void updateEma(Candle bar, int emaPeriod, XyDataSeries series, ExponentialMovingAverage calc, boolean isNew) {
      // The calculator advances or reworks its newest sample according to isNew. When the series
      // is empty it still appends, even for an update.
      double emaValue = calc.update(bar.getTypicalPrice(), isNew);
      if ((!isNew) && (series.getCount() > 0)) {
        series.updateYAt(series.getCount() - 1, emaValue);
      } else {
        series.append(bar.getDate(), Double.valueOf(emaValue));
      }
    }
    
    public void seedEma(CandleList barList, int emaPeriod, XyDataSeries series, ExponentialMovingAverage calc) {
      for (int k = 0; k < barList.size(); k++) {
        Candle bar = (Candle)barList.get(k);
        updateEma(bar, emaPeriod, series, calc, true);
      }
    }
    
    public void updateWma(Candle bar, int wmaPeriod, XyDataSeries series, LinearWeightedMovingAverage calc, boolean isNew) {
      // Same update-or-append rule as updateEma, applied to the weighted average.
      double wmaValue = calc.addValue(bar.getTypicalPrice(), isNew);
      if ((!isNew) && (series.getCount() > 0)) {
        series.updateYAt(series.getCount() - 1, wmaValue);
      } else {
        series.append(bar.getDate(), Double.valueOf(wmaValue));
      }
    }
    
    public void seedWma(CandleList barList, int wmaPeriod, XyDataSeries series, LinearWeightedMovingAverage calc) {
      // With fewer than period+1 bars the calculator gets no history, and the series starts empty.
      if (barList.size() < wmaPeriod + 1) return;
      for (int k = 0; k < barList.size(); k++) {
        Candle bar = (Candle)barList.get(k);
        updateWma(bar, wmaPeriod, series, calc, true);
      }
    }
    
    public void updateSar(Candle prevBar, Candle bar, boolean isNew) {
      sarCalc.update(prevBar, bar, isNew);
    }
    
    public void updateLastPriceLine(IxveVioBuilder ixveVioBuilder, Candle lastBar, int qty) {
      if (lastBar == null) return;
      // The close is formatted with the pane's precision and tick size. With qty 3 and price text
      // "101.50", the label reads "(3) 101.50".
      String priceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(lastBar.getClose(), decimalPlaces, tickSize);
      final StringBuilder labelText = new StringBuilder();
      if (qty != 0) {
        labelText.append("(").append(qty).append(") ");
      }
      labelText.append(priceText);
      // The line is created on the first call and added to the annotations once; later calls only
      // change its label text and Y value.
      if (lastPriceLine == null) {
        lastPriceLine = ixveVioBuilder.newHorizontalLineAnnotation()
          .withYAxisId("Prices")
          .withCoordinateMode(AnnotationCoordinateMode.Absolute)
          .withStroke(1.0F, UiHelper.ORANGE)
          
          .withAnnotationLabel(LabelPlacement.Axis, labelText.toString())
          .build();
        // Keeps the first label of the new annotation, offsets it by 30 and sets its text size to
        // 10.
        priceLabel = lastPriceLine.annotationLabels.get(0);
        priceLabel.offsetLeftAndRight(30);
        priceLabel.setFontStyle(ixveVioBuilder.newFont().withTextSize(10.0F).build());
        annotations.add(lastPriceLine);
      }
      
      // The line's Y follows the candle close, so it tracks the latest price.
      priceLabel.setText(labelText.toString());
      lastPriceLine.setY1(Double.valueOf(lastBar.getClose()));
    }
    
    public void setBollingerVisible(boolean visible) {
      // Hiding a line only stops drawing it; applyBarUpdate keeps updating its series, so it is
      // current when shown again.
      upperBandLine.setIsVisible(visible);
      lowerBandLine.setIsVisible(visible);
      middleBandLine.setIsVisible(visible);
    }
    
    public void setEmaVisible(boolean visible) {
      ema5Line.setIsVisible(visible);
      ema10Line.setIsVisible(visible);
      ema20Line.setIsVisible(visible);
    }
    
    public void setSmaVisible(boolean visible) {
      sma5Line.setIsVisible(visible);
      sma10Line.setIsVisible(visible);
      sma20Line.setIsVisible(visible);
    }
    
    public void setSarVisible(boolean visible) {
      sarLine.setIsVisible(visible);
    }
    
    public void setWmaVisible(boolean visible) {
      wma5Line.setIsVisible(visible);
      wma10Line.setIsVisible(visible);
      wma20Line.setIsVisible(visible);
    }
  }
  
  /**
   * Holds the axes and the series and annotation collections that attachPane puts on a surface.
   * Subclasses fill series through addRenderableSeries.
   */
  private static abstract class ChartPane { public final String name;
    protected int decimalPlaces;
    protected int tickSize;
    public final CategoryDateAxis xAxis;
    public final NumericAxis yAxis;
    public NumericAxis titleAxis;
    public final RenderableSeriesCollection series;
    public final AnnotationCollection annotations;
    
    protected ChartPane(Context context, IxveVioBuilder ixveVioBuilder, CandleList bars, ApiApplication apiApplication, String name, String titleText, String formatText, boolean isMainPane, LabelProviderBase labelProvider, int decimalPlaces, int tickSize, VisibleRangeChangeListener visibleRangeChangeListener)
    {
      this.name = name;
      series = new RenderableSeriesCollection();
      annotations = new AnnotationCollection();
      this.decimalPlaces = decimalPlaces;
      this.tickSize = tickSize;
      
      // Only the main pane shows its X axis (0 is VISIBLE, 8 is GONE). Dates come from a label
      // provider built over this load's bars.
      xAxis = ixveVioBuilder.newCategoryDateAxis()
        .withVisibility(isMainPane ? 0 : 8)
        .withLabelProvider(new CategoryDateLabelProvider(bars, apiApplication.getSettings())).build();
      
      if (visibleRangeChangeListener != null) {
        xAxis.setVisibleRangeChangeListener(visibleRangeChangeListener);
      }
      
      // The Y axis id is the pane name, which each series' withYAxisId must match. The axis always
      // auto-ranges, and the main pane gets more minor and auto ticks than the indicator panes.
      AxisBuilder.NumericAxisBuilder builder = ixveVioBuilder.newNumericAxis().withAxisId(name).withAutoRangeMode(AutoRange.Always).withDrawMinorGridLines(true).withDrawMajorGridLines(true).withMinorsPerMajor(isMainPane ? 4 : 2).withMaxAutoTicks(isMainPane ? 8 : 4);
      // A label provider takes precedence; format text is used only when no provider is given.
      if (labelProvider != null) {
        builder.withLabelProvider(labelProvider);
      }
      else if (StringUtils.isNotEmpty(formatText)) {
        builder.withTextFormatting(formatText);
      }
      yAxis = builder.build();
      // Prices with five or more decimals get a minimal zoom constraint of 1e-5.
      if (decimalPlaces >= 5) {
        yAxis.setMinimalZoomConstrain(1.0E-5D);
      }
      // The title is drawn by a separate left-aligned axis with blank labels. If building it
      // throws, titleAxis stays null and attachPane skips it.
      if (StringUtils.isNotEmpty(titleText)) {
        try {
          titleAxis = ixveVioBuilder.newNumericAxis()
            .withAxisAlignment(AxisAlignment.Left)
            .withAxisTitle(titleText)
            .withAxisTitleOrientation(AxisTitleOrientation.VerticalFlipped)
            .withAxisTitlePlacement(AxisTitlePlacement.Inside)
            .withAxisTitleMargin(0)
            .withAxisTitleStyle(new FontStyleBuilder(context).withTextSize(9.0F).withTextColor(UiHelper.GREY_BACKGROUND).build())
            .withLabelProvider(new BlankNumericLabelProvider())
            .build();
        }
        catch (Exception e) {
          SPLog.e(TAG, "Exception", e);
        }
      }
    }
    
    /**
     * Every series is clipped to the pane bounds before it is collected.
     */
    final void addRenderableSeries(BaseRenderableSeries renderableSeries) {
      renderableSeries.setClipToBounds(true);
      series.add(renderableSeries);
    } }
  
  private static class VolumePane extends SPMultiPaneStockChartsFragment.ChartPane { public XyDataSeries volumeSeries;
    
    public VolumePane(Context context, IxveVioBuilder ixveVioBuilder, CandleList bars, ApiApplication apiApplication, int decimalPlaces, int tickSize) {
      // The "Volume" id links the column series to this Y axis; the title text comes from the
      // current language.
      super(context, ixveVioBuilder, bars, apiApplication, "Volume", Strings.get(apiApplication.getCurrentLanguage(), TradingKey.VOLUME), null, false, new VolumeLabelProvider(), decimalPlaces, tickSize, null);
      
      volumeSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Volume").build());
      // Volumes are converted from Long to Double to fit the Date/Double series.
      volumeSeries.append(bars.getDates(), ListUtil.select(bars.getVolumes(), new Func1<Long, Double>()
      {
        @Override
        public Double func(Long aLong)
        {
          return aLong.doubleValue();
        }
      }));
      
      addRenderableSeries(ixveVioBuilder.newColumnSeries()
        .withDataSeries(volumeSeries)
        .withYAxisId("Volume")
        .withPaletteProvider(new MacdColorPaletteProvider(apiApplication, bars))
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, false, decimalPlaces, tickSize))
        .build());
    }
  }
  
  private static class RsiPane extends SPMultiPaneStockChartsFragment.ChartPane {
    /**
     * Gain and loss averages with period 14; computeRsi seeds them, and applyBarUpdate keeps
     * advancing them with live bars.
     */
    public RsiCalculator gainAverage = new RsiCalculator(14);
    public RsiCalculator lossAverage = new RsiCalculator(14);
    public XyDataSeries rsiSeries;
    
    public RsiPane(Context context, IxveVioBuilder ixveVioBuilder, CandleList bars, ApiApplication apiApplication, int decimalPlaces, int tickSize) {
      super(context, ixveVioBuilder, bars, apiApplication, "RSI", "RSI", "0.#", false, null, decimalPlaces, tickSize, null);
      
      rsiSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("RSI").build());
      
      rsiSeries.append(bars.getDates(), RsiCalculator.computeRsi(bars, gainAverage, lossAverage));
      
      addRenderableSeries(ixveVioBuilder.newLineSeries()
        .withDataSeries(rsiSeries)
        .withStrokeStyle(-3741953, 1.0F)
        .withYAxisId("RSI")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, false, decimalPlaces, tickSize))
        .build());
    }
  }
  
  /**
   * Fast 12, slow 26 and signal 9 EMAs. computeSeries seeds them over the history, and
   * applyBarUpdate continues them one point at a time.
   */
  private static class MacdPane extends SPMultiPaneStockChartsFragment.ChartPane { public ExponentialMovingAverage fastEma = new ExponentialMovingAverage(12);
    public ExponentialMovingAverage slowEma = new ExponentialMovingAverage(26);
    public ExponentialMovingAverage signalEma = new ExponentialMovingAverage(9);
    
    public RsiCalculator.Series macdValues;
    
    public XyDataSeries divergenceSeries;
    
    public XyyDataSeries macdBandSeries;
    
    public MacdPane(Context context, IxveVioBuilder ixveVioBuilder, CandleList bars, ApiApplication apiApplication, int decimalPlaces, int tickSize) {
      super(context, ixveVioBuilder, bars, apiApplication, "MACD", "MACD", "0.0#####", false, null, decimalPlaces, tickSize, null);
      
      // Typical prices are used, the same input applyBarUpdate gives MacdCalculator.computePoint.
      macdValues = MacdCalculator.computeSeries(bars.getTypicalPrices(), slowEma, fastEma, signalEma);
      
      divergenceSeries = ((XyDataSeries)ixveVioBuilder.newXyDataSeries(Date.class, Double.class).withSeriesName("Divergence").build());
      
      // The closes list feeds the divergence columns, matching the third triplet value used in
      // live updates.
      divergenceSeries.append(bars.getDates(), macdValues.closes);
      
      addRenderableSeries(ixveVioBuilder.newColumnSeries()
        .withDataSeries(divergenceSeries)
        .withYAxisId("MACD")
        .withSeriesInfoProvider(new XyTooltipProvider(apiApplication, false, decimalPlaces, tickSize))
        .build());
      
      macdBandSeries = ((XyyDataSeries)ixveVioBuilder.newXyyDataSeries(Date.class, Double.class).withSeriesName("MACD").build());
      
      // Highs and lows become the band's two Y lines, matching the first and second triplet values
      // in applyBarUpdate.
      macdBandSeries.append(bars.getDates(), macdValues.highs, macdValues.lows);
      
      addRenderableSeries(ixveVioBuilder.newBandSeries()
        .withDataSeries(macdBandSeries)
        .withYAxisId("MACD")
        .withSeriesInfoProvider(new MacdSeriesInfoProvider(apiApplication, decimalPlaces, tickSize))
        .build());
    }
  }
}

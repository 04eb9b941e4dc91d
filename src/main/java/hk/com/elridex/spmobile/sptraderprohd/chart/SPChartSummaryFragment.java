/*
 * Shows a chart's summary strip: open, high, low and previous close for one product, a tinted
 * price-change box, readouts for the active indicator overlay, and rows of interval and date-range
 * buttons. The views are found in onCreateView, the buttons are bound to enum constants in
 * onActivityCreated, and onResume loads the product, subscribes to its market prices and restores
 * the saved interval and range from settings. Button clicks update the shared
 * selectedPeriod/selectedRange, save them to settings and pass the new pair to every registered
 * ChartSelectionListener. The chart calls back through the ChartCallback and IndicatorSeries
 * methods to fill the indicator text and switch the pause state.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import indicator.IndicatorSeries;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.BitFlags;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import app.chart.model.ChartCallback;
import app.chart.model.ChartInterval;
import app.chart.model.ChartSelectionListener;
import app.chart.model.ChartDateRange;
import app.chart.model.IntervalLabels;
import app.chart.model.SummaryMarketDataListener;

import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.ArrayUtils;

public class SPChartSummaryFragment extends SpFragment implements ChartCallback, IndicatorSeries {

    /**
     * Created in onActivityCreated and given to both subscribeMarketPrice and
     * unsubscribeMarketPrice, so the same instance must be used in onResume and onPause.
     */
    private SummaryMarketDataListener quoteListener;
    /**
     * Holds the running resume animation only while paused; set to null again when the pause ends,
     * so it is never stopped twice.
     */
    private AnimationDrawable refreshAnimation;
    private View chartControlContainer;
    private View chartControlIconContainer;
    private FrameLayout priceChangeView;
    /**
     * Quantity display factor for the product's instrument, looked up in onResume and passed to
     * PriceFormatter.formatAmount.
     */
    private double turnoverFactor;
    /**
     * True while the chart is paused; updatePauseState redraws the control icon from it, and
     * onResume reapplies it after the fragment comes back.
     */
    private boolean paused;
    private String productCode;
    private TextView intervalLabel;
    private TextView dateRangeLabel;
    private HorizontalScrollView intervalScrollView;
    private HorizontalScrollView dateRangeScrollView;
    /**
     * Notified on every interval or range change and on each pause toggle; addChartListener keeps
     * each listener only once, and onDestroy empties the list.
     */
    private List<ChartSelectionListener> chartListeners = new ArrayList<>();
    /**
     * Every ChartInterval constant in declared order, filled by initButtons; position i is bound
     * to the i-th button in intervalViews.
     */
    private List periods;
    /**
     * Every ChartDateRange constant in declared order, bound to rangeViews the same way as
     * periods.
     */
    private List ranges;
    private LinearLayout dataStatContainer;
    private IntervalLabels labelProvider;
    private PeriodClickListener periodClickListener;
    private RangeClickListener rangeClickListener;
    /**
     * The twelve interval buttons, collected in layout order by onCreateView; the list is cleared
     * first so that a recreated view does not add a second set.
     */
    private List<TextView> intervalViews = new ArrayList<TextView>();
    private List<TextView> rangeViews = new ArrayList<TextView>();


    private TextView openLabel;
    private TextView highLabel;
    private TextView lowLabel;
    private TextView prevCloseLabel;

    private TextView minute1Label;
    private TextView minute2Label;
    private TextView minute5Label;
    private TextView minute10Label;
    private TextView minute15Label;
    private TextView minute30Label;
    private TextView minute60Label;

    private TextView openVal;
    private TextView highVal;
    private TextView lowVal;
    private TextView prevCloseVal;
    private TextView priceChangeText;

    private View minute1Container;
    private View minute2Container;
    private View minute5Container;
    private View minute10Container;
    private View minute15Container;
    private View minute30Container;
    private View minute60Container;
    private ImageView settingIcon;
    /**
     * Set from PriceFormatter.getLotSize in onResume and used as the decimal count for turnover
     * formatting.
     */
    private int priceDecimals;

    private View settingContainer;

    private ImageView chartControlIcon;

    private TextView data1Text;
    private TextView data2Text;
    private TextView data3Text;
    private TextView data4Text;
    /**
     * Cached product for productCode, loaded in onResume; the indicator setters read its
     * DecInPrice and TickSize, so they need it to be non-null.
     */
    private TProduct product;


    /**
     * The date range whose button is drawn as selected; restored from the "ChartDateRange" setting
     * in onResume and changed by RangeClickListener.
     */
    private ChartDateRange selectedRange;

    /**
     * The interval whose button is drawn as selected; restored from the "ChartPeriod" setting and
     * changed by either click listener, and clamped when the range changes.
     */
    private ChartInterval selectedPeriod;


    private void setSelectedStyle(final TextView textView) {
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.static_darkgray_rectangle);
    }

    /**
     * Scrolls the strip only when the button does not yet have black text, which is the selected
     * style, so a button that is already selected does not scroll again; it is then given the
     * selected style. Position and width are read now, but the scroll is posted to the handler.
     * Example: left 400, width 80, strip width 360 gives right 480, which is at least 355, so the
     * scroll goes to 400 + 40 - 180 = 260 and centres the button. A button whose right edge is
     * inside the strip scrolls it back to 0.
     */
    private void autoCenterButton(final HorizontalScrollView scrollView, final TextView textView) {
        if (textView.getCurrentTextColor() != Color.BLACK) {
            final int left = textView.getLeft();
            final int width = textView.getWidth();
            final int viewWidth = scrollView.getWidth();
            SPLog.d(LOG_TAG, "autoCenter Button Left: " + left);
            SPLog.d(LOG_TAG, "autoCenter Button Width: " + width);
            SPLog.d(LOG_TAG, "autoCenter viewWidth: " + viewWidth);
            final int right = left + width;
            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    // The 5-pixel margin counts a button that ends just short of the visible edge
                    // as off-screen.
                    if (right >= viewWidth - 5) {
                        int scrollPos = left
                                + width / 2 - viewWidth / 2;
                        scrollView.smoothScrollTo(scrollPos, 0);
                    } else {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            });
        }
        setSelectedStyle(textView);
    }

    /**
     * Blanks the price fields and greys the change box, so that values from an earlier product are
     * not shown while the new one loads.
     */
    private void clearLabels(){
        highVal.setText("");
        lowVal.setText("");
        openVal.setText("");
        prevCloseVal.setText("");
        priceChangeText.setText("");
        priceChangeView.setBackgroundColor(UiHelper.GREY_BACKGROUND);
    }

    /**
     * Tags are compared by identity, which matches for enum constants; the one matching button is
     * centred and selected, and every other button is drawn unselected.
     */
    private void updateRangeButtons() {
        for (final TextView tv: rangeViews){
            if ((ChartDateRange) tv.getTag() == selectedRange) {
                autoCenterButton(dateRangeScrollView, tv);
            } else {
                setUnselectedStyle(tv);
            }
        }
    }

    private void updateIntervalButtons() {
        for (final TextView tv: intervalViews){
            if ((ChartInterval) tv.getTag() == selectedPeriod) {
                autoCenterButton(intervalScrollView, tv);
            } else {
                setUnselectedStyle(tv);
            }
        }
    }

    /**
     * Redraws both button rows from the selectedPeriod and selectedRange fields.
     */
    private void refreshButtons(ChartInterval selectedPeriod) {
        updateIntervalButtons();
        updateRangeButtons();

    }

    private void setUnselectedStyle(final TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.static_black_rectangle);
    }

    /**
     * Binds buttons to enum constants by position: button i gets constant i as its tag, a click
     * listener and a localized label. Buttons with no matching constant are hidden with GONE, so
     * with 9 intervals, buttons 10 to 12 vanish. The click listeners come from onCreateView, so
     * this must run after it, as onActivityCreated does.
     */
    private void initButtons() {
        labelProvider = new IntervalLabels(languageId);
        periods = Arrays.asList(ChartInterval.class.getEnumConstants());
        ranges = Arrays.asList(ChartDateRange.class.getEnumConstants());
        int index = 0;


        for (final TextView tv: intervalViews){
            if (index < periods.size()){
                Object period = periods.get(index);
                tv.setTag(period);
                tv.setOnClickListener(periodClickListener);
                tv.setText(labelProvider.getIntervalLabel((ChartInterval) period));
            } else {
                tv.setVisibility(View.GONE);
            }

            index++;
        }

        index = 0;
        for (final TextView tv : rangeViews){
            if (index < ranges.size()){
                Object range = ranges.get(index);
                tv.setTag(range);
                tv.setOnClickListener(rangeClickListener);
                tv.setText(labelProvider.getRangeLabel((ChartDateRange) range));
            } else {
                tv.setVisibility(View.GONE);
            }
            index++;
        }
    }

    /**
     * Shows one SAR value in the first slot and clears the other two; prices are formatted with
     * the product's decimals and tick size, like the other overlay setters.
     */
    @Override
    public void setSarValues(double sar) {
        data1Text.setText("SAR(0.02, 0.2): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(sar, product.DecInPrice, product.TickSize));
        data2Text.setText("");
        data3Text.setText("");
    }

    @Override
    public void setBollingerValues(double upperBand, double sma, double lowerBand) {
        // The upper band, lower band and middle average go into slots 1, 2 and 3;
        // setBollingerColors colours the slots in the same order.
        data1Text.setText("Bol(2.0): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(upperBand, product.DecInPrice, product.TickSize));
        data2Text.setText("(-2.0): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(lowerBand, product.DecInPrice, product.TickSize));
        data3Text.setText("SMA(20):" + CommonUtilsWrapper.formatBidAskPriceFromDouble(sma, product.DecInPrice, product.TickSize));
    }


    /**
     * New chart data moves the fragment into the paused state, which shows the animated resume
     * icon.
     */
    @Override
    public void onDataChanged() {
        paused = true;
        updatePauseState(paused);
    }

    @Override
    public void setBollingerColors(int color1, int color2, int color3) {
        data1Text.setTextColor(color1);
        data2Text.setTextColor(color2);
        data3Text.setTextColor(color3);

    }

    /**
     * Only the text is cleared; slot colours stay as the last overlay set them.
     */
    @Override
    public void clearIndicators() {
        data1Text.setText("");
        data2Text.setText("");
        data3Text.setText("");
    }

    @Override
    public void setWmaValues(double wma5, double wma10, double wma20) {
        data1Text.setText("WMA(5): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(wma5, product.DecInPrice, product.TickSize));
        data2Text.setText("WMA(10): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(wma10, product.DecInPrice, product.TickSize));
        data3Text.setText("WMA(20): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(wma20, product.DecInPrice, product.TickSize));
    }

    @Override
    public void setWmaColors(int wma5, int wma10, int wma20) {
        data1Text.setTextColor(wma5);
        data2Text.setTextColor(wma10);
        data3Text.setTextColor(wma20);
    }

    @Override
    public void setEmaValues(double ema5, double ema10, double ema20) {
        data1Text.setText("EMA(5): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(ema5, product.DecInPrice, product.TickSize));
        data2Text.setText("EMA(10): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(ema10, product.DecInPrice, product.TickSize));
        data3Text.setText("EMA(20): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(ema20, product.DecInPrice, product.TickSize));
    }

    @Override
    public void setSmaValues(double sma5, double sma10, double sma20) {
        data1Text.setText("SMA(5): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(sma5, product.DecInPrice, product.TickSize));
        data2Text.setText("SMA(10): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(sma10, product.DecInPrice, product.TickSize));
        data3Text.setText("SMA(20): " + CommonUtilsWrapper.formatBidAskPriceFromDouble(sma20, product.DecInPrice, product.TickSize));
    }

    @Override
    public void setEmaColors(int emaOverlay1, int emaOverlay2, int emaOverlay3) {
        data1Text.setTextColor(emaOverlay1);
        data2Text.setTextColor(emaOverlay2);
        data3Text.setTextColor(emaOverlay3);

    }


    @Override
    public void setSmaColors(int SmaOverlay1, int SmaOverlay2, int SmaOverlay3) {
        data1Text.setTextColor(SmaOverlay1);
        data2Text.setTextColor(SmaOverlay2);
        data3Text.setTextColor(SmaOverlay3);
    }

    /**
     * Listeners are compared by reference, so adding the same listener twice leaves one entry and
     * it is notified once per event.
     */
    public void addChartListener(ChartSelectionListener listener) {
        boolean exists = false;
        for (ChartSelectionListener chartListener : chartListeners) {
            if (chartListener == listener) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            chartListeners.add(listener);
        }
    }

    /**
     * The chart's reset ends any pause and restores the pause icon.
     */
    @Override
    public void onReset() {
        paused = false;
        updatePauseState(paused);
    }

    @Override
    public void setSarColor(int color) {
        data1Text.setTextColor(color);
    }

    /**
     * Paused: green container and the chart_resume drawable, whose background is cast to
     * AnimationDrawable and started in a post, after the background has been set. Not paused: grey
     * container, the platform pause icon, and any running animation stopped and released. Clearing
     * the bitmap first stops the resume background from being drawn under an old foreground image.
     */
    public void updatePauseState(boolean paused) {
        if (paused) {
            chartControlIconContainer.setBackgroundColor(UiHelper.GREEN_DARK);
            chartControlIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            chartControlIcon.setImageBitmap(null);
            chartControlIcon.setBackgroundResource(R.drawable.chart_resume);
            refreshAnimation = (AnimationDrawable) chartControlIcon.getBackground();
            chartControlIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshAnimation != null) {
                        refreshAnimation.start();
                    }
                }
            });
        } else {
            chartControlIconContainer.setBackgroundColor(UiHelper.GREY_BACKGROUND);
            chartControlIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            chartControlIcon.setImageResource(android.R.drawable.ic_media_pause);
            if (refreshAnimation != null) {
                refreshAnimation.stop();
                refreshAnimation = null;
            }
        }
    }

    /**
     * Redraws at most once per 200 ms unless force is true; onResume forces it so a newly loaded
     * product shows at once. Close is shown as the previous close and is the base for the change
     * and for colouring high, low and open.
     */
    public void updatePriceDisplay(final TProduct product, boolean force) {
        if (!getRefreshUIThrottle().shouldRefresh(200L, force)) {
            return;
        }
        final String high = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.High, product.DecInPrice, product.TickSize);
        final String low = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Low, product.DecInPrice, product.TickSize);
        final String open = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Open, product.DecInPrice, product.TickSize);
        final String close = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Close, product.DecInPrice, product.TickSize);
        PriceFormatter.formatAmount(product.TurnoverVol, priceDecimals, turnoverFactor, true);
        final double lastPrice;
        // Guards the Last array so that an empty or missing array gives 0 instead of an index
        // error.
        if (ArrayUtils.isEmpty(product.Last)) {
            lastPrice = 0;
        } else {
            lastPrice = product.Last[0];
        }

        final double highVal = product.High;
        final double lowVal = product.Low;
        final double openVal = product.Open;
        final double closeVal = product.Close;
        // The change figures use the price from PriceFormatter.getLastPrice and not
        // product.Last[0].
        double lastVal = PriceFormatter.getLastPrice(apiProxyWrapper, product);

        StringBuilder priceChangeStringBuilder = new StringBuilder();
        StringBuilder priceChangeRatioStringBuilder = new StringBuilder();
        // calcPriceChange fills the two builders with the formatted change and ratio and returns
        // the numbers; index 0 is the change and index 1 the ratio.
        double[] priceChanges = PriceFormatter.calcPriceChange(priceChangeStringBuilder, priceChangeRatioStringBuilder, lastVal, closeVal, product.DecInPrice, product.TickSize);
        String priceChangeStr = priceChangeStringBuilder.toString();
        String priceChangeRatioStr = priceChangeRatioStringBuilder.toString();
        String priceChange = priceChangeStr + " " + priceChangeRatioStr;
        double changer = priceChanges[0];
        double changerRatio = priceChanges[1];

        this.openVal.setText(open);
        this.highVal.setText(high);
        this.lowVal.setText(low);
        this.prevCloseVal.setText(close);
        priceChangeText.setText(priceChange);
        // The sign of the change picks the tint: above zero uses the app's price-change colour,
        // below zero its default colour, and both use white text. Exactly zero gives light grey
        // with black text so that it stays readable.
        if(changer > 0){
            UiHelper.setBackgroundTint(this.priceChangeView, apiApplication.getPriceChangeColor());
            priceChangeText.setTextColor(Color.WHITE);
        }else if(changer < 0){
            UiHelper.setBackgroundTint(this.priceChangeView, apiApplication.getPriceChangeColorDefault());
            priceChangeText.setTextColor(Color.WHITE);
        }else {
            UiHelper.setBackgroundTintFromResource(getContext(), this.priceChangeView, R.color.lightGrayColor);
            priceChangeText.setTextColor(Color.BLACK);
        }

        // Each of high, low and open is coloured by comparing it with the previous close, with
        // white as the base colour.
        PriceFormatter.colorByChange(apiApplication, highVal, closeVal, this.highVal, Color.WHITE, true);
        PriceFormatter.colorByChange(apiApplication, lowVal, closeVal, this.lowVal, Color.WHITE, true);
        PriceFormatter.colorByChange(apiApplication, openVal, closeVal, this.openVal, Color.WHITE, true);
    }

    /**
     * initButtons runs here because it needs the views and click listeners that onCreateView has
     * just created; the quote listener is also created before onResume subscribes with it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initButtons();
        quoteListener = new SummaryMarketDataListener(this);

    }

    /**
     * Only looks up views and attaches listeners; the buttons get their labels and enum tags
     * later, in initButtons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart_summary,
                container, false);
        openLabel = (TextView) view.findViewById(R.id.textViewOpen);
        highLabel = (TextView) view.findViewById(R.id.textViewHigh);
        lowLabel = (TextView) view.findViewById(R.id.textViewLow);
        prevCloseLabel = (TextView) view.findViewById(R.id.textViewPrevClose);
        openVal = (TextView) view.findViewById(R.id.textViewOpenVal);
        highVal = (TextView) view.findViewById(R.id.textViewHighVal);
        lowVal = (TextView) view.findViewById(R.id.textViewLowVal);
        prevCloseVal = (TextView) view.findViewById(R.id.textViewPrevCloseVal);
        priceChangeText = (TextView) view.findViewById(R.id.textViewPriceChange);
        priceChangeView = (FrameLayout) view.findViewById(R.id.priceChangeView);
        settingIcon = (ImageView) view.findViewById(R.id.imageViewSetting);
        settingContainer = view.findViewById(R.id.imageViewSettingContainer);
        chartControlIcon = (ImageView) view.findViewById(R.id.imageViewChartControl);
        chartControlContainer = view.findViewById(R.id.imageViewChartControlContainer);
        chartControlIconContainer = view.findViewById(R.id.imageViewChartControlIconContainer);
        dataStatContainer = (LinearLayout) view.findViewById(R.id.chartDataStatContainer);
        data1Text = (TextView) view.findViewById(R.id.textViewData1);
        data2Text = (TextView) view.findViewById(R.id.textViewData2);
        data3Text = (TextView) view.findViewById(R.id.textViewData3);
        data4Text = (TextView) view.findViewById(R.id.textViewData4);


        minute1Container = view.findViewById(R.id.textView1MinuteContainer);
        minute2Container = view.findViewById(R.id.textView2MinuteContainer);
        minute5Container = view.findViewById(R.id.textView5MinuteContainer);
        minute10Container = view.findViewById(R.id.textView10MinuteContainer);
        minute15Container = view.findViewById(R.id.textView15MinuteContainer);
        minute30Container = view.findViewById(R.id.textView30MinuteContainer);
        minute60Container = view.findViewById(R.id.textView60MinuteContainer);

        periodClickListener = new PeriodClickListener();
        rangeClickListener = new RangeClickListener();

        // The fixed minute containers carry ChartInterval tags directly, so PeriodClickListener
        // handles them the same way as the generic interval buttons.
        minute1Container.setTag(ChartInterval.k1Minute);
        minute2Container.setTag(ChartInterval.k2Minute);
        minute5Container.setTag(ChartInterval.k5Minute);
        minute10Container.setTag(ChartInterval.k10Minute);
        minute15Container.setTag(ChartInterval.k15Minute);
        minute30Container.setTag(ChartInterval.k30Minute);
        minute60Container.setTag(ChartInterval.k60Minute);


        minute1Container.setOnClickListener(periodClickListener);
        minute2Container.setOnClickListener(periodClickListener);
        minute5Container.setOnClickListener(periodClickListener);
        minute10Container.setOnClickListener(periodClickListener);
        minute15Container.setOnClickListener(periodClickListener);
        minute30Container.setOnClickListener(periodClickListener);
        minute60Container.setOnClickListener(periodClickListener);


        minute1Label = (TextView) view.findViewById(R.id.textView1Minute);
        minute2Label = (TextView) view.findViewById(R.id.textView2Minute);
        minute5Label = (TextView) view.findViewById(R.id.textView5Minute);
        minute10Label = (TextView) view.findViewById(R.id.textView10Minute);
        minute15Label = (TextView) view.findViewById(R.id.textView15Minute);
        minute30Label = (TextView) view.findViewById(R.id.textView30Minute);
        minute60Label = (TextView) view.findViewById(R.id.textView60Minute);

        // Indicator slots start empty until the chart reports an overlay.
        data1Text.setText("");
        data2Text.setText("");
        data3Text.setText("");
        data4Text.setText("");

        intervalLabel = (TextView) view.findViewById(R.id.textViewInterval);
        dateRangeLabel = (TextView) view.findViewById(R.id.textViewDateRange);
        intervalScrollView = (HorizontalScrollView) view.findViewById(R.id.chartIntervalScrollView);
        dateRangeScrollView = (HorizontalScrollView) view.findViewById(R.id.dateRangeScrollView);

        intervalViews.clear();
        rangeViews.clear();
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval1));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval2));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval3));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval4));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval5));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval6));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval7));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval8));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval9));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval10));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval11));
        intervalViews.add((TextView) view.findViewById(R.id.textViewInterval12));

        rangeViews.add((TextView) view.findViewById(R.id.textViewRange1));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange2));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange3));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange4));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange5));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange6));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange7));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange8));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange9));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange10));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange11));
        rangeViews.add((TextView) view.findViewById(R.id.textViewRange12));

        // The settings and pause controls are wired to the containers, so a click anywhere inside
        // them counts.
        settingContainer.setOnClickListener(new SettingsClickListener());
        chartControlContainer.setOnClickListener(new ControlClickListener());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chartListeners.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes with the productCode and listener used in onResume; if there was no
        // ProductCode extra, productCode keeps whatever value it had before.
        apiProxyWrapper.unsubscribeMarketPrice(productCode, quoteListener);
    }

    @Override
    public void onResume() {
        // Reapplies the stored pause state first, because the icon views are new after a view
        // rebuild.
        super.onResume();
        updatePauseState(paused);
        // The product code comes from the host activity's intent; the subscription is made only
        // when the extra is there.
        if (getActivity().getIntent().hasExtra("ProductCode")) {
            productCode = getActivity().getIntent().getStringExtra("ProductCode");
            apiProxyWrapper.subscribeMarketPrice(productCode, quoteListener);
        }
        clearLabels();
        // Price, lot-size and factor values are loaded only when the product is in the cache;
        // otherwise the labels stay blank from clearLabels.
        product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode , false);
        if(product != null) {
            updatePriceDisplay(product, true);
            // Set after updatePriceDisplay, so that first forced redraw formats turnover with the
            // earlier priceDecimals and turnoverFactor values.
            priceDecimals = PriceFormatter.getLotSize(product);
            turnoverFactor = apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
        }
        selectedPeriod =  apiApplication.getSettings().getChartInterval("ChartPeriod");
        selectedRange = apiApplication.getSettings().getChartDateRange("ChartDateRange");


        // Posted to the handler so the buttons are updated after onResume returns;
        // autoCenterButton reads button positions and widths, which mean something only once
        // layout has placed the views.
        getHandler().post(new Runnable() {
            @Override
            public void run() {

                updateIntervalButtons();
                updateRangeButtons();
            }
        });
    }

    @Override
    public void refreshLabel() {
        openLabel.setText(Strings.get(languageId, TradingKey.TELETEXT_OPEN));
        highLabel.setText(Strings.get(languageId, TradingKey.TELETEXT_HIGH));
        lowLabel.setText(Strings.get(languageId, TradingKey.TELETEXT_LOW));
        prevCloseLabel.setText(Strings.get(languageId, TradingKey.TELETEXT_PREVCLOSE));
        dateRangeLabel.setText(Strings.get(languageId, TradingKey.CHART_DATERANGE));
        intervalLabel.setText(Strings.get(languageId, TradingKey.CHART_INTERVAL));
    }

    /**
     * Ignores views without a ChartInterval tag and repeat clicks on the current interval.
     * Otherwise it saves the interval's seconds, redraws the buttons, ends any pause and sends the
     * new interval with the current range to every listener.
     */
    class PeriodClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object tagObject = view.getTag();
            if (!(tagObject instanceof ChartInterval)) return;
            ChartInterval interval = (ChartInterval) tagObject;
            if (interval == selectedPeriod) return;
            apiApplication.getSettings().saveChartInterval("ChartPeriod", interval.getSeconds());
            selectedPeriod = interval;
            refreshButtons(interval);
            paused = false;
            updatePauseState(paused);

            for (ChartSelectionListener chartListener : chartListeners) {
                chartListener.onRangeChanged(interval, selectedRange);
            }
        }
    }

    /**
     * Ignores non-range tags and the current range. Otherwise it saves the range in days, then
     * clamps the interval to what the range allows and saves the interval even when it did not
     * change. Example: going to Range1Day with k60Minute selected moves the interval down to
     * k5Minute; a range not listed in the switch with k5Minute selected raises it to k1Day.
     */
    class RangeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object rangeObject = view.getTag();
            if (!(rangeObject instanceof ChartDateRange)) return;
            ChartDateRange range = (ChartDateRange) rangeObject;
            if (selectedRange == range) return;
            apiApplication.getSettings().saveChartDateRange("ChartDateRange", range.getDays());
            selectedRange = range;
            // Keep the interval within what the chosen date range supports
            switch (selectedRange) {
                case Range1Day:
                case Range5Day:
                    // Short ranges cap the interval at 5 minutes, measured by comparing getSeconds
                    // values.
                    if (selectedPeriod.getSeconds() > ChartInterval.k5Minute.getSeconds()) {
                        selectedPeriod = ChartInterval.k5Minute;
                    }
                    break;
                case RangeYTD:
                case Range1Month:
                case Range3Month:
                case Range6Month:
                case Range1Year:
                    // Ranges from a month to a year cap the interval at 60 minutes.
                    if (selectedPeriod.getSeconds() > ChartInterval.k60Minute.getSeconds()) {
                        selectedPeriod = ChartInterval.k60Minute;
                    }
                    break;
                default:
                    // Any other range needs at least a daily interval, so shorter intervals are
                    // raised to k1Day.
                    if (selectedPeriod.getSeconds() < ChartInterval.k1Day.getSeconds()) {
                        selectedPeriod = ChartInterval.k1Day;
                    }
                    break;
            }
            apiApplication.getSettings().saveChartInterval("ChartPeriod", selectedPeriod.getSeconds());
            // Both rows are redrawn because clamping may also have moved the interval selection.
            refreshButtons(selectedPeriod);
            paused = false;
            updatePauseState(paused);

            for (ChartSelectionListener chartListener : chartListeners) {
                chartListener.onRangeChanged(selectedPeriod, selectedRange);
            }
        }
    }

    /**
     * Toggles the pause and tells each listener through setLoading(paused), so the chart and the
     * icon stay in the same state.
     */
    class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            paused = !paused;
            updatePauseState(paused);
            for (ChartSelectionListener chartListener : chartListeners) {
                chartListener.setLoading(paused);
            }
        }
    }

    /**
     * Opens the chart preference screen and passes a section flag value to it as the
     * "PreferenceShowSection" extra.
     */
    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(spActivity, SPChartPreferenceActivity.class);
            intent.putExtra("PreferenceShowSection", BitFlags.combineFlags(1));
            spActivity.startActivity(intent);
        }
    }

}

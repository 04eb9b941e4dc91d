/*
 * Hosts a teletext quote above a switchable area that shows either an IxveVio chart or a product
 * info web page, and steps through the current watch list on horizontal swipes. Touches on the
 * outer container go through a GestureDetector to ChartSwipeListener, and onSwipe does the same
 * step; each step calls switchProduct, which asks the teletext fragment to load the neighbouring
 * item. The teletext fragment and other callers then reach showChart, showInfo, hideChartAndInfo
 * or onProductUpdated, which resize the containers and load the chart or web page. The chart views
 * are inflated lazily by initChartViews on the first showChart, so the chart fields stay null
 * until then. Lifecycle state (paused, chartShowing, productChanged) is shared between the
 * callbacks and decides whether a reload or an orientation handover happens.
 */
package hk.com.elridex.spmobile.sptraderprohd.quoteprice;

import listener.ChartCallbacks;
import listener.ChartDataListener;
import hk.com.elridex.spmobile.sptraderprohd.common.TabCallbacks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixvevio.extensions.builders.IxveVioBuilder;

import app.lang.Language;
import app.state.QuoteTab;
import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTechicalAnalysisMenuFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPMultiPaneStockChartsFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioControllerFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListMode;

import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Screen that shows a teletext quote above a tab area that holds either a IxveVio chart or a
 * product info web page. Horizontal swipes step through the current watch list, wrapping at both
 * ends.
 */
public class TeletextIxveVioActivity extends SPBaseActivity implements ChartCallbacks, ChartDataListener, TabCallbacks {

    private GestureDetector gestureDetector;
    private View teletextWithChartContainer;
    private View teletextContainer;
    private View chartContainer;
    private View productInfoContainer;

    private SPWebViewFragment webFragment;

    private SPIxveVioControllerFragment chartControllerFragment;
    private SPChartTechicalAnalysisMenuFragment taMenuFragment;
    private FrameLayout taMenuContainer;
    private SPMultiPaneStockChartsFragment multiPaneChartFragment;
    private SPChartTickerListFragment tickerListFragment;
    private View chartViewContainer;

    private String currentProductCode;
    private boolean chartShowing = false;
    private boolean productChanged = false;

    private TeletextFragment teletextFragment;

    private boolean pendingRefresh = false;

    /**
     * Height in dp of the whole area below the header (525), split between teletext and the lower
     * tab; the three sizes here are all passed through dpToPxInt.
     */
    private int chartHeight=400+125;
    private int tabHeight=150;
    private int snapPriceOffset=20;

    private boolean paused;
    private boolean configApplied=false;
    private boolean chartInitialized =false;

    /**
     * Raw list of WatchListItem, rebuilt by reloadWatchList on resume and on watch list changes.
     */
    private List watchList;
    /**
     * Fallback position used by switchProduct when the teletext's product code is not in
     * productIndexMap.
     */
    private int currentIndex;
    /**
     * Maps product code to its position in watchList; a code listed twice keeps only its last
     * index, because the later put replaces the earlier entry.
     */
    private BidiMap productIndexMap = new DualHashBidiMap();

    class ChartSwipeListener extends HorizontalSwipeListener{
        private Context context;

        public ChartSwipeListener(Context context) {
            this.context = context;
        }

        /**
         * A left swipe steps back to the previous product with the right-swipe animation, the
         * reverse of what onSwipe does for the same animation.
         */
        @Override
        public void onSwipeLeft() {
            if(!hasMultipleProducts())
                return;
            Animation swipe = AnimationUtils.loadAnimation(context, R.anim.right_swipe);
            teletextWithChartContainer.startAnimation(swipe);
            switchProduct(false);

        }

        @Override
        public void onSwipeRight() {
            if(!hasMultipleProducts())
                return;
            Animation swipe = AnimationUtils.loadAnimation(context, R.anim.left_swipe);
            teletextWithChartContainer.startAnimation(swipe);
            switchProduct(true);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Hands every touch on the outer container to the gesture detector, whose result decides
     * whether the event is consumed.
     */
    class ChartTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Splits chartHeight between teletext and the given lower area. Example: 525 - 150 gives 375
     * dp of teletext; for a snap-price user the teletext grows to 395 dp and the lower area is set
     * to 130 dp. Only the teletext needs requestLayout, since it sits in the same parent.
     */
    private void updateLayoutHeights(View toShow) {
        int teletextHeight=chartHeight-tabHeight;
        TQuoteUser qu = apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(currentProductCode);
        if(qu != null && qu.IsSnapPriceUser){
            //Remove few pixels to make room for the snap price
            teletextHeight = teletextHeight + snapPriceOffset;
            // This value is set on the layout params directly, with dp conversion, like the
            // teletext height below.
            toShow.getLayoutParams().height=UiHelper.dpToPxInt(this,tabHeight - snapPriceOffset);
        }

        teletextContainer.getLayoutParams().height= UiHelper.dpToPxInt(this,teletextHeight);
        teletextContainer.requestLayout();
    }

    private void updateTaMenuVisibility() {
        if(taMenuContainer!=null){
            // The setting defaults to true, so the TA menu is shown until the user turns it off.
            taMenuContainer.setVisibility(apiApplication.getSettings().getBoolean("ShowChartTAMenu", true)?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Guarded by chartInitialized because a ViewStub can be inflated only once; a second inflate
     * would find no stub and fail.
     */
    private synchronized void initChartViews(){
        if(chartInitialized)
            return;

        View chartView = ((ViewStub) chartContainer.findViewById(R.id.chartViewStub)).inflate();

        // These lookups need the inflated stub, so onShowProgressBar and onHideProgressBar must
        // cope with a null chartViewContainer before this runs.
        progressBarContainer = chartView.findViewById(R.id.progressBarContainer);
        chartViewContainer = chartView.findViewById(R.id.chartViewContainer);

        multiPaneChartFragment = (SPMultiPaneStockChartsFragment)getSupportFragmentManager().findFragmentById(R.id.multiPaneChart);
        taMenuFragment = (SPChartTechicalAnalysisMenuFragment)getSupportFragmentManager().findFragmentById(R.id.chartTAView);

        tickerListFragment = (SPChartTickerListFragment)getSupportFragmentManager().findFragmentById(R.id.spChartTickerListView);

        chartControllerFragment = (SPIxveVioControllerFragment)getSupportFragmentManager().findFragmentById(R.id.spChartControllerView);
        chartControllerFragment.addIndicatorListener(this);

        // The chart pushes its data and scroll events to the controller, and the controller drives
        // the chart back through setMultiPaneCharts.
        multiPaneChartFragment.addDataListener(chartControllerFragment);
        multiPaneChartFragment.addScrollListener(chartControllerFragment);
        chartControllerFragment.setMultiPaneCharts(multiPaneChartFragment);

        // The controller and the TA menu listen to each other so that indicator changes made in
        // either one show up in the other; onDestroy removes the same links.
        chartControllerFragment.addIndicatorListener(taMenuFragment);
        //Add listener to sync up the chart control panel + the chart
        taMenuFragment.addIndicatorListener(chartControllerFragment);

        tickerListFragment.addTickerListener(chartControllerFragment);

        taMenuContainer = (FrameLayout) chartView.findViewById(R.id.chartTAMenuContainer);
        updateTaMenuVisibility();
        taMenuFragment.syncToggles();

        chartInitialized = true;
    }

    @Override
    public synchronized void showChart(final String productCode) {
        SPLog.d(LOG_TAG, "showChart: "+productCode);

        // Ignored unless a product is given, the chart tab is selected and the chart is not
        // already showing. chartShowing is cleared by onLoaded, onLoadFailed and hideChartAndInfo.
        if(StringUtils.isEmpty(productCode))
            return;
        if(apiApplication.getTradingSession().getChartType()!= QuoteTab.CHART)
            return;

        if(chartShowing)
            return;

        // Set before any work so that repeated calls while a load is under way return early.
        chartShowing = true;

        initChartViews();

        updateLayoutHeights(chartContainer);

        chartContainer.setVisibility(View.VISIBLE);
        productInfoContainer.setVisibility(View.GONE);

        // Posted so that the layout changes above are applied first; the chart is loaded only if
        // the product is already in the cache.
        getHandler().post(new Runnable(){
            @Override
            public void run()
            {
                TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
                if (product != null) {
                    showChartProduct(productCode);
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        chartShowing = false;
    }

    @Override
    public void onProductUpdated(TProduct product) {
        // On the info tab every product update reloads the web page; other tab values are ignored.
        QuoteTab tab = apiApplication.getTradingSession().getChartType();
        switch (tab) {
            case INFO:
                showInfoProduct(product.ProdCode);
                break;
            case CHART:
                // On the chart tab the chart is only reloaded once showChart has set
                // chartShowing.
                if(chartShowing) {
                    showChartProduct(product.ProdCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showInfo(String productCode) {
        // Passing productInfoContainer makes the snap-price case shrink the info area rather than
        // the chart.
        updateLayoutHeights(productInfoContainer);
        chartContainer.setVisibility(View.GONE);
        productInfoContainer.setVisibility(View.VISIBLE);
        showInfoProduct(productCode);
    }

    @Override
    public void onSwipe(boolean next) {

        // Called with next=true for a step forward, which uses the left-swipe animation, the same
        // pairing as onSwipeRight.
        if(!hasMultipleProducts())
            return;
        if(next) {
            Animation swipe = AnimationUtils.loadAnimation(TeletextIxveVioActivity.this, R.anim.left_swipe);
            teletextWithChartContainer.startAnimation(swipe);
            switchProduct(true);
        } else {
            Animation swipe = AnimationUtils.loadAnimation(TeletextIxveVioActivity.this, R.anim.right_swipe);
            teletextWithChartContainer.startAnimation(swipe);
            switchProduct(false);
        }
    }

    /**
     * Quits before touching state if the product is missing from the cache or has no market code,
     * so currentProductCode stays at the last product that could be shown.
     */
    private void showInfoProduct(final String productCode) {
        TProduct p = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);

        if (p == null) {
            SPLog.d(LOG_TAG, "Teletext Missing product");
            return;

        }

        if(StringUtils.isEmpty(p.MarketCode)){
            SPLog.d(LOG_TAG, "Teletext Missing product MarketCode");
            return;

        }
        // productChanged stays true until onPageFinished clears it, so a reload before the page
        // ends still counts as a product change.
        if(!StringUtils.equals(currentProductCode,productCode))
            productChanged = true;

        currentProductCode =productCode;
        // The URL is built from the code and the session, and the web fragment is told whether the
        // product differs from the last one it showed.
        String productInfoUrl = UiHelper.buildProductInfoUrl(apiProxyWrapper, apiApplication, productCode);
        webFragment.showUrl(productInfoUrl, productChanged);
    }

    /**
     * currentProductCode is updated even when the chart tab is no longer selected, so a later
     * layout or orientation change uses the newest product.
     */
    private void showChartProduct(final String productCode) {

        if(!StringUtils.equals(currentProductCode,productCode))
            productChanged = true;
        currentProductCode = productCode;
        if(apiApplication.getTradingSession().getChartType()!= QuoteTab.CHART)
            return;

        // The fragments are set up in order: product code on the ticker list and controller, then
        // one-day mode, then loadChart, so the load uses the new code and mode.
        getHandler().post(new Runnable(){
            @Override
            public void run()
            {
                tickerListFragment.setProductCode(productCode);
                chartControllerFragment.setProductCode(productCode);
                chartControllerFragment.setOneDayMode(true);
                chartControllerFragment.loadChart();
            }
        });
    }

    private void reloadWatchList() {
        // The watch list group follows the current page of the trading session.
        int groupId = apiApplication.getTradingSession().getCurrentPage();
        watchList = apiApplication.getWatchListRepository().getItems(groupId);

        // In category mode a non-empty list of items from the session replaces the repository
        // list; an empty one leaves the repository list in place.
        if(apiApplication.getTradingSession().getProductType() == WatchListMode.PRODUCT_CATEGORY){
            //show specific items
            List prods = apiApplication.getTradingSession().getWatchListItems();
            if(CollectionUtils.isNotEmpty(prods))
                watchList = prods;
        }

        // The index map is rebuilt from scratch so positions always match the list just loaded.
        productIndexMap.clear();

        int i=0;
        for(WatchListItem item: (List<WatchListItem>)watchList){
            productIndexMap.put(item.getProductCode(), i);
            i++;
        }
    }

    private void switchProduct(final boolean next){
        // The code is read now, before the delay, so the step starts from the product showing when
        // the swipe happened.
        final String prevCode = teletextFragment.getProductCode();

        getHandler().postDelayed(new Runnable(){
            @Override
            public void run(){
                // Example with three items: from index 2 a forward step gives 3, which wraps to 0;
                // from index 0 a back step gives -1, which wraps to 2.
                Integer idx = (Integer) productIndexMap.get(prevCode);
                int currentIdx = idx != null ? idx : currentIndex;

                if(next){ //swipe to left
                    currentIdx++;
                    if(currentIdx > watchList.size()-1)
                        currentIdx = 0;
                } else{ //swipe to right
                    currentIdx--;
                    if(currentIdx < 0)
                        currentIdx = watchList.size()-1;
                }

                currentIndex = currentIdx;
                WatchListItem item = (WatchListItem)watchList.get(currentIdx);
                teletextFragment.loadProduct(item.getProductCode(), false, false);
            }
        }, 300);
    }

    /**
     * False for an empty list, and for a one-item list whose item is the product already showing;
     * a single item that is a different product still allows a swipe.
     */
    private boolean hasMultipleProducts(){
        if(CollectionUtils.isEmpty(watchList))
            return false;
        return !(CollectionUtils.size(watchList) == 1 &&
                StringUtils.equals(currentProductCode, ((WatchListItem)watchList.get(0)).getProductCode()));
    }

    @Override
    public void configScreenOrientation() {
        // Portrait is forced unless app option 80 is set and the device is a tablet.
        if(!apiProxyWrapper.getTradeContext().isAppOptionSet(80) || !UiHelper.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onWebViewChangeLanguage(Language language) {

    }

    @Override
    public void onWatchListChanged() {
        this.reloadWatchList();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this screen here; the teletext fragment
        // decides what to reload.
        teletextFragment.reloadPendingProduct();
    }

    @Override
    public void hideChartAndInfo() {
        chartContainer.setVisibility(View.GONE);
        productInfoContainer.setVisibility(View.GONE);

        // With both lower areas hidden the teletext takes the full 525 dp.
        teletextContainer.getLayoutParams().height= UiHelper.dpToPxInt(this,chartHeight);
        teletextWithChartContainer.requestLayout();
        // Cleared here so that the next showChart is not ignored.
        chartShowing=false;
    }

    @Override
    public void onLoadFailed() {
        chartShowing=false;
    }

    @Override
    public void onChartTapped() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While paused the chart tab reloads the current product, but only on the first such
        // change, as configApplied is never reset to false here.
        if (paused) {
            if(apiApplication.getTradingSession().getChartType() != QuoteTab.CHART)
                return;

            if (!configApplied) {
                showChartProduct(currentProductCode);
                configApplied = true;
            }
        } else  {
            // A landscape rotation while visible hands over to the full chart screen, passing the
            // teletext's product and a flag that the user rotated.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Intent intent = new Intent(this, SPIxveVioActivity.class);
                intent.putExtra("ProductCode", teletextFragment.getProductCode());
                intent.putExtra("RotateByUser", true);
                startActivity(intent);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IxveVio is initialised before setContentView, because the layout inflates chart views.
        IxveVioBuilder.init(this);
        setContentView(R.layout.activity_teletext_ixvevio);

        // The swipe listener gets the base context, which it uses only to load animations.
        gestureDetector  = new GestureDetector(this,new ChartSwipeListener(this.getBaseContext()));

        teletextFragment = (TeletextFragment)this.getSupportFragmentManager().findFragmentById(R.id.teletextView);
        // Paired with removeListener in onDestroy.
        teletextFragment.addListener(this);

        webFragment = (SPWebViewFragment)this.getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        webFragment.setToggleViewVisible(true);
        webFragment.setCallback(this);

        teletextWithChartContainer = findViewById(R.id.teletextWithChartContainer);
        teletextContainer = findViewById(R.id.teletextContainer);
        chartContainer = findViewById(R.id.chartContainer);
        productInfoContainer = findViewById(R.id.productInfoContainer);
        //Render the chart container in a hardware layer
        chartContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        teletextWithChartContainer.setOnTouchListener(new ChartTouchListener());

        super.initCustomKeyboard();
    }

    @Override
    protected void onDestroy() {
        teletextFragment.removeListener(this);

        // Listener links exist only if initChartViews ran, so they are removed only when those
        // fragments were found.
        if(tickerListFragment!=null&&chartControllerFragment!=null&&taMenuFragment!=null) {
            tickerListFragment.removeTickerListener(chartControllerFragment);
            taMenuFragment.removeIndicatorListener(chartControllerFragment);

            chartControllerFragment.removeIndicatorListener(this);
            multiPaneChartFragment.removeDataListener(chartControllerFragment);
            multiPaneChartFragment.removeScrollListener(chartControllerFragment);
            chartControllerFragment.removeIndicatorListener(taMenuFragment);
        }
        super.onDestroy();
    }

    @Override
    public void onHideProgressBar() {
        // chartViewContainer is null until the chart stub has been inflated.
        if(chartViewContainer ==null)
            return;
        chartViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clears the flag set by showInfoProduct once the page has loaded.
        productChanged=false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    protected void onPause() {
        // Read by onConfigurationChanged to choose between reloading the chart and opening the
        // landscape chart screen.
        paused = true;
        super.onPause();
    }

    @Override
    public void onReceiveError(WebView view, int errorCode, String description, Uri failingUrl) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Records this screen in the trading session under the value 4.
        apiApplication.getTradingSession().setCurrentScreen(4);

        // A resume in landscape is first pulled to portrait, then after 2 s the orientation is
        // left to the device again.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 2000);
        }
        updateTaMenuVisibility();

        this.checkUserChallenge();
        // Reloaded on every resume so swipes use the current watch list and positions.
        this.reloadWatchList();
    }


    @Override
    public void onShowProgressBar() {
        if(chartViewContainer ==null)
            return;
        chartViewContainer.setVisibility(View.GONE);
    }

    /**
     * Example with the toggle off for a snap-price user: teletext 375 + 20 = 395 dp and info 150 -
     * 20 = 130 dp.
     */
    @Override
    public void onToggleView(WebView projectionsWebView, boolean isToggleOn) {
        int chart=chartHeight;
        int teletext=0;
        int tab=tabHeight;
        // With the toggle off, this matches updateLayoutHeights. With it on, the teletext
        // collapses to 0 and the info area takes the whole 525. Both heights are set in dp.
        if(!isToggleOn) {
            tab=tabHeight;
            teletext=chart-tabHeight;
            TQuoteUser qu = apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(currentProductCode);
            if(qu != null && qu.IsSnapPriceUser){
                //Remove few pixels to make room for the snap price
                teletext = teletext + snapPriceOffset;
                tab = tab - snapPriceOffset;
            }
        } else{
           // The info area takes the whole chartHeight while the teletext stays at 0.
           tab=chart;
        }

        productInfoContainer.getLayoutParams().height =UiHelper.dpToPxInt(this,tab);
        teletextContainer.getLayoutParams().height= UiHelper.dpToPxInt(this,teletext);
        teletextContainer.requestLayout();

    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public void showAboutUsTab() {

    }

    @Override
    public void showAccountOpeningTab() {

    }

    @Override
    public void showQuotesTab() {

    }
}

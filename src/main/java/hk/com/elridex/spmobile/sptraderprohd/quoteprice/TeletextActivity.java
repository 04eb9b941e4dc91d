/*
 * Shows a teletext quote for one product, with a lower panel that holds either a chart or a
 * product info web page, and lets the user step through the current watch list by swiping. The
 * teletext fragment drives the activity through the TabCallbacks and chart interfaces. showChart
 * inflates the chart views on first use and hands the product code to the ticker list and chart
 * controller. showInfo loads a product info URL into the web view fragment. reloadWatchList runs
 * on each resume and watch-list change and rebuilds the code-to-position map that switchProduct
 * uses to wrap forward or back. The chartLoading flag gates repeat chart requests and product
 * updates.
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

import app.lang.Language;
import app.state.QuoteTab;
import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.chart.CustomChartFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartControllerFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTechicalAnalysisMenuFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListMode;

import java.util.List;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.commons.lang3.StringUtils;

public class TeletextActivity extends BaseActivity implements TabCallbacks,
    ChartDataListener, ChartCallbacks {
    
    /**
     * Built in onCreate around a GestureListener; TouchListener feeds it every touch on
     * swipeContainer.
     */
    private GestureDetector gestureDetector;
    
    /**
     * Outer layout that receives swipe touches and plays the swipe animations; hideChartAndInfo
     * requests its relayout.
     */
    private View swipeContainer;
    
    private View teletextContainer;
    
    private View chartViewContainer;
    
    private View progressBarContainer;
    
    private View productInfoContainer;
    
    /**
     * Holds the chart ViewStub and stays hidden until showChart makes it visible; the chart and
     * info panels take turns in the same space below the teletext.
     */
    private View chartContainer;
    
    private SPWebViewFragment webViewFragment;
    
    /**
     * Set when a newly shown product code differs from the last one, handed to the web view with
     * the URL, and cleared again in onPageFinished.
     */
    private boolean productChanged = false;
    
    private String productCode;
    
    private TeletextFragment teletextFragment;
    
    /**
     * Raw list of WatchListItem, null until the first reloadWatchList in onResume;
     * hasMultipleProducts and switchProduct read it.
     */
    private List watchList;
    
    /**
     * Fallback position for switchProduct when the displayed product code is not in
     * productIndexMap.
     */
    private int currentIndex;
    
    private FrameLayout chartTAMenuContainer;
    
    /**
     * True between onPause and onResume; onConfigurationChanged takes a different branch on it.
     */
    private boolean paused;
    
    private CustomChartFragment candleChartFragment;
    
    private CustomChartFragment volumeChartFragment;
    
    private SPChartTickerListFragment tickerListFragment;
    
    private SPChartControllerFragment controllerFragment;
    
    private SPChartTechicalAnalysisMenuFragment technicalAnalysisMenuFragment;
    
    /**
     * Set by showChart; cleared by onLoaded, onLoadFailed and hideChartAndInfo.
     */
    private boolean chartLoading = false;
    
    private boolean productChanged_unused = false;
    
    /**
     * The three heights are in dp and go through UiHelper.dpToPxInt; chartHeight is the whole
     * height shared by the teletext and the lower panel.
     */
    private int chartHeight = 525;
    
    private int infoHeight = 150;
    
    private int snapPriceOffset = 20;
    
    /**
     * Lets the paused branch of onConfigurationChanged load the chart only once.
     */
    private boolean chartLoaded = false;
    private boolean chartInflated = false;
    
    /**
     * Maps product code to its position in watchList; only lookups by code are made here, and a
     * code listed twice keeps its later index.
     */
    private BidiMap productIndexMap = new DualHashBidiMap();
    
    /**
     * The teletext keeps chartHeight minus infoHeight, in dp: 525 - 150 = 375. For snap-price
     * users, snapPriceOffset (20) moves from the tab to the teletext, giving a 130 tab and a 395
     * teletext. The tab height is written in both cases.
     */
    private void applyTeletextHeight(View tab) {
        int tabHeight = infoHeight;
        int height = chartHeight - infoHeight;
        // adjust heights for snap price users
        TQuoteUser user = apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(productCode);
        if (user != null && user.IsSnapPriceUser) {
            tabHeight -= snapPriceOffset;
            height += snapPriceOffset;
        }
        tab.getLayoutParams().height = UiHelper.dpToPxInt(this, tabHeight);
        teletextContainer.getLayoutParams().height = UiHelper.dpToPxInt(this,
            height);
        teletextContainer.requestLayout();
        
    }
    
    /**
     * Reads the ShowChartTAMenu setting, defaulting to true; before inflateChartViews has run the
     * container is null and nothing happens.
     */
    private void updateChartMenuVisibility() {
        if (chartTAMenuContainer != null) {
            chartTAMenuContainer.setVisibility(apiApplication.getSettings().getBoolean("ShowChartTAMenu", true) ? View.VISIBLE
                    : View.GONE);
        }
    }
    
    /**
     * Inflates the chart ViewStub once. The flag guards repeat calls, because a ViewStub can only
     * be inflated a single time. It is synchronized together with showChart.
     */
    private synchronized void inflateChartViews() {
        
        if (chartInflated) {
            return;
        }
        
        // Inflating replaces the stub in the hierarchy, so every later lookup goes through the
        // inflated view.
        View view = ((ViewStub) chartContainer
                .findViewById(R.id.chartViewStub)).inflate();
        
        progressBarContainer = view.findViewById(R.id.progressBarContainer);
        
        chartViewContainer = view.findViewById(R.id.chartViewContainer);
        // The two chart fragments are found through getFragmentManager, the other three through
        // getSupportFragmentManager.
        candleChartFragment = (CustomChartFragment) getFragmentManager()
            .findFragmentById(R.id.candleChart);
        volumeChartFragment = (CustomChartFragment) getFragmentManager()
            .findFragmentById(R.id.volumeChart);
        technicalAnalysisMenuFragment = (SPChartTechicalAnalysisMenuFragment) getSupportFragmentManager()
            .findFragmentById(R.id.chartTAView);
        tickerListFragment = (SPChartTickerListFragment) getSupportFragmentManager()
            .findFragmentById(R.id.spChartTickerListView);
        controllerFragment = (SPChartControllerFragment) getSupportFragmentManager()
            .findFragmentById(R.id.spChartControllerView);
        
        // The controller reports load events to this activity and to the TA menu, draws into both
        // charts, and receives indicator and ticker events; onDestroy removes each of these links.
        controllerFragment.addLoadListener(this);
        controllerFragment.setPriceChart(candleChartFragment.getShinobiChart());
        controllerFragment.setVolumeChart(volumeChartFragment.getShinobiChart());
        controllerFragment.setAutoScroll(true);
        controllerFragment.setThrottleMillis(1000);
        controllerFragment.setGesturesEnabled(false);
        // Called once both charts, auto scroll, the 1000 ms throttle and the gesture setting are
        // in place.
        controllerFragment.initCharts();

        candleChartFragment.addController(controllerFragment);
        volumeChartFragment.addController(controllerFragment);
        controllerFragment.addLoadListener(technicalAnalysisMenuFragment);

        technicalAnalysisMenuFragment
            .addIndicatorListener(controllerFragment);
        tickerListFragment.addTickerListener(controllerFragment);
        
        chartTAMenuContainer = (FrameLayout) view
                .findViewById(R.id.chartTAMenuContainer);
        updateChartMenuVisibility();
        
        // Runs after the menu container visibility is set.
        technicalAnalysisMenuFragment.syncToggles();
        chartInflated = true;
    }
    
    /**
     * Passes each touch to gestureDetector; its return value tells Android whether the touch was
     * consumed.
     */
    class TouchListener implements View.OnTouchListener {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }
    
    /**
     * A left swipe steps to the previous watch-list product and a right swipe to the next, each
     * first playing the animation named for the opposite side; both do nothing when
     * hasMultipleProducts is false.
     */
    class GestureListener extends HorizontalSwipeListener {
        
        private Context context;
        
        /**
         * The context is used only to load the swipe animations.
         */
        public GestureListener(Context context) {
            this.context = context;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            
            return super.onSingleTapUp(e);
        }
        
        @Override
        public void onSwipeLeft() {
            
            if (!hasMultipleProducts()) {
                return;
            }
            
            Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.right_swipe);
            swipeContainer.startAnimation(animation);
            switchProduct(false);
        }
        
        @Override
        public void onSwipeRight() {
            
            if (!hasMultipleProducts()) {
                return;
            }
            
            Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.left_swipe);
            swipeContainer.startAnimation(animation);
            switchProduct(true);
        }
    }
    
    /**
     * Records the product code even when the chart tab is not active, so later chart loads use it.
     * The update is posted to the handler and uses tickerListFragment and controllerFragment,
     * which exist only after inflateChartViews.
     */
    private void showChartProduct(final String productCode) {
        
        if (!StringUtils
            .equals(TeletextActivity.this.productCode, productCode)) {
            productChanged = true;
        }
        TeletextActivity.this.productCode = productCode;
        
        if (apiApplication.getTradingSession().getChartType() != QuoteTab.CHART) {
            return;
        }
        
        getHandler().post(new Runnable() {
            
            @Override
            public void run() {
                tickerListFragment.setProductCode(productCode);
                controllerFragment.setProductCode(productCode);
                controllerFragment.refreshChart();
            }
        });
    }
    
    /**
     * Returns without touching productCode when the product is not cached or has an empty market
     * code. Otherwise the URL is built for the code and shown together with productChanged, which
     * stays true until onPageFinished.
     */
    private void showInfoProduct(String productCode) {
        
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache()
            .getProduct(productCode, false);
        
        if (product == null) {
            SPLog.d(LOG_TAG, "Teletext Missing product");
            return;
        }
        if (StringUtils.isEmpty(product.MarketCode)) {
            SPLog.d(LOG_TAG, "Teletext Missing product MarketCode");
            return;
        }
        
        if (!StringUtils
            .equals(TeletextActivity.this.productCode, productCode)) {
            productChanged = true;
        }
        
        TeletextActivity.this.productCode = productCode;
        
        String url = UiHelper.buildProductInfoUrl(apiProxyWrapper,
            apiApplication, productCode);
        webViewFragment.showUrl(url, productChanged);
    }
    
    /**
     * Starts from the saved list of the session's current page; in product category mode the
     * session's category items replace it unless that list is empty.
     */
    private void reloadWatchList() {
        int currentWatchListId = apiApplication.getTradingSession().getCurrentPage();
        watchList = apiApplication.getWatchListRepository().getItems(currentWatchListId);
        
        if (apiApplication.getTradingSession()
            .getProductType() == WatchListMode.PRODUCT_CATEGORY) {
            List categoryWatchList = apiApplication
                .getTradingSession().getWatchListItems();
            if (CollectionUtils.isNotEmpty(categoryWatchList)) {
                watchList = categoryWatchList;
            }
        }
        
        // Rebuilds the position map from scratch, for example items A, B, C give A→0, B→1, C→2.
        int idx = 0;
        productIndexMap.clear();
        for (WatchListItem wl : (List<WatchListItem>) watchList) {
            productIndexMap.put(wl.getProductCode(), idx++);
        }
        
    }
    
    /**
     * The displayed code is read now, but the lookup and load happen 300 ms later, after the swipe
     * animation has started.
     */
    private void switchProduct(final boolean forward) {
        
        final String productCode = teletextFragment.getProductCode();
        getHandler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                
                Integer index = (Integer) productIndexMap.get(productCode);
                if (index == null) {
                    index = currentIndex;
                }
                
                // Positions wrap: with three products, forward from 2 gives 3, which is past the
                // end, so 0; back from 0 gives -1, so 2.
                if (forward) {
                    index++;
                    if (index > watchList.size() - 1) {
                        index = 0;
                    }
                } else {
                    index--;
                    if (index < 0) {
                        index = watchList.size() - 1;
                    }
                }
                
                currentIndex = index;
                WatchListItem item = (WatchListItem) watchList.get(index);
                teletextFragment.loadProduct(item.getProductCode(), false,
                    false);
            }
        }, 300);
    }
    
    /**
     * Null or empty gives false. With one item the answer is true only when that item differs from
     * the displayed product, so a swipe can still move to it; two or more items give true.
     */
    private boolean hasMultipleProducts() {
        
        if (CollectionUtils.isEmpty(watchList)) {
            return false;
        }
        
        if (CollectionUtils.size(watchList) == 1) {
            WatchListItem item = (WatchListItem) watchList.get(0);
            return !StringUtils.equals(item.getProductCode(), productCode);
        }
        
        return true;
    }
    
    /**
     * The parameter shadows the productCode field; the field changes only inside showChartProduct.
     */
    @Override
    public synchronized void showChart(String productCode) {
        
        if (apiApplication.getTradingSession().getChartType() != QuoteTab.CHART) {
            return;
        }
        
        // chartLoading blocks repeat chart requests until hideChartAndInfo, onShow2 or onIndicatorsChanged
        // clears it.
        if (chartLoading) {
            return;
        }
        
        // onLoaded, onLoadFailed and hideChartAndInfo clear the flag again.
        chartLoading = true;
        
        inflateChartViews();
        // Sizes the chart container as the tab panel, then shows it and hides the info panel.
        applyTeletextHeight(chartContainer);
        chartContainer.setVisibility(View.VISIBLE);
        productInfoContainer.setVisibility(View.GONE);
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache()
            .getProduct(productCode, false);
        // The panels switch even when the product is not cached; only the chart data load is
        // skipped.
        if (product != null) {
            showChartProduct(productCode);
        }
    }
    
    /**
     * Leaves rotation free only when app option 80 is set and the device supports OpenGL ES 2;
     * otherwise the screen is locked to portrait.
     */
    @Override
    public void configScreenOrientation() {
        
        if (apiProxyWrapper.getTradeContext()
            .isAppOptionSet(80)
            && UiHelper.isOpenGlEs2Supported(this)) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * super is not called, so Back does not finish the activity here; the teletext fragment
     * reloads its pending product instead.
     */
    @Override
    public void onBackPressed() {
        teletextFragment.reloadPendingProduct();
    }
    
    /**
     * While paused and on the chart tab, the chart for productCode is loaded once. While active,
     * turning to landscape opens SPIxveVioActivity with the displayed product and RotateByUser set
     * to true.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (paused) {
            if (apiApplication.getTradingSession().getChartType() != QuoteTab.CHART) {
                return;
            }
            
            if (chartLoaded == false) {
                showChartProduct(productCode);
                chartLoaded = true;
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent(this, SPIxveVioActivity.class);
            intent.putExtra("ProductCode",
                teletextFragment.getProductCode());
            intent.putExtra("RotateByUser", true);
            startActivity(intent);
        }
    }
    
    /**
     * The fragments come from activity_teletext; this activity registers as the teletext listener
     * and web view callback, and the chart views are left to inflateChartViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teletext);
        
        gestureDetector = new GestureDetector(this, new GestureListener(
            getBaseContext()));
        
        teletextFragment = (TeletextFragment) getSupportFragmentManager()
            .findFragmentById(R.id.teletextView);
        teletextFragment.addListener(this);
        
        webViewFragment = (SPWebViewFragment) getSupportFragmentManager()
            .findFragmentById(R.id.webViewFragment);
        webViewFragment.setToggleViewVisible(true);
        webViewFragment.setCallback(this);
        
        swipeContainer = findViewById(R.id.teletextWithChartContainer);
        teletextContainer = findViewById(R.id.teletextContainer);
        chartContainer = findViewById(R.id.chartContainer);
        productInfoContainer = findViewById(R.id.productInfoContainer);
        chartContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        swipeContainer.setOnTouchListener(new TouchListener());
        
        super.initCustomKeyboard();
    }
    
    /**
     * The chart fields stay null until inflateChartViews, so the chart links are removed only when
     * those three are set.
     */
    @Override
    protected void onDestroy() {
        teletextFragment.removeListener(this);
        
        if (tickerListFragment != null && controllerFragment != null
                && technicalAnalysisMenuFragment != null) {
            tickerListFragment.removeTickerListener(controllerFragment);
            technicalAnalysisMenuFragment
                .removeIndicatorListener(controllerFragment);
            controllerFragment.removeLoadListener(this);
            candleChartFragment.removeController(controllerFragment);
            volumeChartFragment.removeController(controllerFragment);
            controllerFragment.removeLoadListener(technicalAnalysisMenuFragment);
        }
        super.onDestroy();
    }
    
    /**
     * Gives the teletext the full chartHeight, 525 dp, and clears chartLoading so the next
     * showChart proceeds.
     */
    @Override
    public void hideChartAndInfo() {
        chartContainer.setVisibility(View.GONE);
        productInfoContainer.setVisibility(View.GONE);
        teletextContainer.getLayoutParams().height = UiHelper.dpToPxInt(this,
            chartHeight);
        swipeContainer.requestLayout();
        chartLoading = false;
    }
    
    /**
     * chartViewContainer is null before the chart views are inflated, so the call is ignored then;
     * onShowProgressBar does the same.
     */
    @Override
    public void onHideProgressBar() {
        if (chartViewContainer == null) {
            return;
        }
        
        chartViewContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called by the controller once a chart load completes, which lets showChart run again.
     */
    @Override
    public void onLoaded() {
        chartLoading = false; // flip chart loading
    }
    
    /**
     * Sizes productInfoContainer as the tab panel before showing it in place of the chart.
     */
    @Override
    public void showInfo(String productCode) {
        applyTeletextHeight(productInfoContainer);
        chartContainer.setVisibility(View.GONE);
        productInfoContainer.setVisibility(View.VISIBLE);
        showInfoProduct(productCode);
    }
    
    /**
     * Resets productChanged so the next showUrl for the same product passes false.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        
        productChanged = false;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
    }
    
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }
    
    /**
     * On the chart tab the product is reloaded only while chartLoading is set; on the info tab it
     * is always reloaded; other tab types are ignored.
     */
    @Override
    public void onProductUpdated(TProduct product) {
        QuoteTab type = apiApplication.getTradingSession().getChartType();
        switch (type) {
            case CHART:
                if (chartLoading) {
                    showChartProduct(product.ProdCode);
                }
                break;
            case INFO:
                showInfoProduct(product.ProdCode);
                break;
        }
    }
    
    @Override
    public void onReceiveError(WebView view, int error, String reason, Uri uri) {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        
        // Records this screen in the trading session under the value 4.
        apiApplication.getTradingSession().setCurrentScreen(4);
        
        // force portrait when resumed in landscape, then release the lock
        // after a delay
        Configuration configuration = getResources().getConfiguration();
        // Forces portrait when resumed in landscape and lifts the lock 2000 ms later;
        // onConfigurationChanged would otherwise open the landscape chart activity.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getHandler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// allow
                                                                                        // rotation
                }
            }, 2000);
            
        }
        
        // Re-reads the TA menu setting, which may have changed while away, and reloads the watch
        // list that swiping relies on.
        updateChartMenuVisibility();
        checkUserChallenge();
        reloadWatchList();
        
    }
    
    @Override
    public void onChartTapped() {
        
    }
    
    /**
     * Clearing the flag lets showChart try again after a failed load.
     */
    @Override
    public void onLoadFailed() {
        chartLoading = false;
    }
    
    @Override
    public void onShowProgressBar() {
        if (chartViewContainer == null) {
            return;
        }
        chartViewContainer.setVisibility(View.GONE);
    }
    
    /**
     * Same steps as GestureListener, but forward means the next product, played with left_swipe,
     * and the animations load from this activity.
     */
    @Override
    public void onSwipe(boolean forward) {
        
        if (!hasMultipleProducts()) {
            return;
        }
        
        boolean next;
        if (forward) {
            Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.left_swipe);
            swipeContainer.startAnimation(animation);
            next = true;
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.right_swipe);
            swipeContainer.startAnimation(animation);
            next = false;
        }
        switchProduct(next);
    }
    
    /**
     * true gives the info panel all 525 dp and the teletext 0; false restores the 150/375 split,
     * or 130/395 for snap-price users.
     */
    @Override
    public void onToggleView(WebView webView, boolean toShowChart) {
        
        int tabHeight = infoHeight;
        int height = chartHeight - infoHeight;
        
        // expand the product info view over the teletext
        if (toShowChart) {
            height = 0;
            tabHeight = chartHeight;
            
        } else {
            // split the space between teletext and product info
            tabHeight = tabHeight;
            height = chartHeight - tabHeight;
            
            TQuoteUser user = apiProxyWrapper.getTradeContext().getMarketSnapPriceQuote(productCode);
            // adjust heights for snap price users
            if (user != null && user.IsSnapPriceUser) {
                tabHeight -= snapPriceOffset;
                height += snapPriceOffset;
            }
        }
        
        // The tab height is set on productInfoContainer whichever way the view toggles. Both
        // values go through dpToPxInt.
        productInfoContainer.getLayoutParams().height = UiHelper.dpToPxInt(this, tabHeight);
        teletextContainer.getLayoutParams().height = UiHelper.dpToPxInt(this,
            height);
        teletextContainer.requestLayout();
    }
    
    /**
     * Rebuilds watchList and productIndexMap so swipes follow the changed list.
     */
    @Override
    public void onWatchListChanged() {
        reloadWatchList();
    }
    
    @Override
    public void onWebViewChangeLanguage(Language language) {
        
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

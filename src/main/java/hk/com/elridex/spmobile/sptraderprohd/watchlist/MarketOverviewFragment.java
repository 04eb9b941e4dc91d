/*
 * Shows a category-filtered market overview as a list of chart rows, driven by touch gestures on
 * the list and its empty-state panels. One GestureDetector turns horizontal swipes into activating
 * the next or previous category, subcategory or group label, and single taps into either an inline
 * chart toggle or an order ticket. showInstruments rebuilds the rows and the product-code-to-row
 * index on the UI thread, while clearInstrumentList empties them and shows the progress bar. The
 * productCode field is written by a tap and read later by the runnable that launchOrderTicket
 * posts.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.options.ChartRowHolder;
import app.options.ChartWatchlistItem;
import app.options.WatchlistItem;
import app.util2.UiHelper;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.Direction;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MarketOverviewFragment extends BaseQuoteListFragment implements ProductUpdateHandler {

    private View overviewContainer;
    private View listViewContainer;
    private TextView noProductsText;
    private View noProductsContainer;
    private GestureDetector gestureDetector;
    private GestureTouchListener touchListener;
    private WatchListMarketDataListener marketDataListener;

    private String productCode;

    /**
     * Picks the label a swipe should activate, searching from the deepest populated row outward:
     * with category items present it tries the subcategory row, then the category row, then the
     * group row; with only group items it starts at the category row; otherwise it uses only the
     * group row. When no row has a neighbour in that direction it wraps to the first group view
     * for right-to-left and the last for left-to-right. The result can still be null, and
     * animateSwipe treats that as nothing to do.
     */
    private TextView findSwipeTarget(Direction direction) {
        TextView v = null;
        if (CollectionUtils.isNotEmpty(categoryItems)) {
            if (direction == Direction.RIGHT_TO_LEFT) {
                v = subcategoryScrollData.findRightTarget();
                if (v == null) {
                    v = categoryScrollData.findRightTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.findRightTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.firstView();
                }
            }
            if (direction == Direction.LEFT_TO_RIGHT) {
                v = subcategoryScrollData.findLeftTarget();
                if (v == null) {
                    v = categoryScrollData.findLeftTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.findLeftTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.lastView();
                }
            }
        } else if (CollectionUtils.isNotEmpty(groupItems)) {
            if (direction == Direction.RIGHT_TO_LEFT) {
                v = categoryScrollData.findRightTarget();
                if (v == null) {
                    v = categoryGroupScrollViewData.findRightTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.firstView();
                }
            }
            if (direction == Direction.LEFT_TO_RIGHT) {
                v = categoryScrollData.findLeftTarget();
                if (v == null) {
                    v = categoryGroupScrollViewData.findLeftTarget();
                }
                if (v == null) {
                    v = categoryGroupScrollViewData.lastView();
                }
            }
        } else {
            if (direction == Direction.RIGHT_TO_LEFT) {
                v = categoryGroupScrollViewData.findRightTarget();
                if (v == null) {
                    v = categoryGroupScrollViewData.firstView();
                }
            }
            if (direction == Direction.LEFT_TO_RIGHT) {
                v = categoryGroupScrollViewData.findLeftTarget();
                if (v == null) {
                    v = categoryGroupScrollViewData.lastView();
                }
            }
        }
        return v;
    }

    /**
     * Forwards each touch on the views it is attached to into the shared detector, and reports the
     * detector's result as whether the event was consumed.
     */
    class GestureTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Maps the detector's callbacks onto category navigation and row taps; the swipe callbacks
     * come through HorizontalSwipeListener.
     */
    class CategorySwipeListener extends HorizontalSwipeListener {

        private Context context;

        /**
         * Looks up the target before animating, so a swipe with nowhere to go leaves the list
         * still; otherwise the list container plays the matching slide and performViewTouch is
         * invoked on the target label.
         */
        private void animateSwipe(Direction direction) {
            TextView v = findSwipeTarget(direction);
            if (v == null) {
                return;
            }
            Animation animation = null;
            switch (direction) {
                case RIGHT_TO_LEFT:
                    animation = AnimationUtils.loadAnimation(context, R.anim.left_swipe);
                    break;
                case LEFT_TO_RIGHT:
                    animation = AnimationUtils.loadAnimation(context, R.anim.right_swipe);
                    break;
            }
            listViewContainer.startAnimation(animation);
            performViewTouch(v);
        }

        /**
         * onSwipeLeft is mapped to LEFT_TO_RIGHT, which looks for the left-hand neighbour and
         * plays right_swipe; onSwipeRight is the mirror case.
         */
        @Override
        public void onSwipeLeft() {
            animateSwipe(Direction.LEFT_TO_RIGHT);
        }

        @Override
        public void onSwipeRight() {
            animateSwipe(Direction.RIGHT_TO_LEFT);
        }

        public CategorySwipeListener(Context context) {
            this.context = context;
        }

        /**
         * Returning true for the down event makes onTouch consume it, so the touched view keeps
         * receiving the rest of the gesture and the detector can recognise taps and swipes.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            // Converts the tap point to an adapter position, which may lie outside the visible
            // range; getViewAtPosition handles that case.
            int position = listView.pointToPosition((int) event.getX(), (int) event.getY());

            try {
                View v = getViewAtPosition(position);
                ChartRowHolder holder = (ChartRowHolder) v.getTag();

                // Releases the chart of the previously tapped row when a different row is tapped,
                // before the new row's payload is checked.
                if (selectedHolder != null && holder != selectedHolder) {
                    adapter.recycleChart(selectedHolder);
                    selectedHolder = null;
                }

                // Rows whose payload is missing or not a String return false without updating
                // selectedHolder; showInstruments stores each row's product code as its payload.
                Object payload = holder.payload;
                if (payload == null) {
                    return false;
                }
                if (!(payload instanceof String)) {
                    return false;
                }

                productCode = (String) payload;
                if (productCode == null) {
                    return false;
                }

                // With ChartExpandInWatchList on, a tap toggles the row's inline chart: a
                // collapsed row gets a chart bound to the tapped code, and an expanded row
                // releases it. With the setting off, the tap opens the order ticket for
                // productCode.
                if (apiApplication.getSettings().getBoolean("ChartExpandInWatchList", false)) {
                    if (!holder.isExpanded()) {
                        adapter.bindChart(holder);
                        adapter.setChartSymbol(holder, productCode);
                    } else {
                        adapter.recycleChart(holder);
                    }
                } else {
                    launchOrderTicket();
                }
                // Remembered so that the next tap on another row can release this row's chart.
                selectedHolder = holder;

            } catch (Exception e) {
                SPLog.e(logTag, Log.getStackTraceString(e));
            }
            return true;
        }
    }


    /**
     * Posts the work to the handler, so productCode is read when the runnable runs, not when it is
     * queued. A logged-in session saves the code as the last product and opens the screen through
     * UiHelper.openTeletextIxveVio; otherwise ScrollableQuotePriceAddOrderActivity starts with the
     * code and a reset flag.
     */
    private void launchOrderTicket() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (apiApplication.getTradingSession().isLoggedIn()) {
                    saveLastProductCode(productCode);
                    UiHelper.openTeletextIxveVio(getActivity(), null);
                } else {
                    Intent intent = new Intent(getActivity(), ScrollableQuotePriceAddOrderActivity.class);
                    apiApplication.getTradingSession().setCurrentScreen(2);
                    intent.putExtra("ProductCode", productCode);
                    intent.putExtra("ResetOrderTicket", true);
                    // The no-animation flag and overridePendingTransition(0, 0) together suppress
                    // the opening transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });

    }

    /**
     * Returns the attached child for a visible position, or otherwise asks the adapter for a
     * fresh, unattached view. Example: with first visible position 10 and 5 children, last is 14,
     * so position 12 maps to child 2 and position 20 gets a new view built without a convert view.
     */
    public View getViewAtPosition(int position) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watchlist;
    }

    @Override
    protected void initHeaderViews(View view) {
        overviewContainer = view.findViewById(R.id.overviewContainer);
        listViewContainer = view.findViewById(R.id.listViewContainer);
        noProductsContainer = view.findViewById(R.id.textViewNoProductsContainer);
        noProductsText = view.findViewById(R.id.textViewNoProducts);

        // Binds the group, category and subcategory scroll rows that findSwipeTarget walks
        // through.
        categoryGroupScrollViewData.scrollView = view.findViewById(R.id.scrollView);
        categoryGroupScrollViewData.container = view.findViewById(R.id.scrollViewContainer);
        categoryGroupScrollViewData.scrollView.setSmoothScrollingEnabled(true);

        categoryScrollData.scrollView = view.findViewById(R.id.categoryScrollView);
        categoryScrollData.container = view.findViewById(R.id.categoryScrollViewContainer);
        categoryScrollData.scrollView.setSmoothScrollingEnabled(true);

        subcategoryScrollData.scrollView = view.findViewById(R.id.subcategoryScrollView);
        subcategoryScrollData.container = view.findViewById(R.id.subcategoryScrollViewContainer);
        subcategoryScrollData.scrollView.setSmoothScrollingEnabled(true);

    }

    @Override
    protected void initItem(WatchlistItem item) {

    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return null;
    }

    /**
     * Returns the listener built in onActivityCreated; it is null before that call.
     */
    @Override
    public MarketDataListener createMarketDataListener() {
        return marketDataListener;
    }

    @Override
    public List getProductCodes() {
        return null;
    }

    @Override
    public void onChartTapped() {
        launchOrderTicket();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void initCategory() {
        // Leaves the category rows unbuilt when categories are disabled in settings.
        if (!apiApplication.getSettings().isCategoryEnabled()) {
            return;
        }
        super.initCategory();
    }

    /**
     * Builds the category rows again from the cached lists and selects the remembered path, which
     * loads its products; used when the overview tab is selected. Nothing happens while a load is
     * running.
     */
    public void refreshOverview() {
        if (loading) {
            return;
        }
        categoryGroupScrollViewData.reset();
        initCategory();
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        marketDataListener = new WatchListMarketDataListener(this);

        noProductsText.setText(Strings.get(languageId, TradingKey.ERR_NO_PRODUCT_FOUND));

        // One detector and one touch listener are shared by the list and the empty-state views, so
        // swipes change category even when no products are shown.
        gestureDetector = new GestureDetector(getSpActivity(), new CategorySwipeListener(getSpActivity()));
        touchListener = new GestureTouchListener();

        listView.setOnTouchListener(touchListener);

        noProductsContainer.setOnTouchListener(touchListener);
        overviewContainer.setOnTouchListener(touchListener);
        noProductsText.setOnTouchListener(touchListener);
    }

    @Override
    public void onShow() {
        super.onShow();

        apiApplication.getTradingSession().setCurrentScreen(AnalyticsScreen.PRODUCT_CATEGORY);

        subscribeVisibleRows();
    }

    @Override
    public void clearInstrumentList() {
        super.clearInstrumentList();

        // Unsubscribes before the rows are removed; the adapter is then told the list is empty,
        // and the progress bar stays until showInstruments posts results.
        unsubscribeVisibleRows();

        items.clear();
        rowIndexByCode.clear();

        adapter.notifyDataSetChanged();

        showProgressBar();
    }

    @Override
    public void showInstruments(final List instruments) {

        // Cleared at once on the calling thread, so refreshOverview can run again even before the
        // posted rebuild has finished.
        loading = false;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();

                // An empty result shows the no-products panel over an empty list.
                if (CollectionUtils.isEmpty(instruments)) {
                    noProductsContainer.setVisibility(View.VISIBLE);
                } else {
                    noProductsContainer.setVisibility(View.GONE);
                }

                WatchlistItem item;

                // i tracks each product's row position in items. For codes A then B, the index
                // becomes A→0 and B→1; a repeated code keeps only its last row number.
                int i = 0;
                clearItems();

                List<ProductCategoryData> list = instruments;
                for (ProductCategoryData product : list) {
                    item = new ChartWatchlistItem();
                    item.setProductCode(product.getProdCode());
                    item.setPayload(product.getProdCode());
                    item.setSelected(showBidAsk);
                    fillProductInfo(item, product.getProdCode());

                    rowIndexByCode.put(product.getProdCode(), i);
                    items.add(item);
                    // The cached TProduct for each code is bound as its row is added; the adapter
                    // is notified once, after the loop.
                    TProduct p = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(product.getProdCode());
                    bindProduct(p);
                    i++;
                }

                adapter.notifyDataSetChanged();
            }
        });

    }
}

/*
 * Shows the selected watch list page as a grid of price blocks, and its back and forward buttons
 * cycle through the watch list pages. Items come from the repository for the page id stored in
 * settings. Binding an item caches its product code against a row, so updateProductView can redraw
 * just that block from the product cache, coloured by the direction of the price change. Taps and
 * swipes on the blocks are forwarded to the registered KeyboardEventListeners. The header opens
 * the page list and the more button opens the search mode. onResume loads the page list that
 * switchPage and the header listener use.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import block.BlockViews;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spcore.cache.WatchListPage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.Direction;
import hk.com.elridex.spmobile.sptraderprohd.common.PagedBlockFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SwipeGestureListener;
import listeners.KeyboardEventListener;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WatchListBlockFragment extends PagedBlockFragment<WatchListItem> {

    /**
     * Returned by getRowCount as the number of block rows.
     */
    private static final int ROWS = 5;

    private WatchListBlockMarketDataListener marketDataListener;
    /**
     * Filled in onResume; switchPage and PagesListClickListener read it, so both rely on onResume
     * having run.
     */
    private List watchListPages;

    /**
     * Receives tap and swipe events from GestureListener; addListener skips duplicates, and the
     * list is emptied in onDestroyView.
     */
    private List productListeners = new ArrayList<KeyboardEventListener>();

    class PrevPageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switchPage(Direction.LEFT_TO_RIGHT);
        }
    }

    class NextPageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switchPage(Direction.RIGHT_TO_LEFT);
        }
    }

    /**
     * Unsubscribes first so the old page's products stop streaming. It then finds the current
     * page's position by id and wraps around at either end. With 3 pages and index 2,
     * RIGHT_TO_LEFT gives 3 and wraps to 0. With index 0, LEFT_TO_RIGHT gives -1 and wraps to 2.
     * If no page matches the id, the loop ends at 3, so left gives 2 and right wraps to 0.
     */
    private void switchPage(Direction direction) {
        unsubscribeMarketData();
        int selectedPageId = apiApplication.getSettings().getSelectedPageId();
        int selectedPageIndex = 0;
        for (Iterator it = watchListPages.iterator(); it.hasNext();) {
            WatchListPage page = (WatchListPage) it.next();
            if (page.getId() == selectedPageId) {
                break;
            }
            selectedPageIndex++;
        }

        switch (direction) {
        case LEFT_TO_RIGHT:
            selectedPageIndex--;
            if (selectedPageIndex < 0)
                selectedPageIndex = watchListPages.size() - 1;
            break;

        case RIGHT_TO_LEFT:
            selectedPageIndex++;
            if (selectedPageIndex > watchListPages.size() - 1)
                selectedPageIndex = 0;
            break;
        }

        WatchListPage selectedPage = (WatchListPage) watchListPages.get(selectedPageIndex);
        apiApplication.getSettings().setSelectedPageId(selectedPage.getId());
        // The new page id is stored before the refresh, because loadItems and getHeaderText read
        // it from settings.
        refreshView();
    }

    /**
     * Synchronized so that the contains check and the add happen together; a listener added twice
     * is kept once.
     */
    public synchronized void addListener(KeyboardEventListener listener) {
        if (productListeners.contains(listener))
            return;
        productListeners.add(listener);
    }

    @Override
    protected void bindItem(WatchListItem item, int index) {
        // Maps the product code to its row so later price updates find the right block in
        // keyIndexMap.
        cacheIndex(item.getProductCode(), index);
    }

    @Override
    public void onItemRendered(WatchListItem item) {
        refreshProduct(item.getProductCode());
    }

    protected void refreshProduct(String productCode) {
        updateProductView(productCode, false);
    }

    protected void updateProductView(String productCode, boolean forceRefresh) {

        // A per-product throttle, given 100 and the force flag, can skip this redraw;
        // refreshProduct always passes false.
        if (!getRefreshUIThrottle(productCode).shouldUpdate(100, forceRefresh))
            return;

        // Codes with no cached row, such as products not bound on this page, are ignored.
        if (!keyIndexMap.containsKey(productCode))
            return;
        int row = keyIndexMap.get(productCode);
        BlockViews views = rows.get(row);

        views.codeView.setText(productCode);

        String lastPriceDisplay = "";
        StringBuilder changeDisplay = new StringBuilder();
        StringBuilder changePctDisplay = new StringBuilder();
        // Defaults for a product missing from the cache: a blank price, empty change text and a
        // change of 0, which draws in black.
        double[] changes = { 0, 0 };

        TProduct price = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        if (price != null) {
            double lastPrice = PriceFormatter.getLastPrice(apiProxyWrapper, price);
            changes = PriceFormatter.calcPriceChange(changeDisplay, changePctDisplay, lastPrice, price.Close, price.DecInPrice, price.TickSize);
            lastPriceDisplay = CommonUtilsWrapper.formatBidAskPriceFromDouble(lastPrice, price.DecInPrice, price.TickSize);
        }

        // The two parts are joined with a space; with no cached product this is a single space.
        String changeString = changeDisplay + " " + changePctDisplay;

        views.priceView.setText(lastPriceDisplay);
        views.changeView.setText(changeString);

        // The sign of changes[0] picks one colour for the border, price and change text. Above 0
        // uses getPriceChangeColor, below 0 uses getPriceChangeColorDefault, and exactly 0 uses
        // black.
        double changeValue = changes[0];
        // The block background has to be a GradientDrawable for this cast and for setStroke.
        GradientDrawable drawable = (GradientDrawable) views.container.getBackground();
        if (changeValue > 0) {
            drawable.setStroke(borderWidth, apiApplication.getPriceChangeColor());
            views.priceView.setTextColor(apiApplication.getPriceChangeColor());
            views.changeView.setTextColor(apiApplication.getPriceChangeColor());
        } else if (changeValue < 0) {
            drawable.setStroke(borderWidth, apiApplication.getPriceChangeColorDefault());
            views.priceView.setTextColor(apiApplication.getPriceChangeColorDefault());
            views.changeView.setTextColor(apiApplication.getPriceChangeColorDefault());
        } else {
            drawable.setStroke(borderWidth, Color.BLACK);
            views.priceView.setTextColor(Color.BLACK);
            views.changeView.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected String getHeaderText() {
        int selectedPageId = apiApplication.getSettings().getSelectedPageId();
        WatchListPage watchListPage = apiApplication.getWatchListRepository().getPage(selectedPageId);
        return watchListPage.getName();
    }

    @Override
    protected int getRowCount() {
        return ROWS;
    }

    @Override
    protected View.OnClickListener getMoreClickListener() {
        return new OpenSearchClickListener();
    }

    @Override
    protected void onViewReady() {
        backButton.setOnClickListener(new PrevPageClickListener());
        forwardButton.setOnClickListener(new NextPageClickListener());
    }

    class GestureListener extends SwipeGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The product code is read back from the selected block's code text, and an empty code
            // notifies no listener.
            String productCode = selectedItem.codeView.getText().toString();
            if (!StringUtils.isEmpty(productCode)) {
                for (Iterator iterator = productListeners.iterator(); iterator.hasNext();) {
                    KeyboardEventListener listener = (KeyboardEventListener) iterator.next();
                    listener.onKeyboardTapped(productCode);
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onSwipeUp() {
            // Both vertical swipes go to nextPage.
            nextPage();
        }

        @Override
        public void onSwipeDown() {
            nextPage();
        }

        @Override
        public void onSwipeLeft() {
            // Horizontal swipes in either direction tell every listener to hide the keyboard.
            for (Iterator iterator = productListeners.iterator(); iterator.hasNext();) {
                KeyboardEventListener listener = (KeyboardEventListener) iterator.next();
                listener.onKeyboardHidden();
            }
        }

        @Override
        public void onSwipeRight() {
            for (Iterator iterator = productListeners.iterator(); iterator.hasNext();) {
                KeyboardEventListener listener = (KeyboardEventListener) iterator.next();
                listener.onKeyboardHidden();
            }
        }
    }

    @Override
    protected GestureDetector createGestureDetector() {
        return new GestureDetector(getActivity(), new GestureListener());
    }

    @Override
    protected void onPageChanged(int newPage) {
        // Saves the page index so getInitialPage can restore it.
        apiApplication.getSettings().setPageIndex(newPage);
    }

    @Override
    protected MarketDataListener getMarketDataListener() {
        return marketDataListener;
    }

    @Override
    protected int getInitialPage() {
        int pageIndex = apiApplication.getSettings().getPageIndex();
        // An index above pageCount is reset to 1 and saved; for example, a stored 4 with pageCount
        // 3 becomes 1, while a stored 3 is kept.
        if (pageIndex > pageCount) {
            apiApplication.getSettings().setPageIndex(1);
            pageIndex = 1;
        }
        return pageIndex;
    }

    @Override
    public List loadItems() {
        int selectedPageId = apiApplication.getSettings().getSelectedPageId();
        return apiApplication.getWatchListRepository().getItems(selectedPageId);
    }

    @Override
    protected int getBlockHeightDp() {
        return 60;
    }

    @Override
    protected void initialize() {
        // Creates the listener that getMarketDataListener returns.
        marketDataListener = new WatchListBlockMarketDataListener(this);
    }

    @Override
    protected View.OnClickListener getHeaderClickListener() {
        return new PagesListClickListener();
    }

    class PagesListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The page list only opens when the repository reports more than one page.
            if (!apiApplication.getWatchListRepository().hasMultiplePages(watchListPages)) {
                return;
            }
            Intent intent = new Intent(spActivity, WatchListPagesListActivity.class);
            spActivity.startActivity(intent);
        }
    }

    class OpenSearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Sets the same mode value, 3, that WatchListContainerActivity sets in onResume, then
            // opens the watch list screen with a slide transition.
            apiApplication.getSettings().setCurrentMode(3);
            UiHelper.openWatchListMode101(getSpActivity(), true);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        watchListPages = apiApplication.getWatchListRepository().getPages();
        // With only one page, the back and forward buttons are hidden, since switchPage would just
        // return to the same page.
        if (apiApplication.getWatchListRepository().hasMultiplePages(watchListPages)) {
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are dropped before the view goes, so no gesture reaches them afterwards.
        productListeners.clear();
        super.onDestroyView();
    }
}

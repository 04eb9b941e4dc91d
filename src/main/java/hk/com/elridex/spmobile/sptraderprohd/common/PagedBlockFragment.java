/*
 * Shows a list of items as a fixed column of blocks, one page at a time. onCreateView inflates
 * getRowCount() blocks once and runs initialize and onViewReady. refreshView, which runs on every
 * resume, reloads the items, works out the page count and page, and showPage binds each row
 * through bindItem and onItemRendered. The codes the subclass puts into keyIndexMap while binding,
 * through cacheIndex, decide the market price subscriptions. showPage stops prices that left the
 * page and subscribes new ones, and onDestroyView stops them all.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import block.BlockViews;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A header, a column of getRowCount() blocks and paging through the items that loadItems gives,
 * getRowCount() items a page. Pages count from 1. The products shown on the page get their market
 * data from the subclass's listener while they are shown.
 */
public abstract class PagedBlockFragment<T> extends SpFragment {

    /**
     * Replaced by a new copy on each refresh, so a list returned by loadItems is never modified
     * here.
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * Filled once per view in onCreateView and reused for every page; showPage uses its size as
     * the number of rows per page.
     */
    protected List<BlockViews> rows = new ArrayList<BlockViews>();

    /** Product code to the index of the row that shows it, for the items of the current page. */
    protected Map<String, Integer> keyIndexMap = new HashMap<String, Integer>();

    /** The block that was last touched; gestures read the product from it. */
    protected BlockViews selectedItem;

    protected int borderWidth;

    /**
     * Kept between 1 and pageCount by refreshView and nextPage.
     */
    protected int page = 1;

    /**
     * At least 1 even with no items, so paging never reaches page 0.
     */
    protected int pageCount = 1;

    protected TextView headerView;

    protected View moreButton;

    protected View backButton;

    protected View forwardButton;

    private LinearLayout rowContainer;

    private GestureDetector gestureDetector;

    /**
     * The codes currently subscribed, without duplicates, so a code is asked for once and stopped
     * once.
     */
    private final Set<String> subscribedCodes = new LinkedHashSet<String>();

    /**
     * False until the rows exist and again after onDestroyView, so refreshView does nothing
     * without a view.
     */
    private boolean viewReady;

    protected abstract GestureDetector createGestureDetector();

    /** May return null: the header then takes no clicks. */
    protected abstract View.OnClickListener getHeaderClickListener();

    protected abstract View.OnClickListener getMoreClickListener();

    protected abstract int getBlockHeightDp();

    protected abstract int getInitialPage();

    protected abstract void onViewReady();

    protected abstract void initialize();

    protected abstract MarketDataListener getMarketDataListener();

    /**
     * Raw list; a null result is treated as no items.
     */
    protected abstract List loadItems();

    protected abstract void onPageChanged(int page);

    protected abstract int getRowCount();

    /** Called for each item of the page with the index of the row that shows it. */
    protected abstract void bindItem(T item, int index);

    /** Called after bindItem, to fill the row of the item. */
    protected abstract void onItemRendered(T item);

    protected abstract String getHeaderText();

    /** Called when the block is shown (on resume), after its rows have been bound and rendered. */
    protected void onRowsBuilt() {
    }

    /**
     * The only way for keyIndexMap to learn a page's products here, so bindItem must call it for
     * each shown code to be subscribed.
     */
    protected void cacheIndex(String key, int index) {
        keyIndexMap.put(key, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paged_block, container, false);
        headerView = (TextView) root.findViewById(R.id.textViewHeader);
        moreButton = root.findViewById(R.id.buttonMore);
        backButton = root.findViewById(R.id.buttonBack);
        forwardButton = root.findViewById(R.id.buttonForward);
        rowContainer = (LinearLayout) root.findViewById(R.id.blockContainer);

        // A 2 dp border converted to pixels, for example 6 px at density 3.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The block height in dp converted to pixels, for example 80 dp at density 2 is 160 px.
        int blockHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBlockHeightDp(), getResources().getDisplayMetrics());

        View.OnClickListener headerListener = getHeaderClickListener();
        if (headerListener != null) {
            headerView.setOnClickListener(headerListener);
        }
        moreButton.setOnClickListener(getMoreClickListener());

        // Created before the blocks, because each block's touch listener forwards events to this
        // detector.
        gestureDetector = createGestureDetector();
        // Cleared because a recreated view inflates new blocks, and stale BlockViews would
        // otherwise stay in the list.
        rows.clear();
        for (int i = 0; i < getRowCount(); i++) {
            View block = inflater.inflate(R.layout.view_paged_block, rowContainer, false);
            block.getLayoutParams().height = blockHeight;
            final BlockViews views = new BlockViews(block.findViewById(R.id.blockRegion),
                    (TextView) block.findViewById(R.id.textViewCode),
                    (TextView) block.findViewById(R.id.textViewPrice),
                    (TextView) block.findViewById(R.id.textViewChange));
            views.container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The block is recorded before the event is forwarded, so gesture callbacks
                    // read the block that was actually touched.
                    selectedItem = views;
                    return gestureDetector.onTouchEvent(event);
                }
            });
            rows.add(views);
            rowContainer.addView(block);
        }

        // initialize and onViewReady run while viewReady is still false, so a refreshView they
        // call returns without loading.
        initialize();
        onViewReady();
        viewReady = true;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        // onRowsBuilt runs only if refreshView could actually build the rows.
        if (viewReady && apiProxyWrapper != null) {
            onRowsBuilt();
        }
    }

    @Override
    public void onDestroyView() {
        // Prices are stopped while the listener can still be reached, and viewReady is cleared so
        // no refresh runs until a new view exists.
        unsubscribeMarketData();
        viewReady = false;
        super.onDestroyView();
    }

    /**
     * Reloads the items, keeps the page inside the new page count and shows it.
     */
    public void refreshView() {
        if (!viewReady || apiProxyWrapper == null) {
            return;
        }
        List loaded = loadItems();
        items = loaded == null ? new ArrayList<T>() : new ArrayList<T>(loaded);
        // At least 1, so a subclass returning 0 rows cannot cause a division by zero.
        int rowCount = Math.max(1, getRowCount());
        // Rounds up: 7 items in 3 rows give (7 + 2) / 3 = 3 pages, and no items give 0, which is
        // raised to 1.
        pageCount = Math.max(1, (items.size() + rowCount - 1) / rowCount);
        page = getInitialPage();
        // An initial page outside the new range (for example page 4 after the list shrank to 3
        // pages) falls back to page 1.
        if (page < 1 || page > pageCount) {
            page = 1;
        }
        showPage();
    }

    /**
     * Moves to the next page, after the last back to the first.
     */
    public void nextPage() {
        // Wraps around: page 3 of 3 goes to 1, and page 1 of 1 stays 1.
        page = page >= pageCount ? 1 : page + 1;
        // The subclass hears of the new page before showPage binds it.
        onPageChanged(page);
        showPage();
    }

    private void showPage() {
        // Cleared so the subclass rebuilds the map from this page's items as they are bound.
        keyIndexMap.clear();
        int rowCount = rows.size();
        // Index of the page's first item: page 2 with 3 rows starts at item 3.
        int first = (page - 1) * rowCount;
        for (int i = 0; i < rowCount; i++) {
            BlockViews row = rows.get(i);
            // Every row's background is reset, so a mark set on a previous page does not carry
            // over.
            row.container.setBackgroundResource(R.drawable.white_rectangle);
            if (first + i < items.size()) {
                T item = items.get(first + i);
                bindItem(item, i);
                onItemRendered(item);
            } else {
                // The last page may be only partly filled; its unused rows are emptied instead of
                // showing old items.
                row.clear();
            }
        }
        // The header text is set after binding, so it can depend on the page just shown.
        headerView.setText(getHeaderText());
        // Only the prices that left the page are stopped and only new ones asked for, so a refresh
        // of the same page (each account push) does not subscribe its products again.
        MarketDataListener listener = getMarketDataListener();
        for (Iterator<String> it = subscribedCodes.iterator(); it.hasNext();) {
            String code = it.next();
            if (!keyIndexMap.containsKey(code)) {
                // With no listener or proxy, a code that left the page is dropped from the set
                // without an unsubscribe call.
                if (listener != null && apiProxyWrapper != null) {
                    apiProxyWrapper.unsubscribeMarketPrice(code, listener);
                }
                // Removed through the iterator, because the set is being iterated at the same
                // time.
                it.remove();
            }
        }
        subscribeMarketData();
    }

    /**
     * Subscribes the prices of the products shown on the page.
     */
    public void subscribeMarketData() {
        MarketDataListener listener = getMarketDataListener();
        if (listener == null || apiProxyWrapper == null) {
            return;
        }
        for (String code : new ArrayList<String>(keyIndexMap.keySet())) {
            // add returns false for a code that is already subscribed, so only codes new to this
            // page are requested.
            if (subscribedCodes.add(code)) {
                apiProxyWrapper.subscribeMarketPrice(code, listener);
            }
        }
    }

    /**
     * Stops the prices that subscribeMarketData asked for.
     */
    public void unsubscribeMarketData() {
        MarketDataListener listener = getMarketDataListener();
        if (listener == null || apiProxyWrapper == null) {
            // Without a listener or proxy there is nothing to call, so the set is just emptied and
            // later pages subscribe again from scratch.
            subscribedCodes.clear();
            return;
        }
        for (String code : subscribedCodes) {
            apiProxyWrapper.unsubscribeMarketPrice(code, listener);
        }
        subscribedCodes.clear();
    }
}

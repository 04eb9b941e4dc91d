/*
 * Shows a compact list of the current account's trades, optionally limited to the product chosen
 * elsewhere on the screen, under a header with a shown/total count. refreshView rebuilds the rows
 * from the trade cache through addTrade, while tListener receives trade, account and proxy events
 * while registered. Market data is requested once per distinct traded product, and swipes or a
 * double tap on the list are passed to row listeners or open the full trade list. tListener is
 * created in onCreateView and the adapter in onActivityCreated, so refreshView needs both in
 * place.
 */
package hk.com.elridex.spmobile.sptraderprohd.trades;

import listeners.ProductUpdateListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;

import app.ui.SimpleTradeListener;

import listeners.OrderTicketHost;

import adapter.SimpleTextAdapter;
import adapter.SimpleTextItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util2.OrderFieldHelper;
import app.util2.TradeText;
import app.util2.UiHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SimpleTradeListFragment extends SpFragment implements ProductUpdateListener {

    private ListView listView;
    private LinearLayout container;
    private TextView headerText;
    private View moreContainer;

    private SimpleTextAdapter adapter;
    /**
     * Display items backing the adapter; emptied and refilled by refreshView, emptied by
     * clearTrades.
     */
    private List rows = new ArrayList();

    private GestureDetector gestureDetector;

    private SimpleTradeListener tListener;
    private List trades;
    /**
     * Distinct product codes from the last snapshot subscription, reused to resubscribe on resume
     * and unsubscribe on pause.
     */
    private Set productCodes = new HashSet<>();

    /**
     * Counts every trade passed to addTrade since the last refreshView reset, shown or not.
     */
    private int totalCount;
    /**
     * Counts only trades whose product equals productCodeFilter, and only while the
     * ShowMainProductOrders setting is on.
     */
    private int matchCount;

    /**
     * Set by onProductCodeChanged; null until the first change.
     */
    private String productCodeFilter;

    /**
     * OrderTicketHost objects told about horizontal swipes; addRowListener refuses duplicates.
     */
    private List rowListeners = new ArrayList();

    /**
     * Records the current screen number on the session before starting TradeListActivity with a
     * slide transition.
     */
    private void openTradeList() {
        apiApplication.getTradingSession().setCurrentScreen(8);
        // Show trade list
        startActivity(new Intent(getActivity(), TradeListActivity.class));
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * With ShowMainProductOrders on the label is the filter product plus the trade text, otherwise
     * the all-trades text; it ends with e.g. (3/10) for 3 shown of 10.
     */
    private void updateHeader(int matchCount, int totalCount) {

        boolean isShowProductTrades = apiApplication.getSettings().getBoolean("ShowMainProductOrders", false);
        StringBuilder sb = new StringBuilder();
        if (isShowProductTrades) {
            sb.append(productCodeFilter).append(" ");
            sb.append(Strings.getText(languageId, TradingKey.TRADE));
        } else {
            sb.append(Strings.getText(languageId, TradingKey.ALL_TRADES));
        }
        sb.append(":")
                .append(" ")
                .append("(").append(matchCount).append("/").append(totalCount).append(")");
        headerText.setText(sb.toString());
    }

    @Override
    public void onPriceChanged(double spotBid, double spotAsk, double spotLast) {

    }

    @Override
    public void onProductCodeChanged(String productCode) {
        productCodeFilter = productCode;
        refreshView();
    }

    @Override
    public void onPriceTapped(final TProduct product, final double price) {

    }

    @Override
    public void onQuoteSwiped() {

    }

    class ShowAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openTradeList();
        }
    }

    class GestureTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The container and the list both feed this one detector, so swipes work over rows and
            // over empty space alike.
            return gestureDetector.onTouchEvent(event);
        }
    }

    class TradeGestureListener extends HorizontalSwipeListener {

        @Override
        public void onSwipeLeft() {
            // Left and right swipes send the same onSwipe call to every row listener.
            for (Object listener : rowListeners) {
                ((OrderTicketHost) listener).onSwipe();
            }
        }

        @Override
        public void onSwipeRight() {
            for (Object listener : rowListeners) {
                ((OrderTicketHost) listener).onSwipe();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            openTradeList();
            // The double tap still reaches the base listener after the trade list opens, and its
            // result is returned.
            return super.onDoubleTap(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simple_list, container, false);
        listView = (ListView) root.findViewById(android.R.id.list);
        this.container = (LinearLayout) root.findViewById(R.id.listViewContainer);
        headerText = (TextView) root.findViewById(R.id.textViewHeader);
        moreContainer = root.findViewById(R.id.imageViewMoreContainer);
        tListener = new SimpleTradeListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleTextAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setSelector(UiHelper.getDrawableFromResource(getActivity(), R.drawable.transparent));

        container.setOnTouchListener(new GestureTouchListener());
        listView.setOnTouchListener(new GestureTouchListener());

        moreContainer.setOnClickListener(new ShowAllClickListener());

        // gestureDetector is read at touch time, so assigning it after the touch listeners are set
        // is enough.
        gestureDetector = new GestureDetector(getActivity(), new TradeGestureListener());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered on each resume and the known products resubscribed before the
        // list is rebuilt.
        apiProxyWrapper.registerTradeListener(tListener);
        apiProxyWrapper.registerAccountDataListener(tListener);
        apiProxyWrapper.registerProxyListener(tListener);
        for (String productCode : (Set<String>) productCodes) {
            apiProxyWrapper.refreshMarketData(productCode, tListener, false, false, false);
        }
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();

        for (String productCode : (Set<String>) productCodes) {
            apiProxyWrapper.unsubscribeMarketPrice(productCode, tListener);
        }

        // While logged in, tListener stays registered across the pause so trade updates keep
        // arriving; it is removed here only when logged out, and always in onDestroyView.
        if (apiApplication.getTradingSession().isLoggedIn()) {
            return;
        }
        apiProxyWrapper.removeTradeListener(tListener);
        apiProxyWrapper.removeAccountDataListener(tListener);
        apiProxyWrapper.removeProxyListener(tListener);
    }

    @Override
    public void onDestroyView() {
        // Row listeners are dropped with the view, and tListener is removed whatever the login
        // state.
        rowListeners.clear();
        apiProxyWrapper.removeTradeListener(tListener);
        apiProxyWrapper.removeAccountDataListener(tListener);
        apiProxyWrapper.removeProxyListener(tListener);

        super.onDestroyView();
    }

    @Override
    public void refreshLabel() {

    }

    /**
     * With reload false, a session that already has snapshots subscribed skips the work; the flag
     * lives on the trading session, so it is shared beyond this fragment.
     */
    public void subscribeSnapshots(boolean reload) {
        final boolean isInitiate = apiApplication.getTradingSession().isSnapshotSubscribed();
        if (!reload && isInitiate) {
            return;
        }

        // An empty trade list returns before productCodes is cleared, keeping the previous set.
        if (CollectionUtils.isEmpty(trades)) {
            return;
        }

        // The set removes duplicates, so several trades in one product request its market data
        // once.
        productCodes.clear();
        for (SPApiTrade trade : (List<SPApiTrade>) trades) {
            productCodes.add(trade.ProdCode);
        }

        for (String productCode : (Set<String>) productCodes) {
            SPLog.d(LOG_TAG, "Snapshot ProductCode: " + productCode);
            apiProxyWrapper.refreshMarketData(productCode, tListener, false, false, false);
        }

        apiApplication.getTradingSession().setSnapshotSubscribed(true);
    }

    public void refreshView() {
        trades = apiProxyWrapper.getCacheHolder().getTradeCache().getAll(apiProxyWrapper.getLastAccount());
        subscribeSnapshots(false);
        rows.clear();
        boolean isShowProductTrades = apiApplication.getSettings().getBoolean("ShowMainProductOrders", false);
        // Counters restart at zero for each rebuild; addTrade gets doReserved false so the header
        // and scroll are updated once below instead of per trade.
        matchCount = 0;
        totalCount = 0;
        for (SPApiTrade trade : (List<SPApiTrade>) trades) {
            addTrade(trade, false);
        }
        adapter.notifyDataSetChanged();
        // With the filter off the header shows total over total, e.g. (10/10).
        updateHeader(isShowProductTrades ? matchCount : totalCount, totalCount);
        scrollToLatest();
    }

    public void addTrade(SPApiTrade trade, boolean doReserved) {
        boolean shouldAdd;

        boolean isShowProductTrades = apiApplication.getSettings().getBoolean("ShowMainProductOrders", false);
        if (isShowProductTrades) {
            if (StringUtils.equals(trade.ProdCode, productCodeFilter)) {
                ++matchCount;
                shouldAdd = true;
            } else {
                shouldAdd = false;
            }
        } else {
            shouldAdd = true;
        }

        // totalCount rises for every trade, including ones the filter hides.
        ++totalCount;
        if (shouldAdd) {
            SimpleTextItem item = new SimpleTextItem();
            item.setText(TradeText.describeTrade(apiProxyWrapper, trade));
            item.setTextColor(OrderFieldHelper.getBuySellColor(trade.BuySell));
            rows.add(item);
            adapter.notifyDataSetChanged();
            // Only a call with doReserved true updates the header and scroll position itself.
            if (doReserved) {
                updateHeader(isShowProductTrades ? matchCount : totalCount, totalCount);
                scrollToLatest();
            }

        }
    }

    public void clearTrades() {
        rows.clear();
        adapter.notifyDataSetChanged();
        // The counters are not reset here; the header just reads (0/0) until the next refresh or
        // add.
        updateHeader(0, 0);
    }

    public void scrollToLatest() {
        if (rows.size() == 0) {
            return;
        }
        // The selection runs 100 ms later on the fragment's handler and reads rows.size() then, so
        // rows added in between are included.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(rows.size() - 1);
            }
        }, 100);
    }

    public void addRowListener(OrderTicketHost host) {
        if (rowListeners.contains(host)) {
            return;
        }
        rowListeners.add(host);
    }
    public void removeRowListener(OrderTicketHost host) {
        rowListeners.remove(host);
    }

}

/*
 * Shows a scrolling list of ticks (time, price and quantity) for one product and forwards every
 * incoming ticker to the registered IndicatorHost listeners. The product code comes from the
 * activity's ProductCode extra or from setProductCode. The fragment subscribes on resume or on a
 * code change and unsubscribes on pause, hide and view destruction. onTickerData builds one row
 * per tick and holds the rows until the refresh throttle allows a flush. A flush adds them to the
 * adapter, restripes them, bolds the last row and scrolls to the end unless the user is touching
 * the list.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import indicator.IndicatorHost;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.chart.model.TickerListListener;

public class SPChartTickerListFragment extends SpFragment {
    private String productCode;
    private TickerListListener tickerSubscription;
    private ListView listView;
    private TitleValueAdapter adapter;
    /**
     * Price of the previous tick. A value of 0 means there has been no tick since the last reset,
     * which leaves the next row black.
     */
    private double lastPrice;
    /**
     * Lot size and display factor from the product, passed to formatAmount for every quantity;
     * they keep their older values when the product is not cached.
     */
    private int qtyDecimals;
    private double qtyScale;
    private GestureDetector gestureDetector;
    /**
     * Set on finger down and cleared by a fling or tap; while it is set, new rows do not scroll
     * the list.
     */
    private boolean touching;
    private TProduct product;
    /**
     * List the adapter is built over; trimming and highlighting work on it directly.
     */
    private List tickerRows = new ArrayList();
    /**
     * Once the list reaches maxCount, trimTickerRows keeps only the rows from index maxCount -
     * keepCount + 1 on.
     */
    private int keepCount = 50;
    private int maxCount = 1000;
    private boolean enabled = true;
    private List listeners = new ArrayList();
    /**
     * Rows built between throttled flushes; emptied after each flush and on a product change.
     */
    private List pendingRows = new ArrayList();
    private boolean initialized = false;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached product and subscribes again, pairing with the unsubscribe in
        // onPause.
        product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        apiProxyWrapper.subscribeTickerData(productCode, tickerSubscription);
    }

    /**
     * At exactly 1000 rows the copy starts at index 951 and keeps 49 rows; at 1005 rows it keeps
     * 54. The sublist is copied into a new ArrayList first because subList is a view of
     * tickerRows, and clearing tickerRows would invalidate it.
     */
    private void trimTickerRows() {
        if (tickerRows.size() >= maxCount) {
            try {
                ArrayList subList = new ArrayList(tickerRows.subList(maxCount - keepCount + 1, tickerRows.size()));
                tickerRows.clear();
                tickerRows.addAll(subList);
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Exception:", ex);
            }
        }
    }

    private void highlightLastRow() {
        if (tickerRows.size() == 0) return;

        TitleValueItem lastRow = (TitleValueItem) tickerRows.get(tickerRows.size() - 1);
        lastRow.setValueStyle(Typeface.BOLD);
    }


    /**
     * Returns the row whose bold was removed, or null for an empty list, so the caller can
     * continue the stripes from that row's background.
     */
    private TitleValueItem clearLastRowHighlight() {
        if (tickerRows.size() == 0) return null;

        TitleValueItem lastRow = (TitleValueItem) tickerRows.get(tickerRows.size() - 1);
        lastRow.setValueStyle(Typeface.NORMAL);
        return lastRow;
    }


    /**
     * Must run after onActivityCreated, since a code change calls adapter.notifyDataSetChanged and
     * the subscription uses tickerSubscription, both created there. The old code is unsubscribed
     * first and then subscribed again, even when the new code is the same.
     */
    public void setProductCode(String productCode) {
        if (StringUtils.isNotEmpty(this.productCode)) {
            apiProxyWrapper.unsubscribeTickerData(this.productCode, tickerSubscription);
        }
        // The rows of an earlier product leave the list with it.
        if (!StringUtils.equals(this.productCode, productCode)) {
            tickerRows.clear();
            pendingRows.clear();
            lastPrice = 0;
            adapter.notifyDataSetChanged();
        }

        this.productCode = productCode;
        apiProxyWrapper.subscribeTickerData(this.productCode, tickerSubscription);
        product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(this.productCode, false);

        // Without a cached product, the quantity format keeps its previous settings and
        // onTickerData formats prices from DecInPrice alone.
        if (product != null) {
            qtyDecimals = PriceFormatter.getLotSize(product);
            qtyScale = apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
        }
    }

    /**
     * Synchronized so ticks arriving on different threads build and flush rows one at a time.
     */
    public synchronized void onTickerData(TTickerData ticker) {
        // Indicator listeners get every tick first, even when the list is disabled or the row only
        // waits in pendingRows.
        for (IndicatorHost ind : (List<IndicatorHost>) listeners) {
            ind.onTicker(ticker);
        }

        if (!enabled) return;


        // Decided once per tick; true means this tick trims the list and flushes every pending
        // row.
        boolean sendToAdapter = getRefreshUIThrottle().shouldRefresh(500L);

        if(sendToAdapter) {
            trimTickerRows();
        }



        // rows are collected in pendingRows until the throttle allows a list refresh
        TitleValueItem row = new TitleValueItem();
        int color = Color.BLACK;

        double newPrice = ticker.Price;
        // A price above the previous one takes getPriceChangeColor and a lower one takes
        // getPriceChangeColorDefault. An unchanged price or a first tick stays black.
        if (lastPrice != 0) {
            if (newPrice > lastPrice) {
                color = apiApplication.getPriceChangeColor();
            } else if (newPrice < lastPrice) {
                color = apiApplication.getPriceChangeColorDefault();
            }
        }

        lastPrice = ticker.Price;

        // TickerTime is in seconds; multiplying by 1000L gives milliseconds for Date in long
        // arithmetic, and the time is shown in the device's default time zone.
        row.setTitle(DateFormatUtils.format(new Date(ticker.TickerTime * 1000L), "HH:mm:ss"));
        String ss;
        if(product == null) {
            ss = CommonUtilsWrapper.formatBidAskPrice(ticker.Price, ticker.DecInPrice);
        } else {
            ss = CommonUtilsWrapper.formatBidAskPriceFromDouble(ticker.Price, ticker.DecInPrice, product.TickSize);
        }
        row.setValue(ss + "    " + PriceFormatter.formatAmount(ticker.Qty, qtyDecimals, qtyScale, false));

        row.setTitleMargin(2);
        row.setValueMargin(2);

        row.setValueColor(color);

        // Provisional stripe; the flush loop below assigns the final background of each pending
        // row.
        if (tickerRows.size() % 2 == 0) {
            row.setBackgroundColor(Color.WHITE);
        } else {
            row.setBackgroundColor(UiHelper.BLUE_PALE);
        }

        if(sendToAdapter) {
            pendingRows.add(row);
            if(CollectionUtils.isNotEmpty(pendingRows)) {
                // The previous last row loses its bold and its background seeds the stripes. If it
                // is white, the first new row is light grey; otherwise it is white, and the colors
                // alternate from there. With an empty list the seed is white, so the first row is
                // grey.
                TitleValueItem lastRow = clearLastRowHighlight();
                int lastRowCurColor = Color.WHITE;
                if(lastRow != null) {
                    lastRowCurColor = lastRow.getBackgroundColor();
                }

                for (int i = 0; i < pendingRows.size(); i++) {
                    row = (TitleValueItem) pendingRows.get(i);

                    if(lastRowCurColor == Color.WHITE) {
                        lastRowCurColor = UiHelper.GREY_LIGHT;
                        row.setBackgroundColor(lastRowCurColor);
                    } else {
                        row.setBackgroundColor(Color.WHITE);
                        lastRowCurColor = Color.WHITE;
                    }
                    adapter.add(row);
                }
            }

            highlightLastRow();

            adapter.notifyDataSetChanged();

            // Cleared only after every pending row has been handed to the adapter.
            pendingRows.clear();

            if (!touching) {
                // The scroll is posted through getHandler, so it runs after the adapter change
                // instead of inside this call.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(tickerRows.size() - 1);
                    }
                });
            }
        } else {
            pendingRows.add(row);
        }
    }

    /**
     * A listener already present is ignored, so each gets one onTicker per tick.
     */
    public void addTickerListener(IndicatorHost listener) {
        if (listeners.contains(listener)) return;

        listeners.add(listener);
    }

    public void removeTickerListener(IndicatorHost listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has bound listView. It builds the adapter, the touch handling
        // and the subscription object that setProductCode and the lifecycle methods rely on.
        adapter = new TitleValueAdapter(getActivity(), tickerRows);
        listView.setAdapter(adapter);
        gestureDetector = new GestureDetector(getActivity(), new TouchGestureListener());
        listView.setOnTouchListener(new ListTouchListener());

        tickerSubscription = new TickerListListener(this);

        // The extra only sets the code; the subscription happens in onResume.
        if(getActivity().getIntent().hasExtra("ProductCode")) {
            productCode = getActivity().getIntent().getStringExtra("ProductCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chart_ticker, container, false);
        listView = (ListView) v.findViewById(android.R.id.list);
        return v;
    }

    @Override
    public void onDestroy() {
        listeners.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes here as well as in onPause and onHide, each time with the same code and
        // subscription object.
        apiProxyWrapper.unsubscribeTickerData(productCode, tickerSubscription);
        super.onDestroyView();
    }

    @Override
    public void onHide() {
        if(StringUtils.isNotEmpty(productCode)) {
            apiProxyWrapper.unsubscribeTickerData(productCode, tickerSubscription);
        }
        super.onHide();
    }

    @Override
    public void onPause() {
        apiProxyWrapper.unsubscribeTickerData(productCode, tickerSubscription);
        super.onPause();
    }

    /**
     * Passes every touch to the gesture detector. The gesture callbacks return false, so the
     * ListView still handles the touch and scrolls.
     */
    class ListTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A drag that ends without a fling or tap leaves touching set, keeping auto-scroll
            // paused until the next fling or tap.
            touching = true;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            touching = false;
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            touching = false;
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            touching = false;
            return super.onSingleTapUp(e);
        }
    }

}

/*
 * Shows a list of product rows with their prices, kept current either by streaming subscriptions
 * or by snapshot requests. refreshView builds one WatchlistItem per code from getProductCodes
 * through addProductRow, fills each row from the product cache with updateProductDisplay, and then
 * subscribes the visible rows or fetches snapshots. Streamed prices arrive through updateProduct
 * and updateProductRow, which throttle per product, update the item and repaint its on-screen row
 * on the handler. onScroll moves subscriptions as the visible window shifts, and the lifecycle
 * callbacks release them. productRows and productRowIndex are shared by all of these, and
 * clearProducts empties both together.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.Checkable;
import app.dto.ProductResponse;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.model.Quote;
import app.model.QuoteResponse;
import app.options.ChartWatchlistItem;
import app.options.RowHolder;
import app.options.WatchlistAdapter;
import app.options.WatchlistItem;
import rest.RestRequest;
import rest.RestResponse;
import app.util2.PositionFormatter;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.AccessMode;
import hk.com.elridex.spmobile.sptraderprohd.common.AppLinkPolicy;
import hk.com.elridex.spmobile.sptraderprohd.common.ResponseHandler;
import hk.com.elridex.spmobile.sptraderprohd.common.StreamMode;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Subclasses supply the product codes, layout, extra views, market data listener and per-row
 * extras. This class owns row building, subscription bookkeeping and snapshot refresh.
 */
public abstract class AbstractGenericWatchListFragment extends BaseWatchListFragment implements OnScrollListener, ProductUpdateHandler {

  /**
   * When null, finishRefresh and refreshProductUiIfReady skip the last-update text and the spinner
   * reset.
   */
  protected SwipeRefreshLayout swipeRefreshLayout;
  protected ListView listView;
  protected WatchlistAdapter productAdapter;

  /**
   * These remark views are optional and stay null when the layout lacks their containers, so each
   * use checks for null first.
   */
  protected View priceRemarkContainer;
  protected TextView delayDescView;
  protected TextView lastUpdateTimeView;
  protected TextView priceSourceView;
  protected TextView disclaimerView;

  protected TextView lastUpdateView;
  protected TextView priceSourceLabel;
  protected TextView sectionTitleView;

  /**
   * onResume sets showDelayPrice from quote-only mode and showOpenPositionPl from settings, before
   * it rebuilds the rows that read them.
   */
  protected boolean showDelayPrice;
  /**
   * When true, position colours come from the floating P/L and floating net quantity instead of
   * the base values.
   */
  protected boolean showOpenPositionPl;
  /**
   * applyDisplayFlags copies showPriceDetail and showTradeDetail only onto ChartWatchlistItem
   * rows.
   */
  protected boolean showPriceDetail;
  protected boolean showTradeDetail;

  /**
   * EDIT stops subscribeVisibleProducts from subscribing. refreshView subscribes only in VIEW.
   */
  protected AccessMode viewMode = AccessMode.VIEW;
  /**
   * STREAMING uses per-product subscriptions. SNAPSHOT uses one-off price requests, and the
   * unsubscribe paths do nothing in it.
   */
  protected StreamMode streamMode = StreamMode.STREAMING;
  /**
   * NONE turns off row clicks and the selector highlight in onActivityCreated.
   */
  protected AppLinkPolicy permissionMode = AppLinkPolicy.ALLOW;

  /**
   * The adapter is built on this same list object, so each change to it must be followed by
   * notifyDataSetChanged.
   */
  protected List productRows = new ArrayList();
  /**
   * Maps a product code to its position in productRows. A repeated code overwrites the earlier
   * entry, so only the later row receives updates.
   */
  protected Map productRowIndex = new HashMap();

  /**
   * Counts the per-product snapshot requests that have not been answered yet; zero or less means
   * the refresh is finished.
   */
  private int pendingRefreshCount;
  protected int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
  protected boolean wasScrolling = false;
  /**
   * The window tracked by onScroll: firstVisibleIndex is inclusive and lastVisibleIndex is
   * exclusive, so 3 and 8 cover rows 3 to 7.
   */
  protected int firstVisibleIndex = 0;
  protected int lastVisibleIndex = 0;

  /**
   * No code in this class adds to these. getPriceInfoList sends productCodes, and a code missing
   * from productDecimalPlaces gives 0 decimals.
   */
  protected List productCodes = new ArrayList();
  protected Map productDecimalPlaces = new HashMap();

  /**
   * The codes in display order. A null or empty result leaves the list empty.
   */
  public abstract List getProductCodes();

  /**
   * Called from onCreateView after the shared views are looked up and before the scroll listener
   * is attached.
   */
  protected abstract void initViews(View parent);

  protected abstract int getLayoutId();

  /**
   * Fetched again at every subscribe and unsubscribe call instead of being held in a field.
   */
  public abstract MarketDataListener getMarketDataListener();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The disclaimer view is located in onCreateView. Its localized text is set here, once
    // languageId is available.
    if (disclaimerView != null) {
      disclaimerView.setText(Strings.get(languageId, TradingKey.DISCLAIMER));
    }
    // The adapter receives productRows itself, so clearProducts and addProductRow change its data
    // directly.
    productAdapter = new WatchlistAdapter(getView().getContext(), productRows);
    listView.setAdapter(productAdapter);
    if (permissionMode == AppLinkPolicy.NONE) {
      // A transparent selector with no click listener makes rows inert when linking is not
      // allowed.
      listView.setSelector(android.R.color.transparent);
    } else {
      if (getItemClickListener() != null) {
        listView.setOnItemClickListener(getItemClickListener());
      }
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = inflater.inflate(getLayoutId(), container, false);
    listView = rootView.findViewById(android.R.id.list);
    progressBarContainer = rootView.findViewById(R.id.progressBarContainer);
    sectionTitleView = rootView.findViewById(R.id.sectionTitleView);

    priceRemarkContainer = rootView.findViewById(R.id.priceRemarkContainer);
    // Hidden until updateProductRow repaints a delayed row while showDelayPrice is on.
    if (priceRemarkContainer != null) {
      priceRemarkContainer.setVisibility(View.GONE);
    }

    View priceRemarkView = rootView.findViewById(R.id.priceRemarkView);
    if (priceRemarkView != null) {
      delayDescView = (TextView) priceRemarkView.findViewById(R.id.textViewDelayDesc);
      lastUpdateTimeView = (TextView) priceRemarkView.findViewById(R.id.textViewLastUpdateTime);
    }

    View priceSourceLayout = rootView.findViewById(R.id.priceSourceView);
    if (priceSourceLayout != null) {
      priceSourceView = (TextView) priceSourceLayout.findViewById(R.id.textViewPriceSource);
      disclaimerView = (TextView) priceSourceLayout.findViewById(R.id.textViewDisclaimer);
      // Underlined so the disclaimer reads as a link. DisclaimerClickListener opens it.
      disclaimerView.setPaintFlags(disclaimerView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      disclaimerView.setOnClickListener(new DisclaimerClickListener());

      delayDescView.setText("");
      priceSourceView.setText("");
    }

    View priceLastUpdateLayout = rootView.findViewById(R.id.priceLastUpdateView);
    if (priceLastUpdateLayout != null) {
      lastUpdateView = (TextView) priceLastUpdateLayout.findViewById(R.id.textViewLastUpdateDesc);
      priceSourceLabel = (TextView) priceLastUpdateLayout.findViewById(R.id.textViewPriceSource);
    }

    // Subclass views are bound after the common lookups, so subclasses can use those fields.
    initViews(rootView);

    // Attached last, so onScroll only fires once all views exist.
    listView.setOnScrollListener(this);

    return rootView;
  }


  /**
   * Only codes still in productRowIndex lower the count, so a reply for a code dropped by
   * clearProducts leaves it unchanged. This method shares the fragment lock with clearProducts.
   */
  private synchronized void decrementPendingCount(String productCode) {
    if (productRowIndex.containsKey(productCode)) {
      --pendingRefreshCount;
    }
  }

  /**
   * Returns 0 for a code with no recorded decimals. The caller casts the result to char for
   * TProduct.DecInPrice.
   */
  private synchronized int getDecimalPlaces(String productCode) {
    if (productDecimalPlaces.containsKey(productCode)) {
      return (int) productDecimalPlaces.get(productCode);
    }
    return 0;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unsubscribeAllProducts();
    clearProducts();
  }

  @Override
  public void onHide() {
    // Releases streaming subscriptions but keeps the rows, so a later refreshView can resubscribe
    // them.
    super.onHide();
    unsubscribeAllProducts();
  }

  @Override
  public void onPause() {
    super.onPause();

    // A keep-alive trading session keeps the subscriptions while the fragment is paused.
    if (apiApplication.getTradingSession().isKeepAlive()) {
      return;
    }
    unsubscribeAllProducts();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both flags are read before refreshView, because fillProductInfo and updateProductDisplay
    // consult showDelayPrice.
    showDelayPrice = apiProxyWrapper.getTradeContext().isQuoteOnlyMode();
    showOpenPositionPl = apiApplication.getSettings().getBoolean("ShowOpenPositionPL", false);
    refreshView();
  }

  // Subscribes rows that scroll into view and unsubscribes rows that leave it.
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // The exclusive end of the new window. For example, first 4 with 5 visible gives 9.
    final int newLastVisibleIndex = (firstVisibleItem + visibleItemCount);

    // An unchanged non-zero end is treated as no scroll. An end of 0 always goes on, so an empty
    // or reset window is still processed.
    if ((0 != newLastVisibleIndex) && (lastVisibleIndex == newLastVisibleIndex)) {
      return;
    }

    if (productRows.size() == 0) {
      return;
    }

    // Example: going from window [2,7) to [4,9) unsubscribes rows 2 and 3 here, then subscribes 7
    // and 8 below. Going from [2,7) back to [0,5) subscribes 0 and 1, then unsubscribes 5 and 6.
    if (firstVisibleItem > firstVisibleIndex) {
      for (int i = firstVisibleIndex; i < firstVisibleItem; ++i) {
        unsubscribeAt(i);
      }
    } else {
      for (int i = firstVisibleItem; i < firstVisibleIndex; ++i) {
        subscribeAt(i);
      }
    }
    if (newLastVisibleIndex > lastVisibleIndex) {
      for (int i = lastVisibleIndex; i < newLastVisibleIndex; ++i) {
        subscribeAt(i);
      }
    } else {
      for (int i = newLastVisibleIndex; i < lastVisibleIndex; ++i) {
        unsubscribeAt(i);
      }
    }

    // The new window is stored for the next call. Once resetScrollPosition or clearProducts has
    // zeroed it, the next call subscribes every visible row from 0.
    firstVisibleIndex = firstVisibleItem;
    lastVisibleIndex = newLastVisibleIndex;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
      if (this.scrollState > OnScrollListener.SCROLL_STATE_IDLE) {
        wasScrolling = true;
      }
    }
    this.scrollState = scrollState;
    if (wasScrolling) {
      wasScrolling = false;
    }
  }

  @Override
  public void resetScrollPosition() {
    firstVisibleIndex = 0;
    lastVisibleIndex = 0;
  }

  /**
   * Rows whose isChecked is true are skipped here, as in every loop over productRows, and carry no
   * subscription.
   */
  public void unsubscribeAt(int index) {
    if (streamMode != StreamMode.STREAMING) {
      return;
    }
    // The guard rejects any index at or past the end of productRows, such as a footer entry.
    if (index >= productRows.size()) {
      return;
    }
    Checkable checkable = (Checkable) productRows.get(index);
    if (!checkable.isChecked()) {
      WatchlistItem item = (WatchlistItem) checkable;
      String productCode = item.getProductCode();
      SPLog.d(LOG_TAG, "Subscription, unsubscribe: " + productCode);
      apiProxyWrapper.unsubscribeMarketPrice(productCode, getMarketDataListener());
    }
  }

  /**
   * Has the same guards as unsubscribeAt, so SNAPSHOT mode and out-of-range indexes do nothing.
   */
  public void subscribeAt(int index) {
    if (streamMode != StreamMode.STREAMING) {
      return;
    }
    // The guard rejects any index at or past the end of productRows, such as a footer entry.
    if (index >= productRows.size()) {
      return;
    }

    Checkable checkable = (Checkable) productRows.get(index);
    if (!checkable.isChecked()) {
      WatchlistItem item = (WatchlistItem) checkable;
      String productCode = item.getProductCode();
      SPLog.d(LOG_TAG, "Subscription, subscribe: " + productCode);
      apiProxyWrapper.subscribeMarketPrice(productCode, getMarketDataListener());
    }
  }

  /**
   * rowIndex must equal productRows.size() at the call, because later lookups use get(rowIndex).
   * refreshView keeps this by counting from 0 after clearProducts. The product code is also stored
   * as the payload, which ItemClickListener reads back as a String. fillExtraInfo runs before the
   * item is in the list or the index map.
   */
  protected WatchlistItem addProductRow(String productCode, int rowIndex) {
    WatchlistItem item = new WatchlistItem();
    item.setProductCode(productCode);
    item.setPayload(productCode);
    fillProductInfo(item, productCode);
    fillExtraInfo(item);
    productRowIndex.put(productCode, rowIndex);
    productRows.add(item);
    return item;
  }

  private void updateLastUpdateTime(long lastUpdateTimeTs) {
    // A timestamp of 0 means no time is known, so the label keeps its previous text.
    if (lastUpdateTimeTs == 0) {
      return;
    }
    // Posted to the handler so the TextView is changed on the thread that runs the handler. The
    // timestamp is in milliseconds.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        String lastUpdateText = Strings.get(languageId, TradingKey.LAST_UPDATE);
        final String lastUpdateTime = DateFormatUtils.format(lastUpdateTimeTs, "yyyy-MM-dd HH:mm:ss");
        lastUpdateView.setText(lastUpdateText + ": " + lastUpdateTime);
      }
    });
  }

  private void finishRefresh(long lastUpdateTimeTs) {
    // Finishes the batched snapshot refresh. The adapter redraws first, then updateLastUpdateTime
    // posts again, so the label changes on a later handler turn than the spinner stop.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        synchronized (this) {
          productAdapter.notifyDataSetChanged();
          if (swipeRefreshLayout != null) {
            try {
              updateLastUpdateTime(lastUpdateTimeTs);
            } catch (Exception ex) {
              SPLog.e(LOG_TAG, "Exception: ", ex);
            }
            swipeRefreshLayout.setRefreshing(false);
          }
        }
      }
    });
  }

  /**
   * A null product, from a failure, a bad result code or a final call, forces the count to 0 so
   * the spinner stops. Otherwise the UI redraws only when all replies are in, or when the refresh
   * throttle grants a slot for its 500 ms interval.
   */
  private void refreshProductUiIfReady(TProduct product) {
    if (product == null) {
      pendingRefreshCount = 0;
    }

    SPLog.d(LOG_TAG, "refreshCountDownLatch=" + pendingRefreshCount);

    if (pendingRefreshCount <= 0 || getRefreshUIThrottle().tryAcquireWithInterval(500L)) {
      SPLog.d(LOG_TAG, "getPriceInfo refresh UI");
      getHandler().post(new Runnable() {
        @Override
        public void run() {
          synchronized (this) {
            productAdapter.notifyDataSetChanged();

            if (pendingRefreshCount <= 0) {
              if (swipeRefreshLayout != null) {
                try {
                  // With no product, the time shown comes from the cached product of the last row.
                  // If that row is checked, the label is left alone. Any exception here is logged
                  // and the spinner still stops.
                  if (product == null) {
                    int lastIndex = productRows.size() - 1;
                    Checkable checkable = (Checkable) productRows.get(lastIndex);
                    if (!checkable.isChecked()) {
                      WatchlistItem lastItem = (WatchlistItem) checkable;
                      TProduct data = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(lastItem.getProductCode());
                      updateLastUpdateTime(data.Timestamp);
                    }
                  } else {
                    updateLastUpdateTime(product.Timestamp);
                  }
                } catch (Exception ex) {
                  SPLog.e(LOG_TAG, "Exception: ", ex);
                }
                swipeRefreshLayout.setRefreshing(false);
              }
            }
          }
        }
      });
    }
  }

  /**
   * Called by addProductRow after fillProductInfo, for subclass-specific fields of each new row.
   */
  protected abstract void fillExtraInfo(WatchlistItem item);

  @Override
  public void updateProduct(TProduct product, boolean last) {
    updateProductRow(product, last);
  }

  /**
   * In STREAMING, each product is throttled to 100 ms unless last forces the update through.
   * SNAPSHOT updates are never throttled.
   */
  public void updateProductRow(TProduct product, boolean last) {

    switch (streamMode) {
      case STREAMING:
        if (!getRefreshUIThrottle(product.ProdCode).tryAcquireOrForce(100L, last)) {
          return;
        }
        break;
      case SNAPSHOT:
      default:
        break;
    }

    try {
      // The item is updated before any row lookup. If this throws, the update is logged and the
      // row is not repainted.
      updateProductDisplay(product);
    } catch (Exception e) {
      SPLog.e(LOG_TAG, "Exception:", e);
      return;
    }
    if (product == null) {
      return;
    }

    final String productCode = product.ProdCode;
    final String productName = product.ProdName;

    if (!productRowIndex.containsKey(productCode)) {
      return;
    }
    int rowIndex = (Integer) productRowIndex.get(productCode);

    final WatchlistItem item = (WatchlistItem) productRows.get(rowIndex);
    // The list position is converted to a child index. Row 12 with first visible 10 gives child 2.
    // A row that is off screen returns null, and only its item keeps the new values.
    int visibleIndex = rowIndex - listView.getFirstVisiblePosition();
    final View row = listView.getChildAt(visibleIndex);
    if (row == null) {
      return;
    }

    getHandler().post(new Runnable() {
      @Override
      public void run() {
        // The runnable copies the item's fields into the row's views.
        RowHolder holder = (RowHolder) row.getTag();

        if (holder != null) {
          holder.productCodeText.setText(productCode);
          holder.productNameText.setText(productName);
          holder.lastPriceText.setText(item.getLastPrice());
          holder.dayRangeText.setText(item.getDayRange());
          holder.priceChangeAbsText.setText(item.getPriceChangeAbs());
          holder.priceChangePercentText.setText(item.getPriceChangePercent());

          holder.priceChangeAbsText.setTextColor(item.getPriceChangeColor());
          holder.priceChangePercentText.setTextColor(item.getPriceChangeColor());

          holder.lastPriceText.setTextColor(item.getLastPriceColor());
          UiHelper.setBackgroundTint(holder.priceChangeFrame, item.getPriceChangeBackground());

          // getPriority and getSortOrder hold the P/L and net-quantity colours that
          // updateProductDisplay chose.
          if (item.isPositionVisible()) {
            holder.profitLossText.setText(item.getProfitLoss());
            holder.netPositionText.setText(item.getNetPosition());
            holder.profitLossText.setTextColor(item.getPriority());
            holder.netPositionText.setTextColor(item.getSortOrder());
          }
        }

        // The item's pinned flag is the product's delay flag, its sort key is the delay
        // description and its remark is the update time. The single remark area reflects the row
        // most recently repainted.
        if (showDelayPrice) {
          if (priceRemarkContainer != null) {
            if (item.isPinned()) {
              priceRemarkContainer.setVisibility(View.VISIBLE);
              if (StringUtils.isNotEmpty(item.getSortKey())) {
                delayDescView.setText(item.getSortKey());
              } else {
                delayDescView.setText("");
              }
              lastUpdateTimeView.setText(item.getRemark());
            } else {
              priceRemarkContainer.setVisibility(View.GONE);
            }
          }
        }
        // The subtitle holds the price source description, and an empty one blanks the label.
        if (priceSourceView != null) {
          if (StringUtils.isNotEmpty(item.getSubtitle())) {
            priceSourceView.setText(item.getSubtitle());
          } else {
            priceSourceView.setText("");
          }
        }
      }
    });
  }

  /**
   * Builds the disclaimer URL on each click and opens it in a web view titled with the localized
   * disclaimer text.
   */
  protected class DisclaimerClickListener implements View.OnClickListener {
    public DisclaimerClickListener() {
    }

    @Override
    public void onClick(View v) {
      String disclaimerURlForTrading = UiHelper.buildDisclaimerUrl(apiApplication, apiProxyWrapper, false);
      getSpActivity().startWebViewActivity(Strings.get(languageId, TradingKey.DISCLAIMER), disclaimerURlForTrading);
    }
  }

  /**
   * Call unsubscribeAllProducts first, since afterwards no codes remain to release. This needs the
   * adapter from onActivityCreated, and it shares the fragment lock with the pending-count and
   * decimals helpers.
   */
  public synchronized void clearProducts() {
    firstVisibleIndex = 0;
    lastVisibleIndex = 0;
    productRows.clear();
    productRowIndex.clear();
    productCodes.clear();
    productDecimalPlaces.clear();
    productAdapter.notifyDataSetChanged();
  }

  /**
   * Returns a new listener on each call.
   */
  public AdapterView.OnItemClickListener getItemClickListener() {
    return new ItemClickListener();
  }


  /**
   * In STREAMING, the rows subscribed are bounded by the ListView's visible positions, its count
   * and the size of productRows. SNAPSHOT runs one price fetch instead.
   */
  protected void subscribeVisibleProducts() {
    if (viewMode == AccessMode.EDIT) {
      return;
    }

    switch (streamMode) {
      case STREAMING:
        MarketDataListener marketPriceListener = getMarketDataListener();
        for (int i = listView.getFirstVisiblePosition(); i < listView.getLastVisiblePosition() + 1 && i < listView.getCount(); ++i) {
          if (productRows.size() == 0) {
            break;
          }
          if (i >= productRows.size()) {
            break;
          }

          Checkable checkable = (Checkable) productRows.get(i);
          if (!checkable.isChecked()) {
            WatchlistItem item = (WatchlistItem) checkable;
            String productCode = item.getProductCode();
            SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + item.getProductCode());
            apiProxyWrapper.subscribeMarketPrice(productCode, marketPriceListener);
          }
        }
        break;
      case SNAPSHOT:
        refreshPrices();
        break;
      default:
        break;
    }
  }

  public void refreshPrices() {
    // The service manager flag chooses between one batched request for productCodes and one
    // request per row.
    if (apiApplication.getServiceManager().isPriceInfoListEnabled()) {
      refreshSnapshotPriceList();
    } else {
      refreshSnapshotPricePerProduct();
    }
  }

  /**
   * Covers every unchecked row, visible or not, so nothing subscribed through onScroll is left
   * behind. SNAPSHOT mode holds no subscriptions.
   */
  protected void unsubscribeAllProducts() {
    switch (streamMode) {
      case STREAMING:
        MarketDataListener marketPriceListener = getMarketDataListener();
        for (Object productRow : productRows) {
          Checkable checkable = (Checkable) productRow;
          if (!checkable.isChecked()) {
            WatchlistItem item = (WatchlistItem) checkable;
            String productCode = item.getProductCode();
            SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + productCode);
            apiProxyWrapper.unsubscribeMarketPrice(productCode, marketPriceListener);
          }
        }
        break;
      case SNAPSHOT:
        break;
      default:
        break;
    }
  }

  /**
   * Mirrors subscribeVisibleProducts: it uses the same visible-window bounds and releases only
   * those rows.
   */
  protected void unsubscribeVisibleProducts() {
    if (streamMode != StreamMode.STREAMING) {
      return;
    }

    MarketDataListener marketPriceListener = getMarketDataListener();
    for (int i = listView.getFirstVisiblePosition(); i < listView.getLastVisiblePosition() + 1 && i < listView.getCount(); ++i) {
      if (productRows.size() == 0) {
        break;
      }
      if (i >= productRows.size()) {
        break;
      }

      Checkable checkable = (Checkable) productRows.get(i);
      if (!checkable.isChecked()) {
        WatchlistItem item = (WatchlistItem) checkable;
        String productCode = item.getProductCode();
        SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + item.getProductCode());
        apiProxyWrapper.unsubscribeMarketPrice(productCode, marketPriceListener);
      }
    }
  }

  public void refreshSnapshotPriceList() {
    // Does not use pendingRefreshCount. The one reply updates all rows and then finishes the
    // refresh.
    apiApplication.getServiceManager().getPriceInfoList(productCodes, 1, new ResponseHandler() {
      @Override
      public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
        final String message = response.getBody().asString();
        SPLog.d(LOG_TAG, "getPriceInfoList response: " + message);
        ProductResponse priceInfoResponse =
            apiApplication.getGson().fromJson(message, ProductResponse.class);
        // A result code other than 0 leaves every row as it was and is handled like a failed
        // request.
        if (priceInfoResponse.getResultCode() == 0) {
          for (Quote quote : priceInfoResponse.getProductData().getQuotes()) {
            // Level 0 of the cached TProduct is overwritten in place, so later readers of the
            // product cache see these snapshot values.
            ProductCache productCache = apiProxyWrapper.getCacheHolder().getProductCache();
            TProduct product = productCache.getProduct(quote.getProdCode());
            product.Ask[0] = quote.getAskPrice();
            product.AskQty[0] = quote.getAskQty();
            product.Bid[0] = quote.getBidPrice();
            product.BidQty[0] = quote.getBidQty();
            product.Last[0] = quote.getLastPrice();
            product.LastQty[0] = quote.getLastQty();
            product.Nominal = quote.getLastPrice();
            product.High = quote.getTodayHigh();
            product.Low = quote.getTodayLow();
            product.Close = quote.getPreviousClose();
            // Decimals come from productDecimalPlaces, 0 if absent, and the tick size is converted
            // to a long price using them.
            product.DecInPrice = (char) getDecimalPlaces(quote.getProdCode());
            product.TickSize = CommonUtilsWrapper.toLongPrice(quote.getTickSize(), product.DecInPrice);
            // Seconds become milliseconds, so 5 becomes 5000.
            product.Timestamp = quote.getDate() * 1000L;
            updateProductDisplay(product);
          }
          // The list's own last-update time, also in seconds, sets the label. A value of 0 leaves
          // the label unchanged.
          finishRefresh(priceInfoResponse.getProductData().getLastUpdateTime() * 1000L);
        } else {
          refreshProductUiIfReady(null);
        }
      }

      @Override
      public void onRequestFailure(final Exception exception) {
        super.onRequestFailure(exception);
        // A failed request stops the spinner through the null path, which reads the last row's
        // cached timestamp.
        refreshProductUiIfReady(null);
        SPLog.e(LOG_TAG, "AbstractGenericWatchListFragment: refreshSnapshotPriceList: onRequestFailure: exception: error=" + exception.getMessage() + ", stackTrace=" + exception.getStackTrace());
      }

      @Override
      public void onRestServiceFailure(RestRequest request, IOException exception) {
        refreshProductUiIfReady(null);
        SPLog.e(LOG_TAG, "AbstractGenericWatchListFragment: refreshSnapshotPriceList: onRestServiceFailure: exception: error=" + exception.getMessage() + ", stackTrace=" + exception.getStackTrace());
      }
    });

  }

  /**
   * pendingRefreshCount starts at the total number of rows, and checked rows, which send no
   * request, lower it at once. If no request is sent at all, the UI is finished straight away.
   */
  public void refreshSnapshotPricePerProduct() {
    // The count is set and the requests are issued while holding the fragment lock, the same lock
    // decrementPendingCount takes. Example: 5 rows with 1 checked leave the count at 4, and the
    // fourth reply brings it to 0.
    synchronized (this) {
      pendingRefreshCount = productRows.size();
      for (Object productRow : productRows) {
        Checkable checkable = (Checkable) productRow;
        if (checkable.isChecked()) {
          --pendingRefreshCount;
          continue;
        }

        final WatchlistItem item = (WatchlistItem) checkable;
        final String productCode = item.getProductCode();
        // The row's getPosition value is used as the product's price decimal places.
        final int decimalPlaces = item.getPosition();
        apiApplication.getServiceManager().getPriceInfo(productCode, 1, new ResponseHandler() {
          @Override
          public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
            final String message = response.getBody().asString();
            SPLog.d(LOG_TAG, "getPriceInfo response: " + message);
            final QuoteResponse priceInfoResponse = apiApplication.getGson().fromJson(message, QuoteResponse.class);
            TProduct product = null;
            if (priceInfoResponse.getResultCode() == 0) {
              final Quote quote = priceInfoResponse.getQuote();
              ProductCache productCache = apiProxyWrapper.getCacheHolder().getProductCache();
              product = productCache.getProduct(quote.getProdCode());

              product.Ask[0] = quote.getAskPrice();
              product.AskQty[0] = quote.getAskQty();
              product.Bid[0] = quote.getBidPrice();
              product.BidQty[0] = quote.getBidQty();
              product.Last[0] = quote.getLastPrice();
              product.LastQty[0] = quote.getLastQty();
              product.Nominal = quote.getLastPrice();
              product.High = quote.getTodayHigh();
              product.Low = quote.getTodayLow();
              product.Close = quote.getPreviousClose();
              product.DecInPrice = (char) decimalPlaces;
              product.TickSize = CommonUtilsWrapper.toLongPrice(quote.getTickSize(), product.DecInPrice);
              product.Timestamp = quote.getDate() * 1000L;
              updateProductDisplay(product);
            }
            decrementPendingCount(productCode);
            // A priced reply triggers a throttled redraw. A bad result code redraws only once
            // every reply is in.
            if (product != null || pendingRefreshCount <= 0) {
              refreshProductUiIfReady(product);
            }
          }

          @Override
          public void onRequestFailure(final Exception exception) {
            super.onRequestFailure(exception);
            decrementPendingCount(productCode);
            // A failure forces the count to 0 through the null path. Any later successful reply
            // then finds the count at or below 0 and redraws.
            refreshProductUiIfReady(null);
            SPLog.e(LOG_TAG, "AbstractGenericWatchListFragment: refreshSnapshotPricePerProduct: onRequestFailure: productCode=" + productCode + ", exception: error=" + exception.getMessage() + ", stackTrace=" + exception.getStackTrace());
          }

          @Override
          public void onRestServiceFailure(RestRequest request, IOException exception) {
            decrementPendingCount(productCode);
            refreshProductUiIfReady(null);
            SPLog.e(LOG_TAG, "AbstractGenericWatchListFragment: refreshSnapshotPricePerProduct: onRestServiceFailure: productCode=" + productCode + ", exception: error=" + exception.getMessage() + ", stackTrace=" + exception.getStackTrace());
          }
        });
      }
      // Nothing was sent, because every row is checked or there are no rows, so the refresh
      // finishes at once.
      if (pendingRefreshCount <= 0) {
        refreshProductUiIfReady(null);
      }
    }
  }

  /**
   * Fills the item's display fields from a TProduct without touching views, so it can run off the
   * UI thread. Unknown codes and null products are ignored.
   */
  public void updateProductDisplay(TProduct product) {
    if (product == null) {
      return;
    }

    final String productCode = product.ProdCode;
    if (!productRowIndex.containsKey(productCode)) {
      return;
    }
    int rowIndex = (Integer) productRowIndex.get(productCode);
    final WatchlistItem item = (WatchlistItem) productRows.get(rowIndex);

    final String productName = product.ProdName;

    final double lastPrice = PriceFormatter.getLastPrice(apiProxyWrapper, product);
    final String lastPriceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(lastPrice, product.DecInPrice, product.TickSize);
    final String dayLowText = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Low, product.DecInPrice, product.TickSize);
    final String dayHighText = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.High, product.DecInPrice, product.TickSize);

    StringBuilder priceChangeValueText = new StringBuilder();
    StringBuilder priceChangePercentText = new StringBuilder();
    // Fills both builders with formatted text and returns the deltas. Element 0 is the absolute
    // change, whose sign picks the colours below.
    final double[] changeDelta = PriceFormatter.calcPriceChange(priceChangeValueText, priceChangePercentText, lastPrice, product.Close, product.DecInPrice, product.TickSize);
    final double priceChange = changeDelta[0];

    item.setProductName(productName);
    item.setLastPrice(lastPriceText);
    item.setDayRange(dayLowText + " - " + dayHighText);
    item.setPriceChangeAbs(priceChangeValueText.toString());
    item.setPriceChangePercent(priceChangePercentText.toString());

    // A rise uses the app's price-change colour for the background and the last price, with white
    // change text. A fall uses the default colour. No change uses the grey placeholder and black
    // text.
    if (priceChange > 0) {
      item.setPriceChangeBackground(apiApplication.getPriceChangeColor());
      item.setLastPriceColor(apiApplication.getPriceChangeColor());
      item.setPriceChangeColor(Color.WHITE);
    } else if (priceChange < 0) {
      item.setPriceChangeBackground(apiApplication.getPriceChangeColorDefault());
      item.setLastPriceColor(apiApplication.getPriceChangeColorDefault());
      item.setPriceChangeColor(Color.WHITE);
    } else {
      item.setPriceChangeBackground(UiHelper.GREY_DARK_BACKGROUND_PLACEHOLDER);
      item.setLastPriceColor(Color.BLACK);
      item.setPriceChangeColor(Color.BLACK);
    }

    if (showDelayPrice) {
      item.setPinned(product.IsDelay > 0);
      item.setSortKey(product.DelayPriceDesc);
      item.setRemark(PriceFormatter.formatUpdateTime(product, languageId));
    }

    if (item.isPositionVisible()) {
      // Buying power for the last account is recalculated before its position is read, so the P/L
      // matches current prices.
      apiProxyWrapper.recalcBuyingPower(apiProxyWrapper.getLastAccount());
      SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
      SPApiPos pos = accInfo.get(productCode);

      StringBuilder ss = new StringBuilder();
      ss.append(UiHelper.getOpenPosLabel(showOpenPositionPl, languageId)).append(":").append(" ");
      double posPL = 0.0;
      double netQty = 0.0;
      if (pos != null) {
        StringBuilder avgPrice = new StringBuilder();
        StringBuilder pl = new StringBuilder();
        // Fills avgPrice, pl and the row text in ss. The P/L is followed by the account's base
        // currency code.
        PositionFormatter.appendPositionRow(apiProxyWrapper, pos, avgPrice, pl, ss, showOpenPositionPl);
        pl.append(" ").append(accInfo.AccMkt.BaseCcy);

        item.setNetPosition(ss.toString());
        item.setProfitLoss(pl.toString());

        if (showOpenPositionPl) {
          posPL = pos.FloatingPLBaseCcy;
          netQty = pos.FloatingNetQty;
        } else {
          posPL = pos.PLBaseCcy;
          netQty = pos.NetQty;
        }
      } else {
        // No position shows the label followed by 0 and an empty P/L.
        ss.append('0');
        item.setNetPosition(ss.toString());
        item.setProfitLoss("");
      }
      // NaN counts as 0, so it gets the black colour. For example, P/L 120.5 gives dark green and
      // net quantity -3 gives dark red.
      if (Double.isNaN(posPL)) {
        posPL = 0.0;
      }
      if (posPL > 0.0) {
        item.setPriority(UiHelper.GREEN_DARK);
      } else if (posPL < 0.0) {
        item.setPriority(UiHelper.RED_DARK);
      } else {
        item.setPriority(Color.BLACK);
      }

      if (Double.isNaN(netQty)) {
        netQty = 0.0;
      }
      if (netQty > 0.0) {
        item.setSortOrder(UiHelper.BLUE);
      } else if (netQty < 0.0) {
        item.setSortOrder(UiHelper.RED_DARK);
      } else {
        item.setSortOrder(Color.BLACK);
      }
    }
    // Copied on every update, even when the description is null.
    item.setSubtitle(product.PriceSourceDesc);
  }

  /**
   * Rows that are not ChartWatchlistItem keep their flags. The adapter is told to redraw every
   * row.
   */
  public void applyDisplayFlags() {
    for (Object productRow : productRows) {
      Checkable checkable = (Checkable) productRow;
      if (checkable instanceof ChartWatchlistItem) {
        WatchlistItem item = (ChartWatchlistItem) checkable;
        item.setSelected(showPriceDetail);
        item.setShowBestBidAsk(showTradeDetail);
      }
    }
    productAdapter.notifyDataSetChanged();
  }

  /**
   * Saves the last-used code under a key from UiHelper. The quote-only click path calls this
   * before it leaves the list.
   */
  protected void saveRecentProduct(String productCode) {
    String key = UiHelper.getProductCodeKey(apiProxyWrapper);
    apiApplication.getSettings().putString(key, productCode);
  }

  public void refreshView() {
    // Releases the old subscriptions before clearProducts empties the rows they are found through.
    unsubscribeAllProducts();
    clearProducts();
    List codes = getProductCodes();
    if (CollectionUtils.isEmpty(codes)) {
      return;
    }
    int rowIndex = 0;
    // Each row is added and then filled from the cache at once. A failure is logged, and the row
    // keeps what fillProductInfo set.
    for (String productCode : (List<String>) codes) {
      addProductRow(productCode, rowIndex);
      TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);
      try {
        updateProductDisplay(product);
      } catch (Exception e) {
        SPLog.e(LOG_TAG, "Exception:", e);
      }
      rowIndex++;
    }
    productAdapter.notifyDataSetChanged();
    // Subscribes only in VIEW. In SNAPSHOT mode subscribeVisibleProducts fetches prices instead.
    if (viewMode == AccessMode.VIEW) {
      subscribeVisibleProducts();
    }
  }

  class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
      // The payload comes from the row's RowHolder tag. Rows without a String payload do nothing.
      RowHolder holder = (RowHolder) v.getTag();
      Object payload = holder.payload;
      if (payload == null) {
        return;
      }
      if (!(payload instanceof String)) {
        return;
      }
      final String productCode = (String) payload;
      getHandler().post(new Runnable() {
        @Override
        public void run() {
          // Quote-only mode saves the code and hands off to UiHelper.openTeletextIxveVio.
          // Otherwise the order screen opens with the code and a ticket reset, with no animation
          // either way.
          if (apiProxyWrapper.getTradeContext().isQuoteOnlyMode()) {
            saveRecentProduct(productCode);
            UiHelper.openTeletextIxveVio(AbstractGenericWatchListFragment.this.getActivity(), null);
          } else {
            Intent intent = new Intent(getActivity(), ScrollableQuotePriceAddOrderActivity.class);
            apiApplication.getTradingSession().setCurrentScreen(2);
            intent.putExtra("ProductCode", productCode);
            intent.putExtra("ResetOrderTicket", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
          }
        }
      });
    }
  }

  /**
   * The unsubscribe paths check streamMode when they run, so subscriptions made under STREAMING
   * are not released by them after a switch to SNAPSHOT.
   */
  public void setStreamMode(StreamMode streamMode) {
    this.streamMode = streamMode;
  }

  /**
   * Read only in onActivityCreated, so a value set after that has no effect on the click setup.
   */
  public void setPermissionMode(AppLinkPolicy permissionMode) {
    this.permissionMode = permissionMode;
  }

  /**
   * When the cache lookup returns null, the row starts with empty subtitle and delay fields. The
   * delay fields are filled only while showDelayPrice is true.
   */
  protected void fillProductInfo(WatchlistItem item, String productCode) {
    ProductCache productCache = apiProxyWrapper.getCacheHolder().getProductCache();
    TProduct product = productCache.getProduct(productCode, false);
    if (product != null) {
      item.setSubtitle(product.PriceSourceDesc);
      if (showDelayPrice) {
        item.setSortKey(product.DelayPriceDesc);
        item.setPinned(product.IsDelay > 0);
        item.setRemark(PriceFormatter.formatUpdateTime(product, languageId));
      }
    }
  }
}

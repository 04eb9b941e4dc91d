/*
 * Shows a scrolling list of product quotes, keeps a live price subscription only for rows on
 * screen, and offers a chart or an order screen on tap. refreshView clears the list and rebuilds
 * it from getProductCodes. For each code, addItem creates a row and records its index in
 * rowIndexByCode, and bindProduct fills that row's prices, colours and position text from the
 * product and account caches. Price pushes reach refreshProductRow, which throttles per product,
 * rebinds the row and posts the view update to the handler. onScroll subscribes rows that come
 * into view and unsubscribes rows that leave it. onCreateView must run before onActivityCreated,
 * which uses the views found there.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.extensions.builders.IxveVioBuilder;

import listener.ChartDataListener;

import adapter.Checkable;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.options.ChartRowHolder;
import app.options.ChartWatchlistAdapter;
import app.options.ChartWatchlistItem;
import app.options.WatchlistItem;
import app.util2.PositionFormatter;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.AccessMode;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class BaseQuoteListFragment extends WatchListCategoryFragment implements AbsListView.OnScrollListener, ChartDataListener {
	/**
	 * Created in onActivityCreated; clearItems and refreshView call notifyDataSetChanged on it, so
	 * they need that step to have run first.
	 */
	protected ChartWatchlistAdapter adapter;

	/**
	 * Taken from the trade context's quote-only mode in onResume; when true, bindProduct and
	 * fillProductInfo also fill the pinned flag, sort key and remark with delay data.
	 */
	protected boolean delayedQuote;

	protected TextView delayDescView;

	protected TextView disclaimerView;

	/**
	 * Together with lastVisibleIndex, the half-open range [first, last) of rows that onScroll last
	 * treated as on screen; clearItems and clearInstrumentList reset both to 0.
	 */
	protected int firstVisibleIndex = 0;

	/**
	 * Rows in the order returned by getProductCodes; items whose isChecked is true are skipped by
	 * every subscribe and unsubscribe loop.
	 */
	protected List<Checkable> items = new ArrayList<Checkable>();
	protected TextView lastUpdateView;
	protected int lastVisibleIndex = 0;
	protected ListView listView;

	/**
	 * Copied into each new row by addItem: showBidAsk becomes the item's selected flag, which
	 * shows or hides quotePriceContainer, and showProfitLoss becomes showBestBidAsk, which gates
	 * the position info.
	 */
	protected boolean showBidAsk;
	protected boolean showOpenPL;
	protected boolean showProfitLoss;

	protected String selectedCode;
	protected View selectedView;

	protected ChartRowHolder selectedHolder;
	/**
	 * Last state passed to onScrollStateChanged, where 0 is the idle state.
	 */
	protected int scrollState = 0;
	protected boolean subscribePending = false;

	protected View priceRemarkContainer;
	protected TextView priceSourceView;
	protected List positions = new ArrayList();
	/**
	 * Product code to row index, only for codes that have an account position and a row; rebuilt
	 * by loadPositions.
	 */
	protected Map positionIndexByCode = new HashMap();
	protected TextView sectionTitleView;
	/**
	 * Product code to row index, filled by addItem or indexRows; a duplicate code overwrites the
	 * earlier entry, so only the last such row is rebound on pushes.
	 */
	protected Map rowIndexByCode = new HashMap();
	protected TextView emptyView;
	/**
	 * In VIEW mode refreshView subscribes the visible rows; EDIT mode stops subscribeVisibleRows
	 * from subscribing.
	 */
	protected AccessMode viewMode = AccessMode.VIEW;

	protected abstract int getLayoutId();

	public abstract MarketDataListener createMarketDataListener();

	/**
	 * Must return product code Strings; a null or empty list leaves the watchlist empty after
	 * refreshView.
	 */
	public abstract List getProductCodes();

	/**
	 * Hook that runs after a new row gets its defaults and product info, and before it is indexed
	 * and added.
	 */
	protected abstract void initItem(WatchlistItem item);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IxveVioBuilder.init(getContext());
		this.disclaimerView.setText(Strings.get(this.languageId, TradingKey.DISCLAIMER));
		final ChartWatchlistAdapter adapter = new ChartWatchlistAdapter(this.getView().getContext(), this, this.items);
		this.adapter = adapter;
		this.listView.setAdapter(adapter);
		if (this.createItemClickListener() != null) {
			this.listView.setOnItemClickListener(this.createItemClickListener());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(this.getLayoutId(), container, false);
		this.listView = (ListView) view.findViewById(android.R.id.list);
		this.emptyView = (TextView) view.findViewById(android.R.id.empty);
		if (this.emptyView != null) {
			this.listView.setEmptyView(this.emptyView);
		}

		this.progressBarContainer = view.findViewById(R.id.progressBarContainer);
		this.sectionTitleView = (TextView) view.findViewById(R.id.sectionTitleView);
		this.priceRemarkContainer = view.findViewById(R.id.priceRemarkContainer);
		this.priceRemarkContainer.setVisibility(8);
		View priceRemarkView = view.findViewById(R.id.priceRemarkView);
		this.delayDescView = (TextView) priceRemarkView.findViewById(R.id.textViewDelayDesc);
		this.lastUpdateView = (TextView) priceRemarkView.findViewById(R.id.textViewLastUpdateTime);
		View priceSourceView = view.findViewById(R.id.priceSourceView);
		this.priceSourceView = (TextView) priceSourceView.findViewById(R.id.textViewPriceSource);
		this.disclaimerView = (TextView) priceSourceView.findViewById(R.id.textViewDisclaimer);
		// Adds Paint.UNDERLINE_TEXT_FLAG (8) so the disclaimer looks like a link.
		this.disclaimerView.setPaintFlags(8 | this.disclaimerView.getPaintFlags());
		this.disclaimerView.setOnClickListener(new DisclaimerClickListener());
		this.delayDescView.setText("");
		this.priceSourceView.setText("");
		this.initHeaderViews(view);
		this.listView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.unsubscribeAllRows();
		this.clearItems();
	}

	@Override
	public void onHide() {
		super.onHide();
		this.unsubscribeAllRows();
		this.clearSelection();
	}

	@Override
	public void onPause() {
		super.onPause();
		// With a keep-alive trading session, subscriptions stay open across pause.
		if (!this.apiApplication.getTradingSession().isKeepAlive()) {
			this.unsubscribeAllRows();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		this.showBidAsk = this.apiApplication.getSettings().getBoolean("ListViewShowBidAsk", true);
		this.showProfitLoss = this.apiApplication.getSettings().getBoolean("ListViewShowPL", true);
		this.delayedQuote = this.apiProxyWrapper.getTradeContext().isQuoteOnlyMode();
		this.showOpenPL = this.apiApplication.getSettings().getBoolean("ShowOpenPositionPL", false);
		this.refreshView();
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		int last = first + count;
		// Runs only when the end index changes or is 0; a scroll that moves first but keeps
		// first+count the same leaves the range untouched.
		if (last == 0 || this.lastVisibleIndex != last) {
			if (this.items.size() == 0) {
				// With no rows the stored range is left as it was.
				return;
			}

			int i;
			if (first > this.firstVisibleIndex) {
				for (i = this.firstVisibleIndex; i < Math.min(first, this.lastVisibleIndex); ++i) {
					this.unsubscribeRow(i);
				}
			} else {
				for (i = first; i < this.firstVisibleIndex; ++i) {
					this.subscribeRow(i);
				}
			}

			if (last > this.lastVisibleIndex) {
				for (i = Math.max(this.lastVisibleIndex, first); i < last; ++i) {
					this.subscribeRow(i);
				}
			} else {
				for (i = last; i < this.lastVisibleIndex; ++i) {
					this.unsubscribeRow(i);
				}
			}

			this.firstVisibleIndex = first;
			this.lastVisibleIndex = last;
			return;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == 0 && this.scrollState > 0) {
			this.subscribePending = true;
		}

		this.scrollState = state;
		if (this.subscribePending) {
			this.subscribePending = false;
		}

	}

	@Override
	public void onShow() {
		super.onShow();
		this.showBidAsk = this.apiApplication.getSettings().getBoolean("ListViewShowBidAsk", true);
		this.showProfitLoss = this.apiApplication.getSettings().getBoolean("ListViewShowPL", true);
		this.refreshView();
	}

	protected abstract void initHeaderViews(View root);

	public void refreshView() {
		// Old rows are unsubscribed while items still holds them, then cleared. Each code is added
		// at a running index, so a row's index equals its position in getProductCodes.
		this.unsubscribeAllRows();
		this.clearItems();
		List productCodes = this.getProductCodes();
		if (CollectionUtils.isEmpty(productCodes)) {
			return;
		}

		int index = 0;
		Iterator i = productCodes.iterator();

		while (i.hasNext()) {
			String productCode = (String) i.next();
			this.addItem(productCode, index);
			TProduct product = this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode);
			try {
				this.bindProduct(product);
			} catch (Exception e) {
				SPLog.e(LOG_TAG, "Exception:", e);
			}
			++index;
		}

		// Runs after the rows are indexed, because it looks codes up in rowIndexByCode.
		this.loadPositions();
		this.adapter.notifyDataSetChanged();
		if (this.viewMode == AccessMode.VIEW) {
			this.subscribeVisibleRows();
		}
	}

	protected void subscribeVisibleRows() {
		if (this.viewMode != AccessMode.EDIT) {
			MarketDataListener listener = this.createMarketDataListener();

			// Covers first to last visible position inclusive, capped by the list count and items
			// size. Example: visible 0 to 7 with 5 items subscribes rows 0 to 4.
			for (int first = this.listView.getFirstVisiblePosition(); first < this.listView.getLastVisiblePosition() + 1 && first < this.listView.getCount() && this.items.size() != 0 && first < this.items.size(); ++first) {
				Checkable item = this.items.get(first);
				if (!item.isChecked()) {
					WatchlistItem watchlistItem = (WatchlistItem) item;
					String productCode = watchlistItem.getProductCode();
					SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + watchlistItem.getProductCode());
					this.apiProxyWrapper.subscribeMarketPrice(productCode, listener);
				}
			}

		}
	}

	protected void unsubscribeAllRows() {
		// Covers every unchecked row, visible or not, unlike the window-based methods.
		MarketDataListener listener = this.createMarketDataListener();
		Iterator i = this.items.iterator();

		while (i.hasNext()) {
			Checkable item = (Checkable) i.next();
			if (!item.isChecked()) {
				WatchlistItem watchlistItem = (WatchlistItem) item;
				String productCode = watchlistItem.getProductCode();
				SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + productCode);
				this.apiProxyWrapper.unsubscribeMarketPrice(productCode, listener);
			}
		}

	}

	protected void unsubscribeVisibleRows() {
		MarketDataListener listener = this.createMarketDataListener();

		// Uses the same bounds as subscribeVisibleRows, but it also runs in EDIT mode.
		for (int first = this.listView.getFirstVisiblePosition(); first < this.listView.getLastVisiblePosition() + 1 && first < this.listView.getCount() && this.items.size() != 0 && first < this.items.size(); ++first) {
			Checkable item = this.items.get(first);
			if (!item.isChecked()) {
				WatchlistItem watchlistItem = (WatchlistItem) item;
				String productCode = watchlistItem.getProductCode();
				SPLog.d(LOG_TAG, "Custom unsubscribe, ProductCode: " + productCode);
				this.apiProxyWrapper.unsubscribeMarketPrice(productCode, listener);
			}
		}

	}

	/**
	 * A pushed product: its row is refreshed, at once when updateAll is set (static data).
	 */
	public void updateProduct(TProduct product, boolean updateAll) {
		this.refreshProductRow(product, updateAll);
	}

	public void onUpdatedPricePush(UpdatedPricePushMessage updatedPricePushMessage) {
		this.refreshProductRow(updatedPricePushMessage.ProductRef, false);
	}

	/**
	 * Fills one row from the product. It returns quietly on a null product or a code with no row.
	 * Prices and quantities come from depth level 0, and the sign of the change picks the colours.
	 */
	public void bindProduct(TProduct product) {
		if (product == null) {
			return;
		}
		String productCode = product.ProdCode;
		if (!this.rowIndexByCode.containsKey(productCode)) {
			return;
		}
		int position = (Integer) this.rowIndexByCode.get(productCode);
		WatchlistItem item = (WatchlistItem) this.items.get(position);
		String productName = product.ProdName;
		double lastPrice = PriceFormatter.getLastPrice(this.apiProxyWrapper, product);
		String closePriceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(lastPrice, product.DecInPrice, product.TickSize);
		double qtyDisplayFactor = this.apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);
		int lotSize = PriceFormatter.getLotSize(product);
		StringBuilder dayRange = new StringBuilder();
		dayRange.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Low, product.DecInPrice, product.TickSize));
		dayRange.append(" - ");
		dayRange.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(product.High, product.DecInPrice, product.TickSize));
		String bidPriceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Bid[0], product.DecInPrice, product.TickSize);
		item.setBestBidPrice(bidPriceText);
		String bidQtyText = PriceFormatter.formatAmount(product.BidQty[0], lotSize, qtyDisplayFactor, true);
		item.setBestBidQty(bidQtyText);
		String askPriceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(product.Ask[0], product.DecInPrice, product.TickSize);
		item.setBestAskPrice(askPriceText);
		String askQtyText = PriceFormatter.formatAmount(product.AskQty[0], lotSize, qtyDisplayFactor, true);
		item.setBestAskQty(askQtyText);
		StringBuilder changeAbsText = new StringBuilder();
		StringBuilder changePctText = new StringBuilder();
		int textColor;
		// calcPriceChange fills the two text builders; element 0 of its result is the value whose
		// sign chooses the colour branch below.
		double changeValue = PriceFormatter.calcPriceChange(changeAbsText, changePctText, lastPrice, product.Close, product.DecInPrice, product.TickSize)[0];
		item.setProductName(productName);
		item.setLastPrice(closePriceText);
		item.setDayRange(dayRange.toString());
		item.setPriceChangeAbs(changeAbsText.toString());
		item.setPriceChangePercent(changePctText.toString());

		// Rising prices use the price-change colour, falling ones the default colour; an unchanged
		// price gets a grey background and -16777216 (opaque black) text. -1 is opaque white.
		if (changeValue > 0.0D) {
			item.setPriceChangeBackground(this.apiApplication.getPriceChangeColor());
			item.setLastPriceColor(this.apiApplication.getPriceChangeColor());
			item.setPriceChangeColor(-1);
			textColor = this.apiApplication.getPriceChangeColorStyle(false);
		} else if (changeValue < 0.0D) {
			item.setPriceChangeBackground(this.apiApplication.getPriceChangeColorDefault());
			item.setLastPriceColor(this.apiApplication.getPriceChangeColorDefault());
			item.setPriceChangeColor(-1);
			textColor = this.apiApplication.getPriceChangeColorInverse(false);
		} else {
			textColor = UiHelper.GREY_BACKGROUND;
			item.setPriceChangeBackground(textColor);
			item.setLastPriceColor(-16777216);
			item.setPriceChangeColor(-16777216);
		}

		item.setDefaultTextColor(textColor);
		if (this.delayedQuote) {
			item.setPinned(product.IsDelay > 0);
			item.setSortKey(product.DelayPriceDesc);
			item.setRemark(PriceFormatter.formatUpdateTime(product, this.languageId));
		}

		// && binds tighter than ||, so this is (showBestBidAsk and the product has a position) or
		// isPositionVisible.
		boolean updatePosition = item.isShowBestBidAsk() && MapUtils.getInteger(this.positionIndexByCode, productCode) != null || item.isPositionVisible();
		if (updatePosition) {
			this.apiProxyWrapper.recalcBuyingPower(this.apiProxyWrapper.getLastAccount());
			SPApiAccInfo accInfo = this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount());

			SPApiPos pos = accInfo.get(productCode);
			StringBuilder positionText = new StringBuilder();
			positionText.append(UiHelper.getOpenPosLabel(this.showOpenPL, this.languageId));
			positionText.append(":");
			positionText.append(" ");
			double positionValue;
			double profitLossValue;
			// With no position the text reads label: 0, P/L is empty and both colour values are 0.
			if (pos != null) {
				StringBuilder averagePriceText = new StringBuilder();
				StringBuilder profitLossText = new StringBuilder();
				PositionFormatter.appendPositionRow(this.apiProxyWrapper, pos, averagePriceText, profitLossText, positionText, this.showOpenPL);
				profitLossText.append(" ").append(accInfo.AccMkt.BaseCcy);
				item.setNetPosition(positionText.toString());
				item.setProfitLoss(profitLossText.toString());

				// showOpenPL picks the floating P/L and quantity; otherwise PLBaseCcy and NetQty
				// are used.
				if (this.showOpenPL) {
					profitLossValue = pos.FloatingPLBaseCcy;
					positionValue = pos.FloatingNetQty;
				} else {
					profitLossValue = pos.PLBaseCcy;
					positionValue = pos.NetQty;
				}
			} else {
				positionText.append('0');
				item.setNetPosition(positionText.toString());
				item.setProfitLoss("");
				positionValue = profitLossValue = 0;
			}

			// NaN is treated as zero, which gives black text below.
			if (Double.isNaN(profitLossValue)) {
				profitLossValue = 0;
			}

			// The P/L colour is stored through setPriority, and refreshProductRow applies it to
			// profitLossText.
			if (profitLossValue > 0.0D) {
				item.setPriority(UiHelper.GREEN_DARK);
			} else if (profitLossValue < 0.0D) {
				item.setPriority(UiHelper.RED_DARK);
			} else {
				item.setPriority(-16777216);
			}

			if (Double.isNaN(positionValue)) {
				positionValue = 0;
			}

			// The position colour is stored through setSortOrder and applied to netPositionText:
			// blue for long, dark red for short, black for flat.
			if (positionValue > 0.0D) {
				item.setSortOrder(UiHelper.BLUE);
			} else if (positionValue < 0.0D) {
				item.setSortOrder(UiHelper.RED_DARK);
			} else {
				item.setSortOrder(-16777216);
			}
		}

		item.setSubtitle(product.PriceSourceDesc);
	}

	public void refreshProductRow(final TProduct product, boolean enforce) {
		// At most one update per product every 100 ms, unless enforce is true.
		if (!this.getRefreshUIThrottle(product.ProdCode).allow(100L, enforce)) {
			return;
		}

		try {
			this.bindProduct(product);
		} catch (Exception e) {
			SPLog.e(LOG_TAG, "Exception:", e);
			return;
		}
		final String productCode = product.ProdCode;
		final String productName = product.ProdName;
		// The item is already rebound by now; the rest only updates a row that is on screen.
		if (!this.rowIndexByCode.containsKey(productCode)) {
			return;
		}
		int position = (Integer) this.rowIndexByCode.get(productCode);
		final WatchlistItem item = (WatchlistItem) this.items.get(position);
		ListView listView = this.listView;
		// The child index is relative to the first visible row. Example: row 12 with first visible
		// 10 uses child 2; off-screen rows give null and return, and they show the new values when
		// the adapter next draws them.
		final View rowView = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (rowView == null) {
			return;
		}

		// The view changes are posted to the fragment's handler instead of being made in the
		// calling thread.
		this.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ChartRowHolder holder = (ChartRowHolder) rowView.getTag();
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
					holder.bestBidQtyText.setText(item.getBestBidQty());
					holder.bestAskQtyText.setText(item.getBestAskQty());
					holder.bestBidPriceText.setText(item.getBestBidPrice());
					holder.bestAskPriceText.setText(item.getBestAskPrice());
					holder.quotePriceContainer.setBackgroundColor(item.getDefaultTextColor());
					// The same condition as updatePosition in bindProduct; when false the position
					// block is hidden (8 = GONE, 0 = VISIBLE).
					boolean visible = item.isShowBestBidAsk() && MapUtils.getInteger(BaseQuoteListFragment.this.positionIndexByCode, productCode) != null || item.isPositionVisible();
					if (visible) {
						holder.profitLossText.setText(item.getProfitLoss());
						holder.netPositionText.setText(item.getNetPosition());
						holder.profitLossText.setTextColor(item.getPriority());
						holder.netPositionText.setTextColor(item.getSortOrder());
					}

					if (visible) {
						holder.netPositionText.setText(item.getNetPosition());
						holder.profitLossText.setText(item.getProfitLoss());
						holder.positionInfoContainer.setVisibility(0);
					} else {
						holder.positionInfoContainer.setVisibility(8);
					}

					// The selected flag, set from showBidAsk, shows or hides the bid/ask area.
					boolean selected = item.isSelected();
					View quotePriceContainer = holder.quotePriceContainer;
					if (selected) {
						quotePriceContainer.setVisibility(0);
					} else {
						quotePriceContainer.setVisibility(8);
					}
				}

				// The remark and price-source views are shared by the whole list, so the last row
				// pushed decides what they show.
				if (BaseQuoteListFragment.this.delayedQuote) {
					if (item.isPinned()) {
						BaseQuoteListFragment.this.priceRemarkContainer.setVisibility(0);
						if (StringUtils.isNotEmpty(item.getSortKey())) {
							BaseQuoteListFragment.this.delayDescView.setText(item.getSortKey());
						} else {
							BaseQuoteListFragment.this.delayDescView.setText("");
						}

						BaseQuoteListFragment.this.lastUpdateView.setText(item.getRemark());
					} else {
						BaseQuoteListFragment.this.priceRemarkContainer.setVisibility(8);
					}
				}

				if (StringUtils.isNotEmpty(item.getSubtitle())) {
					BaseQuoteListFragment.this.priceSourceView.setText(item.getSubtitle());
				} else {
					BaseQuoteListFragment.this.priceSourceView.setText("");
				}

			}
		});
	}

	@Override
	public void clearInstrumentList() {
		this.firstVisibleIndex = 0;
		this.lastVisibleIndex = 0;
	}

	/**
	 * index must equal the row's position in items, since rowIndexByCode values are used with
	 * items.get. The product code is also the payload that RowClickListener expects as a String.
	 */
	protected WatchlistItem addItem(String productCode, int index) {
		WatchlistItem watchlistItem = new ChartWatchlistItem();
		watchlistItem.setProductCode(productCode);
		watchlistItem.setPayload(productCode);
		watchlistItem.setSelected(this.showBidAsk);
		watchlistItem.setShowBestBidAsk(this.showProfitLoss);
		this.fillProductInfo(watchlistItem, productCode);

		this.initItem(watchlistItem);
		this.rowIndexByCode.put(productCode, index);
		this.items.add(watchlistItem);
		return watchlistItem;
	}

	/**
	 * Leaves positions and positionIndexByCode alone until loadPositions rebuilds them.
	 */
	public void clearItems() {
		this.firstVisibleIndex = 0;
		this.lastVisibleIndex = 0;
		this.items.clear();
		this.rowIndexByCode.clear();
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Subclasses may override this and return null to leave rows without click handling.
	 */
	public AdapterView.OnItemClickListener createItemClickListener() {
		return new BaseQuoteListFragment.RowClickListener();
	}

	/**
	 * Releases the chart bound to the last clicked row, if any.
	 */
	public void clearSelection() {
		if (this.selectedHolder != null) {
			this.adapter.recycleChart(this.selectedHolder);
			this.selectedHolder = null;
		}

	}

	/**
	 * Positions at or beyond items size are ignored, so a stale scroll index after a clear does
	 * nothing.
	 */
	public void unsubscribeRow(int position) {
		if (position < this.items.size()) {
			Checkable item = this.items.get(position);
			if (!item.isChecked()) {
				WatchlistItem watchlistItem = (WatchlistItem) item;
				String productCode = watchlistItem.getProductCode();
				SPLog.d(LOG_TAG, "Subscription, unsubscribe: " + productCode);
				this.apiProxyWrapper.unsubscribeMarketPrice(productCode, this.createMarketDataListener());
			}
		}
	}

	public void subscribeRow(int position) {
		if (position < this.items.size()) {
			Checkable item = this.items.get(position);
			if (!item.isChecked()) {
				WatchlistItem watchlistItem = (WatchlistItem) item;
				String productCode = watchlistItem.getProductCode();
				SPLog.d(LOG_TAG, "Subscription, subscribe: " + productCode);
				this.apiProxyWrapper.subscribeMarketPrice(productCode, this.createMarketDataListener());
			}
		}
	}

	/**
	 * Rebuilds the position list from the last account's cache. A position gets a row index only
	 * when its code is on this list.
	 */
	public void loadPositions() {
		this.positions.clear();
		this.positionIndexByCode.clear();
		SPNativeApiProxyWrapper apiProxyWrapper = this.apiProxyWrapper;
		SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
		List posItems = new ArrayList(accInfo.getPosMap().getCacheMap().values());
		Iterator i = posItems.iterator();

		while (i.hasNext()) {
			SPApiPos pos = (SPApiPos) i.next();
			this.positions.add(pos);
			Integer index = MapUtils.getInteger(this.rowIndexByCode, pos.ProdCode);
			if (index != null) {
				this.positionIndexByCode.put(pos.ProdCode, index);
			}
		}

	}

	/**
	 * Applies the current flags to existing chart rows without rebuilding them; items of other
	 * types are skipped.
	 */
	public void updateBidAskVisibility() {
		Iterator i = this.items.iterator();

		while (i.hasNext()) {
			Checkable item = (Checkable) i.next();
			if (item instanceof ChartWatchlistItem) {
				WatchlistItem watchlistItem = (WatchlistItem) item;
				watchlistItem.setSelected(this.showBidAsk);
				watchlistItem.setShowBestBidAsk(this.showProfitLoss);
			}
		}

		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the code-to-index map from a list without touching items; each index is the code's
	 * position in that list.
	 */
	protected void indexRows(List productCodes) {
		this.rowIndexByCode.clear();
		int index = 0;

		String productCode;
		for (Iterator i = productCodes.iterator(); i.hasNext(); ++index) {
			productCode = (String) i.next();
			this.rowIndexByCode.put(productCode, index);
		}

	}

	protected void saveLastProductCode(String productCode) {
		String key = UiHelper.getProductCodeKey(this.apiProxyWrapper);
		this.apiApplication.getSettings().putString(key, productCode);
	}

	/**
	 * With an empty adapter the target position is -1.
	 */
	protected void scrollToEnd() {
		this.listView.smoothScrollToPosition(this.adapter.getCount() - 1);
	}

	/**
	 * Fills the price source and, in delayed mode, the delay fields from the cached product; the
	 * row is left unchanged when the product is not cached.
	 */
	protected void fillProductInfo(WatchlistItem item, String productCode) {
		ProductCache productCache = this.apiProxyWrapper.getCacheHolder().getProductCache();
		TProduct product = productCache.getProduct(productCode, false);
		if (product != null) {
			item.setSubtitle(product.PriceSourceDesc);
			if (this.delayedQuote) {
				item.setSortKey(product.DelayPriceDesc);
				item.setPinned(product.IsDelay > 0);
				item.setRemark(PriceFormatter.formatUpdateTime(product, this.languageId));
			}
		}

	}

	/**
	 * In quote-only mode it saves the code and opens the teletext view; otherwise it starts the
	 * order screen with the code and a ticket reset. 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION
	 * and, with overridePendingTransition(0, 0), it suppresses the transition.
	 */
	protected void openAddOrder(final String productCode) {
		this.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (BaseQuoteListFragment.this.apiProxyWrapper.getTradeContext().isQuoteOnlyMode()) {
					BaseQuoteListFragment.this.saveLastProductCode(productCode);
					UiHelper.openTeletextIxveVio(BaseQuoteListFragment.this.getActivity(), null);
				} else {
					Intent intent = new Intent(BaseQuoteListFragment.this.getActivity(), ScrollableQuotePriceAddOrderActivity.class);
					BaseQuoteListFragment.this.apiApplication.getTradingSession().setCurrentScreen(2);
					intent.putExtra("ProductCode", productCode);
					intent.putExtra("ResetOrderTicket", true);
					intent.addFlags(65536);
					BaseQuoteListFragment.this.startActivity(intent);
					BaseQuoteListFragment.this.getActivity().overridePendingTransition(0, 0);
				}
			}
		});
	}

	/**
	 * A tap on another row first recycles the previous chart. If ChartExpandInWatchList is off,
	 * the tap opens the order screen; if it is on, the tap binds the chart or recycles a bound
	 * one. The tapped holder then becomes the selection.
	 */
	class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseQuoteListFragment.this.selectedView = view;
			ChartRowHolder holder = (ChartRowHolder) view.getTag();
			if (BaseQuoteListFragment.this.selectedHolder != null && holder != BaseQuoteListFragment.this.selectedHolder) {
				BaseQuoteListFragment.this.adapter.recycleChart(BaseQuoteListFragment.this.selectedHolder);
				BaseQuoteListFragment.this.selectedHolder = null;
			}

			Object data = holder.payload;
			if (data != null) {
				if (data instanceof String) {
					String productCode = (String) data;
					if (productCode == null) {
						return;
					}

					if (!BaseQuoteListFragment.this.apiApplication.getSettings().getBoolean("ChartExpandInWatchList", false)) {
						BaseQuoteListFragment.this.openAddOrder(productCode);
					} else if (!holder.isBound()) {
						BaseQuoteListFragment.this.adapter.bindChart(holder);
						BaseQuoteListFragment.this.adapter.setChartSymbol(holder, productCode);
					} else {
						BaseQuoteListFragment.this.adapter.recycleChart(holder);
					}

					BaseQuoteListFragment.this.selectedHolder = holder;
					BaseQuoteListFragment.this.selectedCode = productCode;
				}

			}
		}
	}

	/**
	 * Opens the disclaimer page in a web view, titled with the localized disclaimer text.
	 */
	protected class DisclaimerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String htmlUrl = UiHelper.buildDisclaimerUrl(BaseQuoteListFragment.this.apiApplication, BaseQuoteListFragment.this.apiProxyWrapper, false);
			BaseQuoteListFragment.this.getSpActivity().startWebViewActivity(Strings.get(BaseQuoteListFragment.this.languageId, TradingKey.DISCLAIMER), htmlUrl);
		}
	}
}

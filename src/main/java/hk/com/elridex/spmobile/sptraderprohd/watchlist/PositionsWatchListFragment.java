/*
 * Shows the current account's open positions as a quote list, with one product code per position.
 * onShow registers the fragment's own account-data listener and refreshes, and onHide removes that
 * listener, so the list only listens while visible. getProductCodes reads the cached account info
 * for the last account, asks for a buying-power recalculation and records the base currency. It
 * then returns the position product codes sorted by code. The listener is created in
 * onActivityCreated, so onShow and createMarketDataListener depend on that having run first.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.View;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spmobile.sptraderprohd.R;
import app.i18n.TradingKey;
import app.i18n.Strings;
import app.options.WatchlistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PositionsWatchListFragment extends BaseQuoteListFragment {

	private String baseCurrency;
	private PositionsWatchListListener marketDataListener;

	/**
	 * Reused on every call: getProductCodes clears and refills this same list, so a caller holding
	 * the returned reference sees it change on the next call.
	 */
	private List productCodes = new ArrayList();

	@Override
	protected void initHeaderViews(View viewGroup) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_positions_watchlist;
	}

	@Override
	public void onChartTapped() {
		openAddOrder(selectedCode);
	}

	@Override
	protected void initItem(WatchlistItem item) {
		// Every item in this list starts out selected.
		item.setSelected(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onShow registers this instance, onHide removes it and createMarketDataListener returns
		// it, so all three share one listener object.
		marketDataListener = new PositionsWatchListListener(this);
		sectionTitleView.setText(Strings.getString(languageId, TradingKey.YOUR_POSITIONS));
	}

	@Override
	public void showInstruments (List instruments) {

	}

	@Override
	public void onHide() {
		super.onHide();
		apiProxyWrapper.removeAccountDataListener(marketDataListener);
	}

	@Override
	public void onShow() {
		super.onShow();
		apiProxyWrapper.registerAccountDataListener(marketDataListener);
		refreshView();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();
		if (emptyView != null) {
			emptyView.setText(Strings.getString(languageId, TradingKey.EMPTY_POSITIONS));
		}
	}

	@Override
	public void onLoaded() {

	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	public MarketDataListener createMarketDataListener () {
		return marketDataListener;
	}

	@Override
	public List getProductCodes() {
		// Cleared first so that codes for positions that have since closed drop out of the result.
		productCodes.clear();

		SPApiAccInfo accInfo =
			apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());

		apiProxyWrapper.recalcBuyingPower(apiProxyWrapper.getLastAccount());
		baseCurrency = accInfo.AccMkt.BaseCcy;

		// Sorting a new list of the cached position objects leaves the cache map's own order
		// untouched.
		List positions = new ArrayList(accInfo.getPosMap().getCacheMap().values());
		// The order comes from String.compareTo on ProdCode, which is case-sensitive, so for
		// example "A1" sorts before "B2" and "Z9" before "a1".
		Collections.sort(positions, new Comparator<SPApiPos>() {
			public int compareByProdCode(SPApiPos a, SPApiPos b) {
				return a.ProdCode.compareTo(b.ProdCode);
			}

			public int compare(SPApiPos a, SPApiPos b) {
				return compareByProdCode(a, b);
			}
		});

		for (SPApiPos position : (List<SPApiPos>) positions) {
			productCodes.add(position.ProdCode);
		}

		return productCodes;
	}
}

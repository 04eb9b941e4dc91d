/*
 * Shows the done trades of the last selected account as a list, either in arrival order or grouped
 * under one header row per product code, with an optional filter to a single product. The three
 * radio buttons pick the mode, which is saved in the settings; setFilterMode then rebuilds the
 * rows from the trade cache. The items list and selectedPositions set are shared with the adapter
 * built in onActivityCreated, so every rebuild mutates them in place and then calls
 * notifyDataSetChanged. Trade and account listeners are registered in onResume and removed in
 * onPause, and onResume re-applies the saved mode to reload the list.
 */
package hk.com.elridex.spmobile.sptraderprohd.trades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.PopupHelper;
import hk.com.elridex.spmobile.sptraderprohd.common.SearchField;
import hk.com.elridex.spmobile.sptraderprohd.common.DialogStyle;

import app.ui.AccountChooser;
import app.ui.TradeListListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import app.util2.TradeText;
import app.util2.DialogUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import adapter.SectionedImageSummaryAdapter;
import adapter.RowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class TradeListFragment extends SpListFragment {

	private SectionedImageSummaryAdapter adapter;

	/**
	 * Row models backing the adapter; the same list instance is handed to the adapter, so it is
	 * cleared and refilled rather than replaced.
	 */
	private List items = new ArrayList();

	private TextView titleView;

	private RadioButton defaultButton;

	private RadioButton productButton;

	private RadioButton selectButton;

	private PopupHelper filterPopup;

	private AccountChooser filterMenu;

	private ListView listView;

	private TextView emptyView;

	/**
	 * Latest snapshot of the account's trades from the cache, reused by the filter popup to build
	 * its product list.
	 */
	private List trades;

	private TradeListListener refreshListener;

	/**
	 * Indexes into items of the product header rows, kept sorted; filled only in the grouped modes
	 * and passed to the adapter together with items.
	 */
	private TreeSet selectedPositions = new TreeSet();

	/**
	 * Used in DEFAULT mode to append one live trade without rereading the cache; the caption
	 * counts items, which holds only trade rows in this mode.
	 */
	private void addTrade(SPApiTrade trade) {
		RowItem item = new RowItem();
		fillRow(item, trade);
		items.add(item);
		adapter.notifyDataSetChanged();
		updateCaption(items.size());
		scrollToBottom();
	}

	private void addHeader(String product) {
		RowItem item = new RowItem(product);
		item.setPosition(DialogUtils.getColorFromResource(getActivity(),
				R.color.teletextBarBid));

		items.add(item);
		// The header was just appended, so its index is the last one, e.g. 3 rows before it gives
		// index 3.
		selectedPositions.add(items.size() - 1);
	}

	private String buildCaption(int size) {
		StringBuilder sb = new StringBuilder();

		sb.append(Strings.getText(languageId, TradingKey.DONETRADE_CAPTION));
		sb.append(" (");
		sb.append(size);
		sb.append(")");

		return sb.toString();
	}

	/**
	 * The TreeMap orders groups by product code. With no filter code every group gets a header and
	 * its trades; with a code only that group is shown, and nothing at all if it has no trades.
	 * The caption still counts every trade, e.g. 5 trades with 2 in the filtered product gives a
	 * header "(2)" but a caption "(5)".
	 */
	private void groupTradesByProduct() {
		items.clear();
		selectedPositions.clear();

		trades = apiProxyWrapper.getCacheHolder().getTradeCache()
				.getAll(apiProxyWrapper.getLastAccount());

		TreeMap<String, List<SPApiTrade>> gropuedTrades = new TreeMap<String, List<SPApiTrade>>();

		for (SPApiTrade trade : (List<SPApiTrade>) trades) {
			List<SPApiTrade> group = gropuedTrades.get(trade.ProdCode);

			if (group == null) {
				group = new ArrayList<SPApiTrade>();
				gropuedTrades.put(trade.ProdCode, group);
			}

			group.add(trade);
		}

		if (StringUtils.isEmpty(apiApplication.getSettings().getTradeFilterProductCode())) {
			Iterator<Map.Entry<String, List<SPApiTrade>>> iter = gropuedTrades
					.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, List<SPApiTrade>> entry = iter.next();
				addHeader(entry.getKey() + " (" + entry.getValue().size() + ")");

				for (SPApiTrade item : entry.getValue()) {
					RowItem row = new RowItem();
					fillRow(row, item);
					row.setIconPadding(0);
					items.add(row);
				}
			}
		} else {
			List<SPApiTrade> list = gropuedTrades.get(apiApplication.getSettings().getTradeFilterProductCode());

			if (CollectionUtils.isNotEmpty(list)) {

				addHeader(apiApplication.getSettings().getTradeFilterProductCode() + " (" + list.size() + ")");

				for (SPApiTrade trade : list) {
					RowItem row = new RowItem();
					fillRow(row, trade);
					row.setIconPadding(0);
					items.add(row);
				}
			}
		}

		adapter.notifyDataSetChanged();
		updateCaption(trades.size());
	}

	/**
	 * When cacheOnly is false, each product code whose cached product is missing or has an empty
	 * name is collected into a set, so a product is requested once however many trades it has;
	 * e.g. 3 trades over 2 unnamed products send 2 snapshot requests, with refreshListener as the
	 * callback.
	 */
	private void reloadTrades(boolean cacheOnly) {
		items.clear();
		selectedPositions.clear();

		trades = apiProxyWrapper.getCacheHolder().getTradeCache()
				.getAll(apiProxyWrapper.getLastAccount());

		Set<String> productMissingNameList = new HashSet<String>();

		for (SPApiTrade trade : (List<SPApiTrade>) trades) {
			RowItem item = new RowItem();
			fillRow(item, trade);
			item.setIconPadding(0);
			items.add(item);

			if (!cacheOnly) {
				TProduct prod = apiProxyWrapper.getCacheHolder().getProductCache()
						.getProduct(trade.ProdCode, false);

				if (prod == null || StringUtils.isEmpty(prod.ProdName)) {
					productMissingNameList.add(trade.ProdCode);
				}
			}
		}

		if (!cacheOnly) {
			Iterator<String> iter = productMissingNameList.iterator();

			while (iter.hasNext()) {
				apiProxyWrapper.requestSnapPriceFull(iter.next(), false, true, refreshListener);
			}
		}

		adapter.notifyDataSetChanged();
		updateCaption(trades.size());
		scrollToBottom();
	}

	/**
	 * The mode is saved first because onTradeUpdated and refreshTrades read it back from the
	 * settings.
	 */
	private void setFilterMode(SearchField viewMode) {
		apiApplication.getSettings().setTradeViewMode(viewMode);

		switch (viewMode) {
		case DEFAULT:
			defaultButton.setChecked(true);
			reloadTrades(false);
			break;
		case PRODUCT:
			productButton.setChecked(true);
			// Clearing the filter code makes groupTradesByProduct show every product group.
			apiApplication.getSettings().setTradeFilterProductCode(null);
			groupTradesByProduct();
			scrollToTop();
			break;
		case FILTER_PRODUCT_CODE:
			selectButton.setChecked(true);
			// Keeps the saved filter code; if none is saved, all groups are shown as in PRODUCT
			// mode.
			groupTradesByProduct();
			scrollToTop();
			break;
		}
	}

	private void updateCaption(int size) {
		String title = buildCaption(size);
		titleView.setText(title);
	}

	@Override
	public void refreshLabel() {
		defaultButton.setText(Strings.getText(languageId, TradingKey.DEFAULT));
		productButton.setText(Strings.getText(languageId, TradingKey.PRODUCT));
		selectButton.setText(Strings.getText(languageId, TradingKey.SELECT));
		emptyView.setText(Strings.getText(languageId, TradingKey.EMPTY_TRADES));
	}

	/**
	 * Grouped modes rebuild the whole list so the new trade lands in its product group and the
	 * header counts stay right.
	 */
	public void onTradeUpdated(SPApiTrade trade) {
		switch (apiApplication.getSettings().getTradeViewMode()) {
		case DEFAULT:
			addTrade(trade);
			break;
		case PRODUCT:
		case FILTER_PRODUCT_CODE:
			groupTradesByProduct();
			break;
		}
	}

	public void clearTrades() {
		selectedPositions.clear();
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public void refreshTrades(boolean cacheOnly) {
		switch (apiApplication.getSettings().getTradeViewMode()) {
		case DEFAULT:
			reloadTrades(cacheOnly);
			break;
		case PRODUCT:
		case FILTER_PRODUCT_CODE:
			groupTradesByProduct();
			scrollToTop();
			break;
		}
	}

	/**
	 * Posted so the selection runs after the pending list update; with no items the index is -1
	 * and any failure is only logged.
	 */
	public void scrollToBottom() {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					int selectedIndex = items.size() - 1;
					listView.setSelection(selectedIndex);
				} catch (Exception e) {
					SPLog.e(logTag, "Exception:", e);
				}
			}
		});
	}

	public void scrollToTop() {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					int selectedIndex = 0;
					listView.setSelection(selectedIndex);
				} catch (Exception e) {
					SPLog.e(logTag, "Exception:", e);
				}
			}

		});
	}

	class TradeItemClickListener implements AdapterView.OnItemClickListener {

		private Context context;

		TradeItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView adapter, View view, int position,
				long id) {
			// The row's holder is read from the view tag; only a holder whose own tag is an
			// Integer opens the trade detail screen, others are ignored.
			SectionedImageSummaryAdapter.ImageSummaryHolder holder = (SectionedImageSummaryAdapter.ImageSummaryHolder) view.getTag();

			Object object = holder.getTag();

			if (object == null) {
				return;
			}

			if (object instanceof Integer == false) {
				return;
			}

			final Integer recNo = (Integer) object;

			getHandler().post(new Runnable() {

				@Override
				public void run() {
					Intent i = new Intent(getActivity(),
							TradeDetailActivity.class);
					// The record number is passed as a string extra.
					i.putExtra("RecNo", String.valueOf(recNo));
					startActivity(i);
				}
			});

		}
	}
	
	/**
	 * describeTradeParts fills the three builders; the icon text must be a decimal integer because
	 * Integer.valueOf throws otherwise. The trade's record number becomes the row tag.
	 */
	public void fillRow(RowItem row, SPApiTrade trade) {
		StringBuilder summary = new StringBuilder();
		StringBuilder detail = new StringBuilder();
		StringBuilder icon = new StringBuilder();

		TradeText.describeTradeParts(apiProxyWrapper, trade, summary, detail, icon);

		row.setSummaryText(summary.toString());
		row.setDetailText(detail.toString());
		row.setImageResId(Integer.valueOf(icon.toString()));
		row.setTag(trade.RecNo);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here, after the view exists, with the shared items and selectedPositions
		// collections.
		adapter = new SectionedImageSummaryAdapter(getView().getContext(),
				DialogStyle.WITH_ACTION_BUTTON, items, selectedPositions);

		listView.setAdapter(adapter);

		filterMenu = new AccountChooser(activity, this);

		filterPopup = new PopupHelper(getActivity(),
				R.layout.popup_tradelist_filter_menu, filterMenu, 200, 300);

		filterMenu.setPopup(filterPopup);

		listView.setOnItemClickListener(new TradeItemClickListener(
				getActivity()));
		
		// Created before onResume registers it with the API wrapper.
		refreshListener = new TradeListListener(this);
	}
	
	class TradeFilterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				// Do nothing if the clicked mode is already the current one,
				// except for the product filter mode, which toggles its popup
				Object tag = v.getTag();
				// Tags are SearchField enum constants, so the reference comparison matches the
				// current mode; the product filter button is let through to toggle its popup.
				if (tag != SearchField.FILTER_PRODUCT_CODE
						&& tag == apiApplication.getSettings().getTradeViewMode()) {
					return;
				}

				SearchField viewMode = (SearchField) tag;
				setFilterMode(viewMode);

				if (viewMode == SearchField.FILTER_PRODUCT_CODE) {
					// No trades means no products to choose from, so no popup is shown.
					if (CollectionUtils.isEmpty(trades)) {
						return;
					}
					
					// Show the popup unless it is already showing
					if (filterPopup.isShowing() == false) {
						// TreeSet gives the popup each product code once, in sorted order.
						Set productList = new TreeSet();

						for (Object o : trades) {
							SPApiTrade trade = (SPApiTrade) o;
							productList.add(trade.ProdCode);
						}

						// The current filter code is passed so the chooser can mark the selected
						// product.
						filterMenu.setAccountData(productList,
								apiApplication.getSettings().getTradeFilterProductCode());
						filterPopup.showPopupWithGravity(v,
								Gravity.TOP, false);
					} else {
						filterPopup.dismiss();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trades_list, container,
				false);

		listView = (ListView) view.findViewById(android.R.id.list);

		emptyView = (TextView) view.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);

		titleView = (TextView) view.findViewById(R.id.sectionTitleView);

		defaultButton = (RadioButton) view.findViewById(R.id.buttonDefault);
		// Each button's tag is the mode it selects, read back in TradeFilterClickListener.
		defaultButton.setTag(SearchField.DEFAULT);
		defaultButton.setOnClickListener(new TradeFilterClickListener());

		productButton = (RadioButton) view.findViewById(R.id.buttonProduct);
		productButton.setTag(SearchField.PRODUCT);
		productButton.setOnClickListener(new TradeFilterClickListener());

		selectButton = (RadioButton) view.findViewById(R.id.buttonSelect);
		selectButton.setTag(SearchField.FILTER_PRODUCT_CODE);
		selectButton.setOnClickListener(new TradeFilterClickListener());

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered while paused so cache updates do not touch the list; onResume registers
		// them again.
		apiProxyWrapper.removeTradeListener(refreshListener);
		apiProxyWrapper.removeAccountDataListener(refreshListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		apiProxyWrapper.registerTradeListener(refreshListener);
		apiProxyWrapper.registerAccountDataListener(refreshListener);
		setFilterMode(apiApplication.getSettings().getTradeViewMode());
	}
}

/*
 * Shows the current account's working orders as a tappable list, with an optional filter to the
 * main product, and opens the order-change or full order-list screen on tap. refreshView rebuilds
 * the adapter rows from the order cache, subscribes prices for the orders' products and updates
 * both header lines. The SimpleOrderListListener created in onCreateView is registered for order
 * and account events in onResume and removed in onPause or onDestroyView. updateOrder merges a
 * pushed order into orderList and redraws. checkOrderTimeout later scans orderList and alerts if
 * an order is still in sending status after 30 seconds.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import listeners.ProductUpdateListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ImageSummaryAdapter;
import adapter.ItemAction;
import adapter.RowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.OrderAction;
import app.order.SimpleOrderListListener;
import app.util2.OrderFieldHelper;
import app.util2.UiHelper;

import hk.com.elridex.dto.order.OrderInfo;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spapi.util.OrderCacheUtils;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SimpleOrderListFragment extends SpFragment implements ProductUpdateListener {

	private ListView listView;

	private LinearLayout listContainer;

	private ImageSummaryAdapter adapter;

	private TextView headerText;

	private TextView subHeaderText;

	private View subHeaderView;

	private View moreContainer;

	/**
	 * Rows handed to the adapter; this list object is shared with it, so it is cleared and
	 * refilled in place, never replaced.
	 */
	private List orders = new ArrayList();

	private SimpleOrderListListener callback;

	/**
	 * Main product used by the filter and the header, taken from the activity's "ProductCode"
	 * extra or from onProductCodeChanged.
	 */
	private String productCode;

	/**
	 * Products whose prices were requested for listed orders; a set, so several orders on one
	 * product give one subscription, and onPause unsubscribes each entry.
	 */
	private Set<String> productCodes = new HashSet();

	/**
	 * Raw orders for the last account, reloaded from the order cache by each refreshView.
	 */
	private List<SPApiOrder> orderList = new ArrayList();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter wraps the shared orders list, so refreshView only has to refill it and call
		// notifyDataSetChanged.
		adapter = new ImageSummaryAdapter(getActivity(), orders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OrderItemClickListener());
		moreContainer.setOnClickListener(new OrderListClickListener());

		if (getActivity().getIntent().hasExtra("ProductCode")) {
			productCode = getActivity().getIntent().getExtras().getString("ProductCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View richtextView = inflater.inflate(R.layout.fragment_simple_list, container, false);

		listView = (ListView) richtextView.findViewById(android.R.id.list);
		listContainer = (LinearLayout) richtextView.findViewById(R.id.listViewContainer);

		headerText = (TextView) richtextView.findViewById(R.id.textViewHeader);
		subHeaderText = (TextView) richtextView.findViewById(R.id.textViewSubHeader);
		subHeaderView = richtextView.findViewById(R.id.subHeaderView);
		moreContainer = richtextView.findViewById(R.id.imageViewMoreContainer);
		// Shown here, but onResume sets the final visibility from the trade context.
		subHeaderView.setVisibility(View.VISIBLE);
		callback = new SimpleOrderListListener(this);
		return richtextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		apiProxyWrapper.removeOrderListener(callback);
		apiProxyWrapper.removeAccountDataListener(callback);
	}

	@Override
	public void onPause() {
		// Price subscriptions are dropped on every pause, while the order and account listeners
		// may stay registered below.
		super.onPause();
		for (String productCode : productCodes) {
			apiProxyWrapper.unsubscribeMarketPrice(productCode, callback);
		}
		// Listeners stay registered while the app state asks to keep them
		if (apiApplication.getTradingSession().isKeepAlive()) {
			return;
		}
		apiProxyWrapper.removeOrderListener(callback);
		apiProxyWrapper.removeAccountDataListener(callback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The account sub-header is shown only in AE mode or when multiple accounts are supported.
		if (!apiProxyWrapper.getTradeContext().isAeMode() && !apiProxyWrapper.getTradeContext().supportsMultiAccount()) {
			subHeaderView.setVisibility(View.GONE);
		}
		else {
			subHeaderView.setVisibility(View.VISIBLE);
		}
		apiProxyWrapper.registerOrderListener(callback);
		apiProxyWrapper.registerAccountDataListener(callback);

		refreshView();
		// The scroll and the timeout check are both posted with a delay, so they run after this
		// refresh has filled the list.
		scrollToLatestOrder();
		// A null id makes the timeout check consider every order in orderList, not one order.
		checkOrderTimeout(null);
	}

	@Override
	public void onProductCodeChanged(String productCode) {
		this.productCode = productCode;
		refreshView();
	}

	@Override
	public void onQuoteSwiped() {}

	@Override
	public void onPriceTapped(TProduct product, double defaultPrice) {}

	@Override
	public void onPriceChanged(double lastPrice, double bid, double ask) {}

	@Override
	public void refreshLabel() {

	}

	/**
	 * Rebuilds all rows from the cache; the header shows shown/total, for example 5 orders with 2
	 * on the main product gives "(2/5)" when filtering and "(5/5)" otherwise.
	 */
	public void refreshView() {
		updateAccountLabel();
		orders.clear();
		orderList = apiProxyWrapper.getCacheHolder().getOrderCache().getAll(apiProxyWrapper.getLastAccount());
		subscribeOrderProducts();
		boolean showMainProductOrder = apiApplication.getSettings().getBoolean("ShowMainProductOrders", false);
		int orderAmount = 0;
		int mainProductOrderAmount = 0;

		for (SPApiOrder order : orderList) {
			boolean needAdd = true;
			// When filtering, only orders whose ProdCode equals productCode become rows, but every
			// order still adds to the total.
			if (showMainProductOrder) {
				if (StringUtils.equals(order.ProdCode, productCode)) {
					mainProductOrderAmount++;
				}
				else {
					needAdd = false;
				}
			}

			if (needAdd) {
				// Show order list by icon
				RowItem item = new RowItem();
				item.setSummaryText(OrderFieldHelper.getOrderSummary(apiProxyWrapper, order));
				item.setDetailText(OrderFieldHelper.getStatusText(apiProxyWrapper, order));
				item.setImageResId(OrderFieldHelper.getOrderIcon(order));
				item.setIconSize(35);
				item.setIconPadding(0);
				// The internal order number is stored as the row tag so OrderItemClickListener can
				// find the order again.
				item.setTag(order.IntOrderNo);
				ItemAction action = new ItemAction();
				action.setImageResId(R.drawable.direction202);
				action.setFocusable(false);
				action.setIconSize(14);
				action.setOuterSize(R.color.lightGrayColor);
				// The arrow action gets its own listener holding the order number, so tapping it
				// opens the same change screen as tapping the row.
				action.setClickListener(new OrderClickListener(order.IntOrderNo));
				item.setCustomAction(action);

				orders.add(item);
			}
			orderAmount++;
		}

		adapter.notifyDataSetChanged();

		updateHeaderText(showMainProductOrder ? mainProductOrderAmount : orderAmount, orderAmount);
	}

	public void clearOrders() {
		orders.clear();
		adapter.notifyDataSetChanged();
		// Both counts are zero after the clear, so the header reads "(0/0)".
		updateHeaderText(orders.size(), orders.size());
	}

	public void subscribeOrderProducts() {
		// The session flag makes this run once per trading session; later calls return before
		// touching productCodes.
		if (apiApplication.getTradingSession().isOrderProductsSubscribed()) {
			return;
		}
		if (CollectionUtils.isEmpty(orderList)) {
			return;
		}
		for (SPApiOrder order : orderList) {
			productCodes.add(order.ProdCode);
		}
		for (String productCode : productCodes) {
			apiProxyWrapper.refreshMarketData(productCode, callback, false, false, false);
		}
		apiApplication.getTradingSession().setOrderProductsSubscribed(true);
	}

	public void updateAccountLabel() {
		StringBuilder label = new StringBuilder();

		// Falls back to the localized not-logged-in text when there is no last account.
		label.append(Strings.getText(languageId, TradingKey.ACCOUNT_ABBR)).append(": ")
				.append(StringUtils.isEmpty(apiProxyWrapper.getLastAccount()) ? Strings.getText(languageId, TradingKey.NOT_LOGIN) : apiProxyWrapper.getLastAccount());

		subHeaderText.setText(label.toString());
	}

	private void updateHeaderText(int displayAmount, int orderTotal) {
		StringBuilder headerTextBuffer = new StringBuilder();
		boolean showMainProductOrders = apiApplication.getSettings().getBoolean("ShowMainProductOrders", false);

		if (showMainProductOrders) {
			// The header starts with the main product code when filtering, otherwise with the
			// all-orders text.
			headerTextBuffer.append(productCode).append(" ").append(Strings.getText(languageId, TradingKey.ORDER));
		}
		else {
			headerTextBuffer.append(Strings.getText(languageId, TradingKey.ALL_ORDERS));
		}
		headerTextBuffer.append(":").append(" ").append("(").append(displayAmount).append("/").append(orderTotal).append(")");

		headerText.setText(headerTextBuffer.toString());
	}

	/**
	 * A null order is ignored; otherwise the order is saved or updated in orderList, using
	 * productCode as the filter when the main-product setting is on.
	 */
	public void updateOrder(SPApiOrder order) {
		if (order == null) {
			return;
		}

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrder(order);
		if (apiApplication.getSettings().getBoolean("ShowMainProductOrders", false)) {
			orderInfo.setFilterProductCode(productCode);
		}

		OrderAction op = OrderCacheUtils.saveOrUpdateOrder(orderList, orderInfo);
		refreshView();
		// Only a newly added order scrolls the list, so updates to existing orders keep the user's
		// scroll position.
		if (op == OrderAction.kNew) {
			scrollToLatestOrder();
		}

		checkOrderTimeout(order.ClOrderId);
	}

	public void scrollToLatestOrder() {
		if (orders.size() == 0) {
			return;
		}

		// Runs 100 ms later and reads orders.size() at that time, so it selects the last row as it
		// exists when it runs.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(orders.size() - 1);
			}
		}, 100);
	}

	/**
	 * Posted for 30 seconds later; an order counts if it is still ORDSTAT_SENDING, matches
	 * orderClId (or any order when the id is empty or null) and its TimeStamp in seconds is at
	 * least 30 seconds old, for example now 5030 and TimeStamp 5000. One dialog is shown no matter
	 * how many orders match.
	 */
	public void checkOrderTimeout(final String orderClId) {
		// Display an alert when an order is still in pending status for 30 seconds or more
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				long currentTimestamp = System.currentTimeMillis() / 1000;
				boolean foundTimeout = false;
				for (SPApiOrder order : orderList) {
					if (order.Status == SPDataType.ORDSTAT_SENDING && (StringUtils.equals(order.ClOrderId, orderClId) || StringUtils.isEmpty(orderClId)) && (currentTimestamp - order.TimeStamp) >= 30) {
						foundTimeout = true;
						break;
					}
				}
				if (foundTimeout) {
					UiHelper.showMessageDialog(getContext(), languageId, Strings.getText(languageId, TradingKey.SENDING_ORDER_TIMEOUT));
				}
			}
		}, 30 * 1000);
	}

	private void openOrderChange(int orderNo) {
		// Zero is treated as no order and opens nothing.
		if (orderNo == 0) {
			return;
		}

		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The order is looked up in the cache when the runnable runs, so an order that has
				// left the cache meanwhile opens nothing.
				SPApiOrder order = apiProxyWrapper.getCacheHolder().getOrderCache().findByAccOrderNo(apiProxyWrapper.getLastAccount(), orderNo);
				if (order == null) {
					return;
				}

				// Orders still being sent cannot be opened for change.
				if (order.Status == SPDataType.ORDSTAT_SENDING) {
					return;
				}

				Intent intent = new Intent(getActivity(), ChangeOrderActivity.class);
				intent.putExtra("AccOrderNo", orderNo);
				intent.putExtra("ProductCode", order.ProdCode);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	private void openOrderList() {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Records the current screen in the trading session before the order list activity
				// starts.
				apiApplication.getTradingSession().setCurrentScreen(7);
				Intent intent = new Intent(getActivity(), OrderListActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	// Inner Class

	class OrderItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int intPosition, long id) {
			// The ViewHolder tag carries the IntOrderNo set on the row in refreshView.
			Integer orderNo = (Integer) ((ImageSummaryAdapter.ViewHolder) view.getTag()).getTag();
			openOrderChange(orderNo);
		}
	}

	class OrderListClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openOrderList();
		}
	}

	class OrderClickListener implements View.OnClickListener {
		private int orderNo;

		public OrderClickListener(int orderNo) {
			this.orderNo = orderNo;
		}

		@Override
		public void onClick(View v) {
			openOrderChange(orderNo);
		}
	}
}

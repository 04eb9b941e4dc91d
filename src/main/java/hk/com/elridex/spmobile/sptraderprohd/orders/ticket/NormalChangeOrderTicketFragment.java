/*
 * Ticket for changing an existing normal order, where only price, quantity and an explicit
 * validity date can be edited. bindOrder copies the order's price, quantity and date into an
 * OrderPriceQtyPanel, and onResume rebuilds the time-in-force list, selects the order's current
 * type and locks the spinner before the base onResume runs. Text watchers on price and quantity
 * and a date touch listener are attached in setupViews, and orders are built by a
 * ValidUntilOrderBuilder.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.OrderPriceQtyPanel;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

import order.OrderBuilder;
import order.ValidUntilOrderBuilder;

import org.apache.commons.lang3.time.DateFormatUtils;

public class NormalChangeOrderTicketFragment extends ChangeOrderTicket {

	/**
	 * Same list as the new-order ticket; it is rebuilt here so onResume can search it for the
	 * order's type code.
	 */
	private void loadTimeInForceOptions() {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		input.validityOptions.clear();
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.TODAY), Integer.valueOf(300)));
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.FAK), Integer.valueOf(302)));
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.FOK), Integer.valueOf(301)));
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTC), Integer.valueOf(303)));
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTD), Integer.valueOf(304)));
		input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.AO), Integer.valueOf(305)));
		if (apiProxyWrapper.getTradeContext().isAppOptionSet(46)) {
			input.validityOptions.add(new DisplayItem(Strings.getText(languageId, TradingKey.MARKET), Integer.valueOf(306)));
		}
		input.validitySpinnerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPriceTapped(TProduct product, double defaultPrice) {
		if (changing) {
			return;
		}

		if (!isPriceEditable()) {
			return;
		}

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		String priceText = CommonUtilsWrapper.formatPriceWithBase(defaultPrice, product.DecInPrice, product.TickSize);
		setPriceText(priceText, input.priceInput);

		double lastPrice = PriceFormatter.getLastPrice(apiProxyWrapper, product);
		double bidPrice = PriceFormatter.getBid(product);
		double askPrice = PriceFormatter.getAsk(product);

		setPriceQuantity(lastPrice, bidPrice, askPrice);
		// Unlike the new-order ticket, no default quantity is filled here, so the existing order's
		// quantity stays in place.
		refreshTicket();
	}

	@Override
	public void setPriceQuantity(double lastPrice, double bid, double ask) {
		super.setPriceQuantity(lastPrice, bid, ask);

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		UiHelper.colorTextByRange(input.priceInput, bid, ask);
	}

	@Override
	protected void bindOrder(SPApiOrder order) {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
		// Without a cached product there is no tick size, so the price is formatted from the
		// order's decimals alone.
		if (product == null) {
			input.priceInput.setText(CommonUtilsWrapper.formatPrice(order.Price, order.DecInPrice));
		}
		else {
			input.priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(order.Price, order.DecInPrice, product.TickSize));
		}
		input.qtyInput.setText(PriceFormatter.formatAmount(order.Qty, productType, exchangeRate, false));
		// Only orders valid until a set time get a date entry; ValidTime is in seconds and 1000L
		// makes the millisecond product a long.
		if (order.ValidType == SPDataType.VLD_SPEC_TIME) {
			input.dateOptions.clear();
			// The date options are replaced by one "dd/MM/yyyy" entry in the English locale, so
			// the spinner shows the order's own date.
			input.dateOptions.add(DateFormatUtils.format(new Date(order.ValidTime * 1000L), "dd/MM/yyyy", Locale.ENGLISH));
			input.dateAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getTicketKind() {
		return 200;
	}

	@Override
	public OrderBuilder getOrderHelper() {
		return new ValidUntilOrderBuilder(this);
	}

	@Override
	public BaseInputPanel createTextProvider() {
		return new OrderPriceQtyPanel(this, BaseInputPanel.Mode.CHANGE);
	}

	@Override
	public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// Each input gets its own QtyTextWatcher instance.
		input.priceInput.addTextChangedListener(new QtyTextWatcher());
		input.qtyInput.addTextChangedListener(new QtyTextWatcher());
		input.dateSpinner.setOnTouchListener(new DateTouchListener(this, input.dateAdapter, input.dateOptions));
	}

	@Override
	public String getPriceText() {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// Returns quantity times price as a BigDecimal string, for example 4 × 2.5 gives "10.00".
		return BigDecimal.valueOf(input.getQtyValue()).multiply(BigDecimal.valueOf(input.getPriceValue())).toString();
	}

	@Override
	public double getQtyMultiplier() {
		return ((OrderPriceQtyPanel) textProvider).getQtyValue();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_orderticket_change_normal;
	}

	@Override
	public boolean resetForProduct(boolean initialize) {
		// Always returns false without touching the fields.
		return false;
	}

	@Override
	public void onResume() {
		loadTimeInForceOptions();

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// Searches the option list for the order's type code, for example code 303 in the
		// six-entry list gives index 3; if no entry matches, index ends equal to the list size and
		// the selection is left unchanged.
		int orderType = orderTypeToCode(order);
		// Select the option of the order's current type; the type cannot be changed
		int index = 0;
		for (DisplayItem item : input.validityOptions) {
			if (((Integer) item.getValue()).intValue() == orderType) {
				break;
			}
			index++;
		}
		if (index < input.validityOptions.size()) {
			input.validitySpinner.setSelection(index);
		}
		// The spinner and the panel buttons are locked because the order type cannot be changed on
		// this ticket.
		input.validitySpinner.setEnabled(false);
		input.setButtonsEnabled(false);
		// The base onResume runs last, after the options, the selection and the locks have been
		// set up.
		super.onResume();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// This ticket labels the price field with the new-price text and takes the quantity label
		// from getQtyLabel.
		input.priceLabel.setText(Strings.getText(languageId, TradingKey.NEW_PRICE));
		input.qtyLabel.setText(getQtyLabel());
	}
}

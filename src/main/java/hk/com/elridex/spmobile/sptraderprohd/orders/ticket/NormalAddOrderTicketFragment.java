/*
 * Order ticket for a new normal order with a price, a quantity and a time-in-force spinner backed
 * by an OrderPriceQtyPanel. The spinner options are rebuilt in onShow, and a tapped quote price is
 * formatted, written to the price input, coloured against bid and ask and used to fill a default
 * quantity. Choosing a side locks the inputs until resetOrderForm, resetForProduct clears them and
 * sets the first time-in-force option, and orders are built by a ValidUntilOrderBuilder.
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

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.math.BigDecimal;

import order.OrderBuilder;
import order.ValidUntilOrderBuilder;

public class NormalAddOrderTicketFragment extends AbstractOrderTicketFragment {

	/**
	 * Rebuilds the time-in-force list, each entry pairing a localized label with an integer code;
	 * it clears first because onShow calls it every time the ticket is shown.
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
		// The MARKET entry is added only when trade-context app option 46 is set, so the list has
		// six or seven entries.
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

		// Quote taps are ignored while changing or when price editing is off.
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
		refreshTicket();
		// Runs fillDefaultQty a second time with the true flag once the ticket has been refreshed.
		refreshPriceField();
	}

	@Override
	public void setPriceQuantity(double lastPrice, double bid, double ask) {
		super.setPriceQuantity(lastPrice, bid, ask);

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		UiHelper.colorTextByRange(input.priceInput, bid, ask);
		// Colours the price against bid and ask and fills a default quantity, with no tolerance
		// field on this ticket.
		super.fillDefaultQty(input.priceInput, input.qtyInput, false);
	}

	@Override
	public void resetOrderForm() {
		super.resetOrderForm();

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		input.validitySpinner.setEnabled(true);
		input.priceInput.setEnabled(true);
		input.qtyInput.setEnabled(true);
		input.dateSpinner.setEnabled(true);
	}

	@Override
	public void setOrderSide(char orderSide) {
		super.setOrderSide(orderSide);

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// Once a side is chosen, price, quantity, validity and date are read-only until
		// resetOrderForm.
		input.validitySpinner.setEnabled(false);
		input.priceInput.setEnabled(false);
		input.qtyInput.setEnabled(false);
		input.dateSpinner.setEnabled(false);
	}

	@Override
	public int getTicketKind() {
		return 200;
	}

	public void refreshPriceField() {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		super.fillDefaultQty(input.priceInput, input.qtyInput, true);
	}

	@Override
	public OrderBuilder getOrderHelper() {
		return new ValidUntilOrderBuilder(this);
	}

	@Override
	public BaseInputPanel createTextProvider() {
		return new OrderPriceQtyPanel(this, BaseInputPanel.Mode.NEW);
	}

	@Override
	public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	@Override
	public String getPriceText() {
		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		// Returns quantity times price computed with BigDecimal, for example quantity 2 and price
		// 10.5 give "21.00".
		return BigDecimal.valueOf(input.getQtyValue()).multiply(BigDecimal.valueOf(input.getPriceValue())).toString();
	}

	@Override
	public double getQtyMultiplier() {
		return ((OrderPriceQtyPanel) textProvider).getQtyValue();
	}

	@Override
	public int getLayoutId() {
		return hk.com.elridex.spmobile.sptraderprohd.R.layout.fragment_orderticket_add_normal;
	}

	@Override
	public boolean resetForProduct(boolean initialize) {
		if (!super.resetForProduct(initialize)) {
			return false;
		}

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		input.priceInput.setText("");
		input.qtyInput.setText("");
		// Index 0 is the first entry built by loadTimeInForceOptions, whose code is 300, so
		// orderKind is set to the same value.
		input.validitySpinner.setSelection(0);
		orderKind = 300;
		// INVISIBLE keeps the date row's space in the layout while hiding it.
		input.dateLayout.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Options are rebuilt after the base onShow, so a language change or app option change
		// shows on the next display.
		loadTimeInForceOptions();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();

		OrderPriceQtyPanel input = (OrderPriceQtyPanel) textProvider;
		input.priceLabel.setText(Strings.getText(languageId, TradingKey.PRICE));
		// The quantity label comes from the base class, while the price label is set here.
		input.qtyLabel.setText(getQuantityLabel());
	}
}

/*
 * Order ticket for a new bull/bear order, filling a BullBearInputPanel with an opening price,
 * tolerances, stop profit/loss and quantity. A tapped quote price is formatted to the product's
 * decimals and tick and written as the opening price, then setPriceQuantity colours it against bid
 * and ask and fills a default quantity and market tolerance. Choosing an order side locks every
 * input and resetOrderForm unlocks them again, while orders are built by a PriceLevelOrderBuilder.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.BullBearInputPanel;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;

import java.math.BigDecimal;

import order.OrderBuilder;
import order.PriceLevelOrderBuilder;

public class BullBearAddOrderTicketFragment extends AbstractOrderTicketFragment {

	@Override
	public void onPriceTapped(TProduct product, double defaultPrice) {
		// Taps are ignored while changing, when price editing is off, or when market tolerance is
		// checked, because the opening price is not used then.
		if (changing) {
			return;
		}

		if (!isPriceEditable()) {
			return;
		}

		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		if (input.marketTolerCheck.isChecked()) {
			return;
		}

		String priceText = CommonUtilsWrapper.formatPriceWithBase(defaultPrice, product.DecInPrice, product.TickSize);
		setPriceText(priceText, input.openingPriceInput);

		double lastPrice = PriceFormatter.getLastPrice(apiProxyWrapper, product);
		double bidPrice = PriceFormatter.getBid(product);
		double askPrice = PriceFormatter.getAsk(product);

		setPriceQuantity(lastPrice, bidPrice, askPrice);
		refreshTicket();
		// Fills the default quantity again with the true flag, after the ticket has been refreshed
		// for the new price.
		refreshPriceField();
	}

	@Override
	public void setPriceQuantity(double lastPrice, double bid, double ask) {
		super.setPriceQuantity(lastPrice, bid, ask);

		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		UiHelper.colorTextByRange(input.openingPriceInput, bid, ask);
		super.fillDefaultQty(input.openingPriceInput, input.qtyInput, false);
		// The market tolerance default is filled only by this ticket; the normal ticket has no
		// such field.
		super.fillDefaultTolerance(input.marketTolerInput);
	}

	@Override
	public void resetOrderForm() {
		super.resetOrderForm();

		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		input.openingPriceInput.setEnabled(true);
		input.stopTolerInput.setEnabled(true);
		input.marketTolerInput.setEnabled(true);
		input.stopProfitInput.setEnabled(true);
		input.stopLossInput.setEnabled(true);
		input.qtyInput.setEnabled(true);
		input.marketTolerCheck.setEnabled(true);
		// Reapplying the toggle lets the panel set the price fields to match the market-tolerance
		// checkbox after they were all enabled.
		input.applyMarketToggle();
	}

	@Override
	public void setOrderSide(char orderSide) {
		super.setOrderSide(orderSide);

		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		// After a side is chosen all inputs, including the checkbox, are locked until
		// resetOrderForm enables them again.
		input.openingPriceInput.setEnabled(false);
		input.stopTolerInput.setEnabled(false);
		input.marketTolerInput.setEnabled(false);
		input.stopProfitInput.setEnabled(false);
		input.stopLossInput.setEnabled(false);
		input.qtyInput.setEnabled(false);
		input.marketTolerCheck.setEnabled(false);
	}

	@Override
	public int getTicketKind() {
		return 206;
	}

	public void refreshPriceField() {
		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		super.fillDefaultQty(input.openingPriceInput, input.qtyInput, true);
	}

	@Override
	public OrderBuilder getOrderHelper() {
		return new PriceLevelOrderBuilder(this);
	}

	@Override
	public BaseInputPanel createTextProvider() {
		return new BullBearInputPanel(this, BaseInputPanel.Mode.NEW);
	}

	@Override
	public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BullBearInputPanel input = (BullBearInputPanel) textProvider;
	}

	@Override
	public String getPriceText() {
		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		// Returns quantity times price as a BigDecimal string, for example 3 × 1.1 gives "3.30"
		// rather than the double product 3.3000000000000003.
		return BigDecimal.valueOf(input.getQtyValue()).multiply(BigDecimal.valueOf(input.getPriceValue())).toString();
	}

	@Override
	public double getQtyMultiplier() {
		return ((BullBearInputPanel) textProvider).getQtyValue();
	}

	@Override
	public int getLayoutId() {
		return hk.com.elridex.spmobile.sptraderprohd.R.layout.fragment_orderticket_add_bullbear;
	}

	@Override
	public boolean resetForProduct(boolean initialize) {
		BullBearInputPanel input = (BullBearInputPanel) textProvider;

		// When the base class declines the reset the fields keep their values and false is passed
		// on.
		if (!super.resetForProduct(initialize)) {
			return false;
		}

		input.openingPriceInput.setText("");
		input.stopTolerInput.setText("");
		input.marketTolerInput.setText("");
		input.stopProfitInput.setText("");
		input.stopLossInput.setText("");
		input.qtyInput.setText("");
		input.marketTolerCheck.setChecked(false);
		// After the checkbox is cleared the toggle is reapplied, so the price fields follow the
		// unchecked state.
		input.applyMarketToggle();
		return true;
	}

	@Override
	public void onShow() {
		super.onShow();
		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		input.applyMarketToggle();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();

		BullBearInputPanel input = (BullBearInputPanel) textProvider;
		input.qtyLabel.setText(getQuantityLabel());
	}
}

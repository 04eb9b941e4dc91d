/*
 * Drives the new-order ticket for a paired profit-target and stop-loss order on a
 * ProfitLossOrderForm, building orders through ConditionalOrderBuilder. Price taps go through
 * setPriceQuantity, which recolours both price fields against bid and ask and refills the default
 * quantity and tolerance. The buy/sell radio group decides which of buyView and sellView is
 * visible: BuySellListener handles clicks, and updateSideLayouts handles reset, show and declined
 * product resets. setOrderSide freezes the inputs and side buttons until resetOrderForm releases
 * them.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.ProfitLossOrderForm;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import order.ConditionalOrderBuilder;
import order.OrderBuilder;

import java.math.BigDecimal;

public class OcoAddOrderTicketFragment extends AbstractOrderTicketFragment {

	@Override
	public void onPriceTapped(TProduct product, double priceLast) {
		// A tap does nothing while a change is in progress or when the ticket's price is not
		// editable.
		if (changing)
			return;

		if (!isPriceEditable())
			return;

		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;

		// The tapped price is formatted to the product's decimal places and tick size before it
		// fills the profit price field.
		String priceString = CommonUtilsWrapper.formatBidAskPriceFromDouble(
				priceLast, product.DecInPrice, product.TickSize);
		setPriceText(priceString, form.profitPriceInput);
		setPriceText(priceString, null);

		setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper,
				product), PriceFormatter.getBid(product),
				PriceFormatter.getAsk(product));
		refreshTicket();

		refreshAmount();
	}

	@Override
	public void setPriceQuantity(double lastPrice, double bid, double ask) {
		super.setPriceQuantity(lastPrice, bid, ask);
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		UiHelper.colorTextByRange(form.profitPriceInput, bid, ask);
		UiHelper.colorTextByRange(form.stopLossPriceInput, bid, ask);

		// The default quantity is derived from the profit price field, not from the stop-loss
		// price.
		super.fillDefaultQty(form.profitPriceInput, form.qtyInput, false);
		super.fillDefaultTolerance(form.stopTolerInput);
	}

	@Override
	public void resetOrderForm() {
		super.resetOrderForm();
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;

		// Undoes the lock applied by setOrderSide, then re-syncs the side views with whichever
		// radio button is checked.
		form.profitPriceInput.setEnabled(true);
		form.stopLossPriceInput.setEnabled(true);
		form.qtyInput.setEnabled(true);
		form.stopTolerInput.setEnabled(true);
		form.buyButton.setClickable(true);
		form.sellButton.setClickable(true);
		updateSideLayouts();
	}

	@Override
	public void setOrderSide(char side) {
		super.setOrderSide(side);
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;

		form.profitPriceInput.setEnabled(false);
		form.stopLossPriceInput.setEnabled(false);
		form.qtyInput.setEnabled(false);
		form.stopTolerInput.setEnabled(false);
		form.buyButton.setClickable(false);
		form.sellButton.setClickable(false);
	}

	@Override
	public int getTicketKind() {
		return 205;
	}

	public void refreshAmount() {
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		super.fillDefaultQty(form.profitPriceInput, form.qtyInput, false);
	}

	@Override
	public OrderBuilder getOrderHelper() {
		return new ConditionalOrderBuilder(this);
	}

	@Override
	public BaseInputPanel createTextProvider() {
		return new ProfitLossOrderForm(this, BaseInputPanel.Mode.NEW);
	}

	@Override
	public void setupViews(View view, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		form.orderSideGroup.setOnCheckedChangeListener(new BuySellListener());
	}

	/**
	 * Returns quantity times profit price as a decimal string; for example, quantity 2 and price
	 * 100.5 give a value of 201, and BigDecimal keeps the product free of binary rounding.
	 */
	@Override
	public String getPriceText() {
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		BigDecimal price = BigDecimal.valueOf(form.getQty()).multiply(
				BigDecimal.valueOf(form.getProfitPrice()));
		return price.toString();
	}

	@Override
	public double getQtyMultiplier() {
		return ((ProfitLossOrderForm) textProvider).getQty();
	}

	class BuySellListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two buttons, such as the -1 sent when the group is cleared, leave
			// both views as they are but still refresh the consideration text.
			switch (checkedId) {
				case R.id.radioButtonBuy:
					buyView.setVisibility(View.VISIBLE);
					sellView.setVisibility(View.GONE);
					break;
				case R.id.radioButtonSell:
					buyView.setVisibility(View.GONE);
					sellView.setVisibility(View.VISIBLE);
					break;
			}
			updateConsiderationText();
		}
	}

	/**
	 * Buy checked shows only buyView, sell checked shows only sellView, and no check hides both;
	 * the early return in the sell branch stops the shared last line from hiding sellView.
	 */
	private void updateSideLayouts() {
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		if (form.buyButton.isChecked()) {
			buyView.setVisibility(View.VISIBLE);
		} else if (form.sellButton.isChecked()) {
			buyView.setVisibility(View.GONE);
			sellView.setVisibility(View.VISIBLE);
			return;
		} else {
			buyView.setVisibility(View.GONE);
		}
		sellView.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_orderticket_add_oco;
	}

	@Override
	public boolean resetForProduct(boolean fullReset) {
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		// When the base class declines the reset, the fields keep their values, the side views are
		// re-synced and false goes back to the caller.
		if (!super.resetForProduct(fullReset)) {
			updateSideLayouts();
			return false;
		}

		// An accepted reset empties every input and clears the side, so both side views are
		// hidden.
		form.profitPriceInput.setText("");
		form.stopTolerInput.setText("");
		form.stopLossPriceInput.setText("");
		form.qtyInput.setText("");
		form.orderSideGroup.clearCheck();
		buyView.setVisibility(View.GONE);
		sellView.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onShow() {
		super.onShow();
		updateSideLayouts();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();
		ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
		form.qtyLabel.setText(getQuantityLabel());
	}

}

/*
 * Drives a quick ticket whose buy and sell buttons each show a base price plus a target a number
 * of ticks away, using a TickOrderForm and QuickOrderBuilder. A mode button toggles between JOIN
 * and HIT pricing; its tag holds the mode it will switch to, and each switch re-runs
 * refreshTicket. refreshTicket reads the tick count, computes the two target prices for the
 * current mode, stores them for the getters and writes two-line labels onto the buttons. Price
 * updates reach it through setPriceQuantity and onPriceChanged, while resume and show reload the
 * validity options and the mode button's visibility.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.orderinput.BaseInputPanel;
import app.orderinput.TickOrderForm;
import app.util2.UiHelper;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import order.OrderBuilder;
import order.QuickOrderBuilder;

public class QuickOrderTicketFragment extends AbstractOrderTicketFragment {

	public enum PriceMode {
		JOIN, HIT
	}

	/**
	 * Starts in HIT; refreshModeView reapplies this field rather than resetting it, so the chosen
	 * mode persists across resume and show.
	 */
	private PriceMode mode = PriceMode.HIT;

	/**
	 * These hold the target prices from refreshTicket; each pair is only written while its mode is
	 * active, so the other pair keeps older values.
	 */
	private double joinBuyPrice;
	private double joinSellPrice;
	private double hitBuyPrice;
	private double hitSellPrice;

	/**
	 * Tags the button with the opposite mode so the next click toggles: in HIT the tag is JOIN, a
	 * click calls this with JOIN, which stores JOIN and tags HIT.
	 */
	private void updateModeButton(PriceMode mode, Button modeButton) {
		TickOrderForm form = (TickOrderForm) textProvider;
		switch (mode) {
		case JOIN:
			form.quickModeButton.setText(Strings.get(languageId, TradingKey.TOGGLE_TO_HIT));
			UiHelper.setBackgroundTint(form.quickModeButton, UiHelper.RED_DARK);
			form.quickModeButton.setTextColor(Color.WHITE);
			modeButton.setTag(PriceMode.HIT);
			this.mode = PriceMode.JOIN;
			break;
		case HIT:
			form.quickModeButton.setText(Strings.get(languageId, TradingKey.TOGGLE_TO_JOIN));
			UiHelper.setBackgroundTint(form.quickModeButton, UiHelper.YELLOW_GREEN);
			form.quickModeButton.setTextColor(Color.BLACK);
			modeButton.setTag(PriceMode.JOIN);
			this.mode = PriceMode.HIT;
			break;
		}
		refreshTicket();
	}

	class ModeToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Button modeButton = (Button) v;
			PriceMode mode = (PriceMode) modeButton.getTag();
			updateModeButton(mode, modeButton);
		}
	}

	private void refreshModeView() {
		loadTifOptions();
		TickOrderForm form = (TickOrderForm) textProvider;
		// Visibility follows app option 66, and INVISIBLE keeps the button's space in the layout.
		form.quickModeButton.setVisibility(apiProxyWrapper.getTradeContext().isAppOptionSet(66) ? View.VISIBLE
				: View.INVISIBLE);
		updateModeButton(mode, form.quickModeButton);
	}

	private void loadTifOptions() {
		TickOrderForm form = (TickOrderForm) textProvider;
		// The list is rebuilt on each call so entries never pile up; the first item carries 300,
		// the value resetForProduct also puts in orderKind.
		form.validityItems.clear();
		form.validityItems.add(new DisplayItem(Strings.get(languageId, TradingKey.TODAY),
				Integer.valueOf(300)));
		form.validityItems.add(new DisplayItem(Strings.get(languageId, TradingKey.FAK), Integer.valueOf(302)));
		form.validityItems.add(new DisplayItem(Strings.get(languageId, TradingKey.FOK), Integer.valueOf(301)));
		form.validityAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshTicket() {
		TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
		// With no cached product, the labels and stored prices stay as they were.
		if (product == null)
			return;
		TickOrderForm form = (TickOrderForm) textProvider;

		int tick = 0;
		// An empty or non-numeric tick field counts as 0 ticks, which makes each target equal to
		// its base price.
		try {
			tick = Integer.parseInt(form.tickInput.getText().toString());
		} catch (Exception e) {
		}

		super.fillDefaultQty(form.tickInput, form.qtyInput, false);

		// Get tick price
		double upPrice = apiProxyWrapper.getTradeContext().getTickSizeFor(productCode, multiplier, 1);
		double downPrice = apiProxyWrapper.getTradeContext().getTickSizeFor(productCode, quantity, -1);

		StringBuilder buyLabel, sellLabel;
		switch (mode) {
		case JOIN:
			// JOIN moves away from the market: buy goes below quantity and sell above multiplier,
			// so quantity 99.5, tick size 0.5 and 3 ticks give a join buy of 98.0.
			joinBuyPrice = quantity - (tick * downPrice);
			joinSellPrice = multiplier + (tick * upPrice);

			buyLabel = new StringBuilder();
			buyLabel.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_JOINBUY))
					.append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(quantity, product.DecInPrice,
							product.TickSize)).append("\r\n").append("(")
					.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_JOINTO)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(joinBuyPrice, product.DecInPrice, product.TickSize))
					.append(")");

			sellLabel = new StringBuilder();
			sellLabel.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_JOINSELL))
					.append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(multiplier, product.DecInPrice,
							product.TickSize)).append("\r\n").append("(")
					.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_JOINTO)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(joinSellPrice, product.DecInPrice, product.TickSize))
					.append(")");
			break;
		case HIT:
			// HIT moves the other way: buy goes above multiplier and sell below quantity, so
			// multiplier 100.0, tick size 0.5 and 3 ticks give a hit buy of 101.5.
			hitBuyPrice = multiplier + (tick * upPrice);
			hitSellPrice = quantity - (tick * downPrice);

			buyLabel = new StringBuilder();
			buyLabel.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_HITBUY)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(multiplier, product.DecInPrice, product.TickSize))
					.append("\r\n").append("(")
					.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_HITTO)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(hitBuyPrice, product.DecInPrice, product.TickSize))
					.append(")");

			sellLabel = new StringBuilder();
			sellLabel.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_HITSELL)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(quantity, product.DecInPrice, product.TickSize))
					.append("\r\n").append("(")
					.append(Strings.get(languageId, TradingKey.QUICKENTERORDER_HITTO)).append(" ")
					.append(CommonUtilsWrapper.formatBidAskPriceFromDouble(hitSellPrice, product.DecInPrice, product.TickSize))
					.append(")");
			break;
		default:
			return;
		}

		buyButton.setText(buyLabel.toString());
		sellButton.setText(sellLabel.toString());
	}

	/**
	 * Price taps have no effect on this ticket.
	 */
	@Override
	public void onPriceTapped(TProduct product, double priceLast) {
	}

	@Override
	public void setPriceQuantity(double lastPrice, double bid, double ask) {
		super.setPriceQuantity(lastPrice, bid, ask);
		// Each quote update recomputes the labels and targets unless a change is in progress.
		onPriceChanged();
	}

	@Override
	public int getTicketKind() {
		return 201;
	}

	@Override
	public OrderBuilder getOrderHelper() {
		return new QuickOrderBuilder(this);
	}

	public double getHitBuyPrice() {
		return hitBuyPrice;
	}

	public double getHitSellPrice() {
		return hitSellPrice;
	}

	@Override
	public BaseInputPanel createTextProvider() {
		return new TickOrderForm(this, BaseInputPanel.Mode.NEW);
	}

	public double getJoinBuyPrice() {
		return joinBuyPrice;
	}

	public double getJoinSellPrice() {
		return joinSellPrice;
	}

	@Override
	public void setupViews(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Smaller text lets the two-line labels fit; the labels start empty until refreshTicket
		// fills them.
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		sellButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		buyButton.setText("");
		sellButton.setText("");

		TickOrderForm form = (TickOrderForm) textProvider;
		form.quickModeButton.setOnClickListener(new ModeToggleListener());
		UiHelper.setBackgroundTintFromResource(getContext(), form.quickModeButton, R.color.yellowGreenColor);

		// This ticket shows no consideration amount.
		considerationEnabled = false;
		considerationView.setVisibility(View.INVISIBLE);
	}

	public PriceMode getMode() {
		return mode;
	}

	public void onPriceChanged() {
		if (changing)
			return;
		refreshTicket();
	}

	/**
	 * No single price text applies to this ticket, so null is returned.
	 */
	@Override
	public String getPriceText() {
		return null;
	}

	@Override
	public double getQtyMultiplier() {
		return 0;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_orderticket_quick;
	}

	@Override
	public boolean resetForProduct(boolean fullReset) {
		if (!super.resetForProduct(fullReset))
			return false;

		TickOrderForm form = (TickOrderForm) textProvider;
		form.tickInput.setText("");
		form.qtyInput.setText("");
		// Selecting the first validity item and setting orderKind to 300 keep the spinner and the
		// order kind in step with loadTifOptions.
		form.validitySpinner.setSelection(0);
		orderKind = 300;
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both resume and show reload the validity options and reapply the current mode to the
		// button.
		refreshModeView();
	}

	@Override
	public void onShow() {
		super.onShow();
		refreshModeView();
	}

	@Override
	public void refreshLabel() {
		super.refreshLabel();
		TickOrderForm form = (TickOrderForm) textProvider;

		form.tickLabel.setText(Strings.get(languageId, TradingKey.TICKS));
		form.qtyLabel.setText(getQuantityLabel());

		form.quickModeButton.setText(Strings.get(languageId, TradingKey.TOGGLE_TO_JOIN));
		UiHelper.setBackgroundTint(form.quickModeButton, UiHelper.YELLOW_GREEN);
		form.quickModeButton.setTextColor(Color.BLACK);
	}

}

/*
 * Drives the entry screen for a new stop-loss order by handing the base ticket a StopLossOrderForm
 * in NEW mode and a StopLossOrderBuilder. It then keeps the form's limit price, stop level,
 * tolerance and quantity in step with user taps and live quotes. Every method reaches the form
 * through the inherited textProvider cast to StopLossOrderForm, so createTextProvider must already
 * have run. A tapped price goes into the price fields, then through setPriceQuantity,
 * refreshTicket and refreshStopPrice, which recolour the fields and recompute price and default
 * quantity. setOrderSide locks the inputs and resetOrderForm unlocks them.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import order.StopLossOrderBuilder;
import order.OrderBuilder;

import app.orderinput.BaseInputPanel;
import app.orderinput.StopLossOrderForm;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import app.util2.PriceFormatter;
import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.StringUtils;

public class StopLossAddOrderTicketFragment extends AbstractOrderTicketFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_add_stoploss;
    }

    @Override
    public BaseInputPanel createTextProvider() {
        return new StopLossOrderForm(this, BaseInputPanel.Mode.NEW);
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new StopLossOrderBuilder(this);
    }

    @Override
    public double getQtyMultiplier() {
        return ((StopLossOrderForm) textProvider).getQty();
    }

    @Override
    public int getTicketKind() {
        return 203;
    }

    /**
     * Handles taps on the stop-market box. While it is checked, the limit price and the tolerance
     * label and input are disabled, and they are enabled again when it is cleared. The form then
     * updates its dependent fields.
     */
    class FieldLockClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StopLossOrderForm eta = (StopLossOrderForm) textProvider;
            boolean same = ((CheckBox) v).isChecked();
            eta.priceInput.setEnabled(!same);
            eta.stopTolerLabel.setEnabled(!same);
            eta.stopTolerInput.setEnabled(!same);
            eta.onStopMarketToggled();
        }
    }

    /**
     * Shows only the side view that matches the checked button. Any other id, such as -1 when the
     * group is cleared, leaves both views as they were. In every case the price is then
     * recalculated and the consideration text refreshed.
     */
    class OrderTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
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

            StopLossOrderForm eta = (StopLossOrderForm) textProvider;
            eta.recalcPrice();
            updateConsiderationText();
        }
    }

    @Override
    public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.stopMarketCheck.setOnClickListener(new FieldLockClickListener());
        eta.orderSideGroup.setOnCheckedChangeListener(new OrderTypeCheckedListener());
    }

    @Override
    public void onShow() {
        // After the base setup, the validity list is rebuilt and the buy and sell views are
        // matched again to whichever radio button is checked.
        super.onShow();
        loadTimeInForceOptions();
        updateSideVisibility();
    }

    @Override
    public void refreshTicket() {
        super.refreshTicket();
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.recalcPrice();
    }

    @Override
    public boolean resetForProduct(boolean isSwitchProduct) {
        // If the base class declines the reset, the inputs are kept and only the side views are
        // synced again; the false result is passed on.
        if (!super.resetForProduct(isSwitchProduct)) {
            updateSideVisibility();

            return false;
        }

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.priceInput.setText("");
        eta.stopLossPriceInput.setText("");
        eta.stopTolerInput.setText("");
        eta.qtyInput.setText("");
        // setChecked called from code does not fire an OnClickListener, so onStopMarketToggled is
        // called directly to bring the dependent fields back to the unchecked state.
        eta.stopMarketCheck.setChecked(false);
        eta.onStopMarketToggled();
        eta.validitySpinner.setSelection(0);

        // The value 300 matches the first validity entry, which the spinner was just set to.
        orderKind = 300;
        eta.dateLayout.setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * Buy checked shows only buyView, sell checked shows only sellView, and with neither checked
     * both views are hidden.
     */
    private void updateSideVisibility() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        if (eta.buyButton.isChecked()) {
            buyView.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.GONE);
        } else if (eta.sellButton.isChecked()) {
            buyView.setVisibility(View.GONE);
            sellView.setVisibility(View.VISIBLE);
        } else {
            buyView.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
        }
    }

    /**
     * The list is cleared before adding, so repeated calls leave exactly three entries with values
     * 300, 303 and 304, labelled in the current language. notifyDataSetChanged makes the spinner
     * redraw.
     */
    private void loadTimeInForceOptions() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.validityItems.clear();
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.TODAY), 300));
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTC), 303));
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTD), 304));
        eta.validityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPriceTapped(TProduct product, double closingPrice) {
        if (changing) {
            return;
        }

        if (!isPriceEditable()) {
            return;
        }

        String priceStr = CommonUtilsWrapper.formatPriceWithBase(closingPrice, product.DecInPrice, product.TickSize);

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        // The limit price takes the latest price on every update, or the stop level does in stop
        // market, where the limit price shows Market; the stop level copies the limit price below
        // only while the stop level is still empty.
        if (eta.stopMarketCheck.isChecked()) {
            eta.stopLossPriceInput.setText(priceStr);
        } else {
            eta.priceInput.setText(priceStr);
        }
        // For example, in limit mode a first tap that formats as 101.5 fills both fields with it.
        // A later tap at 102 changes only the limit price, because the stop level is no longer
        // empty.
        if (StringUtils.isNotEmpty(eta.priceInput.getText()) && StringUtils.isEmpty(eta.stopLossPriceInput.getText())) {
            if (!eta.stopMarketCheck.isChecked()) {
                eta.stopLossPriceInput.setText(eta.priceInput.getText());
            }
        }

        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, product), PriceFormatter.getBid(product), PriceFormatter.getAsk(product));

        // setPriceQuantity has already run fillDefaultQty on the limit price. refreshStopPrice
        // runs last, so fillDefaultQty also sees the stop level after the form price has been
        // recalculated.
        refreshTicket();
        refreshStopPrice();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        UiHelper.colorTextByRange(eta.stopLossPriceInput, bid, ask);
        if (!eta.stopMarketCheck.isChecked()) {
            UiHelper.colorTextByRange(eta.priceInput, bid, ask);
        }
        super.fillDefaultQty(eta.priceInput, eta.qtyInput, false);
    }

    public void refreshStopPrice() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        super.fillDefaultQty(eta.stopLossPriceInput, eta.qtyInput, false);
    }

    @Override
    public void resetOrderForm() {
        super.resetOrderForm();

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.validitySpinner.setEnabled(true);
        eta.priceInput.setEnabled(true);
        eta.stopLossPriceInput.setEnabled(true);
        eta.stopTolerInput.setEnabled(true);
        eta.qtyInput.setEnabled(true);
        eta.stopMarketCheck.setEnabled(true);
        eta.dateSpinner.setEnabled(true);
        eta.buyButton.setClickable(true);
        eta.sellButton.setClickable(true);

        updateSideVisibility();
    }

    @Override
    public void setOrderSide(char orderSide) {
        super.setOrderSide(orderSide);

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.validitySpinner.setEnabled(false);
        eta.priceInput.setEnabled(false);
        eta.stopLossPriceInput.setEnabled(false);
        eta.stopTolerInput.setEnabled(false);
        eta.qtyInput.setEnabled(false);
        eta.stopMarketCheck.setEnabled(false);
        eta.dateSpinner.setEnabled(false);
        eta.buyButton.setClickable(false);
        eta.sellButton.setClickable(false);
    }

    @Override
    public String getPriceText() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        // The consideration is quantity times price, computed in BigDecimal from valueOf of each
        // double. For example, quantity 2 and price 10.5 give "21.00", since toString keeps the
        // combined scale.
        return java.math.BigDecimal.valueOf(eta.getQty()).multiply(java.math.BigDecimal.valueOf(eta.getPrice())).toString();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.priceLabel.setText(Strings.getText(languageId, TradingKey.ORDER_PRICE));
        eta.stopLossPriceLabel.setText(Strings.getText(languageId, TradingKey.STOPLOSS_PRICE));
        eta.stopTolerLabel.setText(Strings.getText(languageId, TradingKey.LOSS_TOLER));
        eta.qtyLabel.setText(getQuantityLabel());
        eta.stopMarketCheck.setText(Strings.getText(languageId, TradingKey.STOP_MARKET));
    }
}

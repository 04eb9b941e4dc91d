/*
 * Drives the entry screen for a new time-to-send order with a PriceQtyTimeFields form in NEW mode
 * and a TimeToSendOrderBuilder, under ticket kind 207. Every method reaches the form through the
 * inherited textProvider cast to PriceQtyTimeFields. A tapped price goes into the price input,
 * then through setPriceQuantity, refreshTicket and refreshPriceFields. setOrderSide locks price,
 * quantity and date, and resetOrderForm unlocks them.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import order.OrderBuilder;
import order.TimeToSendOrderBuilder;

import app.orderinput.BaseInputPanel;
import app.orderinput.PriceQtyTimeFields;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import app.util2.PriceFormatter;
import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

public class TimeToSendAddOrderTicketFragment extends AbstractOrderTicketFragment {
    @Override
    public BaseInputPanel createTextProvider() {
        return new PriceQtyTimeFields(this, BaseInputPanel.Mode.NEW);
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TimeToSendOrderBuilder(this);
    }

    /**
     * No listeners are attached to the form's inputs here.
     */
    @Override
    public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public double getQtyMultiplier() {
        return ((PriceQtyTimeFields) textProvider).getQty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_add_time_to_send;
    }

    @Override
    public int getTicketKind() {
        return 207;
    }

    @Override
    public boolean resetForProduct(boolean isSwitchProduct) {
        // If the base class declines the reset, the inputs are kept. Otherwise price and quantity
        // are cleared and the date choice is left as it was.
        if (!super.resetForProduct(isSwitchProduct)) {
            return false;
        }

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceInput.setText("");
        ptf.qtyInput.setText("");

        return true;
    }

    @Override
    public void resetOrderForm() {
        // This reverses setOrderSide by enabling price, quantity and date again.
        super.resetOrderForm();

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceInput.setEnabled(true);
        ptf.qtyInput.setEnabled(true);
        ptf.dateSpinner.setEnabled(true);
    }

    @Override
    public void setOrderSide(char orderSide) {
        // After the base records the side, price, quantity and date stop accepting input until
        // resetOrderForm runs.
        super.setOrderSide(orderSide);

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceInput.setEnabled(false);
        ptf.qtyInput.setEnabled(false);
        ptf.dateSpinner.setEnabled(false);
    }

    @Override
    public void onPriceTapped(TProduct product, double closingPrice) {
        // Taps are ignored while changing is set. No isPriceEditable check is made.
        if (changing) return;

        String priceStr = CommonUtilsWrapper.formatPriceWithBase(closingPrice, product.DecInPrice, product.TickSize);

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        setPriceText(priceStr, ptf.priceInput);

        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, product), PriceFormatter.getBid(product), PriceFormatter.getAsk(product));

        refreshTicket();
        // On a tap, fillDefaultQty runs twice on the same fields: first with false inside
        // setPriceQuantity, then with true here after the ticket refresh.
        refreshPriceFields();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        UiHelper.colorTextByRange(ptf.priceInput, bid, ask);
        super.fillDefaultQty(ptf.priceInput, ptf.qtyInput, false);
    }

    public void refreshPriceFields() {
        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        super.fillDefaultQty(ptf.priceInput, ptf.qtyInput, true);
    }

    @Override
    public String getPriceText() {
        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        // For example, quantity 2 and price 10.5 give "21.00", since BigDecimal keeps the combined
        // scale.
        return java.math.BigDecimal.valueOf(ptf.getQty()).multiply(java.math.BigDecimal.valueOf(ptf.getPrice())).toString();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceLabel.setText(Strings.getText(languageId, TradingKey.PRICE));
        ptf.qtyLabel.setText(getQuantityLabel());
    }
}

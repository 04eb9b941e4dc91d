/*
 * Order ticket fragment for entering a new trigger order through a ConditionalOrderFields panel
 * that holds order price, trigger price, quantity, validity, date and trigger type. onShow
 * rebuilds the validity choices. A price tap fills the price input and, depending on what is
 * already entered, the trigger input, then recolours both and fills a default quantity.
 * setOrderSide locks the inputs and spinners until resetOrderForm unlocks them. resetForProduct
 * clears the inputs and resets validity to its first entry, code 300.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.ConditionalOrderFields;

import order.OrderBuilder;
import order.TriggerController;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.math.BigDecimal;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.StringUtils;

public class TriggerAddOrderTicketFragment extends AbstractOrderTicketFragment {

    /**
     * List order, not code order, sets the spinner positions: 0 TODAY 300, 1 FAK 302, 2 FOK 301, 3
     * GTC 303, 4 GTD 304. The list is cleared first so repeated calls do not duplicate entries,
     * and the adapter is notified so the spinner shows the new list.
     */
    private void populateValidTypes() {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        p.validities.clear();
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.TODAY), Integer.valueOf(300)));
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.FAK), Integer.valueOf(302)));
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.FOK), Integer.valueOf(301)));
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.GTC), Integer.valueOf(303)));
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.GTD), Integer.valueOf(304)));
        p.validityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPriceTapped(TProduct args, double price) {
        if (changing) return;
        if ( !isPriceEditable() ) {
            return;
        }
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        String priceText = CommonUtilsWrapper.formatBidAskPriceFromDouble(price, args.DecInPrice, args.TickSize);
        setPriceText(priceText, p.priceInput);
        // the trigger price follows the order price while it is still empty
        if ( StringUtils.isNotEmpty(p.priceInput.getText()) && StringUtils.isEmpty(p.triggerInput.getText()) ) {
            // With a price present and the trigger input empty, the trigger copies the price
            // input's text.
            p.triggerInput.setText(p.priceInput.getText());
        }
        else {
            // Otherwise the tapped price goes to the trigger input through setPriceText, the same
            // path the price input uses.
            setPriceText(priceText, p.triggerInput);
        }
        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, args),
                    PriceFormatter.getBid(args),
                    PriceFormatter.getAsk(args));
        refreshTicket();
        // The default quantity is refilled from the price input after refreshTicket.
        updateDefaultQty();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        UiHelper.colorTextByRange(p.priceInput, bid, ask);
        // The trigger price is coloured against the same bid and ask as the order price.
        UiHelper.colorTextByRange(p.triggerInput, bid, ask);
        super.fillDefaultQty(p.priceInput, p.qtyInput, false);
    }

    @Override
    public void resetOrderForm() {
        super.resetOrderForm();
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        p.validitySpinner.setEnabled(true);
        p.priceInput.setEnabled(true);
        p.triggerInput.setEnabled(true);
        p.qtyInput.setEnabled(true);
        p.dateSpinner.setEnabled(true);
        p.triggerTypeSpinner.setEnabled(true);
    }

    @Override
    public void setOrderSide(char side) {
        super.setOrderSide(side);
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        p.validitySpinner.setEnabled(false);
        p.priceInput.setEnabled(false);
        p.triggerInput.setEnabled(false);
        p.qtyInput.setEnabled(false);
        p.dateSpinner.setEnabled(false);
        p.triggerTypeSpinner.setEnabled(false);
    }

    @Override
    public int getTicketKind() {
        // The change ticket for trigger orders returns the same kind, 202.
        return 202;
    }

    public void updateDefaultQty() {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        super.fillDefaultQty(p.priceInput, p.qtyInput, false);
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TriggerController(this);
    }
    
    @Override
    public BaseInputPanel createTextProvider() {
        return new ConditionalOrderFields(this, BaseInputPanel.Mode.NEW);
    }

    @Override
    public void setupViews(View baseView, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // No listeners are registered for the new trigger ticket.
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
    }

    @Override
    public String getPriceText() {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        // The notional uses the trigger price, not the order price, multiplied exactly as
        // BigDecimal.
        return BigDecimal.valueOf(p.getQty()).multiply(BigDecimal.valueOf(p.getTriggerPrice())).toString();
    }
    
    @Override
    public double getQtyMultiplier() {
        return ((ConditionalOrderFields)textProvider).getQty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_add_trigger;
    }

    @Override
    public boolean resetForProduct(boolean useCachedPrice) {
        // If the base reset fails, the inputs keep their values.
        if ( !super.resetForProduct(useCachedPrice) ) {
            return false;
        }
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        p.priceInput.setText("");
        p.triggerInput.setText("");
        p.qtyInput.setText("");
        // Position 0 is TODAY, so orderKind is set to its code, 300, to match. The date row
        // becomes INVISIBLE, which hides it but keeps its layout space.
        p.validitySpinner.setSelection(0);
        orderKind = 300;
        p.dateRow.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The validity list is rebuilt each time the ticket is shown, using the current
        // languageId.
        populateValidTypes();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        // Labels are set on every refresh, so they follow a language change.
        p.priceLabel.setText(Strings.get(languageId, TradingKey.ORDER_PRICE));
        p.triggerLabel.setText(Strings.get(languageId, TradingKey.TRIGGER_PRICE));
        p.qtyLabel.setText(getQuantityLabel());
    }

}

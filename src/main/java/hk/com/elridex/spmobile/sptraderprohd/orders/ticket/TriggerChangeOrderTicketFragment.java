/*
 * Order ticket fragment for amending an existing trigger order. bindOrder copies order price,
 * trigger level and quantity from the order, shows the expiry date for a specific-time validity,
 * and selects the trigger type that matches the order's StopType. onResume rebuilds a three-entry
 * validity list, selects the order's validity code and disables that spinner. The trigger type
 * spinner is disabled in setupViews, and touches on the date spinner go to DateTouchListener.
 * resetForProduct always returns false, so a product switch never clears the bound order.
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

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spcore.cache.ProductCache;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.time.DateFormatUtils;

public class TriggerChangeOrderTicketFragment extends ChangeOrderTicket {

    /**
     * Only three validities are offered here, at positions 0 TODAY 300, 1 GTC 303 and 2 GTD 304,
     * so their positions differ from the add ticket's list.
     */
    private void populateValidTypes() {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        p.validities.clear();
        p.validities.add(new DisplayItem(Strings.get(languageId, TradingKey.TODAY), Integer.valueOf(300)));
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
        // The tapped text is also handed to setTextWithoutFocus after the price input is set.
        setTextWithoutFocus(priceText);
        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, args),
                    PriceFormatter.getBid(args),
                    PriceFormatter.getAsk(args));
        refreshTicket();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        // No default quantity is filled in, so the quantity bound from the order is kept.
        super.setPriceQuantity(last, bid, ask);
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        UiHelper.colorTextByRange(p.priceInput, bid, ask);
        UiHelper.colorTextByRange(p.triggerInput, bid, ask);
    }

    @Override
    protected void bindOrder(SPApiOrder args) {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        ProductCache productCache = apiProxyWrapper.getCacheHolder().getProductCache();
        String code = productCode;
        int index = 0;
        TProduct product = productCache.getProduct(code, false);
        // Without a cached product, prices are formatted with the order's decimal places only.
        if ( product == null ) {
            p.priceInput.setText(CommonUtilsWrapper.formatPrice(args.Price, args.DecInPrice));
            p.triggerInput.setText(CommonUtilsWrapper.formatPrice(args.StopLevel, args.DecInPrice));
        }
        else {
            p.priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(args.Price, args.DecInPrice, product.TickSize));
            p.triggerInput.setText(CommonUtilsWrapper.formatPriceWithBase(args.StopLevel, args.DecInPrice, product.TickSize));
        }
        p.qtyInput.setText(PriceFormatter.formatAmount(args.Qty, productType, exchangeRate, false));
        // a good-till-date order shows its expiry date
        if ( args.ValidType == SPDataType.VLD_SPEC_TIME ) {
            p.dates.clear();
            // ValidTime is taken as seconds and multiplied by 1000L in long arithmetic to get
            // milliseconds. The date list is replaced by this single dd/MM/yyyy entry with English
            // formatting.
            p.dates.add(DateFormatUtils.format(new Date(args.ValidTime * 1000L), "dd/MM/yyyy", Locale.ENGLISH));
            p.dateAdapter.notifyDataSetChanged();
        }
        // Counts entries until one whose Character value equals StopType; a match at the third
        // entry gives index 2. Without a match, index ends equal to the list size.
        for (DisplayItem stopType : (List<DisplayItem>) p.triggerTypes) {
            if ( args.StopType == ((Character) stopType.getValue()).charValue() ) {
                break;
            }
            index++;
        }
        p.triggerTypeSpinner.setSelection(index);
    }

    @Override
    public int getTicketKind() {
        return 202;
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TriggerController(this);
    }

    @Override
    public BaseInputPanel createTextProvider() {
        return new ConditionalOrderFields(this, BaseInputPanel.Mode.CHANGE);
    }

    @Override
    public void setupViews(View baseView, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        
        p.priceInput.addTextChangedListener(new QtyTextWatcher());
        p.triggerInput.addTextChangedListener(new QtyTextWatcher());
        p.qtyInput.addTextChangedListener(new QtyTextWatcher());   
        // The trigger type can't be changed on an existing order.
        p.triggerTypeSpinner.setEnabled(false);
        // Touches on the date spinner are handled by DateTouchListener, which receives the panel's
        // date adapter and list.
        p.dateSpinner.setOnTouchListener(new ChangeOrderTicket.DateTouchListener(this, p.dateAdapter, p.dates));
    }

    @Override
    public String getPriceText() {
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        // The notional uses the trigger price times quantity, as an exact BigDecimal product.
        return BigDecimal.valueOf(p.getQty()).multiply(BigDecimal.valueOf(p.getTriggerPrice())).toString();
    }

    @Override
    public double getQtyMultiplier() {
        return ((ConditionalOrderFields)textProvider).getQty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_change_trigger;
    }

    @Override
    public boolean resetForProduct(boolean useCachedPrice) {
        // Always false, so a product reset never clears the bound order.
        return false;
    }

    @Override
    public void onResume() {
        populateValidTypes();
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        // The loop stops at the first entry whose code equals the order's validity code. Code 303
        // selects position 1. If no entry matches, the loop stops at the list size.
        int validType = validTypeToCode(order);
        Iterator iterator = p.validities.iterator();
        int index = 0;
        while (iterator.hasNext() && ((Integer) ((DisplayItem) iterator.next()).getValue()).intValue() != validType) {
            index++;
        }
        p.validitySpinner.setSelection(index);
        // Validity is shown but locked for an existing order.
        p.validitySpinner.setEnabled(false);
        // The price is cleared only through clearPriceIfNew(false), and the base onResume runs
        // last.
        p.clearPriceIfNew(false);
        super.onResume();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();
        ConditionalOrderFields p = (ConditionalOrderFields)textProvider;
        // Labels are rewritten on every refresh in the current languageId.
        p.priceLabel.setText(Strings.get(languageId, TradingKey.ORDER_PRICE));
        p.triggerLabel.setText(Strings.get(languageId, TradingKey.TRIGGER_PRICE));
        p.qtyLabel.setText(getQtyLabel());
    }
}

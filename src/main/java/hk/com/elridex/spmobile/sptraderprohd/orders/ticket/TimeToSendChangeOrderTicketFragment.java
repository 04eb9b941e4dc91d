/*
 * Drives the screen for changing an existing time-to-send order with a PriceQtyTimeFields form in
 * CHANGE mode and a TimeToSendOrderBuilder. bindOrder fills price, quantity and the scheduled date
 * and time from the order. QtyTextWatcher watches price and quantity edits, and the date and time
 * spinners get touch listeners built on the form's adapters. Quote updates recolour only the price
 * input. resetForProduct returns false, so a product switch never clears the ticket here.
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

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.Date;
import java.util.Locale;

import app.util2.PriceFormatter;
import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.time.DateFormatUtils;

public class TimeToSendChangeOrderTicketFragment extends ChangeOrderTicket {
    @Override
    public BaseInputPanel createTextProvider() {
        return new PriceQtyTimeFields(this, BaseInputPanel.Mode.CHANGE);
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TimeToSendOrderBuilder(this);
    }

    @Override
    public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceInput.addTextChangedListener(new QtyTextWatcher());
        ptf.qtyInput.addTextChangedListener(new QtyTextWatcher());
        // Each touch listener gets an adapter together with its backing list, the same lists
        // bindOrder fills with the scheduled date and time.
        ptf.dateSpinner.setOnTouchListener(new DateTouchListener(this, ptf.dateAdapter, ptf.dates));
        ptf.timeSpinner.setOnTouchListener(new TimeTouchListener(this, ptf.timeAdapter, ptf.times));
    }

    @Override
    public double getQtyMultiplier() {
        return ((PriceQtyTimeFields) textProvider).getQty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_change_time_to_send;
    }

    @Override
    public int getTicketKind() {
        return 207;
    }

    @Override
    public boolean resetForProduct(boolean isSwitchProduct) {
        // Always false, so entered values survive any product change.
        return false;
    }

    @Override
    public void onResume() {
        // Only the base resume runs; unlike the stop-loss change ticket, no validity list is
        // loaded.
        super.onResume();
    }

    @Override
    public void onPriceTapped(TProduct product, double closingPrice) {
        // Taps are ignored while changing is set. Otherwise the price input is written through
        // setPriceText, with no isPriceEditable check.
        if (changing) return;

        String priceStr = CommonUtilsWrapper.formatPriceWithBase(closingPrice, product.DecInPrice, product.TickSize);

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        setPriceText(priceStr, ptf.priceInput);

        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, product), PriceFormatter.getBid(product), PriceFormatter.getAsk(product));
        refreshTicket();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        // Only the price input is coloured, and no default quantity is filled here, unlike on the
        // add ticket.
        UiHelper.colorTextByRange(ptf.priceInput, bid, ask);
    }

    @Override
    protected void bindOrder(SPApiOrder pdo) {
        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        // If the product is not in the cache, the price is formatted with the order's decimal
        // count alone.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);

        if (product == null) {
            ptf.priceInput.setText(CommonUtilsWrapper.formatPrice(pdo.Price, pdo.DecInPrice));
        } else {
            ptf.priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(pdo.Price, pdo.DecInPrice, product.TickSize));
        }

        ptf.qtyInput.setText(PriceFormatter.formatAmount(pdo.Qty, productType, exchangeRate, false));

        // SchedTime is read as seconds since the epoch and scaled to milliseconds. The date list
        // and the time list are each replaced by a single entry for the same instant, as
        // "dd/MM/yyyy" and "HH:mm" in the device's default time zone.
        ptf.dates.clear();
        ptf.dates.add(DateFormatUtils.format(new Date(pdo.SchedTime * 1000L), "dd/MM/yyyy", Locale.ENGLISH));
        ptf.dateAdapter.notifyDataSetChanged();

        ptf.times.clear();
        ptf.times.add(DateFormatUtils.format(new Date(pdo.SchedTime * 1000L), "HH:mm", Locale.ENGLISH));
        ptf.timeAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPriceText() {
        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        // This is quantity times price in BigDecimal. For example, quantity 2 and price 10.5 give
        // "21.00".
        return java.math.BigDecimal.valueOf(ptf.getQty()).multiply(java.math.BigDecimal.valueOf(ptf.getPrice())).toString();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();

        PriceQtyTimeFields ptf = (PriceQtyTimeFields) textProvider;
        ptf.priceLabel.setText(Strings.getText(languageId, TradingKey.NEW_PRICE));
        ptf.qtyLabel.setText(getQtyLabel());
    }
}

/*
 * Drives the change ticket for an existing profit-target and stop-loss order, using a
 * ProfitLossOrderForm in CHANGE mode and ConditionalOrderBuilder. bindOrder fills the form from an
 * SPApiOrder. Checking the side there fires RadioLockListener, which disables every side button so
 * the side cannot be switched. Each input carries its own QtyTextWatcher, and price taps fill the
 * profit price and recolour both price fields. resetForProduct declines every product reset, which
 * keeps the bound order in place.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.ProfitLossOrderForm;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import order.ConditionalOrderBuilder;
import order.OrderBuilder;

import java.math.BigDecimal;

public class OcoChangeOrderTicketFragment extends ChangeOrderTicket {

    @Override
    public void onPriceTapped(TProduct product, double priceLast) {
        // Taps are ignored mid-change or when the price is not editable; unlike the new-order
        // ticket, no default quantity or tolerance is refilled here.
        if (changing)
            return;
        if (!isPriceEditable()) return;
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;

        String priceString = CommonUtilsWrapper.formatBidAskPriceFromDouble(priceLast, product.DecInPrice, product.TickSize);
        setPriceText(priceString, form.profitPriceInput);
        setPriceText(priceString, null);

        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, product), PriceFormatter.getBid(product), PriceFormatter.getAsk(product));
        refreshTicket();
    }

    @Override
    public void setPriceQuantity(double lastPrice, double bid, double ask) {
        super.setPriceQuantity(lastPrice, bid, ask);
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
        UiHelper.colorTextByRange(form.profitPriceInput, bid, ask);
        UiHelper.colorTextByRange(form.stopLossPriceInput, bid, ask);
    }

    @Override
    protected void bindOrder(SPApiOrder order) {
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
        // The product can be null here, in which case prices are formatted from decimal places
        // alone rather than against the tick size.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        double targetPrice = 0;
        double stopPrice = 0;
        // For a buy, the up level fills the stop-loss field and the gap up to UpPrice becomes the
        // tolerance, so UpLevel 100 and UpPrice 102 give 100 and 2. A sell uses DownLevel minus
        // DownPrice instead, and any other side value leaves both at 0.
        switch (order.BuySell) {
        case 'B':
            targetPrice = order.UpLevel;
            stopPrice = order.UpPrice - order.UpLevel;
            break;
        case 'S':
            targetPrice = order.DownLevel;
            stopPrice = order.DownLevel - order.DownPrice;
            break;
        }
        if (product == null) {
            form.profitPriceInput.setText(CommonUtilsWrapper.formatPrice(order.Price, order.DecInPrice));
            form.stopLossPriceInput.setText(CommonUtilsWrapper.formatPrice(targetPrice, order.DecInPrice));
            form.stopTolerInput.setText(CommonUtilsWrapper.formatPrice(stopPrice, order.DecInPrice));
        } else {
            form.profitPriceInput.setText(CommonUtilsWrapper.formatPriceWithBase(order.Price, order.DecInPrice, product.TickSize));
            form.stopLossPriceInput.setText(CommonUtilsWrapper.formatPriceWithBase(targetPrice, order.DecInPrice, product.TickSize));
            form.stopTolerInput.setText(CommonUtilsWrapper.formatPriceWithBase(stopPrice, order.DecInPrice, product.TickSize));
        }

        // Checking the side here fires RadioLockListener, so once binding is done the side buttons
        // are disabled.
        switch (order.BuySell) {
        case 'B':
            form.orderSideGroup.check(R.id.radioButtonBuy);
            break;
        case 'S':
            form.orderSideGroup.check(R.id.radioButtonSell);
            break;
        }

        // The raw order quantity is shown after applying the product's display factor and lot
        // size.
        double qtyMul = apiProxyWrapper.getQtyDisplayFactorByProduct(order.ProdCode);
        int lotSize = PriceFormatter.getLotSize(product);
        form.qtyInput.setText(PriceFormatter.formatAmount(order.Qty, lotSize, qtyMul, false));
    }

    @Override
    public int getTicketKind() {
        return 205;
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new ConditionalOrderBuilder(this);
    }

    @Override
    public BaseInputPanel createTextProvider() {
        return new ProfitLossOrderForm(this, BaseInputPanel.Mode.CHANGE);
    }

    @Override
    public void setupViews(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
        form.profitPriceInput.addTextChangedListener(new QtyTextWatcher());
        form.stopLossPriceInput.addTextChangedListener(new QtyTextWatcher());
        form.qtyInput.addTextChangedListener(new QtyTextWatcher());
        form.stopTolerInput.addTextChangedListener(new QtyTextWatcher());
        form.orderSideGroup.setOnCheckedChangeListener(new RadioLockListener());
    }

    /**
     * Gives the same quantity-times-profit-price value as the new-order ticket, kept exact through
     * BigDecimal.
     */
    @Override
    public String getPriceText() {
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
        BigDecimal price = BigDecimal.valueOf(form.getQty()).multiply(BigDecimal.valueOf(form.getProfitPrice()));
        return price.toString();
    }

    @Override
    public double getQtyMultiplier() {
        return ((ProfitLossOrderForm) textProvider).getQty();
    }

    class RadioLockListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any check change disables every child, and the cast requires every child of the
            // group to be a RadioButton.
            for (int i = 0; i < group.getChildCount(); i++) {
                ((RadioButton) group.getChildAt(i)).setEnabled(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_change_oco;
    }

    @Override
    public boolean resetForProduct(boolean fullReset) {
        // Always declines, so a product change never clears the bound order's fields.
        return false;
    }

    @Override
    public void onResume() {
        ((ProfitLossOrderForm) textProvider).clearPriceOnNew(false);
        super.onResume();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();
        ProfitLossOrderForm form = (ProfitLossOrderForm) textProvider;
        // Uses getQtyLabel, whereas the new-order ticket uses getQuantityLabel.
        form.qtyLabel.setText(getQtyLabel());
    }

}

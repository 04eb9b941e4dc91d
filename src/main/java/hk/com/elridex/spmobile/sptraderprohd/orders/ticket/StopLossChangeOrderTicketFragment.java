/*
 * Drives the screen for changing an existing stop-loss order with a StopLossOrderForm in CHANGE
 * mode and a StopLossOrderBuilder. bindOrder fills the form from the order, and live quotes
 * recolour the price fields. The side buttons, validity spinner and stop-market box are locked,
 * while tolerance, stop level and quantity stay editable and are watched by QtyTextWatcher.
 * onResume fills the validity list and selects the order's entry before the base resume runs.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import order.StopLossOrderBuilder;
import order.OrderBuilder;

import app.orderinput.BaseInputPanel;
import app.orderinput.StopLossOrderForm;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.util2.PriceFormatter;
import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class StopLossChangeOrderTicketFragment extends ChangeOrderTicket {
    @Override
    public BaseInputPanel createTextProvider() {
        return new StopLossOrderForm(this, BaseInputPanel.Mode.CHANGE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_change_stoploss;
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

    @Override
    public void setupViews(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        // Only tolerance, stop level and quantity get watchers. The stop-market box is disabled,
        // so the order's type cannot be switched on this screen.
        eta.stopTolerInput.addTextChangedListener(new QtyTextWatcher());
        eta.stopLossPriceInput.addTextChangedListener(new QtyTextWatcher());
        eta.qtyInput.addTextChangedListener(new QtyTextWatcher());
        eta.stopMarketCheck.setEnabled(false);
        eta.dateSpinner.setOnTouchListener(new DateTouchListener(this, eta.dateAdapter, eta.dateItems));
    }

    private void loadTimeInForceOptions() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.validityItems.clear();
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.TODAY), 300));
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTC), 303));
        eta.validityItems.add(new DisplayItem(Strings.getText(languageId, TradingKey.GTD), 304));
        eta.validityAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshTicket() {
        super.refreshTicket();

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.recalcPrice();
    }

    @Override
    public boolean resetForProduct(boolean isSwitchProduct) {
        // Always false, so entered values are kept whatever product change the caller reports.
        return false;
    }

    @Override
    public void onResume() {
        loadTimeInForceOptions();

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;

        // The list is filled before this search. For validType 303 the first entry (300) is
        // skipped and the second matches, giving offset 1. If no entry matches, offset ends at the
        // list size, 3.
        int validType = validTypeToCode(order);
        Iterator it = eta.validityItems.iterator();
        int offset = 0;
        while (it.hasNext() && ((Integer) ((DisplayItem) it.next()).getValue()).intValue() != validType) {
            offset++;
        }
        eta.validitySpinner.setSelection(offset);
        eta.validitySpinner.setEnabled(false);

        eta.clearPriceOnNew(false);
        super.onResume();
    }

    @Override
    public void onPriceTapped(TProduct product, double closingPrice) {
        // No isPriceEditable check is made here, and a tap writes only the stop level, through
        // setPriceText.
        if (changing) return;

        String priceStr = CommonUtilsWrapper.formatPriceWithBase(closingPrice, product.DecInPrice, product.TickSize);

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        setPriceText(priceStr, eta.stopLossPriceInput);

        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, product), PriceFormatter.getBid(product), PriceFormatter.getAsk(product));

        refreshTicket();
    }

    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;

        UiHelper.colorTextByRange(eta.stopLossPriceInput, bid, ask);
        if (!eta.stopMarketCheck.isChecked()) {
            UiHelper.colorTextByRange(eta.priceInput, bid, ask);
        }
    }

    @Override
    protected void bindOrder(SPApiOrder pdo) {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        // If the product is not in the cache, prices are formatted with the order's decimal count
        // alone, without the tick size.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);

        double tolerance = 0;
        // Tolerance is the gap between limit price and stop level, signed by side. A buy at price
        // 105 with stop level 100 gives 5, and a sell with stop level 100 and price 95 also gives
        // 5. Any other side value leaves the tolerance at 0 and no side button checked.
        switch (pdo.BuySell) {
            case 'B':
                tolerance = pdo.Price - pdo.StopLevel;
                eta.buyButton.setChecked(true);
                break;
            case 'S':
                tolerance = pdo.StopLevel - pdo.Price;
                eta.sellButton.setChecked(true);
                break;
        }

        String tolerStr;
        if (product == null) {
            tolerStr = CommonUtilsWrapper.formatPrice(tolerance, pdo.DecInPrice);
            eta.priceInput.setText(CommonUtilsWrapper.formatPrice(pdo.Price, pdo.DecInPrice));
            eta.stopLossPriceInput.setText(CommonUtilsWrapper.formatPrice(pdo.StopLevel, pdo.DecInPrice));
        } else {
            tolerStr = CommonUtilsWrapper.formatPriceWithBase(tolerance, pdo.DecInPrice, product.TickSize);
            eta.priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(pdo.Price, pdo.DecInPrice, product.TickSize));
            eta.stopLossPriceInput.setText(CommonUtilsWrapper.formatPriceWithBase(pdo.StopLevel, pdo.DecInPrice, product.TickSize));
        }
        if (StringUtils.isEmpty(tolerStr)) {
            tolerStr = "0";
        }

        eta.qtyInput.setText(PriceFormatter.formatAmount(pdo.Qty, productType, exchangeRate, false));

        // Date time
        if (pdo.ValidType == SPDataType.VLD_SPEC_TIME) {
            eta.dateItems.clear();
            eta.dateItems.add(DateFormatUtils.format(new Date(pdo.ValidTime * 1000L), "dd/MM/yyyy", Locale.ENGLISH));
            eta.dateAdapter.notifyDataSetChanged();
        }

        // A market order appears as stop market: the box is checked, the limit price shows the
        // localised Market text, and the tolerance text and tag are cleared. Otherwise the
        // computed tolerance is shown.
        if (pdo.OrderType == SPDataType.ORD_MARKET) {
            eta.stopTolerInput.setText("");
            eta.stopMarketCheck.setChecked(true);
            eta.priceInput.setText(Strings.getText(languageId, TradingKey.MARKET));
            eta.stopTolerInput.setTag(null);
        } else {
            eta.stopMarketCheck.setChecked(false);
            eta.stopTolerInput.setText(tolerStr);
        }

        // Setting the box from code fires no listener, so the form is told of the stop-market
        // state directly before it recalculates the price.
        eta.onStopMarketToggled();
        eta.recalcPrice();

        // The side comes from the order and cannot be changed.
        eta.buyButton.setEnabled(false);
        eta.sellButton.setEnabled(false);
        eta.orderSideGroup.setEnabled(false);
    }

    @Override
    public String getPriceText() {
        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        // Same consideration as the add ticket: for example, quantity 2 and price 10.5 give
        // "21.00".
        return java.math.BigDecimal.valueOf(eta.getQty()).multiply(java.math.BigDecimal.valueOf(eta.getPrice())).toString();
    }

    @Override
    public void refreshLabel() {
        super.refreshLabel();

        StopLossOrderForm eta = (StopLossOrderForm) textProvider;
        eta.priceLabel.setText(Strings.getText(languageId, TradingKey.ORDER_PRICE));
        eta.stopLossPriceLabel.setText(Strings.getText(languageId, TradingKey.STOPLOSS_PRICE));
        eta.stopTolerLabel.setText(Strings.getText(languageId, TradingKey.LOSS_TOLER));
        eta.qtyLabel.setText(getQtyLabel());
        eta.stopMarketCheck.setText(Strings.getText(languageId, TradingKey.STOP_MARKET));
    }

}

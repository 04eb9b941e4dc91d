/*
 * Order ticket fragment for amending an existing trailing stop order. bindOrder copies the order's
 * stop level, trigger gap and trailing step into the StopOrderFields inputs, formatting them with
 * tick size when the product is cached, and checks the matching side button. DisableRadioListener
 * then disables every side button, so the side cannot be changed. resetForProduct always returns
 * false, so the form is never cleared for a product switch. Edits to the four inputs are watched
 * by QtyTextWatcher instances, and price taps only rewrite and recolour the price input.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.StopOrderFields;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.math.BigDecimal;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import order.OrderBuilder;
import order.TrailingStopController;

public class TrailingStopChangeOrderTicketFragment extends ChangeOrderTicket {    

    @Override
    public void onPriceTapped(TProduct args, double price) {
        // Taps are ignored while changing is set or the price is not editable.
        if (changing) return;
        if ( !isPriceEditable() ) {
            return;
        }
        ((StopOrderFields)textProvider).priceInput.setText(CommonUtilsWrapper.formatBidAskPriceFromDouble(price, args.DecInPrice, args.TickSize));
        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, args),
                    PriceFormatter.getBid(args),
                    PriceFormatter.getAsk(args));
        refreshTicket();
    }
    
    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        // Unlike the add ticket, no default quantity or tolerance is filled in here, so the values
        // bound from the order stay as they are.
        super.setPriceQuantity(last, bid, ask);

        UiHelper.colorTextByRange(((StopOrderFields)textProvider).priceInput, bid, ask);
    }
    

    @Override
    public int getTicketKind() {
        // Same kind, 204, as the add ticket for trailing stops.
        return 204;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_change_trailingstop;
    }

    @Override
    protected void bindOrder(SPApiOrder args) {
        StopOrderFields p = (StopOrderFields)textProvider;
        // The cached product may be null, and that case falls back to formatting without tick
        // size.
        TProduct product = apiProxyWrapper.getCacheHolder().getProductCache().getProduct(productCode, false);
        double level = args.StopLevel;
        double orgLevel = args.Price;
        double triggerDiff = 0;
        double trailingStep = 0;
        // For a buy, the trigger gap is Price minus StopLevel and the step is DownLevel; for a
        // sell, it is StopLevel minus Price with UpLevel. A buy with Price 105 and StopLevel 100
        // shows a gap of 5. Any other side leaves both values at 0.
        switch ( args.BuySell ) {
        case 'B':
            trailingStep = args.DownLevel;
            triggerDiff = orgLevel - level;
            break;
        case 'S':
            trailingStep = args.UpLevel;
            triggerDiff = level - orgLevel;
            break;
        }
        
        if ( product == null ) {
            p.priceInput.setText(CommonUtilsWrapper.formatPrice(level, args.DecInPrice));
            p.lossTolerInput.setText(CommonUtilsWrapper.formatPrice(triggerDiff, args.DecInPrice));
            p.trailingStepInput.setText(CommonUtilsWrapper.formatPrice(trailingStep, args.DecInPrice));
        }
        else {
            // With a cached product, values are formatted against its tick size as well as the
            // order's decimal places.
            p.priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(level, args.DecInPrice, product.TickSize));
            p.lossTolerInput.setText(CommonUtilsWrapper.formatPriceWithBase(triggerDiff, args.DecInPrice, product.TickSize));
            p.trailingStepInput.setText(CommonUtilsWrapper.formatPriceWithBase(trailingStep, args.DecInPrice, product.TickSize));
        }
 
        switch ( args.BuySell ) {
        case 'B':
            // When DisableRadioListener is already registered, this check fires it and disables
            // all side buttons.
            p.sideGroup.check(R.id.radioButtonBuy);
            break;
        case 'S':
            p.sideGroup.check(R.id.radioButtonSell);
            break;
        }
        
        // The quantity is formatted with the ticket's productType and exchangeRate fields.
        p.qtyInput.setText(
                PriceFormatter.formatAmount(args.Qty,
                productType,
                exchangeRate, false));
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TrailingStopController(this);
    }

    @Override
    public BaseInputPanel createTextProvider() {
        return new StopOrderFields(this, BaseInputPanel.Mode.CHANGE);
    }

    @Override
    public void setupViews(View baseView, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        StopOrderFields p = (StopOrderFields)textProvider;
        // Each input gets its own watcher instance.
        p.priceInput.addTextChangedListener(new QtyTextWatcher());
        p.lossTolerInput.addTextChangedListener(new QtyTextWatcher());
        p.qtyInput.addTextChangedListener(new QtyTextWatcher());
        p.trailingStepInput.addTextChangedListener(new QtyTextWatcher());
        p.sideGroup.setOnCheckedChangeListener(new DisableRadioListener());
    }

    @Override
    public String getPriceText() {
        StopOrderFields p = (StopOrderFields)textProvider;
        return BigDecimal.valueOf(p.getQty()).multiply(BigDecimal.valueOf(p.getPrice())).toString();
    }
    
    @Override
    public double getQtyMultiplier() {
        return ((StopOrderFields)textProvider).getQty();
    }
    
    @Override
    public boolean resetForProduct(boolean useCachedPrice) {
        // Always false, so a changed order's fields are never cleared by a product reset.
        return false;
    }
    
    @Override
    public void onResume() {
        ((StopOrderFields)textProvider).clearPriceIfNew(false);
        super.onResume();
    }
    
    public void refreshLabel() {
        super.refreshLabel();
        ((StopOrderFields)textProvider).qtyLabel.setText(getQtyLabel());
    }
        
    class DisableRadioListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int index) {
            // Disables every child of the group on any check change; each child must be a
            // RadioButton for the cast to succeed.
            for (int i=0; i<group.getChildCount(); ++i) {
                ((RadioButton) group.getChildAt(i)).setEnabled(false);
            }
        }
        
    }

}

/*
 * Order ticket fragment for entering a new trailing stop order. Its inputs live in the
 * StopOrderFields panel that createTextProvider builds, and every method casts textProvider back
 * to that type. A tapped price is written into the price input. setPriceQuantity then colours that
 * input against bid and ask and fills a default quantity and tolerance, and refreshTicket runs
 * after that. Calling setOrderSide locks the four inputs and both side buttons until
 * resetOrderForm unlocks them. The buy and sell views follow the checked radio button through
 * updateSideViews and CheckedSideListener.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.orderinput.BaseInputPanel;
import app.orderinput.StopOrderFields;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.math.BigDecimal;

import app.util2.PriceFormatter;
import app.util2.UiHelper;

import order.OrderBuilder;
import order.TrailingStopController;

/**
 * Order ticket for entering a new trailing stop order; all fields live in a StopOrderFields panel,
 * so every method casts textProvider to that type.
 */
public class TrailingStopAddOrderTicketFragment extends AbstractOrderTicketFragment {
    
    @Override
    public void onPriceTapped(TProduct args, double price) {
        // Taps are ignored while changing is set or the price is not editable, so the form is left
        // untouched in those states.
        if (changing) return;
        if ( !isPriceEditable() ) {
            return;
        }
        StopOrderFields p = (StopOrderFields)textProvider;
        // The tapped price is formatted with the product's decimal places and tick size before it
        // is shown.
        p.priceInput.setText(CommonUtilsWrapper.formatBidAskPriceFromDouble(price, args.DecInPrice, args.TickSize));
        // Last, bid and ask are read from the product again, so colouring and defaults use the
        // current quotes rather than only the tapped value.
        setPriceQuantity(PriceFormatter.getLastPrice(apiProxyWrapper, args),
                    PriceFormatter.getBid(args),
                    PriceFormatter.getAsk(args));
        refreshTicket();
        // This fills the default quantity from the price input again, after refreshTicket has run.
        updateTrailingAmount();
    }
    
    @Override
    public void setPriceQuantity(double last, double bid, double ask) {
        super.setPriceQuantity(last, bid, ask);
        StopOrderFields p = (StopOrderFields)textProvider;

        // The price text is coloured by comparing it with the bid and ask range passed in.
        UiHelper.colorTextByRange(p.priceInput, bid, ask);
        super.fillDefaultQty(p.priceInput, p.qtyInput, false);
        super.fillDefaultTolerance(p.lossTolerInput);
    }

    @Override
    public void resetOrderForm() {
        // Re-enables everything that setOrderSide disabled, then restores the buy and sell views
        // from whichever side button is checked.
        super.resetOrderForm();
        StopOrderFields p = (StopOrderFields)textProvider;
        p.priceInput.setEnabled(true);
        p.lossTolerInput.setEnabled(true);
        p.qtyInput.setEnabled(true);
        p.trailingStepInput.setEnabled(true);
        p.buyButton.setClickable(true);
        p.sellButton.setClickable(true);
        updateSideViews();
    }
    
    @Override
    public void setOrderSide(char side) {
        super.setOrderSide(side);
        StopOrderFields p = (StopOrderFields)textProvider;
        // Once a side is chosen, the form is frozen: no input can be edited and neither side
        // button reacts.
        p.priceInput.setEnabled(false);
        p.lossTolerInput.setEnabled(false);
        p.qtyInput.setEnabled(false);
        p.trailingStepInput.setEnabled(false);
        p.buyButton.setClickable(false);
        p.sellButton.setClickable(false);
    }

    @Override
    public int getTicketKind() {
        // The change ticket for trailing stops returns the same kind, 204.
        return 204;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orderticket_add_trailingstop;
    }

    @Override
    public OrderBuilder getOrderHelper() {
        return new TrailingStopController(this);
    }
    
    @Override
    public boolean resetForProduct(boolean useCachedPrice) {
        StopOrderFields p = (StopOrderFields)textProvider;
        // If the base reset fails, only the side views are refreshed and the inputs keep their
        // values.
        if ( !super.resetForProduct(useCachedPrice) ) {
            updateSideViews();
            return false;
        }        
        
        p.priceInput.setText("");
        p.lossTolerInput.setText("");
        p.trailingStepInput.setText("");
        p.qtyInput.setText("");      
        
        // If a button was checked, clearCheck fires CheckedSideListener with id -1, which falls to
        // the default branch but still updates the consideration text.
        p.sideGroup.clearCheck();
        buyView.setVisibility(View.GONE);
        sellView.setVisibility(View.GONE);
        
        return true;
    }
    
    public void onShow() {
        super.onShow();
        updateSideViews();
    }
    
    public void refreshLabel() {
        super.refreshLabel();        
        ((StopOrderFields)textProvider).qtyLabel.setText(getQuantityLabel());
    }

    /**
     * Buy checked shows buyView and hides sellView. Sell checked shows sellView and hides buyView,
     * and the early return skips the final hide. With neither checked, both views are hidden.
     */
    private void updateSideViews() {
        StopOrderFields p = (StopOrderFields)textProvider;
        if ( p.buyButton.isChecked() ) {
            buyView.setVisibility(View.VISIBLE);
        }
        else if ( p.sellButton.isChecked() ) {
            buyView.setVisibility(View.GONE);
            sellView.setVisibility(View.VISIBLE);
            return;
        }
        else {
            buyView.setVisibility(View.GONE);
        }
        sellView.setVisibility(View.GONE);
    }

    /**
     * Registered on the side group in setupViews, so every check change, including clearing, swaps
     * the side views and recomputes the consideration text.
     */
    class CheckedSideListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch ( checkedId ) {
            case R.id.radioButtonBuy:
                buyView.setVisibility(View.VISIBLE);
                sellView.setVisibility(View.GONE);
                break;
            case R.id.radioButtonSell:
                buyView.setVisibility(View.GONE);
                sellView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            updateConsiderationText();
        }
        
    }

    @Override
    public BaseInputPanel createTextProvider() {   
        return new StopOrderFields(this, BaseInputPanel.Mode.NEW );
    }

    @Override
    public void setupViews(View baseView, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ((StopOrderFields)textProvider).sideGroup.setOnCheckedChangeListener(new CheckedSideListener());
    }

    @Override
    public String getPriceText() {
        StopOrderFields p = (StopOrderFields)textProvider;
        // Quantity times price is multiplied as BigDecimal, so quantity 3 at price 0.1 gives a
        // value of 0.3, not the 0.30000000000000004 that double multiplication yields.
        return BigDecimal.valueOf(p.getQty()).multiply(BigDecimal.valueOf(p.getPrice())).toString();
    }
    
    @Override
    public double getQtyMultiplier() {
        return ((StopOrderFields)textProvider).getQty();
    }
    
    /**
     * Only the default quantity is refilled from the price input here; it is called after each
     * accepted price tap.
     */
    public void updateTrailingAmount() {
        StopOrderFields p = (StopOrderFields)textProvider;
        super.fillDefaultQty(p.priceInput, p.qtyInput, false);       
    }
}

/*
 * Runs a two-step buy/sell order ticket. A Buy or Sell tap opens that side's confirmation panel
 * and locks the ticket settings, and Confirm passes the product, side and checkbox states to an
 * OrderBuilder. Failures from placeOrder become dialogs. A price-deviation failure asks the user
 * and, on acceptance, sets a pending flag and replays the same confirm click. resetOrderForm is
 * the common exit: it restores both sides, unlocks the settings and reapplies the close-position
 * rules, which may hide one side based on the account's net position. The order-type spinner lists
 * types gated by trade-context app options and tells the listeners when another type is picked.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders.ticket;

import listeners.TicketListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import pricing.PriceType;
import app.ticket.events.TicketConnectionListener;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.NamedValue;

import java.util.ArrayList;
import java.util.List;

import order.OrderBuilder;
import order.PriceDeviationState;

import org.apache.commons.lang3.StringUtils;

import exceptions.DeviationException;
import exceptions.DuplicateCloseException;
import exceptions.WorkingOrderException;

/**
 * getLayoutId chooses the layout inflated in onCreateView, and setupViews runs after the shared
 * views are bound; getOrderHelper supplies the builder used on Confirm.
 */
public abstract class AbstractOrderTicketFragment extends TicketFragmentBase {
    protected Spinner orderTypeSpinner;

    protected ArrayAdapter orderTypeAdapter;

    protected CheckBox keepSettingCheckBox;

    protected CheckBox inactiveCheckBox;

    protected CheckBox tPlus1CheckBox;

    protected Button buyButton;

    protected Button buyConfirmButton;

    protected Button buyCancelButton;

    protected Button sellButton;

    protected Button sellConfirmButton;

    protected Button sellCancelButton;

    protected CheckBox closePositionCheckBox;

    protected View buyView;

    protected View buyConfirmationView;

    protected View sellView;

    protected View sellConfirmationView;

    protected View closePositionView;

    /**
     * Mirrors the close-position checkbox as set through setClosePosition; updateInactiveControls
     * reads this field, not the checkbox, to decide the layout.
     */
    protected boolean closePosition;

    /**
     * Both deviation flags are passed to placeOrder. Each is set only when the user accepts a
     * deviation dialog of its price type, and is cleared after any other placeOrder outcome, when
     * that dialog hides, and in resetForProduct.
     */
    protected boolean generalDeviationPending;

    protected boolean optionsDeviationPending;

    /**
     * One instance serves both confirm buttons and is invoked again from the deviation dialog to
     * resubmit.
     */
    protected ConfirmClickListener confirmListener;

    /**
     * Holds NamedValue entries whose values are Integer type codes. The adapter holds this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    protected List orderTypes = new ArrayList();

    /**
     * Created in onActivityCreated, registered with the proxy on each refreshView, and removed in
     * onPause unless the session is kept alive.
     */
    protected TicketConnectionListener positionObserver;

    class OrderTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes orderTypes directly because the adapter is built on that list.
            NamedValue item = (NamedValue) orderTypes.get(position);
            // This ticket's own type (selectOrderType on show) is no change of ticket.
            if ((Integer) item.getValue() == ticketKind) {
                return;
            }

            // A copy: the screen moves its listener from this ticket to the chosen one.
            for (TicketListener listener : new ArrayList<TicketListener>((List<TicketListener>) listeners)) {
                listener.onOrderTypeSelected((Integer) item.getValue());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Only opens the confirmation panel; nothing is sent until Confirm is tapped.
     */
    class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            spActivity.hideCustomKeyboard();
            setOrderSide('B');
        }
    }

    class SellClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            spActivity.hideCustomKeyboard();
            setOrderSide('S');
        }
    }

    /**
     * Cancel on either side leaves confirmation without sending anything.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            resetOrderForm();
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Stays false when placeOrder throws one of the close-position exceptions, so the form
            // is reset but the product settings are kept.
            boolean succeed = false;
            OrderBuilder orderHelper = getOrderHelper();
            try {
                // The checkboxes are read at confirm time. They are disabled while a confirmation
                // panel is open, so they still hold what the user saw when choosing the side.
                succeed = orderHelper.placeOrder(productCode, side, tPlus1CheckBox.isChecked(), inactiveCheckBox.isChecked(), closePositionCheckBox.isChecked(), generalDeviationPending, optionsDeviationPending);
            } catch (WorkingOrderException x) {
                UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.CLOSE_POS_WORKING_ORDER_EXIST_QUESTION));

            } catch (DuplicateCloseException e) {
                UiHelper.showMessageDialog(getActivity(), languageId, Strings.get(languageId, TradingKey.CLOSE_POS_DUPLICATED_QUESTION));

            } catch (DeviationException e) {

                final PriceDeviationState ds = e.getDeviationState();

                String title = null, message = null;
                // Any other price type leaves title and message null.
                switch (ds.getPriceType()) {
                    case OPTIONS:
                        title = Strings.get(languageId, TradingKey.IV_DEVIATION_TITLE);
                        message = Strings.get(languageId, TradingKey.IV_DEVIATION_MESSAGE);
                        // For options, {0} is the deviation to one decimal. {1} and {2} are the
                        // deviated price and volatility, which are fractions multiplied by 100 and
                        // suffixed with %, so a volatility of 0.2 becomes 20 before formatting.
                        String p1 = CommonUtilsWrapper.formatDecimal(ds.getDeviation(), 1);
                        String p2 = CommonUtilsWrapper.formatDecimal(ds.getDeviatedPrice() * 100, 2);
                        String p3 = CommonUtilsWrapper.formatDecimal(ds.getVolatility() * 100, 2);
                        message = StringUtils.replace(StringUtils.replace(StringUtils.replace(message, "{0}", p1), "{1}", p2 + "%"), "{2}", p3 + "%");
                        break;
                    case GENERAL:
                        title = Strings.get(languageId, TradingKey.PRICE_DEVIATION_TITLE);
                        message = Strings.get(languageId, TradingKey.PRICE_DEVIATION_MESSAGE);
                        String pp1 = CommonUtilsWrapper.formatBidAskPriceFromDouble(ds.getThreshold(), ds.getDecimals(), ds.getTickSize());
                        String pp2 = CommonUtilsWrapper.formatBidAskPriceFromDouble(ds.getRefPrice(), ds.getDecimals(), ds.getTickSize());
                        // The int cast truncates the deviation, so 12.7 shows as "12%". The
                        // threshold and reference price use the product's decimals and tick size.
                        message = StringUtils.replace(StringUtils.replace(StringUtils.replace(message, "{0}", (int) ds.getDeviation() + "%"), "{1}", pp1), "{2}", pp2);
                        break;

                }
                UiHelper.showConfirmDialogWithTitle(getActivity(), languageId, title, message, new LifecycleListener() {
                    @Override
                    public void onShow() {
                        // The deviation was accepted: submit the order again with the flag set
                        if (e.getDeviationState().getPriceType() == PriceType.OPTIONS) {
                            optionsDeviationPending = true;
                        } else if (e.getDeviationState().getPriceType() == PriceType.GENERAL) {
                            generalDeviationPending = true;
                        }
                        // Posting defers the resubmission until the dialog callback has returned.
                        // The replay goes through confirmListener, so every outcome is handled
                        // again.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                confirmListener.onClick(view);
                            }
                        });

                    }

                    @Override
                    public void onHide() {
                        // Dismissal resets the form and clears only the flag for this deviation's
                        // price type.
                        resetOrderForm();
                        if (e.getDeviationState().getPriceType() == PriceType.OPTIONS) {
                            optionsDeviationPending = false;
                        } else if (e.getDeviationState().getPriceType() == PriceType.GENERAL) {
                            generalDeviationPending = false;
                        }
                    }
                });
                // Returning here keeps the side locked and the pending flag untouched while the
                // dialog is open.
                return;
            }

            // Reached on success, on a false result, and after either close-position dialog;
            // clearing both flags means the next confirm starts without any accepted deviation.
            generalDeviationPending = false;
            optionsDeviationPending = false;
            resetOrderForm();
            if (succeed) {
                // After a successful order the ticket is reset for the product. The consideration
                // text is refreshed here only when keep-setting did not hold the settings, because
                // resetForProduct returns false in that case.
                if (resetForProduct(false)) {
                    updateConsiderationText();
                }
            }
        }
    }

    /**
     * Clears only the cached fields; text already set through textProvider stays as it is.
     */
    public void clearOrderPriceQty() {
        orderPrice = null;
        orderQty = null;
    }

    /**
     * Order matters: both side buttons are made visible first, and then updateInactiveControls may
     * hide one again from the account position when closing.
     */
    public void resetOrderForm() {
        buyView.setVisibility(View.VISIBLE);
        sellView.setVisibility(View.VISIBLE);
        buyConfirmationView.setVisibility(View.GONE);
        sellConfirmationView.setVisibility(View.GONE);
        changing = false;
        // The session flag is cleared together with the panels; setOrderSide sets it again.
        apiApplication.getTradingSession().setOrderConfirming(false);

        keepSettingCheckBox.setEnabled(true);
        inactiveCheckBox.setEnabled(true);
        tPlus1CheckBox.setEnabled(true);
        orderTypeSpinner.setEnabled(true);

        updateInactiveControls();
        updateConsiderationText();
    }

    /**
     * Builds the list in a fixed order, with each optional entry gated by an app option. With no
     * option set it holds three entries, 200, 203 and 202, so stop-loss comes before trigger.
     */
    public void populateOrderTypes() {
        orderTypes.clear();
        orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_NORMAL), Integer.valueOf(200)));

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(38)) {
            orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.QUICK), Integer.valueOf(201)));
        }

        orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_STOPLOSS), Integer.valueOf(203)));
        orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_TRIGGER), Integer.valueOf(202)));

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(36)) {
            orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_STOPTRAILING), Integer.valueOf(204)));
        }

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(1)) {
            orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_OCO), Integer.valueOf(205)));
        }

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(35)) {
            orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_BULLBEAR), Integer.valueOf(206)));
        }

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(6)) {
            orderTypes.add(new NamedValue(Strings.get(languageId, TradingKey.CONDTYPE_TIME_TO_SEND), Integer.valueOf(207)));
        }

        // Needed because the adapter shares orderTypes; without it the spinner keeps showing the
        // old entries.
        orderTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the index of the first entry whose value equals ticketKind. For example, with option
     * 38 off the list starts 200, 203, 202, so ticketKind 202 selects index 2. Setting the
     * selection fires OrderTypeSelectedListener, which returns early for this ticket's own type.
     */
    public void selectOrderType() {
        int i = 0;

        for (Object o : orderTypes) {
            NamedValue item = (NamedValue) o;

            if (ticketKind == ((Integer) item.getValue()).intValue()) {
                break;
            }

            i++;
        }

        orderTypeSpinner.setSelection(i);
    }

    /**
     * Keeps the field and the checkbox in step; the layout rules read the field.
     */
    public void setClosePosition(boolean flag) {
        closePosition = flag;
        closePositionCheckBox.setChecked(flag);
    }

    public void setOrderPrice(String price) {
        textProvider.setPrice(price);
    }

    public void setOrderQty(String qty) {
        textProvider.setQty(qty);
    }

    /**
     * A whole-quantity product gets the plain quantity label; any other product also gets the
     * lot-size label in parentheses.
     */
    public String getQuantityLabel() {
        if (PriceFormatter.isWholeQty(productType, exchangeRate)) {
            return Strings.get(languageId, TradingKey.QTY);
        } else {
            return Strings.get(languageId, TradingKey.QTY) + " (" + Strings.get(languageId, TradingKey.LOT_SIZE) + ")";
        }
    }

    /**
     * Shows the chosen side's confirmation panel and hides the other side's button and panel. The
     * chosen side's own button view is left as it was, which getBuySell relies on. A char other
     * than 'B' or 'S' changes no view but still records the side and locks the settings.
     */
    public void setOrderSide(char ch) {
        switch (ch) {
            case 'B':
                buyConfirmationView.setVisibility(View.VISIBLE);
                sellView.setVisibility(View.GONE);
                sellConfirmationView.setVisibility(View.GONE);
                break;

            case 'S':
                sellConfirmationView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                buyConfirmationView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        side = ch;
        changing = true;
        apiApplication.getTradingSession().setOrderConfirming(true);
        keepSettingCheckBox.setEnabled(false);
        inactiveCheckBox.setEnabled(false);
        tPlus1CheckBox.setEnabled(false);
        orderTypeSpinner.setEnabled(false);

        updateConsiderationText();
    }

    /**
     * In margin mode the close-position row is hidden and the consideration shown. Otherwise the
     * consideration is hidden, and the close-position row is shown only when closing; if not
     * closing it is INVISIBLE, so it keeps its space. In both modes, closing forces Inactive off
     * and disabled and hides sides by position.
     */
    public void updateInactiveControls() {
        if (apiProxyWrapper.getTradeContext().isMarginMode()) {
            closePositionView.setVisibility(View.GONE);
            considerationView.setVisibility(View.VISIBLE);

            if (closePosition) {
                if (inactiveCheckBox.isChecked()) {
                    inactiveCheckBox.setChecked(false);
                }

                inactiveCheckBox.setEnabled(false);
                updatePositionViews();
                return;
            }
        } else {
            if (closePosition) {
                closePositionView.setVisibility(View.VISIBLE);
                considerationView.setVisibility(View.GONE);

                if (inactiveCheckBox.isChecked()) {
                    inactiveCheckBox.setChecked(false);
                }

                inactiveCheckBox.setEnabled(false);
                updatePositionViews();
                return;
            } else {
                closePositionView.setVisibility(View.INVISIBLE);
                considerationView.setVisibility(View.GONE);
            }
        }

        // Reached only when not closing a position.
        inactiveCheckBox.setEnabled(true);
    }

    /**
     * Hides sides by the position's net quantity. A long position (NetQty above 0) leaves only
     * Sell, a short one leaves only Buy, and a flat one hides both. Without account info, or
     * without a position for productCode, the views stay as resetOrderForm left them.
     */
    private void updatePositionViews() {
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if (accInfo == null) {
            return;
        }
        SPApiPos pos = accInfo.get(productCode);
        if (pos == null) {
            return;
        }
        if (pos.NetQty == 0) {
            buyView.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
        } else if (pos.NetQty > 0) {
            buyView.setVisibility(View.GONE);
            sellView.setVisibility(View.VISIBLE);

        } else if (pos.NetQty < 0) {
            buyView.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.GONE);
        }
    }

    /**
     * Buy and Sell are enabled only when every link is valid: 2 of 3 valid disables them, and 0 of
     * 0 counts as all valid.
     */
    public void updateButtonsEnabled() {
        if (apiProxyWrapper == null) {
            return;
        }

        ConnectionStatusInfo status = apiProxyWrapper.getConnectionStatus();
        boolean enabled = status.getValidLinks() == status.getTotalLinks();

        buyButton.setEnabled(enabled);
        sellButton.setEnabled(enabled);
    }

    /**
     * Derives the side from visibility. If exactly one side button is visible, that side wins, as
     * in close-position mode or after setOrderSide; otherwise an open confirmation panel decides.
     * In the idle form both buttons are visible and both panels are gone, so the result is '\0'.
     */
    @Override
    public char getBuySell() {
        if (buyView.getVisibility() == View.VISIBLE && sellView.getVisibility() != View.VISIBLE) {
            return 'B';
        }

        if (buyView.getVisibility() != View.VISIBLE && sellView.getVisibility() == View.VISIBLE) {
            return 'S';
        }

        if (buyConfirmationView.getVisibility() == View.VISIBLE) {
            return 'B';
        }

        if (sellConfirmationView.getVisibility() == View.VISIBLE) {
            return 'S';
        }

        return '\0';
    }

    /**
     * Passing forced overrides keep-setting. For example, with keep-setting ticked and forced
     * false, Inactive and T+1 keep their state and the result is false. Close position and both
     * deviation flags are cleared either way.
     */
    @Override
    public boolean resetForProduct(boolean forced) {
        boolean reset = true;

        if (keepSettingCheckBox.isChecked() && !forced) {
            reset = false;
        }

        if (reset) {
            inactiveCheckBox.setChecked(false);
            tPlus1CheckBox.setChecked(false);
        }

        closePosition = false;
        generalDeviationPending = false;
        optionsDeviationPending = false;
        // Also unticks the checkbox so it matches the field.
        setClosePosition(false);

        resetOrderForm();

        return reset;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        positionObserver = new TicketConnectionListener(this);
        populateOrderTypes();
        resetOrderForm();

        if (getActivity().getIntent().hasExtra("ProductCode")) {
            String newProductCode = getActivity().getIntent().getExtras().getString("ProductCode");

            if (StringUtils.isNotEmpty(newProductCode)) {
                setProductCode(newProductCode);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All shared views are bound first, so textProvider.createView and setupViews run with
        // these fields already set.
        View root = inflater.inflate(getLayoutId(), container, false);

        orderTypeSpinner = (Spinner) root.findViewById(R.id.spinnerOrderType);
        keepSettingCheckBox = (CheckBox) root.findViewById(R.id.checkBoxKeepSetting);
        inactiveCheckBox = (CheckBox) root.findViewById(R.id.checkBoxInactive);
        tPlus1CheckBox = (CheckBox) root.findViewById(R.id.checkBoxTPlus1);
        buyButton = (Button) root.findViewById(R.id.buttonBuy);
        sellButton = (Button) root.findViewById(R.id.buttonSell);
        buyConfirmButton = (Button) root.findViewById(R.id.buttonBuyConfirm);
        buyCancelButton = (Button) root.findViewById(R.id.buttonBuyCancel);
        considerationText = (TextView) root.findViewById(R.id.textViewConsideration);
        sellConfirmButton = (Button) root.findViewById(R.id.buttonSellConfirm);
        sellCancelButton = (Button) root.findViewById(R.id.buttonSellCancel);
        buyView = root.findViewById(R.id.buttonBuyView);
        sellView = root.findViewById(R.id.buttonSellView);
        buyConfirmationView = root.findViewById(R.id.buyConfirmationView);
        sellConfirmationView = root.findViewById(R.id.sellConfirmationView);
        considerationView = root.findViewById(R.id.considerationView);
        closePositionView = root.findViewById(R.id.closePositionView);
        closePositionCheckBox = (CheckBox) root.findViewById(R.id.checkBoxClosePosition);

        textProvider.createView(root, inflater, container, savedInstanceState);

        setupViews(root, inflater, container, savedInstanceState);

        confirmListener = new ConfirmClickListener();
        buyButton.setOnClickListener(new BuyClickListener());
        sellButton.setOnClickListener(new SellClickListener());
        buyConfirmButton.setOnClickListener(confirmListener);
        buyCancelButton.setOnClickListener(new CancelClickListener());
        sellConfirmButton.setOnClickListener(confirmListener);
        sellCancelButton.setOnClickListener(new CancelClickListener());

        // Built on orderTypes itself; ArrayAdapter shows each entry through its toString.
        orderTypeAdapter = new ArrayAdapter<NamedValue>(getActivity(), android.R.layout.simple_spinner_item, orderTypes);
        orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        orderTypeSpinner.setOnItemSelectedListener(new OrderTypeSelectedListener());

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHide() {
        super.onHide();
        resetOrderForm();
        clearOrderPriceQty();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetOrderForm();

        if (apiApplication.getTradingSession().isKeepAlive()) {
            return;
        }

        apiProxyWrapper.removeProxyListener(positionObserver);
        clearOrderPriceQty();
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();
        if (ticketKind == 200) {
            if (intent.hasExtra("OrderPrice")) {
                orderPrice = intent.getExtras().getString("OrderPrice");
                setOrderPrice(orderPrice);
                intent.removeExtra("OrderPrice");
            }
            if (intent.hasExtra("OrderQty")) {
                orderQty = intent.getExtras().getString("OrderQty");
                setOrderQty(orderQty);
                updateConsiderationText();
                intent.removeExtra("OrderQty");
            }

            updateConsiderationText();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshView();
    }

    @Override
    public void refreshLabel() {
        // T+1 is the only fixed text. The consideration text is blanked here and refilled by
        // updateConsiderationText.
        keepSettingCheckBox.setText(Strings.get(languageId, TradingKey.KEEPSETTING));
        inactiveCheckBox.setText(Strings.get(languageId, TradingKey.INACTIVE));
        tPlus1CheckBox.setText("T+1");
        buyButton.setText(Strings.get(languageId, TradingKey.BUY));
        sellButton.setText(Strings.get(languageId, TradingKey.SELL));
        buyConfirmButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        buyCancelButton.setText(Strings.get(languageId, TradingKey.CANCEL));
        sellConfirmButton.setText(Strings.get(languageId, TradingKey.CONFIRM));
        sellCancelButton.setText(Strings.get(languageId, TradingKey.CANCEL));
        considerationText.setText("");
        closePositionCheckBox.setText(Strings.get(languageId, TradingKey.CLOSE_POSITION));
    }

    /**
     * T+1 uses INVISIBLE, so it keeps its space. Selecting the type, registering positionObserver,
     * updating the buttons and refreshing the ticket all come before resetOrderForm, which then
     * applies the close-position layout.
     */
    public void refreshView() {
        tPlus1CheckBox.setVisibility(apiProxyWrapper.getTradeContext().isAppOptionSet(137) ? View.VISIBLE : View.INVISIBLE);
        selectOrderType();
        apiProxyWrapper.registerProxyListener(positionObserver);
        updateButtonsEnabled();
        refreshTicket();
        resetOrderForm();
    }
}

/*
 * Builds and reads a stop-order panel with stop price, quantity, loss tolerance and trailing step
 * fields, plus a buy/sell radio group. createView binds the widgets, attaches focus and key
 * listeners, clears all four fields and then writes localized labels over the layout text.
 * validate checks the four fields in a fixed order and reports only the first one missing. The
 * getters parse field text and return 0 whenever parsing fails.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ticket.events.KeypadKeyListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import app.input.DataType;
import app.input.FieldKind;

import org.apache.commons.lang3.StringUtils;

public class StopOrderFields extends BaseInputPanel {
    public RadioGroup sideGroup;
    public RadioButton buyButton;
    public RadioButton sellButton;

    public TextView priceLabel;
    public EditText priceInput;
    public TextView qtyLabel;
    public EditText qtyInput;
    public TextView trailingStepLabel;
    public EditText trailingStepInput;
    public EditText lossTolerInput;
    /**
     * Label of the loss-tolerance field; createView sets its text to the LOSS_TOLER string.
     */
    public TextView trailingLabel;

    public StopOrderFields(TicketFragmentBase ticket, BaseInputPanel.Mode mode) {
        super(ticket, mode);
    }

    @Override
    public void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View priceInputView = view.findViewById(R.id.inputViewOrderPrice);
        priceLabel = priceInputView.findViewById(R.id.textViewName);
        priceInput = priceInputView.findViewById(R.id.editTextValue);
        priceInput.setShowSoftInputOnFocus(false);
        ScreenConfig screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket);
        priceInput.setTag(screenConfig);

        // loss toler
        View lossInputView = view.findViewById(R.id.inputViewTrailingStopToler);
        // trailingLabel comes from the loss-tolerance container, so it pairs with lossTolerInput
        // rather than with the trailing-step field.
        trailingLabel = lossInputView.findViewById(R.id.textViewName);
        lossTolerInput = lossInputView.findViewById(R.id.editTextValue);
        lossTolerInput.setShowSoftInputOnFocus(false);
        // Loss tolerance and trailing step use the STEP keyboard with the TICK_SIZE field kind,
        // unlike the NUMERIC keyboard used for price and quantity.
        screenConfig = new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, ticket, true, false);
        lossTolerInput.setTag(screenConfig);

        // trailing step
        View trailingInputView = view.findViewById(R.id.inputViewTrailingStep);
        trailingStepLabel = trailingInputView.findViewById(R.id.textViewName);
        trailingStepInput = trailingInputView.findViewById(R.id.editTextValue);
        trailingStepInput.setShowSoftInputOnFocus(false);
        // This is a separate ScreenConfig instance, so the two step fields never share one tag
        // object.
        screenConfig = new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, ticket, true, false);
        trailingStepInput.setTag(screenConfig);

        View qtyInputView = view.findViewById(R.id.inputViewQty);
        qtyLabel = qtyInputView.findViewById(R.id.textViewName);
        qtyInput = qtyInputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket);
        qtyInput.setTag(screenConfig);

        View sideInputView = view.findViewById(R.id.inputViewOrderSide);
        // The side group and both radio buttons are looked up inside the order-side container.
        sideGroup = sideInputView.findViewById(R.id.radioGroupOrderSide);
        buyButton = sideInputView.findViewById(R.id.radioButtonBuy);
        sellButton = sideInputView.findViewById(R.id.radioButtonSell);


        // Listeners
        priceLabel.setOnClickListener(new FocusOnClickListener(priceInput));
        // Each label focuses the field from its own container: trailingLabel focuses
        // lossTolerInput and trailingStepLabel focuses trailingStepInput.
        trailingLabel.setOnClickListener(new FocusOnClickListener(lossTolerInput));
        trailingStepLabel.setOnClickListener(new FocusOnClickListener(trailingStepInput));
        priceInput.setOnFocusChangeListener(new FocusChangeListener(priceInput));
        lossTolerInput.setOnFocusChangeListener(new FocusChangeListener(lossTolerInput));
        trailingStepInput.setOnFocusChangeListener(new FocusChangeListener(trailingStepInput));
        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // All four fields start empty, so validate fails until each one is filled.
        priceInput.setText("");
        lossTolerInput.setText("");
        trailingStepInput.setText("");
        qtyInput.setText("");

        // Each field gets its own KeypadKeyListener tied to the ticket.
        priceInput.setOnKeyListener(new KeypadKeyListener(ticket));
        lossTolerInput.setOnKeyListener(new KeypadKeyListener(ticket));
        trailingStepInput.setOnKeyListener(new KeypadKeyListener(ticket));
        qtyInput.setOnKeyListener(new KeypadKeyListener(ticket));

        // Strings
        buyButton.setText(Strings.get(settings, TradingKey.BUY));
        sellButton.setText(Strings.get(settings, TradingKey.SELL));
        // TextView.setTextSize with a bare number uses scaled pixels, so this text still follows
        // the user's font-size setting.
        buyButton.setTextSize(12);
        sellButton.setTextSize(12);
        priceLabel.setText(Strings.get(settings, TradingKey.STOPLOSS_PRICE));
        trailingStepLabel.setText(Strings.get(settings, TradingKey.TRAILING_STOP));
        trailingLabel.setText(Strings.get(settings, TradingKey.LOSS_TOLER));
    }

    @Override
    public String getDate() {
        // Always null for this panel, since it has no date input.
        return null;
    }

    @Override
    public boolean validate() {
        // The checks run in order: stop price with isMeaningfulInput, then quantity, loss
        // tolerance and trailing step, which only have to be non-empty. The first failure shows
        // one dialog and returns false.
        if (!UiHelper.isMeaningfulInput(priceInput.getText()))
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_ORDER_PRICE));
        else if (StringUtils.isEmpty(qtyInput.getText())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
        } else if (StringUtils.isEmpty(lossTolerInput.getText())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_LOSS_TOLER));
        } else if (StringUtils.isEmpty(trailingStepInput.getText())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_TRAILING_STEP));
        } else
            return true;

        return false;
    }


    @Override
    public void setPrice(String price) {
        priceInput.setText(price);
    }

    @Override
    public void setQty(String qty) {
        qtyInput.setText(qty);
    }

    /**
     * Any exception from parseNumber becomes 0, so an unparsable price reads the same as an
     * entered 0.
     */
    public double getPrice() {
        try {
            String priceStr = priceInput.getText().toString();
            double price = UiHelper.parseNumber(priceStr);
            return price;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Empty text returns 0 early; text that Double.valueOf rejects is swallowed and also gives 0.
     */
    public double getQty() {
        try {
            String qtyStr = qtyInput.getText().toString();
            if (StringUtils.isEmpty(qtyStr)) return 0;
            return Double.valueOf(qtyStr);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Parses the trailing step with the same parseNumber call as the price and returns 0 on any
     * exception.
     */
    public double getTrailingStep() {
        try {
            String String = trailingStepInput.getText().toString();
            double num = UiHelper.parseNumber(String);
            return num;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Parses the loss tolerance the same way, so an empty or unparsable field gives 0 here even
     * though validate would reject an empty one.
     */
    public double getLossToler() {
        try {
            String String = lossTolerInput.getText().toString();
            double num = UiHelper.parseNumber(String);
            return num;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The price is cleared only in NEW mode and only when the flag is true; in every other case
     * the text is left as it is.
     */
    public void clearPriceIfNew(boolean isCleared) {
        if (mode == Mode.NEW && isCleared)
            priceInput.setText("");
    }
}

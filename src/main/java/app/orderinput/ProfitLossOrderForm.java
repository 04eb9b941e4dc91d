/*
 * Builds and reads an order-entry panel with a profit price, a stop-loss price, a stop tolerance,
 * a quantity and a buy/sell choice. createView finds each field inside its own included layout and
 * tags each text box with a ScreenConfig naming its keyboard type, data type and field kind. It
 * also wires label taps, focus changes and key presses to listeners that hold the ticket. It must
 * run before any other method, because every view field stays null until it binds them. validate
 * then checks the fields in a fixed order, and the getters turn the field text into numbers.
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

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.ticket.events.KeypadKeyListener;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import app.input.DataType;
import app.input.FieldKind;

import org.apache.commons.lang3.StringUtils;

public class ProfitLossOrderForm extends BaseInputPanel {

    public TextView profitPriceLabel;
    public EditText profitPriceInput;
    public TextView stopLossPriceLabel;
    public EditText stopLossPriceInput;
    public TextView stopTolerLabel;
    public EditText stopTolerInput;
    public TextView qtyLabel;
    public EditText qtyInput;

    public RadioGroup orderSideGroup;
    public RadioButton buyButton;
    public RadioButton sellButton;

    public ProfitLossOrderForm(TicketFragmentBase ticket, Mode mode) {
        super(ticket, mode);
    }


    @Override
    public void createView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each input is an included layout whose label and box share the ids textViewName and
        // editTextValue, so the lookup is scoped to that layout's view; a search from rootView
        // would return only the first match in the tree.
        View inputView = rootView.findViewById(R.id.inputViewStopProfitPrice);
        profitPriceLabel = inputView.findViewById(R.id.textViewName);
        profitPriceInput = inputView.findViewById(R.id.editTextValue);
        // The system soft keyboard is suppressed on focus, and the tag on the next line carries
        // the KeyboardType, DataType and FieldKind for this box instead.
        profitPriceInput.setShowSoftInputOnFocus(false);
        profitPriceInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket));


        inputView = rootView.findViewById(R.id.inputViewStopLossPrice);
        stopLossPriceLabel = inputView.findViewById(R.id.textViewName);
        stopLossPriceInput = inputView.findViewById(R.id.editTextValue);
        stopLossPriceInput.setShowSoftInputOnFocus(false);
        stopLossPriceInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket));



        inputView = rootView.findViewById(R.id.inputViewStopToler);
        stopTolerLabel = inputView.findViewById(R.id.textViewName);
        stopTolerInput = inputView.findViewById(R.id.editTextValue);
        stopTolerInput.setShowSoftInputOnFocus(false);
        // The tolerance uses the STEP keyboard and the TICK_SIZE field kind, and passes two extra
        // boolean arguments (true, false) that the four-argument form used for the other boxes
        // does not take.
        stopTolerInput.setTag(new ScreenConfig(KeyboardType.STEP,
                DataType.NUMERIC, FieldKind.TICK_SIZE, ticket, true, false));

        inputView = rootView.findViewById(R.id.inputViewQty);
        qtyLabel = inputView.findViewById(R.id.textViewName);
        qtyInput = inputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        qtyInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket));

        inputView = rootView.findViewById(R.id.inputViewOrderSide);
        orderSideGroup = inputView.findViewById(R.id.radioGroupOrderSide);
        buyButton = inputView.findViewById(R.id.radioButtonBuy);
        sellButton = inputView.findViewById(R.id.radioButtonSell);


        // Tapping a label moves focus to its input; the order-side radio group gets no such
        // wiring.
        profitPriceLabel.setOnClickListener(new FocusOnClickListener(profitPriceInput));
        stopTolerLabel.setOnClickListener(new FocusOnClickListener(stopTolerInput));
        stopLossPriceLabel.setOnClickListener(new FocusOnClickListener(stopLossPriceInput));

        profitPriceInput.setOnFocusChangeListener(new FocusChangeListener(profitPriceInput));
        stopTolerInput.setOnFocusChangeListener(new FocusChangeListener(stopTolerInput));
        stopLossPriceInput.setOnFocusChangeListener(new FocusChangeListener(stopLossPriceInput));


        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // Every input starts as an empty string, which validate reports as missing until the user,
        // setPrice or setQty fills it.
        profitPriceInput.setText("");
        stopTolerInput.setText("");
        stopLossPriceInput.setText("");
        qtyInput.setText("");

        // Each box gets its own KeypadKeyListener, and all four are built with the same ticket.
        profitPriceInput.setOnKeyListener(new KeypadKeyListener(ticket));
        stopTolerInput.setOnKeyListener(new KeypadKeyListener(ticket));
        stopLossPriceInput.setOnKeyListener(new KeypadKeyListener(ticket));
        qtyInput.setOnKeyListener(new KeypadKeyListener(ticket));


        // Side and field labels are looked up through Strings with the current settings; text size
        // 12 is applied only to the two radio buttons.
        buyButton.setText(Strings.get(settings, TradingKey.BUY));
        sellButton.setText(Strings.get(settings, TradingKey.SELL));
        buyButton.setTextSize(12);
        sellButton.setTextSize(12);

        profitPriceLabel.setText(Strings.get(settings, TradingKey.PROFIT_PRICE));
        stopLossPriceLabel.setText(Strings.get(settings, TradingKey.STOPLOSS_PRICE));
        stopTolerLabel.setText(Strings.get(settings, TradingKey.LOSS_TOLER));

    }

    /**
     * This panel has no date field, so it returns null rather than an empty string.
     */
    @Override
    public String getDate() {
        return null;
    }

    /**
     * Checks run in the order profit price, quantity, stop-loss price, tolerance, and only the
     * first failing field's message is shown before false is returned. Both prices must pass
     * isMeaningfulInput, while quantity and tolerance are only checked for non-empty text.
     */
    @Override
    public boolean validate() {
        if (!UiHelper.isMeaningfulInput(profitPriceInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_PROFIT_PRICE));
            return false;
        }

        if (StringUtils.isEmpty(this.qtyInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
            return false;
        }

        if (!UiHelper.isMeaningfulInput(this.stopLossPriceInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_STOPLOSS_PRICE));
            return false;
        }
        if (StringUtils.isEmpty(this.stopTolerInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_LOSS_TOLER));
            return false;
        }

        return true;
    }

    /**
     * An incoming price always goes to the profit price box; the stop-loss box is never filled
     * this way.
     */
    @Override
    public void setPrice(String price) {
        profitPriceInput.setText(price);
    }

    @Override
    public void setQty(String qty) {
        this.qtyInput.setText(qty);
    }


    /**
     * Empty text returns 0 before any parse is tried. Text that Double.valueOf cannot read also
     * gives 0, because the exception is swallowed. For example, "25" gives 25.0 and "abc" gives 0.
     */
    public double getQty() {
        double qty = 0;
        try {
            String tmp = this.qtyInput.getText().toString();
            if (StringUtils.isEmpty(tmp)) {
                return 0;
            }
            qty = Double.valueOf(tmp);
        }
        catch (Exception ex) {}
        return qty;
    }

    /**
     * UiHelper.parseNumber does the conversion, and any exception it throws yields 0, so a result
     * of 0 can also mean the box held unreadable text.
     */
    public double getStopLossPrice() {
        try {
            String inputText =this.stopLossPriceInput.getText().toString();
            return UiHelper.parseNumber(inputText);
        }
        catch (Exception ex) {}
        return 0;
    }

    public double getProfitPrice() {
        try {
            String inputText = this.profitPriceInput.getText().toString();
            return UiHelper.parseNumber(inputText);
        }
        catch (Exception ex) {}
        return 0;
    }

    public double getStopToler() {
        try {
            String inputText = this.stopTolerInput.getText().toString();
            return UiHelper.parseNumber(inputText);
        }
        catch (Exception ex) {}
        return 0;
    }

    /**
     * Only a NEW-mode panel called with clearPrice true empties the profit price; in any other
     * case the typed price stays.
     */
    public void clearPriceOnNew(boolean clearPrice) {

        if (this.mode == Mode.NEW && clearPrice) {
            profitPriceInput.setText("");
        }
    }


}

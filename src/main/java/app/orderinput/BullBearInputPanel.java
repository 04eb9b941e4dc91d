/*
 * Input panel for a bull-bear order: an opening price, a quantity, profit, loss and loss-tolerance
 * values entered as tick sizes, and an optional market tolerance turned on by a check box.
 * createView binds and configures the six text fields and the check box. validate checks them in a
 * fixed order, and the get...Value methods turn field text into numbers, falling back to 0.
 * Ticking the box puts the localized market word into the opening-price field and locks it, and
 * applyMarketToggle keeps the price and tolerance fields in step with the box.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class BullBearInputPanel extends BaseInputPanel {

    public TextView openingPriceLabel;

    public EditText openingPriceInput;

    public TextView stopProfitLabel;

    public EditText stopProfitInput;

    public TextView stopLossLabel;

    public EditText stopLossInput;

    /**
     * While ticked, the opening price shows the market word and market tolerance must be filled
     * in; see applyMarketToggle.
     */
    public CheckBox marketTolerCheck;

    public EditText marketTolerInput;

    public TextView stopTolerLabel;

    public EditText stopTolerInput;

    public TextView qtyLabel;

    public EditText qtyInput;

    public BullBearInputPanel(TicketFragmentBase ticket, Mode mode) {
        super(ticket, mode);
    }

    @Override
    public void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Each row view holds a name label and a value field under shared ids, so each field is
        // looked up inside its own row instead of the whole view.
        View openingPriceView = view.findViewById(R.id.inputViewOpenPrice);
        this.openingPriceLabel = (TextView) openingPriceView.findViewById(R.id.textViewName);
        this.openingPriceInput = (EditText) openingPriceView.findViewById(R.id.editTextValue);
        // The system soft keyboard stays hidden on focus; input arrives through the
        // KeypadKeyListener set below, and the ScreenConfig tag records the keyboard type, data
        // type and field kind.
        this.openingPriceInput.setShowSoftInputOnFocus(false);
        this.openingPriceInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, this.ticket));
        View stopProfitView = view.findViewById(R.id.inputViewStopProfit);
        this.stopProfitLabel = (TextView) stopProfitView.findViewById(R.id.textViewName);
        this.stopProfitInput = (EditText) stopProfitView.findViewById(R.id.editTextValue);
        this.stopProfitInput.setShowSoftInputOnFocus(false);
        // Profit, loss and both tolerances use the step keyboard with the tick-size kind; the two
        // tolerances differ from these only by passing true as the first trailing flag.
        this.stopProfitInput.setTag(new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, this.ticket, false, false));
        View stopLossView = view.findViewById(R.id.inputViewStopLoss);
        this.stopLossLabel = (TextView) stopLossView.findViewById(R.id.textViewName);
        this.stopLossInput = (EditText) stopLossView.findViewById(R.id.editTextValue);
        this.stopLossInput.setShowSoftInputOnFocus(false);
        this.stopLossInput.setTag(new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, this.ticket, false, false));
        View stopTolerView = view.findViewById(R.id.inputViewStopToler);
        this.stopTolerLabel = (TextView) stopTolerView.findViewById(R.id.textViewName);
        this.stopTolerInput = (EditText) stopTolerView.findViewById(R.id.editTextValue);
        this.stopTolerInput.setShowSoftInputOnFocus(false);
        this.stopTolerInput.setTag(new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, this.ticket, true, false));
        View marketTolerView = view.findViewById(R.id.inputViewMarketToler);
        this.marketTolerCheck = (CheckBox) marketTolerView.findViewById(R.id.checkBoxInput);
        this.marketTolerInput = (EditText) marketTolerView.findViewById(R.id.editTextValue);
        this.marketTolerInput.setShowSoftInputOnFocus(false);
        this.marketTolerInput.setTag(new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK_SIZE, this.ticket, true, false));
        // Clicking the check box runs the market toggle and, when the box turns on, focuses the
        // tolerance field.
        this.marketTolerCheck.setOnClickListener(new MarketToggleClickListener(this.marketTolerInput));
        View qtyView = view.findViewById(R.id.inputViewQty);
        this.qtyLabel = (TextView) qtyView.findViewById(R.id.textViewName);
        this.qtyInput = (EditText) qtyView.findViewById(R.id.editTextValue);
        this.qtyInput.setShowSoftInputOnFocus(false);
        this.qtyInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, this.ticket));

        // Tapping a row label focuses that row's field, as long as the ticket allows the field to
        // be edited.
        this.openingPriceLabel.setOnClickListener(new FocusOnClickListener(this.openingPriceInput));
        this.stopProfitLabel.setOnClickListener(new FocusOnClickListener(this.stopProfitInput));
        this.stopTolerLabel.setOnClickListener(new FocusOnClickListener(this.stopTolerInput));
        this.stopLossLabel.setOnClickListener(new FocusOnClickListener(this.stopLossInput));

        this.openingPriceInput.setOnFocusChangeListener(new FocusChangeListener(openingPriceInput));
        this.stopProfitInput.setOnFocusChangeListener(new FocusChangeListener(stopProfitInput));
        this.stopTolerInput.setOnFocusChangeListener(new FocusChangeListener(stopTolerInput));
        this.stopLossInput.setOnFocusChangeListener(new FocusChangeListener(stopLossInput));
        this.marketTolerInput.setOnFocusChangeListener(new FocusChangeListener(this.marketTolerInput));
        this.qtyLabel.setOnClickListener(new FocusOnClickListener(this.qtyInput));
        this.qtyInput.setOnFocusChangeListener(new FocusChangeListener(this.qtyInput));

        // All fields start empty each time the view is built.
        this.openingPriceInput.setText("");
        this.stopProfitInput.setText("");
        this.stopTolerInput.setText("");
        this.stopLossInput.setText("");
        this.marketTolerInput.setText("");
        this.qtyInput.setText("");

        // Each field gets its own keypad listener bound to the ticket.
        this.openingPriceInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.stopProfitInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.stopTolerInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.stopLossInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.marketTolerInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.qtyInput.setOnKeyListener(new KeypadKeyListener(this.ticket));

        // Label texts come from the language settings read in the base constructor.
        this.openingPriceLabel.setText(Strings.getText(this.settings, TradingKey.OPENINGPRICE));
        this.stopProfitLabel.setText(Strings.getText(this.settings, TradingKey.PROFIT));
        this.stopLossLabel.setText(Strings.getText(this.settings, TradingKey.LOSS));
        this.stopTolerLabel.setText(Strings.getText(this.settings, TradingKey.LOSS_TOLER));
        this.marketTolerCheck.setText(Strings.getText(this.settings, TradingKey.MARKET_TOLER));
    }

    /**
     * There is no date input on this panel, so the result is null.
     */
    @Override
    public String getDate() {
        return null;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one localized dialog and
     * returning false; true means every check passed. The opening price must pass
     * UiHelper.isMeaningfulInput, while quantity, profit, loss and loss tolerance only need to be
     * non-empty. Market tolerance is required only while its box is ticked. Profit and loss must
     * then be above 0. An empty profit fails earlier as missing, but "0" gets this far and fails
     * as invalid.
     */
    @Override
    public boolean validate() {
        if (! UiHelper.isMeaningfulInput(this.openingPriceInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_OPENINGPRICE));
            return false;
        } else if (StringUtils.isEmpty(qtyInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_QTY));
            return false;
        } else if (StringUtils.isEmpty(stopProfitInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_BULLBEAR_PROFIT));
            return false;
        } else if (StringUtils.isEmpty(stopLossInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_BULLBEAR_LOSS));
            return false;
        } else if (StringUtils.isEmpty(stopTolerInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_LOSS_TOLER));
            return false;
        } else if (this.marketTolerCheck.isChecked() && StringUtils.isEmpty(marketTolerInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_MARKET_TOLER));
            return false;
        } else if (getStopProfitValue() <= 0) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_INVALID_BULLBEAR_PROFIT));
            return false;
        } else if (getStopLossValue() <= 0) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_INVALID_BULLBEAR_LOSS));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes the text as given, without parsing; getPriceValue parses it later.
     */
    @Override
    public void setPrice(String price) {
        this.openingPriceInput.setText(price);
    }

    @Override
    public void setQty(String qty) {
        this.qtyInput.setText(qty);
    }

    /**
     * Parses with UiHelper.parseNumber and swallows any exception, returning 0, so callers cannot
     * tell failed input from an entered 0.
     */
    public double getMarketTolerValue() {
        double price = 0;
        String text;
        try {
            text = this.marketTolerInput.getText().toString();
            price = UiHelper.parseNumber(text);
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * While the market toggle is on, this field holds the localized market word, so the result
     * then depends on how parseNumber treats that text.
     */
    public double getPriceValue() {
        double price = 0;
        String text;
        try {
            text = this.openingPriceInput.getText().toString();
            price = UiHelper.parseNumber(text);
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * Uses Double.valueOf directly: "" gives 0 at once, "5" gives 5.0, and text Double cannot
     * read, such as "1,000", throws NumberFormatException and also gives 0.
     */
    public double getQtyValue() {
        double qty = 0;
        String text;
        try {
            text = this.qtyInput.getText().toString();
            if (StringUtils.isEmpty(text)) {
                return 0d;
            } else {
                qty = Double.valueOf(text);
            }
        } catch (Exception e) {            
        }
        return qty;
    }

    /**
     * validate rejects a result of 0 or less here, so a parse failure shows up as the invalid-loss
     * message.
     */
    public double getStopLossValue() {
        double price = 0;
        String text;
        try {
            text = this.stopLossInput.getText().toString();
            price = UiHelper.parseNumber(text);
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * Same parse-or-0 rule; validate rejects 0 or less as an invalid profit.
     */
    public double getStopProfitValue() {
        double price = 0;
        String text;
        try {
            text = this.stopProfitInput.getText().toString();
            price = UiHelper.parseNumber(text);
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * Same parse-or-0 rule; validate only requires this field to be non-empty.
     */
    public double getStopTolerValue() {
        double price = 0;
        String text;
        try {
            text = this.stopTolerInput.getText().toString();
            price = UiHelper.parseNumber(text);
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * By the time onClick runs, Android has already flipped the box's checked state, so
     * applyMarketToggle sees the new state.
     */
    public class MarketToggleClickListener implements View.OnClickListener {

        private EditText editText;

        public MarketToggleClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // Unticking needs no focus move, so only the ticked case goes on.
            if (! applyMarketToggle()) {
                return;
            }
            // Even when ticked, a field the ticket will not let the user edit loses focus instead.
            if (! ticket.canEditField(this.editText)) {
                this.editText.clearFocus();
                return;
            }
            this.editText.requestFocus();
            // The caret goes to the end of any tolerance text already present.
            int len = this.editText.getText().length();
            this.editText.setSelection(len);
        }

    }

    /**
     * Syncs the fields to the check box and returns true only when it is ticked. When ticked, the
     * opening price shows the localized market word, the price and its label are disabled, and the
     * tolerance field is enabled. When unticked, the price is cleared only if it still holds
     * exactly that word, so a price written after ticking, for example through setPrice, is kept.
     * The tolerance text is cleared and its field disabled, and the price field and label are
     * enabled again.
     */
    public boolean applyMarketToggle() {
        String market = Strings.getText(this.settings, TradingKey.MARKET);
        if (this.marketTolerCheck.isChecked()) {
            this.openingPriceInput.setText(market);
            this.openingPriceInput.setEnabled(false);
            this.openingPriceLabel.setEnabled(false);
            this.marketTolerInput.setEnabled(true);
            return true;
        } else {
            if (StringUtils.equals(market, this.openingPriceInput.getText().toString())) {
                this.openingPriceInput.setText("");
            }
            this.marketTolerInput.setText("");
            this.openingPriceInput.setEnabled(true);
            this.openingPriceLabel.setEnabled(true);
            this.marketTolerInput.setEnabled(false);
            return false;
        }
    }
}

/*
 * Input panel for a plain order: a validity spinner, a price and a quantity with plus and minus
 * buttons, and a date spinner shown for one validity value. createView binds the widgets and
 * builds the spinner adapters around the validityOptions and dateOptions list objects this panel
 * holds. Choosing a validity changes which price controls work and what the price field shows, and
 * then tells the ticket the new order kind. getPriceValue and getOrderValidity read the same
 * spinner selection back.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.ticket.events.DateTouchListener;
import app.ticket.events.KeypadKeyListener;
import app.ticket.events.MaxQtyClickListener;
import app.ticket.events.TicketSubmitClickListener;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import app.input.DataType;
import app.input.FieldKind;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class OrderPriceQtyPanel extends BaseInputPanel {

    public LinearLayout dateLayout;
    public Spinner dateSpinner;
    public ArrayAdapter dateAdapter;
    /**
     * getDate reads only the first entry of this list.
     */
    public List dateOptions;

    public Spinner validitySpinner;
    public ArrayAdapter validitySpinnerAdapter;
    /**
     * Starts empty; the adapter wraps this same list, and each item's value is read as an Integer
     * validity code.
     */
    public List<DisplayItem> validityOptions;

    public TextView priceLabel;
    public EditText priceInput;
    public ImageButton priceAddButton;
    public ImageButton priceMinusButton;

    public TextView qtyLabel;
    public EditText qtyInput;
    public ImageButton qtyAddButton;
    public ImageButton qtyMinusButton;

    /**
     * The lists are created here, before createView, so the adapters built there wrap them.
     */
    public OrderPriceQtyPanel(TicketFragmentBase ticket, Mode mode) {
        super(ticket, mode);
        this.validityOptions = new ArrayList();
        this.dateOptions = new ArrayList();
    }

    @Override
    public void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        this.validitySpinner = (Spinner) view.findViewById(R.id.spinnerOrderValidity);

        View priceView = view.findViewById(R.id.inputViewPrice);
        this.priceLabel = (TextView) priceView.findViewById(R.id.textViewName);
        this.priceInput = (EditText) priceView.findViewById(R.id.editTextValue);
        this.priceInput.setShowSoftInputOnFocus(false);
        // Price and quantity use the numeric keypad with the system keyboard hidden; their
        // ScreenConfig tags differ only in field kind.
        ScreenConfig screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, this.ticket);
        this.priceInput.setTag(screenConfig);
        View qtyView = view.findViewById(R.id.inputViewQty);
        this.qtyLabel = (TextView) qtyView.findViewById(R.id.textViewName);
        this.qtyInput = (EditText) qtyView.findViewById(R.id.editTextValue);
        this.qtyInput.setShowSoftInputOnFocus(false);
        screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, this.ticket);
        this.qtyInput.setTag(screenConfig);

        this.priceAddButton = (ImageButton) priceView.findViewById(R.id.buttonAdd);
        this.priceMinusButton = (ImageButton) priceView.findViewById(R.id.buttonMinus);
        this.qtyAddButton = (ImageButton) qtyView.findViewById(R.id.buttonAdd);
        this.qtyMinusButton = (ImageButton) qtyView.findViewById(R.id.buttonMinus);

        this.dateLayout = (LinearLayout) view.findViewById(R.id.inputViewDate);
        this.dateSpinner = (Spinner) this.dateLayout.findViewById(R.id.spinnerDateInput);

        // Price steps go through TicketSubmitClickListener and quantity steps through
        // MaxQtyClickListener, each given a direction of +1 or -1 and the field it changes.
        this.priceAddButton.setOnClickListener(new TicketSubmitClickListener(this.ticket, +1, this.priceInput));
        this.priceMinusButton.setOnClickListener(new TicketSubmitClickListener(this.ticket, -1, this.priceInput));
        this.qtyAddButton.setOnClickListener(new MaxQtyClickListener(this.ticket, +1, this.qtyInput));
        this.qtyMinusButton.setOnClickListener(new MaxQtyClickListener(this.ticket, -1, this.qtyInput));

        this.priceLabel.setOnClickListener(new FocusOnClickListener(this.priceInput));
        this.priceInput.setOnFocusChangeListener(new FocusChangeListener(this.priceInput));
        this.qtyLabel.setOnClickListener(new FocusOnClickListener(this.qtyInput));
        this.qtyInput.setOnFocusChangeListener(new FocusChangeListener(this.qtyInput));

        this.validitySpinnerAdapter = new ArrayAdapter(this.ticket.getActivity(), android.R.layout.simple_spinner_item, this.validityOptions);
        this.validitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.validitySpinner.setAdapter(validitySpinnerAdapter);
        this.validitySpinner.setOnItemSelectedListener(new ValiditySelectionListener(this.ticket));
        // Seeds the date list with today's date as dd/MM/yyyy under a fixed English locale; the
        // touch listener is handed the adapter and this same list.
        this.dateOptions.add(DateFormatUtils.format(new Date(), "dd/MM/yyyy", Locale.ENGLISH));
        this.dateAdapter = new ArrayAdapter(this.ticket.getActivity(), android.R.layout.simple_spinner_item, this.dateOptions);
        this.dateSpinner.setAdapter(dateAdapter);
        this.dateSpinner.setOnTouchListener(new DateTouchListener(this.ticket, this.dateAdapter, this.dateOptions));

        this.priceInput.setText("");
        this.qtyInput.setText("");
        // INVISIBLE, not GONE, keeps the date row's space in the layout; only validity 304 makes
        // the row visible.
        this.dateLayout.setVisibility(View.INVISIBLE);
        this.priceInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
        this.qtyInput.setOnKeyListener(new KeypadKeyListener(this.ticket));
    }

    /**
     * With only the seeded entry in the list, this returns today's date as dd/MM/yyyy.
     */
    @Override
    public String getDate() {
        if (this.dateOptions.size() == 0) {
            return "";
        } else {
            return (String) this.dateOptions.get(0);
        }
    }

    /**
     * Makes two checks and stops at the first failure: the price must pass
     * UiHelper.isMeaningfulInput, then the quantity must be non-empty. The validity and date are
     * not checked here.
     */
    @Override
    public boolean validate() {
        if (! UiHelper.isMeaningfulInput(this.priceInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_PRICE));
            return false;
        } else if (StringUtils.isEmpty(qtyInput.getText())) {
            UiHelper.showMessageDialog(this.ticket.getActivity(), this.settings, Strings.getText(this.settings, TradingKey.ERR_MISSING_QTY));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setPrice(String price) {
        this.priceInput.setText(price);
    }

    @Override
    public void setQty(String qty) {
        this.qtyInput.setText(qty);
    }

    /**
     * For validity 305 or 306 the result is 0 without parsing. Any exception also gives 0: with no
     * options loaded the spinner reports position -1, validityOptions.get(-1) throws, and the
     * method returns 0.
     */
    public double getPriceValue() {
        double price = 0;
        String text;
        try {
            DisplayItem option = this.validityOptions.get(this.validitySpinner.getSelectedItemPosition());
            int value = (Integer) option.getValue();
            if (value == 305 || value == 306) {
                // the price field shows a label for these kinds, not a number
                price = 0;
            } else {
                // other kinds, get price from input
                text = this.priceInput.getText().toString();
                price = UiHelper.parseNumber(text);
            }
        } catch (Exception e) {            
        }
        return price;
    }

    /**
     * "" gives 0, other text goes through Double.valueOf, and text it cannot read also gives 0.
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
     * Has no exception guard, so call it only once an option is selected; position -1 or an empty
     * list makes the lookup throw.
     */
    public int getOrderValidity() {
        DisplayItem option = this.validityOptions.get(this.validitySpinner.getSelectedItemPosition());
        return (Integer) option.getValue();
    }

    /**
     * Applies a validity choice to the price controls and the date row, then records the choice on
     * the ticket.
     */
    public class ValiditySelectionListener implements AdapterView.OnItemSelectedListener {

        private TicketFragmentBase ticket;

        public ValiditySelectionListener(TicketFragmentBase ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            // Options are loaded on show; a selection made before that has nothing to apply.
            if (position < 0 || position >= validityOptions.size()) return;
            DisplayItem option = validityOptions.get(position);
            // 304 shows the date row and enables the step buttons. 305 and 306 put the localized
            // TradingKey.AO or market text into the price and disable the buttons, leaving the
            // date row as it was. Any other value enables the buttons and hides the date row. In
            // NEW mode, enabling clears the price field, which removes a label left by 305 or 306.
            switch ((Integer) option.getValue()) {
                case 304:
                    // this validity needs a date, show the date input
                    setButtonsEnabled(true);
                    dateLayout.setVisibility(View.VISIBLE);
                    break;
                case 305:
                    // The label is written before the buttons are disabled, and disabling never
                    // clears the field, so the label stays.
                    priceInput.setText(Strings.getText(settings, TradingKey.AO));
                    setButtonsEnabled(false);
                    break;
                case 306:
                    priceInput.setText(Strings.getText(settings, TradingKey.MARKET));
                    setButtonsEnabled(false);
                    break;
                default:
                    setButtonsEnabled(true);
                    dateLayout.setVisibility(View.INVISIBLE);
            }
            // register the updated order validity in the ticket
            this.ticket.setOrderKind((Integer) option.getValue());
        }

        /**
         * Does nothing, so the ticket keeps the last order kind set by onItemSelected.
         */
        @Override
        public void onNothingSelected(AdapterView parent) {
        }
    }

    /**
     * Enables or disables only the price plus and minus buttons, not the price field itself.
     * Enabling in NEW mode also empties the price, so switching from 305 or 306 to another
     * validity removes the label text; in CHANGE mode the existing price is kept.
     */
    public void setButtonsEnabled(boolean flag) {
        this.priceAddButton.setEnabled(flag);
        this.priceMinusButton.setEnabled(flag);
        if (mode == Mode.NEW && flag) {
            this.priceInput.setText("");
        }
    }
}

/*
 * Builds and reads the input panel for a triggered order, which has price, quantity and
 * trigger-price fields, a validity spinner, an up/down trigger spinner and a date row. createView
 * must run first because it looks up every widget, wires the focus, key and touch listeners, and
 * fills the date and trigger-type lists. The getters and validate read those widgets afterwards.
 * The validities list starts empty in this class. Choosing an entry runs OrderTypeListener, which
 * rewrites the price text, shows or hides the date row and passes the chosen int value to the
 * ticket.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.SpinnerAdapter;
import app.ticket.events.DateTouchListener;
import app.ticket.events.KeypadKeyListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.input.DataType;
import app.input.FieldKind;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class ConditionalOrderFields extends BaseInputPanel {

    public TextView priceLabel;
    public EditText priceInput;
    public TextView qtyLabel;
    public EditText qtyInput;
    public Spinner validitySpinner;
    /**
     * Backed by the validities list object itself, so entries added to that list show in the
     * spinner once the adapter is notified.
     */
    public ArrayAdapter validityAdapter;
    public Spinner triggerTypeSpinner;
    public ArrayAdapter triggerTypeAdapter;
    public Spinner dateSpinner;
    public ArrayAdapter dateAdapter;
    public TextView triggerLabel;
    public EditText triggerInput;

    public LinearLayout dateRow;
    /**
     * Holds DisplayItem entries whose values are chars; getTriggerType indexes this list by
     * spinner position, so list order must match spinner order.
     */
    public List triggerTypes = new ArrayList();
    /**
     * Holds DisplayItem entries whose values are read as int, both by getValidity and by
     * OrderTypeListener's switch.
     */
    public List validities = new ArrayList();
    /**
     * Single-entry list whose first element is the chosen date string; the spinner adapter,
     * DateTouchListener and getDate all share this same list.
     */
    public List dates = new ArrayList();


    public ConditionalOrderFields(TicketFragmentBase ticket, BaseInputPanel.Mode mode) {
        super(ticket, mode);
    }

    @Override
    public void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        validitySpinner = view.findViewById(R.id.spinnerOrderValidity);
        triggerTypeSpinner = view.findViewById(R.id.spinnerTriggerType);

        View priceInputView = view.findViewById(R.id.inputViewOrderPrice);
        priceLabel = priceInputView.findViewById(R.id.textViewName);
        priceInput = priceInputView.findViewById(R.id.editTextValue);
        // The system keyboard stays hidden on focus, and the ScreenConfig tag records a numeric
        // keyboard and the PRICE field kind for anything that reads the field's tag.
        priceInput.setShowSoftInputOnFocus(false);
        ScreenConfig screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket);
        priceInput.setTag(screenConfig);

        View triggerInputView = view.findViewById(R.id.inputViewTriggerPrice);
        triggerLabel = triggerInputView.findViewById(R.id.textViewName);
        triggerInput = triggerInputView.findViewById(R.id.editTextValue);
        triggerInput.setShowSoftInputOnFocus(false);
        // Each field gets its own ScreenConfig object, so changing one field's tag never affects
        // another.
        screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket);
        triggerInput.setTag(screenConfig);

        View qtyInputView = view.findViewById(R.id.inputViewQty);
        qtyLabel = qtyInputView.findViewById(R.id.textViewName);
        qtyInput = qtyInputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket);
        qtyInput.setTag(screenConfig);

        // date
        dateRow = view.findViewById(R.id.inputViewDate);
        // The spinner is looked up inside dateRow rather than the whole view, so it binds to this
        // row's spinnerDateInput.
        dateSpinner = dateRow.findViewById(R.id.spinnerDateInput);

        // Listeners
        priceLabel.setOnClickListener(new FocusOnClickListener(priceInput));
        triggerLabel.setOnClickListener(new FocusOnClickListener(triggerInput));
        priceInput.setOnFocusChangeListener(new FocusChangeListener(priceInput));
        triggerInput.setOnFocusChangeListener(new FocusChangeListener(triggerInput));
        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // validity
        validityAdapter = new ArrayAdapter<>(ticket.getActivity(),
                android.R.layout.simple_spinner_item, validities);

        validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validitySpinner.setAdapter(validityAdapter);
        // Selecting a validity runs the switch in OrderTypeListener below, so the price text and
        // date-row visibility follow the spinner.
        validitySpinner.setOnItemSelectedListener(new OrderTypeListener(ticket));

        // date
        dates.add(DateFormatUtils.format(new Date(), "dd/MM/yyyy", Locale.ENGLISH));
        dateAdapter = new SpinnerAdapter(ticket.getActivity(),
                android.R.layout.simple_spinner_item, dates, 14);
        dateSpinner.setAdapter(dateAdapter);
        // DateTouchListener gets the same adapter and list, so a date it writes into dates is what
        // getDate returns.
        dateSpinner.setOnTouchListener(new DateTouchListener(ticket, dateAdapter, dates));

        // Position 0 maps to 'U' and position 1 to 'D', and getTriggerType relies on this order.
        triggerTypes.add(new DisplayItem(Strings.get(settings, TradingKey.TRIGGER_UP), 'U'));
        triggerTypes.add(new DisplayItem(Strings.get(settings, TradingKey.TRIGGER_DOWN), 'D'));
        triggerTypeAdapter = new ArrayAdapter<>(ticket.getActivity(),
                android.R.layout.simple_spinner_item, triggerTypes);
        triggerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        triggerTypeSpinner.setAdapter(triggerTypeAdapter);

        // All three fields start empty, so validate fails until the user enters values.
        priceInput.setText("");
        triggerInput.setText("");
        qtyInput.setText("");
        // INVISIBLE hides the row but keeps its layout space. The row becomes visible only through
        // the 304 branch of OrderTypeListener.
        dateRow.setVisibility(View.INVISIBLE);

        // Each field gets its own KeypadKeyListener tied to the ticket.
        priceInput.setOnKeyListener(new KeypadKeyListener(ticket));
        triggerInput.setOnKeyListener(new KeypadKeyListener(ticket));
        qtyInput.setOnKeyListener(new KeypadKeyListener(ticket));
    }

    @Override
    public String getDate() {
        // Returns "" for an empty list, otherwise the first entry, which is the dd/MM/yyyy string
        // seeded in createView or one written later by DateTouchListener.
        if (dates.size() == 0) return "";
        return (String) dates.get(0);
    }

    @Override
    public boolean validate() {
        // The checks run in order: price, then quantity, then trigger price. Only the first
        // failure shows a dialog and the method returns false. Price and trigger use
        // isMeaningfulInput, while quantity only has to be non-empty.
        if (!UiHelper.isMeaningfulInput(priceInput.getText()))
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_ORDER_PRICE));
        else if (StringUtils.isEmpty(qtyInput.getText())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
        } else if (!UiHelper.isMeaningfulInput(triggerInput.getText()))
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_TRIGGER_PRICE));
        else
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
     * A 0 result cannot be told apart from a parse failure, because any exception from parseNumber
     * is caught and turned into 0.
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
     * Empty text gives 0. Text such as "10" gives 10.0 through Double.valueOf, and text that is
     * not a number throws NumberFormatException, which is swallowed so the method returns 0.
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
     * Needs a selected position inside validities. With an empty list or no selection, the list
     * lookup throws instead of returning a default.
     */
    public int getValidity() {
        return (int) ((DisplayItem) validities.get(validitySpinner.getSelectedItemPosition())).getValue();
    }

    public double getTriggerPrice() {
        try {
            String priceStr = triggerInput.getText().toString();
            double price = UiHelper.parseNumber(priceStr);
            return price;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Casts the selected item's value to char, for example 'D' when position 1 is selected; like
     * getValidity, it needs a valid selection.
     */
    public char getTriggerType() {
        return (char) ((DisplayItem) triggerTypes.get(triggerTypeSpinner.getSelectedItemPosition())).getValue();
    }

    /**
     * Clears the price only when both conditions hold, so in any mode other than NEW the existing
     * price is kept.
     */
    public void clearPriceIfNew(boolean isCleared) {
        if (mode == Mode.NEW && isCleared)
            priceInput.setText("");
    }

    /**
     * Inner class, so it reads and writes the enclosing panel's validities, priceInput and dateRow
     * directly.
     */
    public class OrderTypeListener implements AdapterView.OnItemSelectedListener {

        private TicketFragmentBase ticket;

        public OrderTypeListener(TicketFragmentBase ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Options are loaded on show; a selection made before that has nothing to apply.
            if (position < 0 || position >= validities.size()) return;
            // The position has been bounds-checked above, so this lookup cannot go out of range.
            DisplayItem displayItem = (DisplayItem) validities.get(position);

            // 304 shows the date row; 305 and 306 fill the price with AO and MARKET
            switch ((int) displayItem.getValue()) {
                case 304:
                    // In NEW mode this clears any price text before the date row is shown.
                    clearPriceIfNew(true);
                    dateRow.setVisibility(View.VISIBLE);
                    break;
                case 305:
                    // Passing false means the AO text written here is never cleared again in this
                    // branch.
                    priceInput.setText(Strings.get(settings, TradingKey.AO));
                    clearPriceIfNew(false);
                    break;
                case 306:
                    priceInput.setText(Strings.get(settings, TradingKey.MARKET));
                    clearPriceIfNew(false);
                    break;
                default:
                    // Any other value hides the date row and, in NEW mode, clears the price. For
                    // example, switching from 306 to another entry removes the MARKET text.
                    clearPriceIfNew(true);
                    dateRow.setVisibility(View.INVISIBLE);
                    break;
            }
            // The ticket is told the new int value only after the panel's own widgets have been
            // updated.
            this.ticket.setOrderKind((int) displayItem.getValue());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}

/*
 * Builds and reads a panel with price and quantity fields that have plus/minus buttons, plus date
 * and time spinners. createView looks up the widgets, attaches button, focus, touch and key
 * listeners, and seeds the date and time lists with the current date and time. validate and the
 * getters read the fields afterwards. The chosen date is returned by getHint and the chosen time
 * by getError, while getDate returns null.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ticket.events.DateTouchListener;
import app.ticket.events.KeypadKeyListener;
import app.ticket.events.MaxQtyClickListener;
import app.ticket.events.TicketSubmitClickListener;
import app.ticket.events.TimeTouchListener;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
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

public class PriceQtyTimeFields extends BaseInputPanel {
    public ArrayAdapter timeAdapter;
    public ArrayAdapter dateAdapter;
    public TextView priceLabel;
    public EditText priceInput;
    public TextView qtyLabel;
    public EditText qtyInput;
    public Spinner dateSpinner;
    public LinearLayout timeRow;
    public Spinner timeSpinner;
    public ImageButton priceAddButton;
    public ImageButton priceMinusButton;
    public ImageButton qtyAddButton;
    public ImageButton qtyMinusButton;
    public LinearLayout dateRow;
    /**
     * Single-entry list of dd/MM/yyyy strings, shared with the date adapter and DateTouchListener
     * and read by getHint.
     */
    public List dates = new ArrayList();
    /**
     * Single-entry list of HH:mm strings, shared with the time adapter and TimeTouchListener and
     * read by getError.
     */
    public List times = new ArrayList();


    public PriceQtyTimeFields(TicketFragmentBase ticket, BaseInputPanel.Mode mode) {
        super(ticket, mode);
    }

    @Override
    public void createView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View priceInputView = view.findViewById(R.id.inputViewPrice);
        priceLabel = priceInputView.findViewById(R.id.textViewName);
        priceInput = priceInputView.findViewById(R.id.editTextValue);
        priceInput.setShowSoftInputOnFocus(false);
        ScreenConfig screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket);
        // The system keyboard stays hidden, and the tag marks this as a numeric PRICE field for
        // listeners that read it.
        priceInput.setTag(screenConfig);

        View qtyInputView = view.findViewById(R.id.inputViewQty);
        qtyLabel = qtyInputView.findViewById(R.id.textViewName);
        qtyInput = qtyInputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        screenConfig = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket);
        qtyInput.setTag(screenConfig);

        // Both field containers use the same buttonAdd and buttonMinus ids, so each button is
        // looked up inside its own container to get the right pair.
        priceAddButton = priceInputView.findViewById(R.id.buttonAdd);
        priceMinusButton = priceInputView.findViewById(R.id.buttonMinus);
        qtyAddButton = qtyInputView.findViewById(R.id.buttonAdd);
        qtyMinusButton = qtyInputView.findViewById(R.id.buttonMinus);

        // date and time rows
        dateRow = view.findViewById(R.id.inputViewDate);
        dateSpinner = dateRow.findViewById(R.id.spinnerDateInput);
        timeRow = view.findViewById(R.id.inputViewTime);
        // The time row reuses the spinnerDateInput id, so the lookup must be scoped to timeRow or
        // it would return the date spinner.
        timeSpinner = timeRow.findViewById(R.id.spinnerDateInput);

        // Listeners
        priceAddButton.setOnClickListener(new TicketSubmitClickListener(ticket, 1, priceInput));
        priceMinusButton.setOnClickListener(new TicketSubmitClickListener(ticket, -1, priceInput));
        qtyAddButton.setOnClickListener(new MaxQtyClickListener(ticket, 1, qtyInput));
        qtyMinusButton.setOnClickListener(new MaxQtyClickListener(ticket, -1, qtyInput));

        priceLabel.setOnClickListener(new FocusOnClickListener(priceInput));
        priceInput.setOnFocusChangeListener(new FocusChangeListener(priceInput));
        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // date
        dates.add(DateFormatUtils.format(new Date(), "dd/MM/yyyy", Locale.ENGLISH));
        dateAdapter = new ArrayAdapter<>(ticket.getActivity(),
                android.R.layout.simple_spinner_item, dates);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnTouchListener(new DateTouchListener(ticket, dateAdapter, dates));

        // HH:mm is a 24-hour clock, so an afternoon time is written as 14:30, not 2:30.
        times.add(DateFormatUtils.format(new Date(), "HH:mm", Locale.ENGLISH));
        timeAdapter = new ArrayAdapter<>(ticket.getActivity(),
                android.R.layout.simple_spinner_item, times);
        timeSpinner.setAdapter(timeAdapter);
        // TimeTouchListener shares the times list, so a time it writes there is what getError
        // returns.
        timeSpinner.setOnTouchListener(new TimeTouchListener(ticket, timeAdapter, times));

        // Both fields start empty, so validate fails until they are filled.
        priceInput.setText("");
        qtyInput.setText("");

        priceInput.setOnKeyListener(new KeypadKeyListener(ticket));
        qtyInput.setOnKeyListener(new KeypadKeyListener(ticket));
    }

    @Override
    public String getDate() {
        // Always null for this panel; the date string is returned by getHint instead.
        return null;
    }

    @Override
    public String getHint() {
        // Returns "" for an empty list, otherwise the date string at index 0.
        if (dates.size() == 0) return "";
        return (String) dates.get(0);

    }

    @Override
    public String getError() {
        // Returns "" for an empty list, otherwise the HH:mm string at index 0.
        if (times.size() == 0) return "";
        return (String) times.get(0);
    }

    @Override
    public boolean validate() {
        // Price must pass isMeaningfulInput and quantity must be non-empty, checked in that order;
        // only the first failing check shows a dialog.
        if (!UiHelper.isMeaningfulInput(priceInput.getText()))
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_PRICE));
        else if (StringUtils.isEmpty(qtyInput.getText())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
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
     * Returns 0 whenever parseNumber throws, so unparsable text and an entered 0 give the same
     * result.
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
     * Empty text returns 0 early. Text that Double.valueOf rejects throws, the exception is
     * swallowed, and the method falls through to return 0.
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

}

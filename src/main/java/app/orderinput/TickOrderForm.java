/*
 * Builds and reads a panel for a tick count and a quantity, plus a validity choice. createView
 * binds the views, tags both boxes with a ScreenConfig, and hooks each plus/minus button to a
 * listener that receives the ticket, a step of +1 or -1, and the box it acts on. validate requires
 * both texts to be non-empty, and getQty and getValidity read the values back. The panel has no
 * price or date input, so setPrice does nothing and getDate returns null.
 */
package app.orderinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.ticket.events.KeypadKeyListener;
import app.ticket.events.MaxQtyClickListener;
import app.ticket.events.TicketActionClickListener;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.QuickOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import java.util.ArrayList;
import java.util.List;

import app.input.DataType;
import app.input.FieldKind;

import org.apache.commons.lang3.StringUtils;

public class TickOrderForm extends BaseInputPanel {

    public Spinner validitySpinner;
    public ArrayAdapter validityAdapter;

    public TextView tickLabel;
    public EditText tickInput;
    public TextView qtyLabel;
    public EditText qtyInput;
    public Button quickModeButton;
    public ImageButton tickAddButton;
    public ImageButton tickMinusButton;
    public ImageButton qtyAddButton;
    public ImageButton qtyMinusButton;

    public List validityItems = new ArrayList();

    public TickOrderForm(TicketFragmentBase ticket, Mode mode) {
        super(ticket, mode);
    }


    @Override
    public void createView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        validitySpinner = rootView.findViewById(R.id.spinnerOrderValidity);

        View tickInputView = rootView.findViewById(R.id.inputViewTick);
        tickLabel = tickInputView.findViewById(R.id.textViewName);
        tickInput = tickInputView.findViewById(R.id.editTextValue);
        tickInput.setShowSoftInputOnFocus(false);
        // The tick box uses the STEP keyboard and the TICK field kind, while the quantity box uses
        // NUMERIC and QTY.
        ScreenConfig tickSC = new ScreenConfig(KeyboardType.STEP, DataType.NUMERIC, FieldKind.TICK, ticket);
        tickInput.setTag(tickSC);

        tickAddButton = tickInputView.findViewById(R.id.buttonAdd);
        tickMinusButton = tickInputView.findViewById(R.id.buttonMinus);

        View qtyInputView = rootView.findViewById(R.id.inputViewQty);
        qtyLabel = qtyInputView.findViewById(R.id.textViewName);
        qtyInput = qtyInputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        ScreenConfig qtySC = new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket);
        qtyInput.setTag(qtySC);
        qtyAddButton = qtyInputView.findViewById(R.id.buttonAdd);
        qtyMinusButton = qtyInputView.findViewById(R.id.buttonMinus);

        quickModeButton = rootView.findViewById(R.id.buttonToggleQuickMode);
        // The quick-mode button is only tagged with PriceMode.JOIN here; this class attaches no
        // click listener to it.
        quickModeButton.setTag(QuickOrderTicketFragment.PriceMode.JOIN);

        // Tick steps go through TicketActionClickListener and quantity steps through
        // MaxQtyClickListener, each given +1 or -1 and the EditText it changes.
        tickAddButton.setOnClickListener(new TicketActionClickListener(ticket, 1, tickInput));
        tickMinusButton.setOnClickListener(new TicketActionClickListener(ticket, -1, tickInput));
        qtyAddButton.setOnClickListener(new MaxQtyClickListener(ticket, 1, qtyInput));
        qtyMinusButton.setOnClickListener(new MaxQtyClickListener(ticket, -1, qtyInput));

        tickLabel.setOnClickListener(new FocusOnClickListener(tickInput));
        tickInput.setOnFocusChangeListener(new FocusChangeListener(tickInput));
        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // validityItems starts empty and the adapter wraps it as is; unlike the stop-loss form, no
        // selection listener is attached to this spinner.
        this.validityAdapter = new ArrayAdapter(ticket.getActivity(),android.R.layout.simple_spinner_item, validityItems);
        this.validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.validitySpinner.setAdapter(validityAdapter);

        this.tickInput.setText("");
        this.qtyInput.setText("");

        // Two separate KeypadKeyListener instances, both built with the same ticket.
        tickInput.setOnKeyListener(new KeypadKeyListener(ticket));
        qtyInput.setOnKeyListener(new KeypadKeyListener(ticket));
    }

    @Override
    public String getDate() {
        return null;
    }

    @Override
    public boolean validate() {
        // Tick is checked before quantity, and only emptiness is tested; neither text is parsed
        // here.
        if (StringUtils.isEmpty(this.tickInput.getText().toString())) {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_TICK));
            return false;
        }

        if (StringUtils.isEmpty(this.qtyInput.getText().toString()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
            return false;
        }
        return true;
    }

    @Override
    public void setPrice(String price) {
        // NOP
    }

    @Override
    public void setQty(String qty) {
        qtyInput.setText(qty);
    }

    /**
     * Empty or unreadable text yields 0: "" and "abc" both give 0, while "3" gives 3.0.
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
     * Reads the DisplayItem at the spinner's selected position and unboxes its Integer value, so
     * the spinner and validityItems must share indexes.
     */
    public int getValidity() {
        return ((Integer)((DisplayItem)validityItems.get(validitySpinner.getSelectedItemPosition())).getValue()).intValue();
    }

}

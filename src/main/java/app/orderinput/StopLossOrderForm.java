/*
 * Builds and reads a stop-loss order panel with a validity spinner, an order price, a stop-loss
 * price, a tolerance, a quantity, a stop-market check box, a date spinner and a buy/sell choice.
 * createView binds and tags the views and must run first; the validity adapter wraps the public
 * validityItems list, which starts empty. Choosing a validity runs OrderTypeListener, which writes
 * the price text, shows or hides the date row, passes the chosen value to the ticket and calls
 * recalcPrice. recalcPrice derives the order price from the stop-loss price and tolerance, while
 * onStopMarketToggled switches the panel between market pricing and a price derived from the
 * tolerance.
 */
package app.orderinput;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.SpinnerAdapter;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.ticket.events.DateTouchListener;
import app.ticket.events.KeypadKeyListener;
import app.util2.UiHelper;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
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

public class StopLossOrderForm extends BaseInputPanel {

    public Spinner validitySpinner;
    public ArrayAdapter validityAdapter;

    public Spinner dateSpinner;
    public ArrayAdapter dateAdapter;
    public LinearLayout dateLayout;

    public TextView priceLabel;
    public EditText priceInput;

    public TextView stopLossPriceLabel;
    public EditText stopLossPriceInput;

    public TextView qtyLabel;
    public EditText qtyInput;


    public View tolerFrame;
    public TextView stopTolerLabel;
    public EditText stopTolerInput;
    /**
     * Kept so that onStopMarketToggled can restore the tolerance tag after setting it to null in
     * stop-market mode.
     */
    private ScreenConfig tolerTag;
    /**
     * A single listener instance is shared by all four text boxes.
     */
    private KeypadKeyListener keyListener;


    public RadioGroup orderSideGroup;
    public RadioButton buyButton;
    public RadioButton sellButton;

    public CheckBox stopMarketCheck;

    /**
     * Raw lists that the adapters wrap directly. getValidity and getDate read these lists by
     * position, and DateTouchListener is handed dateItems as well.
     */
    public List validityItems = new ArrayList();
    public List dateItems = new ArrayList();


    public StopLossOrderForm(TicketFragmentBase ticket, Mode mode) {
        super(ticket, mode);
    }


    @Override
    public void createView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The validity spinner sits directly in rootView, not inside an included input layout like
        // the text fields below.
        validitySpinner = rootView.findViewById(R.id.spinnerOrderValidity);

        View inputView = rootView.findViewById(R.id.inputViewOrderPrice);
        priceLabel = inputView.findViewById(R.id.textViewName);
        priceInput = inputView.findViewById(R.id.editTextValue);
        // The order price label is always grey. Unlike the other boxes, this box gets no
        // ScreenConfig tag, no soft-keyboard setting and no label-tap focus. Its text is written
        // by recalcPrice, onStopMarketToggled and the validity listener.
        priceLabel.setTextColor(Color.GRAY);


        inputView = rootView.findViewById(R.id.inputViewStopLossToler);
        // tolerFrame is the outer box of the tolerance input, which onStopMarketToggled restyles
        // between grey and white.
        this.tolerFrame = inputView.findViewById(R.id.inputView);
        stopTolerLabel = inputView.findViewById(R.id.textViewName);
        stopTolerInput = inputView.findViewById(R.id.editTextValue);
        stopTolerInput.setShowSoftInputOnFocus(false);
        this.tolerTag = new ScreenConfig(KeyboardType.STEP,
                DataType.NUMERIC, FieldKind.TICK_SIZE, ticket, true, false);
        stopTolerInput.setTag(this.tolerTag);


        inputView = rootView.findViewById(R.id.inputViewStopLossPrice);
        stopLossPriceLabel = inputView.findViewById(R.id.textViewName);
        stopLossPriceInput = inputView.findViewById(R.id.editTextValue);
        stopLossPriceInput.setShowSoftInputOnFocus(false);
        stopLossPriceInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.PRICE, ticket));

        inputView = rootView.findViewById(R.id.inputViewQty);
        qtyLabel = inputView.findViewById(R.id.textViewName);
        qtyInput = inputView.findViewById(R.id.editTextValue);
        qtyInput.setShowSoftInputOnFocus(false);
        qtyInput.setTag(new ScreenConfig(KeyboardType.NUMERIC, DataType.NUMERIC, FieldKind.QTY, ticket));


        inputView = rootView.findViewById(R.id.inputViewStopMarket);
        stopMarketCheck = inputView.findViewById(R.id.checkBoxInput);

        // The date row is found from rootView and kept as a field so the validity listener can
        // show or hide it.
        this.dateLayout = rootView.findViewById(R.id.inputViewDate);
        this.dateSpinner = this.dateLayout.findViewById(R.id.spinnerDateInput);

        inputView = rootView.findViewById(R.id.inputViewOrderSide);
        orderSideGroup = inputView.findViewById(R.id.radioGroupOrderSide);
        buyButton = inputView.findViewById(R.id.radioButtonBuy);
        sellButton = inputView.findViewById(R.id.radioButtonSell);


        stopLossPriceLabel.setOnClickListener(new FocusOnClickListener(stopLossPriceInput));
        stopTolerLabel.setOnClickListener(new FocusOnClickListener(stopTolerInput));

        stopLossPriceInput.setOnFocusChangeListener(new FocusChangeListener(stopLossPriceInput));
        stopTolerInput.setOnFocusChangeListener(new FocusChangeListener(stopTolerInput));
        priceInput.setOnFocusChangeListener(new FocusChangeListener(priceInput));

        qtyLabel.setOnClickListener(new FocusOnClickListener(qtyInput));
        qtyInput.setOnFocusChangeListener(new FocusChangeListener(qtyInput));

        // The adapter wraps validityItems itself, so the spinner shows whatever that list holds,
        // and each selection goes to OrderTypeListener.
        validityAdapter = new ArrayAdapter(ticket.getActivity(),android.R.layout.simple_spinner_item, validityItems);
        validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validitySpinner.setAdapter(validityAdapter);
        validitySpinner.setOnItemSelectedListener(new OrderTypeListener(ticket));

        // dateItems starts with the current date formatted as dd/MM/yyyy in the English locale, so
        // getDate has a value even if the picker is never touched. DateTouchListener receives this
        // same adapter and list.
        dateItems.add(DateFormatUtils.format(new Date(), "dd/MM/yyyy", Locale.ENGLISH));
        dateAdapter =  new SpinnerAdapter(ticket.getActivity(),android.R.layout.simple_spinner_item, dateItems, 14);
        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnTouchListener(new DateTouchListener(ticket, dateAdapter, dateItems));

        priceInput.setText("");
        stopLossPriceInput.setText("");
        stopTolerInput.setText("");
        qtyInput.setText("");
        // The date row starts INVISIBLE and keeps its space in the layout; only validity 304 makes
        // it VISIBLE.
        this.dateLayout.setVisibility(View.INVISIBLE);

        this.keyListener =  new KeypadKeyListener(ticket);
        priceInput.setOnKeyListener(this.keyListener);
        stopLossPriceInput.setOnKeyListener(this.keyListener);
        stopTolerInput.setOnKeyListener(this.keyListener);
        qtyInput.setOnKeyListener(this.keyListener);


        // Side labels are localized through Strings, and text size 11 is applied only to the radio
        // buttons.
        buyButton.setText(Strings.get(settings, TradingKey.BUY));
        sellButton.setText(Strings.get(settings, TradingKey.SELL));
        buyButton.setTextSize(11);
        sellButton.setTextSize(11);

    }

    /**
     * Returns the first entry of dateItems unchanged, or "" when the list is empty.
     */
    @Override
    public String getDate() {
        if (dateItems.size() == 0) {
            return "";
        }
        else {
            return (String)dateItems.get(0);
        }
    }

    /**
     * Checks run in the order stop-loss price, tolerance, quantity, order price, and the first
     * failure shows its message and returns false. Tolerance is required only when stop market is
     * off, because turning it on empties that box. In stop-market mode the price box holds the
     * localized MARKET text, which is what isMeaningfulInput sees.
     */
    @Override
    public boolean validate() {
        if (!UiHelper.isMeaningfulInput(this.stopLossPriceInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_STOPLOSS_PRICE));
            return false;
        }
        if (!stopMarketCheck.isChecked()) {
            if (StringUtils.isEmpty(this.stopTolerInput.getText())) {
                UiHelper.showMessageDialog(ticket.getActivity(), settings,
                        Strings.get(settings, TradingKey.ERR_MISSING_LOSS_TOLER));
                return false;
            }
        }

        if (StringUtils.isEmpty(this.qtyInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_QTY));
            return false;
        }

        if (!UiHelper.isMeaningfulInput(priceInput.getText()))
        {
            UiHelper.showMessageDialog(ticket.getActivity(), settings,
                    Strings.get(settings, TradingKey.ERR_MISSING_ORDER_PRICE));
            return false;
        }

        return true;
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
     * When checked, the price box shows the localized MARKET text and the tolerance is emptied,
     * greyed and stripped of its ScreenConfig tag. When unchecked, the price is emptied and the
     * tolerance gets back its white styling and the saved tolerTag. Tolerance text that was
     * cleared is not restored.
     */
    public void onStopMarketToggled() {

        if (stopMarketCheck.isChecked()) {
            priceInput.setText(Strings.get(settings, TradingKey.MARKET));
            priceInput.clearFocus();

            stopTolerInput.setText("");
            tolerFrame.setBackgroundResource(R.drawable.static_lightgray_rectangle);
            stopTolerLabel.setTextColor(Color.GRAY);
            stopTolerInput.setBackgroundColor(UiHelper.GREY_BACKGROUND);
            stopTolerInput.setTag(null);
        }
        else {
            priceInput.setText("");

            tolerFrame.setBackgroundResource(R.drawable.static_white_rectangle);
            stopTolerLabel.setTextColor(Color.BLACK);
            stopTolerInput.setBackgroundColor(Color.WHITE);
            stopTolerInput.setTag(this.tolerTag);
        }

    }


    /**
     * In stop-market mode the price box holds the MARKET text, so 0 is returned without parsing;
     * otherwise a parse failure also gives 0.
     */
    public double getPrice() {
        try {
            if (!stopMarketCheck.isChecked()) {
                String inputText = priceInput.getText().toString();
                return UiHelper.parseNumber(inputText);
            }
        }
        catch (Exception ex) {}
        return 0;
    }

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
     * Returns 'B' or 'S' from whichever radio button is checked, and '\0' when neither is checked.
     */
    public char getOrderSide() {
        if (this.buyButton.isChecked()) {
            return 'B';
        }
        else if (this.sellButton.isChecked()) {
            return 'S';
        }
        return '\0';
    }

    /**
     * The spinner's selected position indexes validityItems directly, so the two must stay in
     * step, and each DisplayItem value must be an Integer for the cast to hold.
     */
    public int getValidity() {
        return ((Integer)((DisplayItem)this.validityItems.get(this.validitySpinner.getSelectedItemPosition())).getValue()).intValue();
    }

    public double getStopLossPrice() {
        try {
            String inputText = stopLossPriceInput.getText().toString();
            return UiHelper.parseNumber(inputText);
        }
        catch (Exception ex) {}
        return 0;
    }

    public double getStopToler() {
        try {
            String inputText = stopTolerInput.getText().toString();
            return UiHelper.parseNumber(inputText);
        }
        catch (Exception ex) {}
        return 0;
    }


    /**
     * Empties the order price only for a NEW panel, only when asked, and only while stop market is
     * off, so MARKET text set by the check box is kept.
     */
    public void clearPriceOnNew(boolean clearPrice) {

        if (this.mode == Mode.NEW && clearPrice) {
            if (!stopMarketCheck.isChecked()) {
                priceInput.setText("");
            }
        }
    }

    /**
     * In stop-market mode it only colours the price text by side: blue for buy, dark red for sell.
     * Otherwise it needs stop-loss text, tolerance text and a cached product for the ticket's
     * product code, and it returns early without touching the price if any of these is missing.
     */
    public void recalcPrice() {
        if (stopMarketCheck.isChecked()) {
			switch(getOrderSide()) {
				case 'B':
					priceInput.setTextColor(UiHelper.BLUE);
					break;

				case 'S':
					priceInput.setTextColor(UiHelper.RED_DARK);
					break;
			}
        }
        else if (StringUtils.isEmpty(stopLossPriceInput.getText())) {
            return;
        }
        else if (StringUtils.isEmpty(stopTolerInput.getText())) {
            return;
        }
        else {
			// The cached product supplies DecInPrice and TickSize, which are used to format the
			// result.
			TProduct productInfo = api.getCacheHolder().getProductCache().getProduct(ticket.getProductCode(), false);
			if (productInfo == null) {
				return;
			}

            // Order price is the stop-loss price moved by the tolerance, in the direction of the order side
            double stopLoss = getStopLossPrice();
            double toler = getStopToler();
            double newPrice = 0;
			// For example, a stop-loss of 100.5 and a tolerance of 0.5 give 101.0 for a buy and
			// 100.0 for a sell, before formatting.
			switch (getOrderSide()) {
				case 'B':
                    newPrice = stopLoss + toler;
					break;

                case 'S':
                    newPrice = stopLoss - toler;
					break;
			}

            // formatPriceWithBase renders newPrice using the product's decimal count and tick
            // size, and the result replaces whatever text the price box held.
            priceInput.setText(CommonUtilsWrapper.formatPriceWithBase(newPrice, productInfo.DecInPrice, productInfo.TickSize));
        }
    }

    /**
     * Inner class, so it reads the enclosing form's validityItems, priceInput, dateLayout and
     * settings directly.
     */
    public class OrderTypeListener implements AdapterView.OnItemSelectedListener {

        private TicketFragmentBase ticket;

        public OrderTypeListener(TicketFragmentBase ticket) {
            this.ticket = ticket;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // Options are loaded on show; a selection made before that has nothing to apply.
            if (pos < 0 || pos >= validityItems.size()) return;
            DisplayItem di = (DisplayItem)validityItems.get(pos);
            // 305 and 306 put a fixed text into the price field; 304 also asks for a date
            switch (((Integer)di.getValue()).intValue()) {
                case 305:
                    priceInput.setText(Strings.get(settings, TradingKey.AO));
                    // clearPriceOnNew(false) never clears anything, so the fixed text just written
                    // stays in place.
                    clearPriceOnNew(false);
                    break;
                case 306:
                    priceInput.setText(Strings.get(settings, TradingKey.MARKET));
                    clearPriceOnNew(false);
                    break;
                case 304:
                    // For 304 and any other value, a NEW panel's price is emptied unless stop
                    // market is on.
                    clearPriceOnNew(true);
                    dateLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    clearPriceOnNew(true);
                    dateLayout.setVisibility(View.INVISIBLE);
            }
            // The ticket gets the chosen value only after the price box and date row are set, and
            // recalcPrice then runs for every choice.
            this.ticket.setOrderKind(((Integer)di.getValue()).intValue());
            recalcPrice();
		}
        public void onNothingSelected(AdapterView<?> parent) {}
    }

}

/*
 * Filters and rewrites key presses from the ticket's custom keypad on an EditText. onKey reads the
 * keyboard parameters from the activity's custom keyboard view and routes by screen type: NUMERIC
 * to handleNumericKey, STEP to handleStepKey, RANDOM_NUMERIC to handleRandomNumericKey. Returning
 * true consumes the key so the EditText never applies it; false leaves it to the view. Several
 * handlers edit the text themselves, then color it against the price snapshot's low/high range and
 * let the ticket refresh.
 */
package app.ticket.events;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.input.FieldKind;
import app.util2.KeyDigitMap;
import app.util2.OrderFieldHelper;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.PriceProvider;
import hk.com.elridex.spmobile.sptraderprohd.common.PriceSnapshot;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import org.apache.commons.lang3.StringUtils;

public class KeypadKeyListener implements View.OnKeyListener {

    private SPBaseActivity activity;
    private TicketFragmentBase ticket;

    public KeypadKeyListener(TicketFragmentBase ticket) {
        this.ticket = ticket;
        // The activity is read once here and used on every key, so build this listener only after
        // the ticket is attached to its activity.
        this.activity = (SPBaseActivity) ticket.getActivity();
    }

    /**
     * Only price layouts are colored; quantity and other fields keep their text color.
     */
    private void formatPriceText(EditText et, ScreenConfig sc) {
        if (sc.getLayout() != FieldKind.PRICE) {
            return;
        }

        PriceSnapshot priceSnapshot = sc.getToolbar().getPriceSnapshot();

        UiHelper.colorTextByRange(et, priceSnapshot.getLow(), priceSnapshot.getHigh());
    }

    /**
     * Returns true when a key is consumed, whether handled here or blocked, and false when the
     * EditText should apply it.
     */
    public boolean handleNumericKey(View v, int k, KeyEvent e) {
        boolean ret = false;

        final ScreenConfig sc = activity.getCustomKeyboardView().getKeyboardParams();
        SPNativeApiProxyWrapper proxyWrapper = ticket.getApiProxyWrapper();

        PriceProvider pp = sc.getToolbar();
        PriceSnapshot pSnapshot = pp.getPriceSnapshot();
        String symbol = pSnapshot.getSymbol();
        TProduct prod = proxyWrapper.getCacheHolder().getProductCache().getProduct(symbol, false);
        // An uncached product gives a precision of 0, which later blocks the space and divide keys
        // and leaves the decimal point as the only fractional input.
        int tickPrecision = prod != null ? CommonUtilsWrapper.getPriceBase(prod.DecInPrice, prod.TickSize) : 0;

        EditText input = (EditText) v;
        String text = input.getText().toString();

        // ACTION_DOWN is acted on below; ACTION_UP falls through to recolor the field and return
        // false, and any other action returns false at once.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            switch (k) {
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    // A leading zero with no point is replaced rather than extended: "0" then 5
                    // becomes "5", while "0.0" then 5 is left to the EditText.
                    if (text.length() > 0 && text.charAt(0) == '0' && !StringUtils.contains(text, ".")) {
                        input.setText(KeyDigitMap.getDigit(k));
                        formatPriceText(input, sc);
                        return true;
                    }
                    return false;

                case KeyEvent.KEYCODE_0:
                    // A second zero after a lone "0" is swallowed so the field never reads "00";
                    // otherwise the zero is recolored and left to the EditText.
                    if (text.length() == 1 && text.charAt(0) == '0') {
                        return true;
                    }
                    formatPriceText(input, sc);
                    return false;

                // Toggles a leading minus on price fields and moves the cursor with the text: "12"
                // with the cursor at 2 becomes "-12" with the cursor at 3; removing the sign moves
                // it back one, never below 0.
                case -2: // keypad sign toggle key
                    if (sc.getLayout() != FieldKind.PRICE) {
                        return true;
                    }

                    if (text.length() > 0) {
                        int pos = input.getSelectionStart();

                        if (text.startsWith("-")) {
                            input.setText(text.substring(1));
                            pos -= 1;
                        } else {
                            input.setText("-" + text);
                            pos += 1;
                        }

                        if (pos < 0) {
                            pos = 0;
                        }

                        // Clamps the cursor to the text length, as setSelection throws on a
                        // position past the end.
                        if (pos > input.getText().length() - 1) {
                            pos = input.getText().length();
                        }

                        input.setSelection(pos);

                        formatPriceText(input, sc);
                    }
                    // Returns false, so onKey does not refresh the ticket after a sign change.
                    return false;

                case KeyEvent.KEYCODE_CLEAR:
                    input.setText("");
                    return false;

                // A price field takes at most one space, and only for products with a nonzero tick
                // precision; every other case is consumed here.
                case KeyEvent.KEYCODE_SPACE:
                    if (sc.getLayout() != FieldKind.PRICE) {
                        return true;
                    }

                    if (tickPrecision == 0) {
                        return true;
                    }

                    if (StringUtils.contains(text, " ")) {
                        return true;
                    }

                    // A space is only let through after some input
                    return text.length() == 0;

                // Appends "/" and the precision in one step, so with tickPrecision 8 the text "12"
                // becomes "12/8" with the cursor at the end; a second "/" is refused.
                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                    if (sc.getLayout() != FieldKind.PRICE) {
                        return true;
                    }

                    if (tickPrecision == 0) {
                        return true;
                    }

                    if (StringUtils.contains(text, "/")) {
                        return true;
                    }

                    input.setSelection(input.getText().length());
                    input.setText(text + "/" + tickPrecision);
                    input.setSelection(input.getText().length());

                    formatPriceText(input, sc);

                    return true;

                // The point is considered for price fields, and for quantity fields only when a
                // cached product's lot size and the instrument's quantity display factor fail
                // PriceFormatter.isWholeStep; every other layout consumes it.
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    switch (sc.getLayout()) {
                        case PRICE:
                            break;

                        case QTY:
                            // A quantity field refuses the decimal point when the product is not
                            // cached.
                            if (prod == null) {
                                return true;
                            }
                            double instrumentQtyStep = proxyWrapper.getQtyDisplayFactorByInstrument(prod.InstCode);
                            if (PriceFormatter.isWholeStep(PriceFormatter.getLotSize(prod), instrumentQtyStep)) {
                                return true;
                            }
                            break;

                        default:
                            return true;
                    }

                    // The point is then refused for products with a nonzero tick precision, with
                    // no price decimals or not cached, and for text that already has a point. An
                    // empty field becomes "0." with the cursor after it; otherwise the point is
                    // inserted at the cursor.
                    if (tickPrecision > 0) {
                        return true;
                    }

                    if (prod == null || prod.DecInPrice == 0) {
                        return true;
                    }

                    if (StringUtils.contains(text, ".")) {
                        return true;
                    }

                    if (StringUtils.isEmpty(text)) {
                        input.setText("0.");
                        input.setSelection(input.getText().length());
                    } else {
                        input.getText().insert(input.getSelectionStart(), ".");
                    }
                    return false;

                // Plus steps the field up by one through OrderFieldHelper: quantities are capped
                // by the stored "MaxQty-" setting, read as -1 when it is absent, and prices use
                // the snapshot's low/high and the keyboard's auto-focus flag. The key is always
                // consumed, so onKey refreshes the ticket.
                case KeyEvent.KEYCODE_NUMPAD_ADD:
                    PriceSnapshot priceSnapshot = pp.getPriceSnapshot();

                    switch (sc.getLayout()) {
                        case QTY:
                            int maxQty = ticket.getApiApplication().getSettings().getInt("MaxQty-", -1);
                            OrderFieldHelper.adjustQty(input, proxyWrapper, priceSnapshot.getSymbol(), 1, false, maxQty);
                            break;

                        case PRICE:
                            OrderFieldHelper.adjustPrice(input, priceSnapshot.getLow(), priceSnapshot.getHigh(), proxyWrapper, priceSnapshot.getSymbol(), 1, 1, 0, false, sc.getAutoFocus());
                            break;
                    }

                    input.setSelection(input.getText().length());
                    formatPriceText(input, sc);
                    return true;

                // Same as plus with a step of -1.
                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                    priceSnapshot = pp.getPriceSnapshot();

                    switch (sc.getLayout()) {
                        case QTY:
                            int maxQty = ticket.getApiApplication().getSettings().getInt("MaxQty-", -1);
                            OrderFieldHelper.adjustQty(input, proxyWrapper, priceSnapshot.getSymbol(), -1, false, maxQty);
                            break;

                        case PRICE:
                            OrderFieldHelper.adjustPrice(input, priceSnapshot.getLow(), priceSnapshot.getHigh(), proxyWrapper, priceSnapshot.getSymbol(), -1, 1, 0, false, sc.getAutoFocus());
                            break;
                    }

                    input.setSelection(input.getText().length());
                    formatPriceText(input, sc);
                    return true;

                default:
                    return false;
            }
        } else if (e.getAction() != KeyEvent.ACTION_UP) {
            return ret;
        }

        formatPriceText(input, sc);

        return ret;
    }

    /**
     * Only CLEAR is acted on and every key returns false, so digits reach the EditText and the
     * ticket is never refreshed from this path.
     */
    public boolean handleRandomNumericKey(View v, int k, KeyEvent e) {
        EditText input = (EditText) v;

        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            switch (k) {
                case KeyEvent.KEYCODE_CLEAR:
                    input.setText("");
                    break;
            }
        }

        return false;
    }

    /**
     * Each step key calls adjustField with the current layout, a sign and size taken from the key
     * code, and the keyboard's auto-focus and auto-load flags, then refreshes the ticket itself;
     * unknown codes and non-DOWN events return false.
     */
    public boolean handleStepKey(View v, int k, KeyEvent e) {
        final ScreenConfig sc = activity.getCustomKeyboardView().getKeyboardParams();
        SPNativeApiProxyWrapper proxyWrapper = ticket.getApiProxyWrapper();
        PriceSnapshot priceSnapshot = sc.getToolbar().getPriceSnapshot();
        String symbol = priceSnapshot.getSymbol();

        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = false;
            EditText input = (EditText) v;

            // Step keys: -100..-102 step up by 1, 10, 100; -103..-105 step down by 1, 10, 100
            switch (k) {
                case -103:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, -1, 1, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;
                    break;
                case -104:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, -1, 10, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;
                    break;
                case -105:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, -1, 100, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;

                    break;
                case -100:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, 1, 1, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;
                    break;
                case -101:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, 1, 10, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;
                    break;
                case -102:
                    OrderFieldHelper.adjustField(sc.getLayout(), input, proxyWrapper, symbol, 1, 100, 0, false, sc.getAutoFocus(), sc.getAutoLoad());
                    handled = true;
                    break;
            }

            if (handled) {
                ticket.refreshTicket();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKey(View v, int k, KeyEvent e) {
        // With no keyboard parameters the key is left to the EditText untouched.
        final ScreenConfig sc = activity.getCustomKeyboardView().getKeyboardParams();

        if (sc == null) {
            return false;
        }

        boolean ret;

        switch (sc.getScreen()) {
            case STEP:
                ret = handleStepKey(v, k, e);
                break;

            case NUMERIC:
                ret = handleNumericKey(v, k, e);

                // Only this path refreshes here: the step handler refreshes on its own and the
                // random numeric handler never asks for it.
                if (ret) {
                    ticket.refreshTicket();
                }
                break;

            case RANDOM_NUMERIC:
                ret = handleRandomNumericKey(v, k, e);
                break;

            default:
                ret = false;
        }

        return ret;
    }
}

/*
 * Rewrites the labels of the keys on the attached Keyboard, and on the shuffled screen their codes
 * too, to suit the screen type and input layout held in a ScreenConfig. applyKeyboardMode picks
 * one of three rewrites from the config's screen. Each rewrite walks getKeyboard().getKeys(),
 * finds keys by their first code, edits them in place and calls invalidateAllKeys so the new
 * labels are drawn. Labels use the language from the SPNativeApiProxyWrapper, and the numeric
 * rewrite also reads the product cache through it, so both setApiProxyWrapper and
 * setKeyboardParams must be called before any rewrite runs. showWithAnimation makes the view
 * visible only once its animation ends.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.KeyDigitMap;
import app.util2.PriceFormatter;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Keyboard view whose key labels and codes are rewritten at runtime according to the screen and
 * layout in its ScreenConfig.
 */
public class CustomKeyboardView extends KeyboardView {

    /**
     * Source of the display language, the product cache and quantity display factors; it is read
     * on each rewrite and only set through setApiProxyWrapper.
     */
    private SPNativeApiProxyWrapper apiProxyWrapper;

    /**
     * Screen type, input layout and toolbar that decide how keys are relabelled.
     */
    private ScreenConfig keyboardParams;

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no screen set nothing changes, and a screen not named in the switch also leaves the
     * keys untouched.
     */
    public void applyKeyboardMode() {
        if (keyboardParams.getScreen() == null)
            return;

        switch (keyboardParams.getScreen()) {
            case NUMERIC:
                updateNumericLabels();
                break;
            case TELETEXT:
                setupTeletextKeys();
                break;
            case RANDOM_NUMERIC:
                shuffleRandomKeys();
                break;
        }
    }

    /**
     * Finds the five special keys by their first code, then relabels them for the current layout.
     * The clear key is relabelled whenever a keyboard is attached, while the others change only
     * when the toolbar's symbol resolves to a cached product.
     */
    public void updateNumericLabels() {
        if (getKeyboard() == null)
            return;

        Keyboard.Key spaceKey = null;
        Keyboard.Key slashKey = null;
        Keyboard.Key dotKey = null;
        Keyboard.Key enterKey = null;
        Keyboard.Key signKey = null;

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            switch (key.codes[0]) {
                case KeyEvent.KEYCODE_CLEAR:
                    enterKey = key;
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    signKey = key;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                    slashKey = key;
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    spaceKey = key;
                    break;
                // The key with code 158 is the one shown or hidden as the decimal point below.
                case 158:
                    dotKey = key;
                    break;
            }
        }

        enterKey.label = Strings.get(apiProxyWrapper.getLanguage(), TradingKey.CLEAR);

        // Without a toolbar there is no symbol to look up, so only the clear label is refreshed.
        if (keyboardParams.getToolbar() == null) {
            invalidateAllKeys();
            return;
        }

        TProduct product = apiProxyWrapper
                .getCacheHolder()
                .getProductCache()
                .getProduct(keyboardParams.getToolbar().getPriceSnapshot().getSymbol(), false);

        if(product == null){
            invalidateAllKeys();
            return;
        }

        // A priceBase above zero makes the slash key show that base and hides the dot; for example
        // a base of 32 gives the label "/32".
        int priceBase = CommonUtilsWrapper.getPriceBase(product.DecInPrice, product.TickSize);

        switch (keyboardParams.getLayout()) {
            // In quantity input the dot shows only when the lot size and the instrument's display
            // factor allow fractional quantities; sign, space and slash are blanked.
            case QTY:
                double multiplier =
                        apiProxyWrapper.getQtyDisplayFactorByInstrument(product.InstCode);

                if (PriceFormatter.isWholeQty(
                        PriceFormatter.getLotSize(product),
                        multiplier)) {
                    dotKey.label = "";
                } else {
                    dotKey.label = ".";
                }

                signKey.label = "";
                spaceKey.label = "";
                slashKey.label = "";
                break;
            case PRICE:
                if (priceBase > 0) {
                    slashKey.label = "/" + String.valueOf(priceBase);
                    spaceKey.label = Strings.get(apiProxyWrapper.getLanguage(), TradingKey.SPACE);
                } else {
                    slashKey.label = "";
                    spaceKey.label = "";
                }

                // A product with no decimals in its price, or one with a positive price base, gets
                // no dot.
                if (product.DecInPrice == 0 || priceBase > 0) {
                    dotKey.label = "";
                }else{
                    dotKey.label = ".";
                }

                signKey.label = "+/-";
                break;
        }

        invalidateAllKeys();
    }

    /**
     * Puts the ten digit codes in a fresh random order seeded from the clock, then rewrites each
     * digit key's code and label in key order, so the placement of digits differs on each call.
     */
    public void shuffleRandomKeys() {
        if (getKeyboard() == null)
            return;

        List<Integer> values = new ArrayList<>();
        values.add(KeyEvent.KEYCODE_0);
        values.add(KeyEvent.KEYCODE_1);
        values.add(KeyEvent.KEYCODE_2);
        values.add(KeyEvent.KEYCODE_3);
        values.add(KeyEvent.KEYCODE_4);
        values.add(KeyEvent.KEYCODE_5);
        values.add(KeyEvent.KEYCODE_6);
        values.add(KeyEvent.KEYCODE_7);
        values.add(KeyEvent.KEYCODE_8);
        values.add(KeyEvent.KEYCODE_9);

        long seed = System.nanoTime();
        Collections.shuffle(values, new Random(seed));

        // index follows the key position, not the count of digit keys
        int index = 0;

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] < KeyEvent.KEYCODE_0 || key.codes[0] > KeyEvent.KEYCODE_9) {
                index++;
                continue;
            }

            int number = values.get(index++);
            // The code is changed as well as the label, so the key reports the digit it now shows.
            key.codes[0] = number;
            key.label = KeyDigitMap.getDigit(number);
        }

        invalidateAllKeys();
    }

    /**
     * The teletext screen only needs the clear key relabelled in the current language.
     */
    public void setupTeletextKeys() {
        if (getKeyboard() == null)
            return;

        Keyboard.Key enterKey = null;

        for (Keyboard.Key key : getKeyboard().getKeys()) {
            switch (key.codes[0]) {
                case KeyEvent.KEYCODE_CLEAR:
                    enterKey = key;
                    break;
            }
        }

        enterKey.label = Strings.get(apiProxyWrapper.getLanguage(), TradingKey.CLEAR);

        invalidateAllKeys();
    }

    /**
     * Visibility is set in onAnimationEnd, so the view keeps its current visibility while the
     * animation runs; start and repeat need no action.
     */
    public void showWithAnimation(Animation animation){
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(animation);
    }

    public SPNativeApiProxyWrapper getApiProxyWrapper() {
        return apiProxyWrapper;
    }

    public ScreenConfig getKeyboardParams() {
        return keyboardParams;
    }

    public void setApiProxyWrapper(SPNativeApiProxyWrapper apiProxyWrapper) {
        this.apiProxyWrapper = apiProxyWrapper;
    }

    public void setKeyboardParams(ScreenConfig keyboardParams) {
        this.keyboardParams = keyboardParams;
    }
}

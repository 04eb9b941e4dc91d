/*
 * Hosts the challenge-answer fragment and feeds it from a custom on-screen keyboard. onCreate
 * looks up the fragment before asking the base class to set up the keyboard, which uses the
 * listener from createOnKeyboardActionListener. Enter hides the keyboard and submits through the
 * fragment. Other keys become soft-keyboard key events dispatched to this activity. Pausing or
 * pressing back only hides the keyboards.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class MultiFactorAuthActivity extends ToolbarActivity {
    private MultiFactorAuthFragment authFragment;

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifactor);
        initToolbar();
        // Must be set before any keyboard event, pause or back press, since all of them call into
        // the fragment.
        authFragment = (MultiFactorAuthFragment) getSupportFragmentManager().findFragmentById(R.id.multifactorView);
    	super.initCustomKeyboard();
    }

    @Override
    public KeyboardView.OnKeyboardActionListener createOnKeyboardActionListener() {
        return new KeyboardActionListener();
    }

    class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Enter gets no key-down event; it submits instead, though onRelease still sends its
            // key-up.
            if(primaryCode == KeyEvent.KEYCODE_ENTER) {
                hideCustomKeyboard();
                getCurrentFocus().clearFocus();
                authFragment.submitAnswer();
            }
            else {
                // Down time and event time are the same instant. FLAG_KEEP_TOUCH_MODE stops the
                // dispatched key from taking the window out of touch mode.
                long eventTime = System.currentTimeMillis();
                KeyEvent event = new KeyEvent(eventTime, eventTime,
                    KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                dispatchKeyEvent(event);
            }
        }

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
            // Sent for every released key, including Enter, so each down dispatched by onKey gets
            // a matching up.
            long eventTime = System.currentTimeMillis();
            KeyEvent event = new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_UP, primaryCode, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            dispatchKeyEvent(event);
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.USER_CHANLLEGE_TITLE));
    }

    @Override
    public void onPause(){
        authFragment.hideKeyboard();
        super.onPause();
    }

    /**
     * Does not call super, so back never leaves this screen; it only hides the keyboards.
     */
    @Override
    public void onBackPressed() {
        authFragment.hideKeyboard();
    }
}

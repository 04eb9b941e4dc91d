package hk.com.elridex.spmobile.sptraderprohd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.KeyDigitMap;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.UserChallengeInputActivity;
import testsupport.Login;

/** The custom number keyboards of the order ticket and the challenge screen, and the text input dialog's check of an empty entry. */
@RunWith(RobolectricTestRunner.class)
public class NumberInputTest {

    @Test
    public void numberKeyboardTypesOrderQuantity() throws Exception {
        Activity main = Login.as("DEMO01", "demo1234");
        main.findViewById(R.id.buttonPositions).performClick();
        idle();
        ListView positions = main.findViewById(R.id.positionsWatchListView).findViewById(android.R.id.list);
        positions.performItemClick(positions.getChildAt(0), 0, positions.getAdapter().getItemId(0));
        idle();
        SPBaseActivity ticket = (SPBaseActivity) Login.start(Login.next(main)).get();
        idle();

        EditText qty = quantityField(ticket.getWindow().getDecorView());
        qty.requestFocus();
        CustomKeyboardView keyboard = ticket.getCustomKeyboardView();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(Strings.get(Language.ENG, TradingKey.CLEAR), key(keyboard, KeyEvent.KEYCODE_CLEAR).label.toString());
        // a futures quantity is whole lots: the decimal point has no label and is refused
        assertEquals("", key(keyboard, 158).label.toString());
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, 158, KeyEvent.KEYCODE_5}) {
            press(keyboard, code);
        }
        assertEquals("125", qty.getText().toString());
        press(keyboard, KeyEvent.KEYCODE_CLEAR);
        assertEquals("", qty.getText().toString());
        press(keyboard, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void challengeScreenSendsAnswersTypedOnItsShuffledKeypad() throws Exception {
        SPBaseActivity home = (SPBaseActivity) Login.as("DEMO01", "demo1234");
        home.getApiProxyWrapper().requestUserChallenge('P'); // as the server challenges the session
        idle();
        SPBaseActivity screen = (SPBaseActivity) Login.start(new Intent(home, UserChallengeInputActivity.class)
                .putExtra("DialogMessage", "Enter your security PIN")).get();
        TextView message = screen.findViewById(R.id.textViewMessage);
        assertEquals("Enter your security PIN", message.getText().toString());

        // the first ten keys are the ten digits, each labelled as it types, in a new order
        CustomKeyboardView keyboard = screen.getCustomKeyboardView();
        StringBuilder digits = new StringBuilder();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys().subList(0, 10)) {
            assertEquals(KeyDigitMap.getDigit(key.codes[0]), key.label.toString());
            digits.append(key.label);
        }
        char[] sorted = digits.toString().toCharArray();
        Arrays.sort(sorted);
        assertEquals("0123456789", new String(sorted));
        assertNotEquals("1234567890", digits.toString());

        EditText answer = screen.findViewById(R.id.editTextInput);
        answer.requestFocus();
        for (String pin : new String[]{"135791", "246810"}) {
            answer.setText("");
            for (char digit : pin.toCharArray()) {
                press(keyboard, KeyEvent.KEYCODE_0 + digit - '0');
            }
            assertEquals(pin, answer.getText().toString());
            screen.findViewById(R.id.buttonOk).performClick();
            idle();
            assertEquals(pin.equals("135791") ? "Wrong answer to the challenge" : "Authentication Completed", message.getText().toString());
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyWatchListNameIsRefused() throws Exception {
        Activity main = Login.as("DEMO01", "demo1234");
        main.findViewById(R.id.buttonWatchList).performClick();
        idle();
        main.findViewById(R.id.buttonNew).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editTextInput);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("Futures");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        assertEquals("Futures", ((TextView) main.findViewById(R.id.watchListView).findViewById(R.id.sectionTitleView)).getText().toString());
    }

    private static EditText quantityField(View view) {
        if (view instanceof EditText && view.getTag() instanceof ScreenConfig
                && ((ScreenConfig) view.getTag()).getLayout() == app.input.FieldKind.QTY) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = quantityField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Keyboard.Key key(CustomKeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** Touches the key on the keyboard view as a finger does. */
    private static void press(CustomKeyboardView keyboard, int code) {
        Keyboard.Key key = key(keyboard, code);
        float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
        float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
}

/*
 * Logs in as DEMO01, opens the change-password screen through menu link 114, fills its three
 * fields and taps change. It then reads the status line, any dialog, and the password held in the
 * trade context. Each test starts with TradingBackEnd.reset(), so every test can log in with
 * demo1234 even after another test has changed the password.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hk.com.elridex.spmobile.sptraderprohd.ChangePasswordActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/** Change the password from the menu: the server checks the old one, the screen catches mismatched new ones. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Before
    public void freshBackEnd() {
        TradingBackEnd.reset();
    }

    private Activity openChangePassword() throws Exception {
        // 114 is the menu link that the assertion below ties to ChangePasswordActivity.
        Activity screen = Screens.start(Screens.tapMenu(Screens.menu(Login.as("DEMO01", "demo1234")), 114));
        assertEquals(ChangePasswordActivity.class, screen.getClass());
        return screen;
    }

    private static void submit(Activity screen, String current, String first, String second) {
        ((EditText) screen.findViewById(R.id.editTextCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.editTextNewPassword)).setText(first);
        ((EditText) screen.findViewById(R.id.editTextConfirmPassword)).setText(second);
        screen.findViewById(R.id.buttonChange).performClick();
        // Idles so the server's answer reaches the status line or the dialog before the checks
        // run.
        Screens.idle(500);
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textViewStatus)).getText().toString();
    }

    /** The password of the session as the trading server holds it. */
    private static String serverPassword(Activity screen) {
        // Read from the trade context rather than from the screen, so the tests see the value the
        // logged-in session holds.
        return ((SPBaseActivity) screen).getApiProxyWrapper().getTradeContext().getPasswordValue();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        Activity screen = openChangePassword();
        submit(screen, "demo1234", "demo5678", "demo5678");

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(done.getWindow().getDecorView()).contains("Password Changed Successfully"));
        // Dismissing the success dialog is what finishes the screen, as the next assertion checks.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(300);
        assertTrue(screen.isFinishing());

        assertEquals("demo5678", serverPassword(screen));
    }

    @Test
    public void wrongCurrentPasswordIsRefusedByTheServer() throws Exception {
        Activity screen = openChangePassword();
        submit(screen, "guess999", "demo5678", "demo5678");

        // The status text is also the failure message, so a failure shows what the screen said
        // instead.
        assertTrue(status(screen), status(screen).contains("Current password is wrong"));
        assertFalse(screen.isFinishing());
        // A refused change leaves the old password in place.
        assertEquals("demo1234", serverPassword(screen));
    }

    @Test
    public void mismatchedNewPasswordsAreCaughtBeforeSending() throws Exception {
        Activity screen = openChangePassword();
        submit(screen, "demo1234", "demo5678", "demo5679");

        assertTrue(status(screen), status(screen).contains("New password and confirm password not match!"));
        assertFalse(screen.isFinishing());
        assertFalse(status(screen).contains("Current password is wrong"));
        // The current password was right this time, so an unchanged value shows the request never
        // reached the server.
        assertEquals("demo1234", serverPassword(screen));
    }
}

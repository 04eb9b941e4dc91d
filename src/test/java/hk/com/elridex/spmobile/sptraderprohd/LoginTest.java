package hk.com.elridex.spmobile.sptraderprohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.trading.TradingBackEnd;
import testsupport.Login;

/** The login job: from the login screen, a good user goes on, a wrong password is refused, an empty field is caught. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TradingBackEnd.reset();
    }

    @Test
    public void demoUserLogsInAndGoesOn() throws Exception {
        Activity next = Login.as("DEMO01", "demo1234");
        assertEquals("WatchListContainerActivity", next.getClass().getSimpleName());
        assertFalse(next.isFinishing());
    }

    @Test
    public void aeUserLogsInAndGoesOn() throws Exception {
        Activity next = Login.as("AE01", "ae1234");
        assertEquals("WatchListContainerActivity", next.getClass().getSimpleName());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        LoginActivity login = Login.fill("DEMO01", "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the notification permission request, no next screen
        }
        String status = ((TextView) login.findViewById(R.id.textViewLoginStatus)).getText().toString();
        assertTrue(status, status.contains("(Invalid user ID or password)"));
    }

    @Test
    public void loginIsDisabledWhileAFieldIsEmpty() {
        LoginActivity login = Login.fill("DEMO01", "demo1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());

        EditText password = login.findViewById(R.id.editTextPassword);
        password.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.buttonLogin).isEnabled());

        password.setText("demo1234");
        ((EditText) login.findViewById(R.id.editTextUserId)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.buttonLogin).isEnabled());
    }
}

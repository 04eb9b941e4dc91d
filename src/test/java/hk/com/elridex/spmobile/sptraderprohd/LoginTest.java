/*
 * Covers the login screen from both ends. Login.as drives a full successful login to the next
 * screen, while Login.fill only fills the fields, so a test can edit a field or tap the button
 * itself. Each test starts from a reset trading back end, so users and logged-in state are fresh.
 * Checks read the resulting screen: its class, the toolbar logo's size and text contrast, the
 * status text after a refusal, and whether the login button is enabled.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/**
 * The login job: from the login screen, a good user goes on (to a home screen with the broker's logo and a readable
 * account), a wrong password is refused, an empty field is caught; the host field's hint reads whole on a phone.
 */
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
        // The broker's logo, from the profile server, shows in the toolbar's first slot as large as its icons (24 dp).
        ImageView logo = next.findViewById(R.id.imageView0);
        // 24 dp converted to pixels by the display density, e.g. 72 px at density 3.0; the logo's
        // intrinsic width must reach that.
        float icon = 24 * next.getResources().getDisplayMetrics().density;
        // The logo arrives asynchronously, so it is polled for up to five seconds.
        assertTrue(UserSteps.waitFor(5000, () -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() >= icon));
        // The account ("A/C", "DEMO01") reads on the toolbar's colour.
        int toolbar = ((ColorDrawable) ((View) next.findViewById(R.id.toolbarQuickIconMode).getParent()).getBackground()).getColor();
        for (int id : new int[] {R.id.textViewAccNoLabel, R.id.textViewAccNoVal}) {
            // Each label's text colour must reach a contrast ratio of at least 4.5 against the
            // toolbar colour.
            assertTrue(ColorUtils.calculateContrast(((TextView) next.findViewById(id)).getCurrentTextColor(), toolbar) >= 4.5);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void hostHintReadsWholeOnAPhone() {
        // Native graphics makes measureText use real font metrics, and the qualifiers set a 400 dp
        // wide xhdpi phone, so the screen is 800 px across.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText host = login.findViewById(R.id.editTextHost);
        assertTrue(host.isShown());
        // The room for text is the field width minus the compound padding on both sides, which
        // includes any drawables; the hint's measured width must fit in it.
        int room = host.getWidth() - host.getCompoundPaddingLeft() - host.getCompoundPaddingRight();
        assertTrue(host.getHint() + " in " + room + " px", host.getPaint().measureText(host.getHint().toString()) <= room);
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
        // Two seconds of looper time lets the refused login reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drains every started intent; one with a component would be a next screen, so only
        // component-less intents are allowed.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the notification permission request, no next screen
        }
        String status = ((TextView) login.findViewById(R.id.textViewLoginStatus)).getText().toString();
        assertTrue(status, status.contains("(Invalid user ID or password)"));
    }

    @Test
    public void loginIsDisabledWhileAFieldIsEmpty() {
        LoginActivity login = Login.fill("DEMO01", "demo1234");
        // fill sets both fields; the idle lets the field watchers update the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());

        EditText password = login.findViewById(R.id.editTextPassword);
        password.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.buttonLogin).isEnabled());

        // The password is restored while the user ID is emptied, so each empty field is shown to
        // disable the button on its own.
        password.setText("demo1234");
        ((EditText) login.findViewById(R.id.editTextUserId)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.findViewById(R.id.buttonLogin).isEnabled());
    }
}

/*
 * Logs DEMO01 in, has the server challenge the session, then drives the second-factor screen to
 * answer with a PIN. It reads the session's challenge reply and notification to see what the
 * server decided. The @Before method leaves the order screen recorded as started. Each test then
 * calls openChallengeScreen, which pauses and resumes the home screen so it starts
 * MultiFactorAuthActivity, and afterwards answer types a PIN and confirms it.
 * TradingBackEnd.reset() at the start keeps one test's challenge state out of the next.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.auth.FingerprintAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.MultiFactorAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SessionState;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/**
 * The server's challenge after login: the app brings the order screen forward, a screen that resumes opens the
 * second-factor screen, and the PIN typed there is checked by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * Kept as a controller rather than as the activity, so openChallengeScreen can drive its pause
     * and resume.
     */
    private ActivityController<? extends Activity> home;
    /**
     * Null until openChallengeScreen runs, so session() and answer() need that call first.
     */
    private Activity challenge;

    @Before
    public void challenged() throws Exception {
        TradingBackEnd.reset();
        Intent next = Login.press(Login.fill("DEMO01", "demo1234"));
        home = Login.start(next);
        Screens.started(home.get());

        // The server challenges the session (the stand-in does so when asked; a broker's server on its own).
        ((SPBaseActivity) home.get()).getApiProxyWrapper().requestUserChallenge('P');
        // Idles so the challenge reaches the app before the test checks which screen it brought
        // forward.
        Screens.idle(500);
        assertEquals("hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity",
                Screens.started(home.get()).getComponent().getClassName());
    }

    private void openChallengeScreen() throws Exception {
        // The resume is the trigger that the next assertion checks for: the intent it records must
        // name MultiFactorAuthActivity.
        home.pause().resume();
        Intent screen = Screens.started(home.get());
        assertEquals(MultiFactorAuthActivity.class.getName(), screen.getComponent().getClassName());
        challenge = Screens.start(screen);
        assertEquals("Enter your security PIN", ((TextView) challenge.findViewById(R.id.textView2faMessage)).getText().toString());
    }

    private SessionState session() {
        // Reads the trading session through the challenge screen's application, so the replies
        // seen here are the ones the screen itself received.
        return ((SPBaseActivity) challenge).getApiApplication().getTradingSession();
    }

    private void answer(String pin) {
        ((EditText) challenge.findViewById(R.id.editTextInput)).setText(pin);
        challenge.findViewById(R.id.buttonConfirm).performClick();
        // Idles so the server's reply has arrived before the caller reads the session.
        Screens.idle(1000);
    }

    @Test
    public void rightPinIsAccepted() throws Exception {
        openChallengeScreen();
        answer("246810");
        // A return code of 0 means accepted, and only then does the screen finish.
        assertEquals(0, session().getChallengeReply().getReturnCode());
        assertTrue(challenge.isFinishing());
    }

    /** After a wrong PIN the server challenges again: the right PIN is then accepted. Resend brings a new challenge. */
    @Test
    public void wrongPinIsRefusedThenTheRightOneAccepted() throws Exception {
        openChallengeScreen();
        answer("135791");
        // Any non-zero code counts as refused; the error text is the server's own.
        assertNotEquals(0, session().getChallengeReply().getReturnCode());
        assertEquals("Wrong answer to the challenge", session().getChallengeReply().getErrorMessage());
        assertFalse(challenge.isFinishing());
        assertEquals("Enter your security PIN", ((TextView) challenge.findViewById(R.id.textView2faMessage)).getText().toString());

        // The request number identifies the current challenge, so a resend must change it.
        int before = session().getChallengeNotification().getRequestNo();
        challenge.findViewById(R.id.buttonResend).performClick();
        Screens.idle(500);
        assertNotEquals(before, session().getChallengeNotification().getRequestNo());

        answer("246810");
        assertEquals(0, session().getChallengeReply().getReturnCode());
        assertTrue(challenge.isFinishing());
    }

    /** With fingerprint chosen for answers (the challenge screen's switch, kept), the PIN waits for the finger. */
    @Test
    public void fingerprintScreenOpensAndRunsUpToTheDevice() throws Exception {
        SPBaseActivity screen = (SPBaseActivity) home.get();
        // Turns fingerprint answers on in the stored settings before the challenge screen opens,
        // so the screen sees the setting when it starts.
        screen.getApiApplication().getSettings().putBoolean(screen.getApiApplication().getUseFingerprintKey(), true);
        openChallengeScreen();
        answer("246810");

        Intent finger = Screens.started(challenge);
        assertEquals(FingerprintAuthActivity.class.getName(), finger.getComponent().getClassName());
        // The mode the fingerprint screen is asked to run in; 5 is the value this flow is expected
        // to pass, and 0 would mean the extra is missing.
        assertEquals(5, finger.getIntExtra("FingerprintAuthMode", 0));
        Activity fingerprint = Screens.start(finger);
        assertTrue(Screens.texts(fingerprint.getWindow().getDecorView()).contains("Touch the sensor to continue"));
        assertFalse(fingerprint.isFinishing());
        // No reply exists yet: the PIN is held until the fingerprint succeeds, and this test never
        // touches the sensor.
        assertNull(session().getChallengeReply());
    }
}

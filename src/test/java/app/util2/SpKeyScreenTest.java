/*
 * Logs in, marks the device as keeping a one-time password, asks for a user challenge and checks
 * that the SP key screen is started once and does not start another copy of itself when paused and
 * resumed. started drains every activity the screen has started, so each call sees only the
 * intents started since the previous one.
 */
package app.util2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.elridex.spmobile.sptraderprohd.auth.SPKeyActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import testsupport.Login;

/** A challenge on a device that keeps a one-time password opens the SP key screen once; it does not stack itself. */
@RunWith(RobolectricTestRunner.class)
public class SpKeyScreenTest {

    @Test
    public void spKeyScreenDoesNotOpenItselfAgain() throws Exception {
        Intent next = Login.press(Login.fill("DEMO01", "demo1234"));
        ActivityController<? extends Activity> home = Login.start(next);
        SPBaseActivity screen = (SPBaseActivity) home.get();
        // A value stored under the encrypted pin key is what marks the device as keeping a
        // one-time password here.
        screen.getApiApplication().getSettings().putString(screen.getApiApplication().getEncryptedPinKey(), "kept-otp");
        screen.getApiProxyWrapper().requestUserChallenge('P');
        idle();
        // A pause and resume of the home screen, after which it must have started SPKeyActivity.
        home.pause().resume();
        Intent spKey = started(home.get(), SPKeyActivity.class);
        assertNotNull(spKey);

        ActivityController<SPKeyActivity> key = Robolectric.buildActivity(SPKeyActivity.class, spKey).setup();
        idle();
        key.pause().resume();
        idle();
        assertNull(started(key.get(), SPKeyActivity.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The intent among those that the screen started which opens the given screen (null: none). */
    private static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        // Reads started intents until none is left and keeps the last one for the given screen.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        return found;
    }
}

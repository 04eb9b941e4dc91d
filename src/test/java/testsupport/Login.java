package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.listener.DownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * Logs in from the login screen as a user would, and opens the screen that the app goes on to. The app's
 * signature check hides the login button under Robolectric (no signing certificate), so the test presses it
 * behind that check: the check itself stays in force.
 */
public final class Login {

    private Login() {
    }

    public static LoginActivity fill(String user, String password) {
        // As in a new process: the API wrapper, held across tests, remembers no account from an earlier test's session.
        SPNativeApiProxyWrapper.getInstance().setLastAccount("");
        SPNativeApiProxyWrapper.getInstance().setLoginAccount("");
        // The screen downloads the demo profile as it opens and then resets its form: the user types after that.
        AtomicBoolean downloaded = new AtomicBoolean();
        ((ApiApplication) RuntimeEnvironment.getApplication()).getConnectionManagerInstance().addDownloadListener(
                new DownloadSystemProfileListener() {
                    public void onDownloadCompleted(SystemProfileData[] profiles) {
                        downloaded.set(true);
                    }

                    public void onDownloadError(Exception e) {
                        downloaded.set(true);
                    }

                    public void onSpeedTestRequestFailed() {
                    }

                    public void onSpeedTestAllFailed() {
                    }
                });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 100 && !downloaded.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.editTextHost)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.editTextUserId)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        return login;
    }

    /** Presses Login and returns the intent of the next screen, or null when the login failed. */
    public static Intent press(LoginActivity login) {
        login.findViewById(R.id.buttonLogin).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = next(login);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Logs in and starts the next screen. */
    public static Activity as(String user, String password) throws Exception {
        return start(press(fill(user, password))).get();
    }

    /** The first screen that the activity started, or null: permission requests come out as intents too, without a component. */
    public static Intent next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Builds and shows the screen that an intent starts, its lifecycle kept in hand. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }
}

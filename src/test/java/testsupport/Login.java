package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Logs in and starts the next screen. */
    public static Activity as(String user, String password) throws Exception {
        Intent next = press(fill(user, password));
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}

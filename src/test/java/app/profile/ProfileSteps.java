/*
 * Shared helpers for Robolectric tests that drive the app's screens: waiting on background HTTP
 * work while the main looper runs, granting permissions, importing a profile through the QR
 * scanner, following started activities, tapping menu rows, sending touches and restarting the
 * application. All are static and act on the one Robolectric application and main looper, so tests
 * call them in the order a user would act.
 */
package app.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import testsupport.Login;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import adapter.TextRowItem;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.QrCodePreviewActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;

/** Steps of the profile and inbox job tests: what a user does on the way to the screen under test. */
public final class ProfileSteps {

    private ProfileSteps() {
    }

    /** The app's HTTP calls run on real threads: waits in real time while the main looper runs. */
    public static void await(String what, BooleanSupplier condition) {
        // 150 rounds of 200 ms looper time and 100 ms of real sleep give up after about 15 seconds
        // of real time.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling; the final assertion still
                // decides.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more, so a result that arrived during the last sleep still
        // passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets replies in flight arrive: half a second of real time with the main looper running. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            // A condition that is always true makes each call a single 200 ms run of the looper.
            await("nothing", () -> true);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The permissions that the login screen and the scanner ask for, granted as the user would. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opens the login screen and imports a profile through "Import Profile": the scanner reads a QR
     * code that names the system, as a broker's sign-up page shows it. Returns the login screen.
     */
    public static LoginActivity importProfile(String systemId) {
        grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qrCodeIconView).performClick();
        // The QR icon starts the scanner for a result; its intent is reused both to build the
        // scanner and to hand the result back.
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        QrCodePreviewActivity scanner = Robolectric.buildActivity(QrCodePreviewActivity.class, scan).setup().get();
        scanner.onUriDetected("sptraderprohd://login?systemId=" + systemId);
        shadowOf(login).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return login;
    }

    /** Starts the activity that the screen started last (permission requests left aside). */
    public static Activity next(Activity from) throws Exception {
        return Login.start(Login.next(from)).get();
    }

    /** Taps the row of the menu screen that carries this link id. */
    public static void tapMenu(Activity menu, int linkId) {
        ListView list = menu.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are matched by the tag of their TextRowItem; a row whose tag is another id is
            // passed over, and an item of another type would fail the cast.
            if (Integer.valueOf(linkId).equals(((TextRowItem) item).getTag())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + linkId);
    }

    /** A finger on the screen: down where the view's middle is, moved across by dx, then lifted. */
    public static void touch(Activity screen, View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Starts half of dx before the middle so the gesture is centred on it: for a 400-wide view
        // at x 0 and dx 200, down at 100 and up at 300.
        float x = at[0] + view.getWidth() / 2f - dx / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx 0 no moves are sent, which makes the gesture a tap; otherwise four steps of
        // dx/4, 20 ms apart.
        for (int i = 1; i <= 4 && dx != 0; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A restart of the app: a new ApiApplication, created over the same files as the first. */
    public static ApiApplication restart() {
        ApiApplication app = new ApiApplication();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Application.attach is not public, so it is called through reflection with the current
        // base context; the new application thus sees the same files and databases.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        return app;
    }
}

/*
 * Checks that the running Application is ApiApplication and that the package's launch intent
 * resolves to LoginActivity, then prints the visible text of the login window. The class to start
 * is read from the launch intent rather than named directly, so a change of launcher in the
 * manifest shows up here.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as a phone starts it: the Application that the manifest names, then the launcher activity. Prints the
 * screen's visible fields and labels (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsToLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApiApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName loads the component's class, and asSubclass fails unless it is an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity from create through resume to visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(LoginActivity.class, activity.getClass());

        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        assertTrue(activity.findViewById(R.id.editTextUserId).isShown());
        assertTrue(activity.findViewById(R.id.editTextPassword).isShown());
    }

    /**
     * Walks the view tree depth first and stops at any view that is not shown, so children of a
     * hidden group are skipped too. A TextView prints when it has text; an EditText always prints,
     * so empty inputs still show with their id and hint.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print an empty id instead of making the resource lookup fail.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            String hint = text.getHint() == null ? "" : " (hint: " + text.getHint() + ")";
            if (text.length() > 0 || view instanceof EditText) {
                System.out.println(view.getClass().getSimpleName() + " " + id + ": " + text.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

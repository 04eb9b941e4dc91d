/*
 * finishAffinity closes this activity and those below it that share its affinity; the process
 * keeps running.
 */
package ui;

import android.app.Activity;

/**
 * Leaves the app: closes every screen of its task.
 */
public class AppExitHelper {

    public static void exit(Activity activity) {
        activity.finishAffinity();
    }
}

package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.elridex.spmobile.sptraderprohd.R;
import testsupport.Login;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the screens of the watch list and account tests: wait, tap, type, read. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Lets the main looper run for the given time (the stand-ins' events arrive on it). */

    /** Waits for answers of the HTTP stand-in, which come back on other threads. */
    public static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and idle(100): about half a second of real time, whether or
        // not anything is pending.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    /** Lets the looper run until the condition holds, for at most the given time; tells whether it held. */
    public static boolean waitFor(long millis, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no wait;
        // 3000 ms allows at most 30 rounds.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            Thread.sleep(100); // answers of the HTTP stand-in come on other threads
            idle(100);
        }
        // Checked once more after the last round, so a condition that came true during it still
        // counts; false means it never held in time.
        return condition.getAsBoolean();
    }

    /** Starts the screen that the activity asked for last, or fails when it asked for none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = Login.next(from);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        Activity activity = Login.start(intent).get();
        settle();
        return activity;
    }

    /** Logs in from the login screen and starts the screen that the app goes on to, keeping its lifecycle in hand. */
    public static ActivityController<? extends Activity> logIn(String user, String password) throws Exception {
        // Fills the login form and presses its button; a null intent means the app started no
        // further screen, which counts as a failed login.
        Intent intent = Login.press(Login.fill(user, password));
        assertNotNull("login of " + user + " failed", intent);
        ActivityController<? extends Activity> controller = Login.start(intent);
        settle();
        return controller;
    }

    /** Taps a row of a list as the list's own click handling sees it. */
    public static void tapRow(ListView list, int position) throws InterruptedException {
        // Child views are indexed from the first visible row, so position 5 with first visible
        // position 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            // A row scrolled off screen has no child view, so one is built from the adapter and
            // the click still carries a view, though it is not attached to the list.
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** A touch of the finger at a point of the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys; x and y are in the view's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Lets work posted during the touch run, such as the click a view posts on ACTION_UP.
        idle(50);
    }

    /** Taps the middle of a row of a list with the finger. */
    public static void tapRowByTouch(ListView list, int position) throws InterruptedException {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row must be on screen. The events go to the list, so coordinates are the list's own:
        // a row with top 120 and height 80 is touched at y 160, at half its width.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, row.getWidth() / 2f, y);
        settle();
    }

    /** The row of the list whose texts contain the text, or -1. */
    public static int rowWith(ListView list, String text) {
        // A fresh row view is built for every adapter position, so rows off screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // contains on the list of texts needs one text view's whole text to equal the text, so
            // HSI does not match a view showing HSIZ6.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The shown texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone hides its whole subtree, so none of its children's
        // texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on screen now. */
    public static AlertDialog dialog() {
        // Robolectric's shadow keeps the latest AlertDialog that was shown; the test fails here
        // when none was.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Types into the dialog's input field and presses its positive button. */
    public static void answerDialog(String input) throws InterruptedException {
        AlertDialog dialog = dialog();
        // With null the field keeps what the app put in it, such as a suggested name.
        if (input != null) {
            EditText field = firstEditText(dialog.getWindow().getDecorView());
            field.setText(input);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tab of the row of category tabs under the root whose word is the name, its strip scrolled to it. */
    public static TextView tab(View root, String name) {
        // Every child of the tab container is taken as a TextView, and its text is trimmed before
        // it is compared.
        ViewGroup tabs = root.findViewById(R.id.scrollViewContainer);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().trim().equals(name)) {
                // the strip settles (a frame after its scroll animation), then is scrolled to the tab
                HorizontalScrollView strip = root.findViewById(R.id.scrollView);
                idle(1000);
                strip.computeScroll();
                strip.scrollTo(tabs.getChildAt(i).getLeft(), 0);
                return (TextView) tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Whether the row shows its second view on the first one's line, to its right. */
    public static boolean beside(View row, int first, int second) {
        int[] left = new int[2];
        int[] right = new int[2];
        row.findViewById(first).getLocationInWindow(left);
        row.findViewById(second).getLocationInWindow(right);
        // Window locations are [x, y]. First at (10, 200) and second at (180, 200) counts as
        // beside; the same x on different y does not.
        return left[1] == right[1] && left[0] < right[0];
    }
}

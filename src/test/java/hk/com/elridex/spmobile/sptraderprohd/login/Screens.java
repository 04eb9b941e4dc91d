/*
 * Helpers that drive the app's screens under Robolectric for the login-settings tests: log in from
 * a link intent, wait for the downloaded profile, start whatever screen a tap launched, open the
 * menu, tap list rows and gather the text a screen shows. Time only moves on the main looper's
 * virtual clock through idle, except in awaitProfile, which polls in real time. The shadow's queue
 * of started intents is shared state: started drains it and keeps the last intent, so callers
 * drain it before a click to make sure the next started call returns only what that click
 * launched.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.time.Duration;

import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;

/** Steps that the login-settings job tests share: the menu, list rows, the screens that start. */
public final class Screens {

    private Screens() {
    }

    public static void idle(long millis) {
        // idleFor moves the main looper's virtual clock forward and runs the tasks that become due
        // in that window; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Logs in through the broker's system profile, as after opening the app's login link (or scanning it): the
     * login screen downloads the profile named by the link, then logs in with it.
     */
    public static Activity loginWithProfile(String user, String password) throws Exception {
        // A view intent whose query carries the user id; setup() runs the login screen's creation
        // with it, so the profile download begins before this method waits.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sptraderprohd://login?systemId=DEMOSYS&userId=" + user));
        hk.com.elridex.spmobile.sptraderprohd.LoginActivity login =
                Robolectric.buildActivity(hk.com.elridex.spmobile.sptraderprohd.LoginActivity.class, link).setup().get();
        // The password is typed only after the profile is listed and its downloads are done, so
        // the press below logs in with the downloaded profile.
        awaitProfile(login);
        ((android.widget.EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        return start(testsupport.Login.press(login));
    }

    /**
     * Waits in real time for the profile that the login screen downloads (on the app's own threads) to be listed, and
     * for the downloads that it starts next (the demo profiles) to be done, as a user's login comes after them: each
     * download that completes after the login runs the switch-system flow once more on the same names.
     */
    public static void awaitProfile(Activity login) {
        // The cast requires the login screen to be an SPBaseActivity; the two clients checked
        // below come from this manager.
        app.profile.ProfileManager profiles = ((hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity) login).getApiApplication().getConnectionManagerInstance();
        // The spinner's text counts all of its items, because texts rebuilds every adapter row, so
        // the label only needs to be among them.
        app.profile.ProfileSteps.await("the downloaded profile", () -> texts(login.findViewById(R.id.spinnerProfile)).contains("Demo Trading System")
                && done(profiles.getClient()) && done(profiles.getSecureClient()));
    }

    private static boolean done(okhttp3.OkHttpClient client) {
        // True only when the dispatcher has neither running nor queued calls; a call enqueued
        // after this check is not seen.
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
    }

    /** Builds and shows the screen that an intent starts. */
    public static Activity start(Intent intent) throws Exception {
        Activity activity = testsupport.Login.start(intent).get();
        // 300 ms of virtual time lets the work the new screen posts during setup run before the
        // caller looks at it.
        idle(300);
        return activity;
    }

    /** The intent that the screen started last (null: none). */
    public static Intent started(Activity from) {
        Intent next = null;
        // Each getNextStartedActivity call removes one intent, so the loop empties the queue and
        // keeps the last one that names a component. For example, a permission request followed by
        // a screen's intent returns the screen's intent.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null) { // not the system's permission requests
                next = i;
            }
        }
        return next;
    }

    /** Opens the menu as the user does, with the menu button of the screen's toolbar. */
    public static MenuActivity menu(Activity screen) throws Exception {
        // Drains what the screen started earlier, so the started call below returns only the
        // intent that the menu button launched.
        started(screen);
        screen.findViewById(R.id.imageButtonMenu).performClick();
        return (MenuActivity) start(started(screen));
    }

    /** Taps the row of a list whose item satisfies the test; returns false when no row does. */
    public static boolean tapRow(ListView list, java.util.function.Predicate<Object> item) {
        ListAdapter adapter = list.getAdapter();
        // The first matching row wins; later rows that also match are never tapped.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.test(adapter.getItem(i))) {
                // A null convertView makes the adapter build a fresh row, which stands in as the
                // clicked view; it is not the row on screen.
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, adapter.getItemId(i));
                idle(300);
                return true;
            }
        }
        return false;
    }

    /** Taps the menu entry with the link id; returns the intent of the screen it started (null: none). */
    public static Intent tapMenu(MenuActivity menu, int linkId) {
        ListView list = menu.findViewById(android.R.id.list);
        // Only rows whose tag is an Integer equal to linkId match, since Integer.equals rejects
        // tags of any other type.
        boolean found = tapRow(list, o -> o instanceof adapter.TextRowItem && Integer.valueOf(linkId).equals(((adapter.TextRowItem) o).getTag()));
        // started also returns intents that were launched before the tap, as this method does not
        // drain the queue first.
        return found ? started(menu) : null;
    }

    /** The menu's link ids in their order. */
    public static java.util.List<Integer> menuLinks(MenuActivity menu) {
        ListAdapter adapter = ((ListView) menu.findViewById(android.R.id.list)).getAdapter();
        java.util.List<Integer> links = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            // Rows with no tag are skipped; the cast expects every tag present to be an Integer
            // and throws otherwise.
            if (o instanceof adapter.TextRowItem && ((adapter.TextRowItem) o).getTag() != null) {
                links.add((Integer) ((adapter.TextRowItem) o).getTag());
            }
        }
        return links;
    }

    /** Every text shown under the view, one line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is INVISIBLE or GONE drops its whole subtree, since its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            // Every TextView subclass counts, buttons and edit fields included; an empty text
            // still adds an empty line.
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        // Checked before ViewGroup because an AdapterView is also a ViewGroup; its rows are built
        // from the adapter for every item, not just those on screen. The cast throws for an
        // adapter that is not a ListAdapter.
        if (view instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), sb);
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}

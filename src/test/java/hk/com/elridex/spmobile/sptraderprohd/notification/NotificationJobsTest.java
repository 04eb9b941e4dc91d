/*
 * End-to-end tests, run under Robolectric, for push messages and the inbox. Each test logs in as
 * DEMO01, lets the CloudStandIn back end record registrations and compose messages, and delivers
 * them to SPFirebaseMessagingService. It then checks the system notifications, the inbox's filter
 * tabs, opening a message, swipe-to-delete with UNDO and a delayed commit, and what survives a
 * restart. ProfileSteps supplies the waits, taps and screen changes. The local helpers read the
 * inbox's laid-out rows, the texts and toolbars that are actually shown, and how far a row's title
 * has slid.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.ActivityTaskManager;
import android.app.IActivityClientController;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profile.ProfileSteps;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.service.SPFirebaseMessagingService;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.cloud.CloudStandIn;
import stub.cloud.PushDelivery;
import testsupport.Login;

/** From the app's start: push registration, push messages, the inbox, the latency test. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private final CloudStandIn cloud = CloudStandIn.get();

    private static List<String> titles(RecyclerView inbox) {
        // Only the RecyclerView's attached children are read, in layout order, so rows that are
        // not laid out are not counted.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < inbox.getChildCount(); i++) {
            titles.add(((TextView) inbox.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> shownTexts(View view, int id, List<String> found) {
        // isShown requires the view and all of its ancestors to be visible, so a hidden container
        // hides its matching texts.
        if (view.isShown() && view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /** How far a row's title has slid aside from where the row is. */
    private static int slid(View row) {
        int[] at = new int[2];
        int[] title = new int[2];
        row.getLocationOnScreen(at);
        row.findViewById(R.id.textViewTitle).getLocationOnScreen(title);
        // The absolute horizontal gap between the title's left edge and the row's left edge, in
        // screen coordinates; the tests expect the row's full width when the title is swiped fully
        // aside and 0 at rest.
        return Math.abs(title[0] - at[0]);
    }

    @Test
    public void pushMessagesReachTheInboxWhichFiltersOpensMarksReadAndDeletes() throws Exception {
        ProfileSteps.grantPermissions();
        Activity home = Login.as("DEMO01", "demo1234");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        ProfileSteps.await("the push registration", () -> cloud.getRegistrations().stream().anyMatch(r -> !r.anonymous
                && token.equals(r.token) && "GOOGLE".equals(r.pushType) && cloud.getSystemId().equals(r.systemId) && "DEMO01".equals(r.userId)));

        // M1 goes to DEMO01 with the MARGIN_CALL category; M2 has an empty user id and the ANNC
        // category, and both must still be shown.
        PushDelivery.deliver(SPFirebaseMessagingService.class, cloud.composeMessage("M1", cloud.getSystemId(), "DEMO01", "MARGIN_CALL", "Margin call", "Please top up"));
        PushDelivery.deliver(SPFirebaseMessagingService.class, cloud.composeMessage("M2", cloud.getSystemId(), "", "ANNC", "Holiday", "Market closed"));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so a notification without
            // a title fails the check below.
            shown.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(shown.toString(), shown.contains("Margin call") && shown.contains("Holiday"));
        ProfileSteps.await("the arrival reports", () -> "ARRIVED".equals(cloud.getMessageStates().get("M2")));

        home.startActivity(new Intent(home, MenuActivity.class)); // as the toolbar's menu button does
        // next returns the screen that home started, here the menu.
        Activity menu = ProfileSteps.next(home);
        // The menu entry tagged 123; the screen it starts is taken to be the inbox.
        ProfileSteps.tapMenu(menu, 123);
        Activity inbox = ProfileSteps.next(menu);
        RecyclerView list = inbox.findViewById(R.id.inboxView);
        // The inbox fills in asynchronously, so the test polls for both rows instead of reading
        // them at once.
        ProfileSteps.await("the messages", () -> titles(list).size() == 2);

        // A touch with a 0 offset is a tap; the tab is looked up by its label in the window's view
        // tree.
        ProfileSteps.touch(inbox, UserSteps.tab(inbox.getWindow().getDecorView(), "Risk Management"), 0);
        ProfileSteps.await("the margin call tab", () -> titles(list).equals(List.of("Margin call")));
        ProfileSteps.touch(inbox, UserSteps.tab(inbox.getWindow().getDecorView(), "All"), 0);
        ProfileSteps.await("all messages", () -> titles(list).size() == 2);

        // Open the margin call: it is shown, stored as read and reported read.
        ProfileSteps.touch(inbox, list.getChildAt(titles(list).indexOf("Margin call")), 0);
        Activity detail = ProfileSteps.next(inbox);
        // The detail's text is read only from shown views with the inboxDetailView id.
        assertTrue(shownTexts(detail.getWindow().getDecorView(), R.id.inboxDetailView, new ArrayList<>()).contains("Please top up"));
        ApiApplication app = (ApiApplication) inbox.getApplication();
        ProfileSteps.await("the read report", () -> "READ".equals(cloud.getMessageStates().get("M1")));
        assertTrue(app.getRepositories().getInboxDao().getMessageById("M1").isRead());

        // A swipe leaves the holiday notice pending, Deleted / UNDO on it alone: nothing opens, nothing is read.
        View holiday = list.getChildAt(titles(list).indexOf("Holiday"));
        // An offset of 80% of the row's width turns the touch into a swipe rather than a tap.
        ProfileSteps.touch(inbox, holiday, holiday.getWidth() * 0.8f);
        // null means the swipe started no screen.
        assertNull(Login.next(inbox));
        assertEquals(List.of("Deleted"), shownTexts(list, R.id.textViewDeleted, new ArrayList<>()));
        assertEquals(2, titles(list).size());
        // The title has slid by exactly the row's width, so it is fully out of view.
        assertEquals(holiday.getWidth(), slid(holiday));
        assertFalse(app.getRepositories().getInboxDao().getMessageById("M2").isRead());
        // UNDO brings it back; swiped again, the delay commits it.
        ProfileSteps.touch(inbox, holiday.findViewById(R.id.textViewUndo), 0);
        // After UNDO, no shown Deleted label remains anywhere in the list.
        assertTrue(shownTexts(list, R.id.textViewDeleted, new ArrayList<>()).isEmpty());
        assertEquals(0, slid(holiday));
        ProfileSteps.touch(inbox, holiday, holiday.getWidth() * 0.8f);
        // Ten minutes of virtual time run the delayed commit of the pending deletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ProfileSteps.await("the deletion", () -> titles(list).equals(List.of("Margin call")));

        // A fresh application over the stored data, so the checks below read what was persisted
        // rather than what was held in memory.
        ApiApplication restarted = ProfileSteps.restart();
        assertNull(restarted.getRepositories().getInboxDao().getMessageById("M2"));
        InboxMessage kept = restarted.getRepositories().getInboxDao().getMessageById("M1");
        assertEquals("Please top up", kept.getContent());
        assertTrue(kept.isRead());
    }

    /** Four announcements pushed to DEMO01 one after another, and the inbox opened from the menu on them. */
    private Activity inboxOfFour() throws Exception {
        ProfileSteps.grantPermissions();
        Activity home = Login.as("DEMO01", "demo1234");
        // Titles double as message ids, so the checks that follow look each message up by its
        // title.
        for (String title : List.of("Old", "Middle", "New", "Latest")) {
            PushDelivery.deliver(SPFirebaseMessagingService.class, cloud.composeMessage(title, cloud.getSystemId(), "DEMO01", "ANNC", title, "Text"));
            Thread.sleep(2); // each its own created time, which orders the inbox
        }
        home.startActivity(new Intent(home, MenuActivity.class));
        Activity menu = ProfileSteps.next(home);
        ProfileSteps.tapMenu(menu, 123);
        Activity inbox = ProfileSteps.next(menu);
        RecyclerView list = inbox.findViewById(R.id.inboxView);
        // Newest first: the last one delivered heads the list.
        ProfileSteps.await("the messages", () -> titles(list).equals(List.of("Latest", "New", "Middle", "Old")));
        return inbox;
    }

    @Test
    public void aTapWhileARowIsPendingOpensThatMessageUnderOneBarWhoseArrowReturnsFromAnyPage() throws Exception {
        Activity inbox = inboxOfFour();
        RecyclerView list = inbox.findViewById(R.id.inboxView);

        // New waits with Deleted / UNDO; a tap on Middle deletes New and opens Middle, the only one read.
        ProfileSteps.touch(inbox, list.getChildAt(1), list.getWidth() * 0.8f);
        // Row indexes at this point: 0 Latest, 1 New, 2 Middle, 3 Old; New is pending, and the tap
        // goes to Middle.
        ProfileSteps.touch(inbox, list.getChildAt(2), 0);
        Activity detail = ProfileSteps.next(inbox);
        ApiApplication app = (ApiApplication) inbox.getApplication();
        ProfileSteps.await("the read report", () -> "READ".equals(cloud.getMessageStates().get("Middle")));
        // New is gone from the table and Old is left unread, so opening Middle marked only Middle
        // as read.
        assertNull(app.getRepositories().getInboxDao().getMessageById("New"));
        assertFalse(app.getRepositories().getInboxDao().getMessageById("Old").isRead());
        // Only bars that are shown and have some visible area count, so the bar of a page that the
        // pager keeps off screen is left out.
        List<Toolbar> bars = shownBars(detail.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, bars.size());
        assertEquals("Middle", ((TextView) bars.get(0).findViewById(R.id.toolbar_title)).getText().toString());
        // The navigation icon is the arrow that is tapped further down.
        assertNotNull(bars.get(0).getNavigationIcon());

        // Paged back to Latest, the arrow of its bar returns to the inbox.
        ViewPager pager = detail.findViewById(R.id.pager);
        // A swipe across the pager; the expected result is the page of Latest.
        ProfileSteps.touch(detail, pager, pager.getWidth() * 0.8f);
        for (int frame = 0; frame < 3; frame++) { // the frames that settle the page, as a phone draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Nothing is drawn, so computeScroll is called by hand to advance the pager's scroller
            // for each idle second.
            pager.computeScroll();
        }
        Toolbar bar = shownBars(detail.getWindow().getDecorView(), new ArrayList<>()).get(0);
        assertEquals("Latest", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());
        View arrow = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The arrow is taken as the bar's last ImageButton child; it stays null if the bar has
            // none.
            arrow = bar.getChildAt(i) instanceof ImageButton ? bar.getChildAt(i) : arrow;
        }
        // What the system is asked to do (Robolectric's system navigates nowhere).
        IActivityClientController system = ActivityTaskManager.getService().getActivityClientController();
        List<Intent> up = new ArrayList<>();
        // The proxy records the intent that navigateUpTo receives (args[1]); the list's add
        // returns true, and that is handed back to the caller as the call's boolean result.
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IActivityClientController.class}, (proxy, method, args) ->
                        method.getName().equals("navigateUpTo") ? up.add((Intent) args[1]) : method.invoke(system, args)));
        try {
            ProfileSteps.touch(detail, arrow, 0);
        } finally {
            // Cleared in finally, so the proxy does not outlive this touch even when the touch
            // throws.
            ActivityClient.setActivityClientController(null);
        }
        assertEquals(1, up.size());
        assertEquals(InboxActivity.class.getName(), up.get(0).getComponent().getClassName());
        // -1 is returned when the extra is absent, so this checks that page 0 was actually sent.
        assertEquals(0, up.get(0).getIntExtra("page", -1));
    }

    @Test
    public void aSwipeBelowAPendingRowDeletesThatRowAndThenTheSwipedOne() throws Exception {
        Activity inbox = inboxOfFour();
        RecyclerView list = inbox.findViewById(R.id.inboxView);

        // Latest waits; a swipe on Middle deletes Latest and leaves Middle waiting, which the delay commits.
        ProfileSteps.touch(inbox, list.getChildAt(0), list.getWidth() * 0.8f);
        // Latest is pending while row 2 is swiped; the comment above gives the expected result:
        // Latest deleted and Middle left pending.
        ProfileSteps.touch(inbox, list.getChildAt(2), list.getWidth() * 0.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // New and Old are the only rows left once both deletions are committed.
        ProfileSteps.await("the deletions", () -> titles(list).equals(List.of("New", "Old")));
        ApiApplication app = (ApiApplication) inbox.getApplication();
        assertNull(app.getRepositories().getInboxDao().getMessageById("Middle"));
        assertNotNull(app.getRepositories().getInboxDao().getMessageById("Old"));
    }

    private static List<Toolbar> shownBars(View view, List<Toolbar> found) {
        // getGlobalVisibleRect is false when the view is clipped away entirely, for example on a
        // page the pager keeps out of view.
        if (view.isShown() && view instanceof Toolbar && view.getGlobalVisibleRect(new Rect())) {
            found.add((Toolbar) view);
        }
        // The instanceof test sits in the loop condition, so leaf views end the loop before any
        // cast happens.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownBars(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void latencyTestMeasuresTheTradeServers() {
        // The profile is imported on the login screen; its host spinner lists the trade servers
        // once they have been measured.
        LoginActivity login = ProfileSteps.importProfile(cloud.getSystemId());
        Spinner hosts = login.findViewById(R.id.spinnerHost);
        // Polls until both hosts are listed and the first label carries a latency made of digits
        // and dots, such as "[12.5ms]"; the measured host ranks first.
        ProfileSteps.await("the measured hosts", () -> hosts.getAdapter() != null && hosts.getAdapter().getCount() == 2
                && String.valueOf(hosts.getAdapter().getItem(0)).matches("Trade server 2 \\[[0-9.]+ms\\]"));
        // The closed server can't be reached: no latency, ranked last.
        assertEquals("Trade server 1 [ - ]", String.valueOf(hosts.getAdapter().getItem(1)));
    }
}

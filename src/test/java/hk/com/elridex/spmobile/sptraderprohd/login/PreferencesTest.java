/*
 * Logs in before each test and opens preferences from menu link 100, then finds rows by the
 * integer data on each TitleValueItem and reads their shown values. A dialog opened by a tap is
 * taken from ShadowDialog.getLatestDialog and searched recursively for its NumberPicker or
 * ListView. The first test reopens the screen to prove that picked values are stored. The second
 * test picks Baidu as the push method and waits for CloudStandIn to record a registration with the
 * channel PushManager holds. It then delivers a message and checks both the notification and the
 * inbox.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import adapter.TitleValueItem;
import app.profile.ProfileSteps;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.PreferenceActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import stub.cloud.CloudStandIn;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/** Preferences from the menu: a value picked is stored, shown, and still there when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private MenuActivity menu;

    @Before
    public void logIn() throws Exception {
        TradingBackEnd.reset();
        // TradingBackEnd.reset() runs before the login, so every test starts from the same server
        // state.
        menu = Screens.menu(Login.as("DEMO01", "demo1234"));
    }

    private Activity openPreferences() throws Exception {
        Activity screen = Screens.start(Screens.tapMenu(menu, 100));
        assertEquals(PreferenceActivity.class, screen.getClass());
        return screen;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    private static boolean tapSetting(Activity screen, int data) {
        // Integer.valueOf(data).equals compares against the boxed value and also gives false when
        // getData() is null; the result is false when no row matches.
        return Screens.tapRow(list(screen), o -> o instanceof TitleValueItem && Integer.valueOf(data).equals(((TitleValueItem) o).getData()));
    }

    private static String valueOf(Activity screen, int data) {
        ListView list = list(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof TitleValueItem && Integer.valueOf(data).equals(((TitleValueItem) o).getData())) {
                return String.valueOf(((TitleValueItem) o).getValue());
            }
        }
        // Null when no row carries that data.
        return null;
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedSettingsAreStoredAndKept() throws Exception {
        Activity screen = openPreferences();
        // Only the start is compared, so any text after the number is ignored; 15 is the value
        // before any change.
        assertTrue(valueOf(screen, 100), valueOf(screen, 100).startsWith("15"));

        assertTrue(tapSetting(screen, 100));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only sets the picker; the positive button below is what applies the picked value.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(30);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(300);
        assertTrue(valueOf(screen, 100), valueOf(screen, 100).startsWith("30"));

        assertTrue(tapSetting(screen, 101));
        Dialog colours = ShadowDialog.getLatestDialog();
        ListView styles = find(colours.getWindow().getDecorView(), ListView.class);
        // Picks the second style; getView builds a row view for performItemClick to pass along, as
        // a real tap would.
        View second = styles.getAdapter().getView(1, null, styles);
        styles.performItemClick(second, 1, styles.getAdapter().getItemId(1));
        Screens.idle(300);
        // Finishing this screen before reopening means the values checked next come from storage,
        // not from this screen's state.
        screen.finish();

        Activity again = openPreferences();
        assertTrue(valueOf(again, 100), valueOf(again, 100).startsWith("30"));
        // Read straight from the settings: the second style is stored as style2, and style1 is the
        // default returned when the key is absent.
        assertEquals("style2", ((hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity) again).getApiApplication()
                .getSettings().getString("PriceChangeStyle", "style1"));
    }

    /** Push Method Baidu: its channel is registered with the device service, and a message through it is shown and kept. */
    @Test
    public void baiduPushRegistersItsChannelAndDeliversMessages() throws Exception {
        // Grants the app's permissions up front, before any later step can ask for them.
        ProfileSteps.grantPermissions();
        Activity screen = openPreferences();
        assertTrue(tapSetting(screen, 109));
        ListView methods = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Row 1 of the method dialog is Baidu, as the next assertion shows.
        methods.performItemClick(methods.getAdapter().getView(1, null, methods), 1, methods.getAdapter().getItemId(1));
        Screens.idle(300);
        assertEquals("Baidu", valueOf(screen, 109));

        CloudStandIn cloud = CloudStandIn.get();
        // Reads the channel that PushManager holds in a static field; the registration must carry
        // it as its token.
        String channel = ReflectionHelpers.getStaticField(PushManager.class, "channelId");
        // Polls until a registration appears that is not anonymous, has type BAIDU, carries that
        // token and belongs to DEMO01.
        ProfileSteps.await("the Baidu registration", () -> cloud.getRegistrations().stream().anyMatch(r -> !r.anonymous
                && "BAIDU".equals(r.pushType) && channel.equals(r.token) && "DEMO01".equals(r.userId)));

        // The message is built by CloudStandIn and passed as JSON through PushManager's delivery;
        // B1 is the id that is looked up in the inbox later.
        PushManager.deliverMessage(screen, new Gson().toJson(cloud.composeMessage("B1", cloud.getSystemId(), "DEMO01", "MARGIN_CALL", "Margin call", "Please top up")));
        Screens.idle(300);
        // get(0) takes the first notification posted, which must be this message's.
        Notification shown = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Margin call", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The inbox row is polled for rather than read once, so the test does not depend on when
        // that write completes.
        ProfileSteps.await("the message in the inbox", () -> ((SPBaseActivity) screen).getApiApplication().getRepositories()
                .getInboxDao().getMessageById("B1") != null);
    }
}

/*
 * Logs in, registers a second device for the user through SPNativeApiProxyWrapper, then opens the
 * device list from menu link 121. It compares the rows' summaries, joined with '|', against the
 * expected text. Tapping the earlier device opens a confirm dialog, and confirming removes that
 * device. The screen is then opened again to show the removal held at the server. The menu field
 * is set inside the test before openDevices uses it.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adapter.RowItem;
import app.profile.ProfileSteps;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.DeviceManagementActivity;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/** The devices registered for the user, listed from the menu; an earlier device is removed at the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    /**
     * The summary the list shows for the device registered in the test: its model, then its name
     * in parentheses, both taken from the registration string.
     */
    private static final String EARLIER_PHONE = "Acme Phone 7 (acme7)";

    private MenuActivity menu;

    @Before
    public void freshBackEnd() {
        TradingBackEnd.reset();
    }

    private Activity openDevices() throws Exception {
        Activity screen = Screens.start(Screens.tapMenu(menu, 121));
        assertEquals(DeviceManagementActivity.class, screen.getClass());
        // Idles so the list has been filled from the server before any row is read.
        Screens.idle(500);
        return screen;
    }

    /** Each row's summary as shown (the devices, then "All Devices"). */
    private static String rows(ListView list) {
        // Every summary is followed by '|', so two devices and the final row read as "A|B|All
        // Devices|".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((RowItem) list.getAdapter().getItem(i)).getSummaryText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void earlierDeviceIsListedAndRemoved() throws Exception {
        Activity home = Login.as("DEMO01", "demo1234");
        // The server also knows the user's earlier phone: it registered over the same call when it logged in.
        SPNativeApiProxyWrapper.getInstance().registerDevice("6b1e0c4d-93aa-4f27-8d15-2c7e5a90f3b8", "MODEL:Acme Phone 7,NAME:acme7");
        ((SPBaseActivity) home).setDeviceInfo(); // this phone again, as at its login

        menu = Screens.menu(home);
        Activity screen = openDevices();
        ListView list = screen.findViewById(android.R.id.list);
        // Built the way this phone's own summary is built, from Build's manufacturer, model and
        // device.
        String thisPhone = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " (" + android.os.Build.DEVICE + ")";
        // This phone is marked in use; the earlier one is not.
        assertEquals(EARLIER_PHONE + "|[In Use]\r\n" + thisPhone + "|All Devices|", rows(list));
        String current = ((TextView) screen.findViewById(R.id.textViewCurrentDeviceVal)).getText().toString();
        // Row 1 is this phone, and its detail must match what the screen shows as the current
        // device.
        assertEquals(current, ((RowItem) list.getAdapter().getItem(1)).getDetailText());
        // The earlier device's detail is its registered id masked, with only the last four
        // characters kept.
        assertEquals("xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxf3b8", ((RowItem) list.getAdapter().getItem(0)).getDetailText());

        // tapRow reports whether any row matched; the predicate matches the earlier device by its
        // summary text.
        assertTrue(Screens.tapRow(list, o -> o instanceof RowItem && EARLIER_PHONE.equals(String.valueOf(((RowItem) o).getSummaryText()))));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog quotes the device's summary.
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("\"" + EARLIER_PHONE + "\""));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app removes it at the server once the notification service (HTTP) has answered.
        final ListView shown = list;
        // Polls until the row disappears instead of idling for a fixed time.
        ProfileSteps.await("the earlier phone's removal", () -> !rows(shown).contains(EARLIER_PHONE));
        assertEquals("[In Use]\r\n" + thisPhone + "|All Devices|", rows(list));

        // The server no longer has it.
        list = openDevices().findViewById(android.R.id.list);
        assertEquals("[In Use]\r\n" + thisPhone + "|All Devices|", rows(list));
    }
}

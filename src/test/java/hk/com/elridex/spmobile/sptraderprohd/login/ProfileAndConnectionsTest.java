/*
 * Logs in through the system profile with a fresh TradingBackEnd, then opens the profile,
 * switch-system and connection-status screens from the menu by link number. switchTo taps a system
 * row by its title, waits for the new login, and returns the watch-list screen that login starts.
 * That lets the calls be chained: the second switch starts from a menu built on the first switch's
 * home screen. The connection test opens the price-link popup and checks that choosing the first
 * group stores index 0 in the settings.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListContainerActivity;
import stub.trading.TradingBackEnd;

/** The user's profile (the trading system in use), switching systems, the servers' connection status and the price link switch. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndConnectionsTest {

    private static MenuActivity logIn(String user, String password) throws Exception {
        TradingBackEnd.reset();
        return Screens.menu(Screens.loginWithProfile(user, password));
    }

    @Test
    public void profileShowsTheSystemInUse() throws Exception {
        MenuActivity menu = logIn("DEMO01", "demo1234");
        Activity profile = Screens.start(Screens.tapMenu(menu, 115));
        // All the texts under the list joined into one string, which also serves as the failure
        // message.
        String shown = Screens.texts(profile.findViewById(android.R.id.list));
        assertTrue(shown, shown.contains("Demo Trading System [In Use]"));
    }

    /** Switch System: the server lists the user's id on each system; tapping one logs in there, and back. */
    @Test
    public void switchSystemLogsInOnTheOtherSystemAndBack() throws Exception {
        Activity home = switchTo(logIn("DEMO01", "demo1234"), "Demo Trading System 2");
        // After the switch, the trade context names the system now in use, and the other system's
        // user id appears on the home screen.
        assertEquals("DEMOSYS2", ((SPBaseActivity) home).getApiProxyWrapper().getTradeContext().getSystemIdentifier());
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("DEMO02"));

        home = switchTo(Screens.menu(home), "Demo Trading System");
        assertEquals("DEMOSYS", ((SPBaseActivity) home).getApiProxyWrapper().getTradeContext().getSystemIdentifier());
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("DEMO01"));
    }

    /** AE01 has no user on the other system: the list still names its own, so tapping its system in use logs in again. */
    @Test
    public void switchSystemToTheSystemInUseLogsInAgain() throws Exception {
        // The title includes "[In Use]" because the list marks the system the user is already on.
        Activity home = switchTo(logIn("AE01", "ae1234"), "Demo Trading System [In Use]");
        // The same user is logged in again, since AE01 has no id on the other system.
        assertEquals("AE01", ((SPBaseActivity) home).getApiProxyWrapper().getTradeContext().getUserIdValue());
    }

    private static Activity switchTo(MenuActivity menu, String system) throws Exception {
        Activity switchSystem = Screens.start(Screens.tapMenu(menu, 103));
        // The cast expects every row to be a TextRowItem; the row whose title equals the given
        // text exactly is tapped.
        assertTrue(Screens.tapRow(switchSystem.findViewById(android.R.id.list), o -> ((adapter.TextRowItem) o).getTitle().equals(system)));
        // Idles for the login on the chosen system before reading the intent it starts.
        Screens.idle(2000);
        android.content.Intent next = Screens.started(switchSystem);
        // A null intent means the tap started nothing; the message names the system that was
        // tapped.
        assertNotNull("logged in on " + system, next);
        Activity home = Screens.start(next);
        assertEquals(WatchListContainerActivity.class, home.getClass());
        return home;
    }

    @Test
    public void connectionStatusListsEachServerAndSwitchesThePriceLink() throws Exception {
        MenuActivity menu = logIn("DEMO01", "demo1234");
        Activity status = Screens.start(Screens.tapMenu(menu, 101));
        String shown = Screens.texts(status.findViewById(android.R.id.list));
        assertTrue(shown, shown.contains("Connected, Logged in"));

        status.findViewById(R.id.buttonPriceLink).performClick();
        Screens.idle(1000);
        // The popup is found through the application's shadow rather than through the status
        // screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView groups = popup.getContentView().findViewById(android.R.id.list);
        assertTrue(groups.getAdapter().getCount() > 0);
        // Tapping the first group's action button both picks that group and closes the popup, as
        // the next assertion checks.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.buttonAction).performClick();
        Screens.idle(1000);
        assertFalse(popup.isShowing());
        // -1 is the default, so 0 proves the first group's index was stored under a key that
        // contains the system id DEMOSYS.
        assertEquals(0, ((SPBaseActivity) status).getApiApplication().getSettings().getInt("SelectedPriceLinkGroup-DEMOSYS-83", -1));
    }
}

package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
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

    private MenuActivity menu;

    @Before
    public void logIn() throws Exception {
        TradingBackEnd.reset();
        menu = Screens.menu(Screens.loginWithProfile("DEMO01", "demo1234"));
    }

    @Test
    public void profileShowsTheSystemInUse() throws Exception {
        Activity profile = Screens.start(Screens.tapMenu(menu, 115));
        String shown = Screens.texts(profile.findViewById(android.R.id.list));
        assertTrue(shown, shown.contains("Demo Trading System [In Use]"));
    }

    /** Switch System: the server lists the user's id on each system; tapping one logs in there, and back. */
    @Test
    public void switchSystemLogsInOnTheOtherSystemAndBack() throws Exception {
        Activity home = switchTo(menu, "Demo Trading System 2");
        assertEquals("DEMOSYS2", ((SPBaseActivity) home).getApiProxyWrapper().getTradeContext().getSystemIdentifier());
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("DEMO02"));

        home = switchTo(Screens.menu(home), "Demo Trading System");
        assertEquals("DEMOSYS", ((SPBaseActivity) home).getApiProxyWrapper().getTradeContext().getSystemIdentifier());
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("DEMO01"));
    }

    private static Activity switchTo(MenuActivity menu, String system) throws Exception {
        Activity switchSystem = Screens.start(Screens.tapMenu(menu, 103));
        assertTrue(Screens.tapRow(switchSystem.findViewById(android.R.id.list), o -> ((adapter.TextRowItem) o).getTitle().equals(system)));
        Screens.idle(2000);
        Activity home = Screens.start(Screens.started(switchSystem));
        assertEquals(WatchListContainerActivity.class, home.getClass());
        return home;
    }

    @Test
    public void connectionStatusListsEachServerAndSwitchesThePriceLink() throws Exception {
        Activity status = Screens.start(Screens.tapMenu(menu, 101));
        String shown = Screens.texts(status.findViewById(android.R.id.list));
        assertTrue(shown, shown.contains("Connected, Logged in"));

        status.findViewById(R.id.buttonPriceLink).performClick();
        Screens.idle(1000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView groups = popup.getContentView().findViewById(android.R.id.list);
        assertTrue(groups.getAdapter().getCount() > 0);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.buttonAction).performClick();
        Screens.idle(1000);
        assertFalse(popup.isShowing());
        assertEquals(0, ((SPBaseActivity) status).getApiApplication().getSettings().getInt("SelectedPriceLinkGroup-DEMOSYS-83", -1));
    }
}

/*
 * Checks the login screen's disclaimer link and the Agree & Login button. It then taps menu links
 * by number and checks which activity each one starts, and finally renders the menu rows with
 * native graphics to check that their icons decode. Menu links are plain integers, and the map in
 * the second test is what ties each one to its screen; a failure names the link number.
 * TradingBackEnd.reset() keeps each test's login from seeing state left by another test.
 */
package hk.com.elridex.spmobile.sptraderprohd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import hk.com.elridex.spmobile.sptraderprohd.ChangePasswordActivity;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.PreferenceActivity;
import hk.com.elridex.spmobile.sptraderprohd.ProfileActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewActivity;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListContainerActivity;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/**
 * The disclaimer that "Agree & Login" accepts, and the screens that the menu's entries open (logged in through the
 * broker's system profile, so that its service links give the web pages' addresses).
 */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerAndMenuTest {

    @Before
    public void freshBackEnd() {
        TradingBackEnd.reset();
    }

    @Test
    public void disclaimerIsShownAndAgreeAndLoginAcceptsIt() throws Exception {
        LoginActivity login = Login.fill("DEMO01", "demo1234");
        assertTrue(((TextView) login.findViewById(R.id.textViewDisclaimerHint)).getText().toString().contains("Agree & Login"));

        // The click only records the intent and the web screen is not started, so its extras are
        // checked directly.
        login.findViewById(R.id.disclaimerAnchorView).performClick();
        Intent page = Screens.started(login);
        assertEquals(SPWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Disclaimer", page.getStringExtra("Title"));
        // The Url extra is also the failure message; it must sit under CloudHost's base, in the
        // disclaimer path.
        assertTrue(page.getStringExtra("Url"), page.getStringExtra("Url").startsWith(app.profile.CloudHost.getBaseUrl() + "/disclaimer/"));

        // Pressing Agree & Login returns the intent the login started, and that intent must lead
        // to the watch list.
        Intent next = Login.press(login);
        assertNotNull(next);
        assertEquals(WatchListContainerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        // loginWithProfile is used because the web-page entries 116, 122 and 117 take their
        // addresses from the profile's service links.
        MenuActivity menu = Screens.menu(Screens.loginWithProfile("DEMO01", "demo1234"));
        // LinkedHashMap keeps insertion order, so the screens open in the listed order and a
        // failure names the first bad entry.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(103, hk.com.elridex.spmobile.sptraderprohd.SwitchSystemActivity.class);
        screens.put(100, PreferenceActivity.class);
        screens.put(101, ConnectionsStatusListActivity.class);
        screens.put(115, ProfileActivity.class);
        screens.put(114, ChangePasswordActivity.class);
        screens.put(121, hk.com.elridex.spmobile.sptraderprohd.DeviceManagementActivity.class);
        screens.put(123, hk.com.elridex.spmobile.sptraderprohd.notification.InboxActivity.class);
        screens.put(116, SPWebViewActivity.class);
        screens.put(122, SPWebViewActivity.class);
        screens.put(117, SPWebViewActivity.class);
        screens.put(107, hk.com.elridex.spmobile.sptraderprohd.orders.OrderListActivity.class);
        screens.put(108, hk.com.elridex.spmobile.sptraderprohd.trades.TradeListActivity.class);
        screens.put(109, hk.com.elridex.spmobile.sptraderprohd.positions.PositionsListActivity.class);
        screens.put(112, WatchListContainerActivity.class);
        // Every number must be on the menu before any is tapped, so a missing link fails here
        // rather than as a null intent in the loop.
        assertTrue(Screens.menuLinks(menu).containsAll(screens.keySet()));
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            Activity screen = Screens.start(Screens.tapMenu(menu, e.getKey()));
            // The link number is in the message, so a failure names the entry that opened the
            // wrong class.
            assertEquals("menu entry " + e.getKey(), e.getValue(), screen.getClass());
            // isShown requires the screen's window to be laid out and visible, not only the
            // activity created.
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
        // 111 starts no activity; it opens a dialog instead, and the dialog's text must name Quick
        // Quote.
        assertEquals(null, Screens.tapMenu(menu, 111));
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Quick Quote"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes images as a phone does
    public void menuRowsShowTheirIconsUnderTheAppsToolbar() throws Exception {
        MenuActivity menu = Screens.menu(Login.as("DEMO01", "demo1234"));
        // The cast fails if the toolbar's background is not a plain colour; that colour must equal
        // colorPrimary.
        android.graphics.drawable.ColorDrawable bar = (android.graphics.drawable.ColorDrawable) menu.findViewById(R.id.toolbar).getBackground();
        assertEquals(menu.getColor(R.color.colorPrimary), bar.getColor());
        android.widget.ListView list = menu.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) { // a menu entry, not a group's header
                android.widget.ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.imageViewIcon);
                // The cast to BitmapDrawable and getBitmap both need a decoded image, which the
                // native graphics mode provides.
                assertNotNull("icon of row " + i, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap());
            }
        }
    }
}

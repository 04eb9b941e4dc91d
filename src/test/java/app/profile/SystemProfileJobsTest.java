/*
 * Drives the app from its login screen against the CloudStandIn stub: a profile imported by QR
 * code, a login, and the screens the imported profile feeds, with the stub's request logs showing
 * which host served what. importAndFill waits until the profile spinner shows the imported system
 * before typing credentials, and the other tests build on it. The stub is one shared instance, so
 * its logs hold the requests of earlier tests too, and checks look for a request rather than a
 * count, or compare with a count taken before.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.SwitchSystemActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import app.util2.UiHelper;
import stub.cloud.CloudStandIn;
import testsupport.Login;

/** From the app's start: profile import (speed test first), switch-system list, restart. */
@RunWith(RobolectricTestRunner.class)
public class SystemProfileJobsTest {

    private final CloudStandIn cloud = CloudStandIn.get();

    /**
     * Gives the text of the spinner's selected row, or "" while the spinner has no selected view,
     * which keeps a waiting condition false instead of throwing.
     */
    private static String selected(LoginActivity login, int spinnerId) {
        Spinner spinner = login.findViewById(spinnerId);
        return spinner.getSelectedView() == null ? "" : ((TextView) spinner.getSelectedView()).getText().toString();
    }

    private LoginActivity importAndFill() {
        LoginActivity login = ProfileSteps.importProfile(cloud.getSystemId());
        // The spinner fills only once the downloaded profile has been stored, so the test polls
        // for the profile's name.
        ProfileSteps.await("the imported profile", () -> "Demo Trading System".equals(selected(login, R.id.spinnerProfile)));
        ((EditText) login.findViewById(R.id.editTextUserId)).setText("DEMO01");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("demo1234");
        return login;
    }

    @Test
    public void importedProfileComesFromTheFastestHostAndTheNextLoginUsesIt() throws Exception {
        LoginActivity login = importAndFill();

        // The speed test asked both hosts; the near mirror answered first, so it served the profile.
        String download = "download_systemprofile.php?action=Get&lastupdate=0&langid=0&system_id=" + cloud.getSystemId();
        assertTrue(cloud.getRequestLog(cloud.getBaseUrl()).contains("/spmpserver/testspeed.php"));
        assertTrue(cloud.getRequestLog(cloud.getMirrorUrl()).stream().anyMatch(r -> r.contains(download)));
        assertFalse(cloud.getRequestLog(cloud.getBaseUrl()).stream().anyMatch(r -> r.contains(download)));

        Intent main = Login.press(login);
        assertNotNull(main);
        TServerHost host = SPNativeApiProxyWrapper.getInstance().getConnectedServerHostAt(80); // the trade link
        // The connected trade link must be one of the hosts that the stub lists as trade hosts,
        // compared as host:port.
        assertTrue(cloud.getTradeHosts().contains(host.getHost() + ":" + host.getPort()));

        // Menu > Switch System lists the broker's systems, the one logged in to marked as in use.
        Activity home = Login.start(main).get();
        home.startActivity(new Intent(home, MenuActivity.class)); // as the toolbar's menu button does
        // The menu screen that startActivity just asked for is built and run by ProfileSteps.next.
        Activity menu = ProfileSteps.next(home);
        // The row with link id 103 opens SwitchSystemActivity, as the next assertion checks.
        ProfileSteps.tapMenu(menu, 103);
        Activity switchSystem = ProfileSteps.next(menu);
        assertEquals(SwitchSystemActivity.class, switchSystem.getClass());
        ListView systems = switchSystem.findViewById(android.R.id.list);
        // Two systems: the imported one and the other system of the same broker, the first row
        // being the one in use.
        assertEquals(2, systems.getAdapter().getCount());
        View row = systems.getAdapter().getView(0, null, systems);
        assertEquals("Demo Trading System [In Use]", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void theBrokersPagesComeFromTheProfilesLinks() throws Exception {
        // Taken before the import because the log is shared with earlier tests; the wait below
        // needs a rise over this count.
        long asked = cloud.getRequestLog().stream().filter(r -> r.contains("/apiCenter/profile/url")).count();
        LoginActivity login = importAndFill();
        // the imported profile's service links, which the app fetches with it
        ProfileSteps.await("the links", () -> cloud.getRequestLog().stream().filter(r -> r.contains("/apiCenter/profile/url")).count() > asked);
        // Gives the remaining replies time to be handled before the login.
        ProfileSteps.settle();
        Activity home = Login.start(Login.press(login)).get();
        // The screens that a broker-branded start opens (LoginActivity.backToMarket): their tabs, then the broker's home.
        UiHelper.openMarketsMain(home);
        AppCompatActivity markets = (AppCompatActivity) ProfileSteps.next(home);
        markets.findViewById(R.id.aboutUsContainer).performClick();
        // Each tab's web view must have loaded a page under the stub's base URL with the path the
        // profile's links give, here /web/2014? for About Us.
        assertPage(markets, R.id.aboutUsWebViewFragment, "/web/2014?");
        markets.findViewById(R.id.accountOpeningContainer).performClick();
        assertPage(markets, R.id.accountOpeningWebViewFragment, "/web/2013?");
        UiHelper.openBrokerHome(home);
        AppCompatActivity broker = (AppCompatActivity) ProfileSteps.next(home);
        assertPage(broker, R.id.brokerHomeFragment, "/web/2010?");
        assertFalse(broker.findViewById(R.id.errorPageContainer).isShown());
    }

    /**
     * Reads the last URL loaded by the fragment's WebView through its Robolectric shadow, checks
     * its prefix, then requests it for real and expects HTTP 200, so the page also exists on the
     * stub.
     */
    private void assertPage(AppCompatActivity screen, int webViewFragment, String path) throws Exception {
        SPWebViewFragment page = (SPWebViewFragment) screen.getSupportFragmentManager().findFragmentById(webViewFragment);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(cloud.getBaseUrl() + path));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void badProfileIdIsRefused() {
        LoginActivity login = ProfileSteps.importProfile("NOSUCH_SYS");
        // Waits until the download for the unknown id has been asked for, then settles so its
        // reply is handled before checking.
        ProfileSteps.await("the download", () -> cloud.getRequestLog().stream().anyMatch(r -> r.contains("system_id=NOSUCH_SYS")));
        ProfileSteps.settle();
        ApiApplication app = (ApiApplication) login.getApplication();
        List<?> profiles = app.getRepositories().getTserverLinks().getConnectionProfiles(true);
        // No stored connection profile may be linked to the refused id.
        assertTrue(profiles.stream().noneMatch(p -> ((ConnectionProfile) p).getLinkedSystemProfile().getSystemId().equals("NOSUCH_SYS")));
        // Still the first-time form: the host is typed, no profile to pick.
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextHost).getVisibility());
        assertFalse(login.findViewById(R.id.spinnerProfile).isShown());
    }

    @Test
    public void savedLoginProfilesComeBackAfterRestart() {
        LoginActivity login = importAndFill();
        CheckBox save = login.findViewById(R.id.checkBoxSaveUser);
        // Unchecked first so that the click below always leaves the box checked and also runs its
        // click listener.
        save.setChecked(false);
        save.performClick();
        assertNotNull(Login.press(login));

        // A second application over the same files; what it reads back can only come from storage.
        ApiApplication restarted = ProfileSteps.restart();
        List<?> profiles = restarted.getRepositories().getTserverLinks().getConnectionProfiles(true);
        assertEquals(2, profiles.size()); // the system and the other system of its broker
        ConnectionProfile profile = (ConnectionProfile) profiles.get(0);
        assertEquals(cloud.getSystemId(), profile.getLinkedSystemProfile().getSystemId());
        // The stored system keeps both of its link entries.
        assertEquals(2, profile.getLinkedSystemProfile().gettServerLinkList().size());
        assertEquals("DEMO01", profile.getLoginProfile().getUserId());
    }
}

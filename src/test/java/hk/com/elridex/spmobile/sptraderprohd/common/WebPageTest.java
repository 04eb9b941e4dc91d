/*
 * Drives the login screen under Robolectric to pick a language, logs in, and follows the markets
 * screen's disclaimer link into SPWebViewActivity. It then checks that the page loads from the
 * server that CloudStandIn.start() returned, in that language. Each screen is built from the
 * intent the previous screen recorded as its next started activity, so the steps must run in this
 * order. The second test takes the same path only to send the page a key that is not back.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import stub.cloud.CloudStandIn;
import testsupport.Login;

/** The language chosen on the login screen, then the in-app web page opened from the markets screen's disclaimer link. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void disclaimerPageComesFromStandInInChosenLanguage() throws Exception {
        // The returned base address is what the loaded URL must start with further down.
        String standIn = CloudStandIn.start();
        LoginActivity login = Login.fill("DEMO01", "demo1234");
        // buttonLang3 is the button whose click makes the anchor show the TCHI text, as the next
        // assertion proves; every later check expects that language.
        login.findViewById(R.id.buttonLang3).performClick();
        String chineseAnchor = Strings.get(Language.TCHI, TradingKey.ANCHOR_DISCLAIMER);
        assertEquals(chineseAnchor, ((TextView) login.findViewById(R.id.textViewDisclaimerAnchor)).getText().toString());

        Intent next = Login.press(login);
        Activity markets = Login.start(next).get();
        TextView disclaimer = markets.findViewById(R.id.textViewDisclaimer);
        assertEquals(Strings.get(Language.TCHI, TradingKey.DISCLAIMER), disclaimer.getText().toString());
        disclaimer.performClick();

        // getNextStartedActivity gives the intent the disclaimer click recorded; setup() runs the
        // lifecycle far enough that the fragment exists and has loaded a URL.
        SPWebViewActivity web = Robolectric.buildActivity(SPWebViewActivity.class, shadowOf(markets).getNextStartedActivity()).setup().get();
        SPWebViewFragment page = (SPWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.webView);
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        // The URL is also the failure message, so a failure shows what was loaded; it must sit
        // under the server's base, name disclaimer.php and carry lang_code=zh_HK.
        assertTrue(url, url.startsWith(standIn + "/") && url.contains("disclaimer.php?") && url.contains("lang_code=zh_HK"));
        // This is a real HTTP request to the loaded address, so the server must still be running
        // at this point and must answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals(Strings.get(Language.TCHI, TradingKey.DISCLAIMER), web.getSupportActionBar().getTitle().toString());

        // the choice is kept as the preferred language: the login screen that the logout opens shows it
        // (while the session lives, a login screen forwards to the main screen without labels)
        UiHelper.logout(web, web.getApiProxyWrapper(), null);
        // Built from the intent that the logout recorded on the web screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        assertEquals(chineseAnchor, ((TextView) again.findViewById(R.id.textViewDisclaimerAnchor)).getText().toString());
    }

    @Test
    public void aKeyOtherThanBackLeavesThePageOpen() throws Exception {
        Activity markets = Login.start(Login.press(Login.fill("DEMO01", "demo1234"))).get();
        markets.findViewById(R.id.textViewDisclaimer).performClick();
        SPWebViewActivity web = Robolectric.buildActivity(SPWebViewActivity.class, shadowOf(markets).getNextStartedActivity()).setup().get();
        // Only the key-down event is sent; volume up is not back, so the screen must not start
        // finishing.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
    }
}

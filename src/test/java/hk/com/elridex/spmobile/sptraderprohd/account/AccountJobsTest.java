/*
 * Walks the account screens as a user would, through shared step helpers: log in, open a menu
 * entry by its link number, tap list rows and start the activity each tap launched. The static
 * home field keeps the screen that Login.as returned, so searchAndPick can hand it back after the
 * search screen finishes. Each test resets the back end first. The list helpers build every
 * adapter row to read its title and value, instead of depending on which rows are on screen. Tests
 * cover live figures after a fill, an AE picking and switching client accounts, currency lists and
 * detail, limit changes, and the refusals around them.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.menu;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.start;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.started;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.tapMenu;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.tapRow;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.touch;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import adapter.TitleValueItem;
import app.i18n.TradingKey;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/** The account screens' jobs, from the login on: account info, search, cash list and detail, changing a limit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void freshStart() {
        TradingBackEnd.reset();
    }

    /**
     * The screen after the latest login, set by open and shared by the helpers within a test;
     * every open replaces it.
     */
    private static Activity home;

    /** Logs in and opens a screen of the menu (105 account search, 106 account info). */
    private static Activity open(String user, String password, int link) throws Exception {
        home = Login.as(user, password);
        // Waits a second after login so the home screen's start-up work is done before the menu is
        // tapped.
        idle(1000);
        return start(tapMenu(menu(home), link));
    }

    private static SPNativeApiProxyWrapper api(Activity a) {
        // Every screen opened here is an SPBaseActivity, whose wrapper gives the current account
        // and lets a test place orders directly.
        return ((SPBaseActivity) a).getApiProxyWrapper();
    }

    /** The value that the list shows beside the title ("" when no row has it). */
    private static String value(Activity a, String title) {
        ListView list = a.findViewById(android.R.id.list);
        // Each row is built through the adapter with no recycled view, so rows that are off screen
        // are found too; the first matching title wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.textViewValue)).getText().toString();
            }
        }
        return "";
    }

    /** Taps the account info row of the key and starts the screen it opens. */
    private static Activity tapKey(Activity info, TradingKey key) throws Exception {
        // Matches the row whose item holds exactly this key, by identity on the enum constant.
        tapRow(info.findViewById(android.R.id.list), o -> ((TitleValueItem) o).getData() == key);
        return start(started(info));
    }

    /** The message of the dialog shown last. */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog has been shown, so comparisons get a string rather than null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** AE01 searches, picks the account's row, and is back on the home screen. */
    private static Activity searchAndPick(String keyword, String accNo) throws Exception {
        // Searches as AE01 from the account search entry (link 105).
        Activity search = open("AE01", "ae1234", 105);
        ((SearchView) find(search.getWindow().getDecorView(), SearchView.class)).setQuery(keyword, true);
        ListView list = search.findViewById(android.R.id.list);
        // Results arrive asynchronously, so this waits up to three seconds for any row.
        waitFor(3000, () -> list.getAdapter().getCount() > 0);
        // The row is matched by summary text equal to the account number, and the tap must find
        // one.
        assertTrue(tapRow(list, o -> accNo.equals(((adapter.RowItem) o).getSummaryText())));
        idle(500);
        // Picking a row must finish the search screen, leaving the home screen kept in the static
        // field.
        assertTrue(search.isFinishing());
        return home;
    }

    private static View find(View v, Class<?> type) {
        // Depth-first search for the first view of the type, checking the view itself before its
        // children; returns null when none is found.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void submit(Activity change, String text) {
        ((EditText) change.findViewById(R.id.editTextNewValue)).setText(text);
        change.findViewById(R.id.buttonSubmit).performClick();
        // The half-second idle lets the server reply, or the refusal dialog, appear before the
        // test reads it.
        idle(500);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void accountInfoFiguresUpdateAsATradeFills() throws Exception {
        Activity info = open("DEMO01", "demo1234", 106);
        assertEquals("Chan Tai Man", value(info, "Account Name"));
        assertEquals("128,000.00 HKD", value(info, "I.Margin"));
        String buyingPower = value(info, "Buying Power");

        SPApiOrder buy = new SPApiOrder();
        buy.AccNo = "DEMO01";
        buy.ProdCode = "HSIZ6";
        buy.BuySell = 'B';
        buy.Qty = 1;
        // The order is priced from the back end's quote, and the margin check below needs it to
        // fill within the 1.5 s idle.
        buy.Price = TradingBackEnd.get().quote("HSIZ6")[1];
        api(info).addOrderRecord(buy);
        idle(1500);

        // One contract adds 128,000.00 HKD, doubling the initial margin; buying power is only
        // checked to have changed.
        assertEquals("256,000.00 HKD", value(info, "I.Margin"));
        assertNotEquals(buyingPower, value(info, "Buying Power"));
    }

    @Test
    public void aeSearchesAndPicksAnAccount() throws Exception {
        Activity home = searchAndPick("Ho Wing", "C10002");
        // Picking sets the wrapper's last account, and account info then shows that client's name.
        assertEquals("C10002", api(home).getLastAccount());
        Activity info = start(tapMenu(menu(home), 106));
        assertEquals("Ho Wing Sze", value(info, "Account Name"));
    }

    @Test
    public void multiCurrencyListShowsEachCurrency() throws Exception {
        Activity info = open("DEMO01", "demo1234", 106);
        // The action button opens the list of cash per currency.
        info.findViewById(R.id.buttonAction).performClick();
        Activity list = start(started(info));
        // The HKD entry is only checked for its currency suffix, while USD must match a fixed
        // figure.
        assertTrue(value(list, "HKD").endsWith("HKD"));
        assertEquals("20,000.00 USD", value(list, "USD"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void cashDetailOfACurrency() throws Exception {
        Activity info = open("DEMO01", "demo1234", 106);
        // Each figure stands on its title's line, to its right.
        View row = ((ListView) info.findViewById(android.R.id.list)).getChildAt(0);
        assertTrue(UserSteps.beside(row, R.id.textViewTitle, R.id.textViewValue));
        // Cash Info, tapped where it stands below the account's figures.
        app.profile.ProfileSteps.touch(info, info.findViewById(R.id.buttonAction), 0);
        Activity list = start(started(info));
        tapRow(list.findViewById(android.R.id.list), o -> "USD".equals(((TitleValueItem) o).getData()));
        Activity detail = start(started(list));
        assertEquals("20,000.00 USD", value(detail, "Cash"));
        // The base-currency figure converts 20,000 USD to 155,600 HKD, a rate of 7.78.
        assertEquals("155,600.00 HKD", value(detail, "Cash (Base Ccy)"));
    }

    @Test
    public void aeChangesTheTradingLimit() throws Exception {
        // Searching for C10001 by its own number picks that client, and account info is then
        // opened from the home menu.
        Activity info = start(tapMenu(menu(searchAndPick("C10001", "C10001")), 106));
        Activity change = tapKey(info, TradingKey.TRADING_LIMIT);
        assertEquals("8,000,000.00 HKD", ((TextView) change.findViewById(R.id.textViewCurrentValue)).getText().toString());
        // The value is submitted without separators and shown back as 9,000,000.00 HKD once the
        // Done dialog appears.
        submit(change, "9000000");
        assertEquals("Done", dialog());
        assertEquals("9,000,000.00 HKD", ((TextView) change.findViewById(R.id.textViewCurrentValue)).getText().toString());
    }

    @Test
    public void aeSeesWhetherTheClientIsLoggedIn() throws Exception {
        Activity info = start(tapMenu(menu(searchAndPick("C10001", "C10001")), 106));
        assertEquals("Logged out", value(info, "Client Status")); // no user of the client's is logged in
    }

    @Test
    public void aeSwitchesAccountWithTheSelector() throws Exception {
        Activity info = start(tapMenu(menu(searchAndPick("C10001", "C10001")), 106));
        android.widget.Spinner accounts = info.findViewById(R.id.spinnerAccounts);
        // Each price tick's account push refreshes the selector, which tells its listener of the current account again and
        // so takes a pending touch (the app's own design): a user whose pick did not take picks again.
        for (int pick = 0; pick < 3 && !"C10003".equals(api(info).getLastAccount()); pick++) {
            touch(accounts, android.view.MotionEvent.ACTION_DOWN, 1, 1);
            accounts.setSelection(2);
            waitFor(1500, () -> "C10003".equals(api(info).getLastAccount()));
        }
        // The account name can still be refreshing after the switch, so both conditions are
        // awaited together before the assertions.
        waitFor(3000, () -> "C10003".equals(api(info).getLastAccount()) && "Cheung Chi Keung".equals(value(info, "Account Name")));
        assertEquals("C10003", api(info).getLastAccount());
        assertEquals("Cheung Chi Keung", value(info, "Account Name"));
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    public void zeroOrNegativeLimitIsRefusedBeforeSending() throws Exception {
        Activity change = tapKey(start(tapMenu(menu(searchAndPick("C10001", "C10001")), 106)), TradingKey.CREDIT_LIMIT);
        // Zero and a negative value get different dialogs, and the current value stays 0.00 HKD.
        submit(change, "0");
        assertEquals("Input value cannot be zero!", dialog());
        submit(change, "-5");
        assertEquals("Invalid Input", dialog());
        assertEquals("0.00 HKD", ((TextView) change.findViewById(R.id.textViewCurrentValue)).getText().toString());
    }

    @Test
    public void maxMarginZeroMeansUnlimited() throws Exception {
        Activity info = start(tapMenu(menu(searchAndPick("C10001", "C10001")), 106));
        // A max margin of 0 is accepted and shown on the info screen as Unlimited.
        submit(tapKey(info, TradingKey.MAX_MARGIN), "0");
        assertEquals("Unlimited", value(info, "Max Margin"));
    }

    @Test
    public void clientMayNotChangeHisOwnLimit() throws Exception {
        Activity change = tapKey(open("DEMO01", "demo1234", 106), TradingKey.MAX_MARGIN);
        // DEMO01 is a client, so the change is refused with a message naming the AE, and the shown
        // value stays as it was.
        submit(change, "100");
        assertTrue(dialog(), dialog().contains("Only the AE"));
        assertEquals("3,000,000.00 HKD", ((TextView) change.findViewById(R.id.textViewCurrentValue)).getText().toString());
    }

    @Test
    public void aeCannotPickAnotherAesClient() throws Exception {
        // Picking DEMO01 is refused: the dialog mentions the account, and the last account stays
        // empty.
        Activity home = searchAndPick("DEMO", "DEMO01");
        assertTrue(dialog(), dialog().contains("DEMO01"));
        assertEquals("", api(home).getLastAccount());
    }
}

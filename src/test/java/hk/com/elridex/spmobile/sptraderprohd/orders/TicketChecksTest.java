/*
 * Exercises the order ticket's own checks through the real ticket screen, driven by the
 * TicketScreen helper. Each test opens a fresh HSIZ6 ticket as DEMO01, types into its fields and
 * presses buy or sell. It then reads either the dialog the ticket raised or the orders that
 * reached the back end. Empty fields must stop an order before sending. A price beyond the
 * deviation limit must ask first, and the limit follows the account's setting, with -1 switching
 * it off.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.elridex.spmobile.sptraderprohd.R;

/** The ticket's own checks (missing price or quantity, price too far from the market) and the deviation rule. */
@RunWith(RobolectricTestRunner.class)
public class TicketChecksTest {

    /**
     * Each test runs with real spinner selection, set before the test and cleared after it, so the
     * ticket's type list does not re-select itself.
     */
    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();


    @Test
    public void missingPriceOrQuantityIsCaughtBeforeSending() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        TicketScreen.dialogMessage(); // the login screen's notice

        // Only quantity is filled here, so the price check is the one that fires.
        screen.enter(R.id.inputViewQty, "1").buy();
        assertEquals("Please input price!", TicketScreen.dialogMessage());

        // Clearing the quantity after giving a price leaves quantity as the only missing field, so
        // this dialog can only come from the quantity check.
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "").buy();
        assertEquals("Please input quantity!", TicketScreen.dialogMessage());
        // Neither rejected attempt may have produced an order in the back end's reports.
        assertTrue(screen.orders().isEmpty());
    }

    @Test
    public void priceTooFarFromMarketAsksBeforeSending() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        // 21000 is far enough from the stub's HSIZ6 market to exceed the default limit that the
        // question names, 3%.
        screen.enter(R.id.inputViewPrice, "21000").enter(R.id.inputViewQty, "1").sell();
        String question = TicketScreen.question();
        assertTrue(question, question != null && question.startsWith("Deviation exceeded 3%"));
        // The question is left open by question(), so the negative button can be pressed on that
        // same dialog.
        TicketScreen.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("declined: nothing sent", screen.orders().isEmpty());

        // The fields are typed again before the second attempt, and this time the question is
        // accepted.
        screen.enter(R.id.inputViewPrice, "21000").enter(R.id.inputViewQty, "1").sell();
        TicketScreen.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(21000, screen.lastOrder().Price, 0);
        assertEquals('S', screen.lastOrder().BuySell);
    }

    @Test
    public void deviationLimitFollowsTheSettingAndMinusOneTurnsItOff() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        TicketScreen.dialogMessage();
        // The ticket reads its limit from this settings key on each send, so raising it to 10%
        // lets 21000 pass without a question.
        screen.activity.getApiApplication().getSettings().putInt("GeneralPriceDeviation-", 10);
        screen.enter(R.id.inputViewPrice, "21000").enter(R.id.inputViewQty, "1").sell();
        // dialogMessage returns null when no dialog is showing, which is what proves that no
        // question was raised.
        assertNull("within 10%: no question", TicketScreen.dialogMessage());
        assertEquals(21000, screen.lastOrder().Price, 0);

        // With -1 the check is skipped altogether, so even 25000 goes out unasked.
        screen.activity.getApiApplication().getSettings().putInt("GeneralPriceDeviation-", -1);
        screen.enter(R.id.inputViewPrice, "25000").enter(R.id.inputViewQty, "1").sell();
        assertNull("check off: no question", TicketScreen.dialogMessage());
        assertEquals(25000, screen.lastOrder().Price, 0);
    }
}

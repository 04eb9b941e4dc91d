/*
 * Checks that every ticket type, chosen through the type list, turns its fields into the order
 * fields the back end receives. Each test opens a fresh HSIZ6 ticket, switches type with
 * TicketScreen.type, fills the type's own inputs and sends. It then inspects the newest order in
 * the app's cache. The expected values are derived from the typed numbers, so the assertions show
 * how each type maps prices, tolerances and levels. Two tests read the stub's live quote and
 * expect a fill at it.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spmobile.sptraderprohd.R;
import stub.trading.TradingBackEnd;

/** Each ticket type, picked in the ticket's order type list, sends the order that its fields describe. */
@RunWith(RobolectricTestRunner.class)
public class TicketTypesTest {

    /**
     * Real spinner selection is needed here because type() relies on the type list firing its
     * listener only after layout.
     */
    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();


    @Test
    public void stopLossTicketSendsStopLimitOrder() throws Exception {
        // 203 is the stop loss ticket in the type list that type() searches.
        TicketScreen screen = TicketScreen.open("HSIZ6").type(203);
        // The side is picked with its radio button before the fields are typed, and sell() then
        // presses the sell and sell confirm buttons.
        screen.click(R.id.radioButtonSell)
                .enter(R.id.inputViewStopLossPrice, "19510").enter(R.id.inputViewStopLossToler, "10")
                .enter(R.id.inputViewOrderPrice, "19500").enter(R.id.inputViewQty, "1").sell();

        SPApiOrder o = screen.lastOrder();
        assertEquals('S', o.BuySell);
        assertEquals(1, o.CondType);
        // The stop loss price 19510 becomes the trigger level, while the order price 19500 stays
        // the limit.
        assertEquals('L', o.StopType);
        assertEquals(19510, o.StopLevel, 0);
        assertEquals(19500, o.Price, 0);
        assertEquals(1, o.Qty);
    }

    @Test
    public void triggerTicketSendsLimitOrderThatWaitsForLevel() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(202);
        Spinner triggerType = screen.ticket().getView().findViewById(R.id.spinnerTriggerType);
        // Position 1 of the trigger type list is expected to send StopType 'D'.
        triggerType.setSelection(1); // down
        idle(200);
        screen.enter(R.id.inputViewOrderPrice, "19700").enter(R.id.inputViewTriggerPrice, "19710")
                .enter(R.id.inputViewQty, "3").buy();

        SPApiOrder o = screen.lastOrder();
        assertEquals(1, o.CondType);
        assertEquals('D', o.StopType);
        // The trigger price 19710 goes to StopLevel and the order price 19700 goes to Price.
        assertEquals(19710, o.StopLevel, 0);
        assertEquals(19700, o.Price, 0);
        assertEquals(3, o.Qty);
    }

    @Test
    public void trailingStopTicketSendsLevelToleranceAndStep() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(204);
        screen.click(R.id.radioButtonSell)
                .enter(R.id.inputViewOrderPrice, "19600").enter(R.id.inputViewTrailingStopToler, "5")
                .enter(R.id.inputViewTrailingStep, "10").enter(R.id.inputViewQty, "1").sell();

        SPApiOrder o = screen.lastOrder();
        assertEquals(6, o.CondType);
        // For a sell, the order price 19600 becomes the stop level, and the limit is that level
        // minus the tolerance: 19600 - 5 = 19595.
        assertEquals(19600, o.StopLevel, 0);
        assertEquals(19595, o.Price, 0);
        // The trailing step of 10 is carried in UpLevel.
        assertEquals(10, o.UpLevel, 0);
    }

    @Test
    public void ocoTicketSendsProfitPriceAndStopLevel() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(205);
        screen.click(R.id.radioButtonBuy)
                .enter(R.id.inputViewStopProfitPrice, "19700").enter(R.id.inputViewStopLossPrice, "20100")
                .enter(R.id.inputViewStopToler, "5").enter(R.id.inputViewQty, "1").buy();

        SPApiOrder o = screen.lastOrder();
        assertEquals(4, o.CondType);
        // For a buy, the profit price 19700 is the limit, and the stop loss 20100 is UpLevel.
        assertEquals(19700, o.Price, 0);
        assertEquals(20100, o.UpLevel, 0);
        // Its limit is the stop level plus the tolerance: 20100 + 5 = 20105.
        assertEquals(20105, o.UpPrice, 0);
    }

    @Test
    public void bullBearTicketSendsBracketAroundOpeningPrice() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(206);
        screen.enter(R.id.inputViewOpenPrice, "19700").enter(R.id.inputViewStopProfit, "100")
                .enter(R.id.inputViewStopLoss, "50").enter(R.id.inputViewStopToler, "2")
                .enter(R.id.inputViewQty, "1").buy();

        SPApiOrder o = screen.lastOrder();
        assertEquals(19700, o.Price, 0);
        // Both levels are offsets from the opening price: 19700 + 100 = 19800 for profit and 19700
        // - 50 = 19650 for loss.
        assertEquals(19800, o.UpLevel, 0);
        assertEquals(19650, o.DownLevel, 0);
        // The loss side's limit is its level minus the tolerance: 19650 - 2 = 19648.
        assertEquals(19648, o.DownPrice, 0);
    }

    @Test
    public void timeToSendTicketSendsChosenTime() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(207);
        Spinner time = screen.ticket().getView().findViewById(R.id.inputViewTime).findViewById(R.id.spinnerDateInput);
        // A touch down on the time spinner is what opens its time picker dialog; a click would
        // not.
        time.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) picker).updateTime(23, 45);
        ((TimePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the ticket take the picked time before the price and quantity are typed.
        idle(200);
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy();

        SPApiOrder o = screen.lastOrder();
        assertEquals(3, o.CondType);
        assertEquals(19700, o.Price, 0);
        // The chosen 23:45 is expected as today's date at that time in the device's default zone,
        // in epoch seconds.
        long expected = LocalDate.now().atTime(LocalTime.of(23, 45)).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(expected, o.SchedTime);
    }

    /** DEMO01 has app option 46: the normal ticket offers the Market validity, and that order fills at the market's ask. */
    @Test
    public void marketOrderFillsAtTheMarketPrice() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        Spinner validity = screen.ticket().getView().findViewById(R.id.spinnerOrderValidity);
        // Market is expected to be the last validity in the list, and the next line asserts it.
        int market = validity.getCount() - 1;
        assertEquals("Market", validity.getItemAtPosition(market).toString());
        validity.setSelection(market);
        idle(200);
        screen.enter(R.id.inputViewQty, "1").click(R.id.buttonBuy).click(R.id.buttonBuyConfirm);
        // The ticket's deviation check measures the order's price (none) against the last: the user goes on.
        assertTrue(TicketScreen.question(), TicketScreen.question().startsWith("Deviation exceeded"));
        // The element the test treats as the ask is read before answering, since the answer sends
        // the order that fills against it.
        double ask = TradingBackEnd.get().quote("HSIZ6")[1];
        TicketScreen.answerDialog(DialogInterface.BUTTON_POSITIVE);

        SPApiOrder o = screen.lastOrder();
        assertEquals(6, o.OrderType);
        // Both the traded quantity and the average price show that the order filled at once at
        // that quote.
        assertEquals(1, o.TradedQty);
        assertEquals(ask, o.AvgPrice, 0);
    }

    @Test
    public void quickTicketHitsTheMarketPrice() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(201);
        // A tick offset of 0 leaves the hit price at the quoted price itself.
        screen.enter(R.id.inputViewTick, "0").enter(R.id.inputViewQty, "1");
        idle(1000); // the next quote labels the buttons
        String label = ((TextView) screen.ticket().getView().findViewById(R.id.buttonBuy)).getText().toString();
        // Takes the text after the label's last space, drops its final character and removes
        // thousands separators. For example, a label ending " 19,705)" yields 19705.
        double hitTo = Double.parseDouble(label.substring(label.lastIndexOf(' ') + 1, label.length() - 1).replace(",", ""));
        screen.buy();

        SPApiOrder o = screen.lastOrder();
        // The quick ticket sends a plain order, CondType 0, at the price its button showed.
        assertEquals(0, o.CondType);
        assertEquals(label, hitTo, o.Price, 0);
        assertEquals("the hit order fills at once", 1, o.TradedQty);
    }
}

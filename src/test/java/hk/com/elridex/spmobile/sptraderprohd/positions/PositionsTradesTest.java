/*
 * Covers what the app shows and does once an account holds a position. The ticket screen, driven
 * through TicketScreen, makes fills against the stub back end. The tests then follow the screens a
 * user would: the positions list, a position's detail, closing from the detail's menu, and the
 * trade list and trade detail. Expected texts are computed from DEMO01's previous-day long of 1
 * HSIZ6 at 19620 and from the fill price each test reads back. Each screen is reached through
 * TicketScreen.next, which starts the intent the current screen recorded.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.orders.TicketScreen;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;
import hk.com.elridex.spmobile.sptraderprohd.trades.TradeListActivity;
import stub.trading.TradingBackEnd;

/**
 * After fills (DEMO01 holds 1 HSIZ6 at 19620 from the day before and buys 2 at the market), the positions list,
 * a position's detail, closing it from there, and the trade list with a trade's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionsTradesTest {

    /**
     * Real spinner selection keeps the ticket's type list from re-selecting itself while these
     * tests open tickets.
     */
    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();


    /** Buys 2 HSIZ6 at the market from the ticket; returns the fill price. */
    static double buyTwoAtMarket(TicketScreen screen) {
        double ask = TradingBackEnd.get().quote("HSIZ6")[1];
        // A buy limit 5 above the ask, truncated to a whole number, crosses the market so the
        // order fills at once. For example, an ask of 19705.0 is entered as "19710".
        screen.enter(R.id.inputViewPrice, String.valueOf((int) ask + 5)).enter(R.id.inputViewQty, "2").buy();
        SPApiOrder order = screen.lastOrder();
        assertEquals("filled", 2, order.TradedQty);
        // The average fill price is returned because the later expected texts are built from it.
        return order.AvgPrice;
    }

    /** The positions list, from the positions block's "more" button on the ticket screen. */
    static Activity openPositions(TicketScreen screen) throws Exception {
        screen.activity.findViewById(R.id.positionsBlockView).findViewById(R.id.buttonMore).performClick();
        idle(200);
        // The button only records an intent; next starts the positions list from it.
        return TicketScreen.next(screen.activity);
    }

    static Activity tapRow(Activity screen, int row) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        // Passes a freshly built row view together with the row's position and id, as the list's
        // item click listener expects.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle(200);
        return TicketScreen.next(screen);
    }

    static boolean ticketStarted(Activity from) {
        // Drains every intent still queued on the screen, so a later call cannot see the same
        // intents again.
        for (android.content.Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ScrollableQuotePriceAddOrderActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void positionsListShowsNetAveragePriceAndPlFromLivePrice() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        double fill = buyTwoAtMarket(screen);
        Activity positions = openPositions(screen);
        assertEquals(PositionsListActivity.class, positions.getClass());

        // Moving the last price after the list is open checks that the row follows the live price;
        // the wait lets the update reach the list.
        TradingBackEnd.get().tradeAt("HSIZ6", 20000);
        idle(300);
        String row = TicketScreen.rows((ListView) positions.findViewById(android.R.id.list)).get(0);
        double last = TradingBackEnd.get().quote("HSIZ6")[2];
        // The net average covers three contracts, one at 19620 and two at the fill. For example, a
        // fill of 19710 gives (19620 + 39420) / 3 = 19680.
        long avg = Math.round((19620 + 2 * fill) / 3);
        assertTrue(row, row.contains("HSIZ6") && row.contains("Net: 3@" + avg));
        // P/L is the last price minus that average, times 3 contracts, times 50. For example, a
        // last of 20000 and an average of 19680 give 320 * 150 = 48,000.00 HKD.
        double pl = (last - (19620 + 2 * fill) / 3) * 3 * 50;
        assertTrue(row + " vs " + pl, row.contains(String.format("PL: %,.2f HKD", pl)));
    }

    @Test
    public void positionDetailShowsPreviousDayTodaysFillsAndNet() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        double fill = buyTwoAtMarket(screen);
        Activity detail = tapRow(openPositions(screen), 0);
        assertEquals(PositionsDetailActivity.class, detail.getClass());

        String text = TicketScreen.texts(detail.findViewById(android.R.id.list));
        assertTrue(text, text.contains("Prev. 1@19620.00"));
        assertTrue(text, text.contains(String.format("Day Long 2@%.2f", fill)));
        // The net row shows the same three-contract average, this time with two decimals.
        assertTrue(text, text.contains(String.format("Total Net 3@%.2f", (19620 + 2 * fill) / 3)));
        // Each row's title and value stand side by side.
        ListView rows = detail.findViewById(android.R.id.list);
        assertTrue(rows.getChildCount() > 0);
        // Each row's title has to end at or before the point where its value begins, so the two
        // never overlap.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.textViewTitle);
            assertTrue(TicketScreen.texts(rows.getChildAt(i)), title.getRight() <= rows.getChildAt(i).findViewById(R.id.textViewValue).getLeft());
        }
    }

    /** Selling the day before's long closes it: the detail shows the profit or loss that the fill realised, in both currencies. */
    @Test
    public void closedPositionShowsItsRealizedPl() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        double bid = TradingBackEnd.get().quote("HSIZ6")[0];
        // A sell limit 5 below the bid crosses the market, so the single sold contract fills and
        // closes the previous day's long.
        screen.enter(R.id.inputViewPrice, String.valueOf((int) bid - 5)).enter(R.id.inputViewQty, "1").sell();
        SPApiOrder order = screen.lastOrder();
        assertEquals("filled", 1, order.TradedQty);
        Activity detail = tapRow(openPositions(screen), 0);
        List<String> rows = TicketScreen.rows((ListView) detail.findViewById(android.R.id.list));
        for (String title : new String[] {"Net P/L", "Realized P/L", "Realized P/L(Base Ccy)"}) {
            // For one contract the realized result is (average - 19620) * 50. For example, a sale
            // at 19700 gives 4,000.00 HKD, and all three rows must show that amount.
            assertTrue(rows.toString(), rows.contains(String.format("%s %,.2f HKD", title, (order.AvgPrice - 19620) * 50)));
        }
    }

    @Test
    public void closingPositionSendsOppositeOrderAndSecondCloseIsCaught() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        buyTwoAtMarket(screen);
        Activity detail = tapRow(openPositions(screen), 0);

        // clickMenuItem returns true only when the detail handled the close item.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_close_pos));
        ScrollableQuotePriceAddOrderActivity closeTicket = (ScrollableQuotePriceAddOrderActivity) TicketScreen.next(detail);
        View normal = closeTicket.findViewById(R.id.normalOrderTicketView);
        // The position is long, so the close ticket offers only the sell side.
        assertFalse("long position: no buy side", normal.findViewById(R.id.buttonBuyView).isShown());
        assertTrue(normal.findViewById(R.id.checkBoxClosePosition).isShown());
        // A resting close: the user asks 100 above the last price.
        android.widget.EditText price = normal.findViewById(R.id.inputViewPrice).findViewById(R.id.editTextValue);
        // A sell 100 above the last price rests without filling, so the close order remains
        // working for the second attempt.
        price.setText(String.valueOf((int) TradingBackEnd.get().quote("HSIZ6")[2] + 100));
        normal.findViewById(R.id.buttonSell).performClick();
        normal.findViewById(R.id.buttonSellConfirm).performClick();
        idle(500);

        SPApiOrder close = screen.lastOrder();
        assertEquals('S', close.BuySell);
        // The close covers the whole net long: 1 from the previous day plus 2 bought today.
        assertEquals(3, close.Qty);
        assertEquals("@CLOSEPOS", close.Ref);

        shadowOf(detail).clickMenuItem(R.id.action_close_pos);
        assertEquals("There is working close position order already.", TicketScreen.dialogMessage());
        // Draining the started intents also proves that no second close ticket was asked for.
        assertFalse("no second ticket", ticketStarted(detail));
    }

    @Test
    public void tradeListAndTradeDetailShowTheFill() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        double fill = buyTwoAtMarket(screen);
        screen.activity.findViewById(R.id.simpleTradeListView).findViewById(R.id.imageViewMoreContainer).performClick();
        idle(200);
        Activity trades = TicketScreen.next(screen.activity);
        assertEquals(TradeListActivity.class, trades.getClass());

        List<String> rows = TicketScreen.rows((ListView) trades.findViewById(android.R.id.list));
        // The fill is truncated to whole points. For example, 19710.0 is expected as "HSIZ6, BUY
        // 2@19710".
        String expected = String.format("HSIZ6, BUY 2@%d", (long) fill);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains(expected)));

        Activity detail = tapRow(trades, 0);
        String text = TicketScreen.texts(detail.findViewById(android.R.id.list));
        assertTrue(text, text.contains("HSIZ6") && text.contains("Qty 2"));
        assertTrue(text, text.contains(String.valueOf((long) fill)));
    }

    @Test
    public void closeIsRefusedWhileAnotherOrderOfTheProductWorks() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy(); // rests below the market
        Activity detail = tapRow(openPositions(screen), 0);

        shadowOf(detail).clickMenuItem(R.id.action_close_pos);
        // A working order for the same product, even one that is not a close, blocks closing from
        // the detail.
        assertEquals("Please check working order(s) for the same product before closing position.", TicketScreen.dialogMessage());
        assertFalse("no close ticket", ticketStarted(detail));
    }

    @Test
    public void ticketCatchesADuplicateCloseSentMeanwhile() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        // Nothing is bought in this test, so the only row is the previous day's single long.
        Activity detail = tapRow(openPositions(screen), 0);
        // Close tapped twice before either ticket sends: the detail's check finds nothing pending yet.
        shadowOf(detail).clickMenuItem(R.id.action_close_pos);
        Activity first = TicketScreen.next(detail);
        shadowOf(detail).clickMenuItem(R.id.action_close_pos);
        Activity second = TicketScreen.next(detail);

        // Both tickets use a resting price, so the first close stays working when the second one
        // is sent.
        String restingPrice = String.valueOf((int) TradingBackEnd.get().quote("HSIZ6")[2] + 100);
        for (Activity ticket : new Activity[] {first, second}) {
            View normal = ticket.findViewById(R.id.normalOrderTicketView);
            ((android.widget.EditText) normal.findViewById(R.id.inputViewPrice).findViewById(R.id.editTextValue)).setText(restingPrice);
            normal.findViewById(R.id.buttonSell).performClick();
            normal.findViewById(R.id.buttonSellConfirm).performClick();
            idle(500);
        }
        // The check happens on the ticket at send time: the second ticket raises this message
        // instead of sending.
        assertEquals("There is working close position order already.", TicketScreen.dialogMessage());
        // Only the first close reached the back end, since this test sends no other orders.
        assertEquals("one close order", 1, screen.orders().size());
    }
}

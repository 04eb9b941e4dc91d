/*
 * Order-handling tests run under Robolectric against the stub TradingBackEnd. TicketScreen opens a
 * product's ticket, places orders and reads them back from the cache; openOrder taps a row of the
 * ticket's order list to open that order's screen. press and enter act inside a ticket container:
 * the normal one by default, or another one such as the stop-loss container that the caller passes
 * in. TradingBackEnd.tradeAt makes the market trade at a price so that working orders fill. drag
 * simulates a slow finger so the screen scrolls without flinging. Every step idles the main
 * looper's virtual clock before it checks the result.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.trading.TradingBackEnd;

/**
 * A limit order placed from a product's ticket shows in the order lists; opened from there, an order is
 * changed, cancelled (one and all), activated and inactivated, and its detail shows its fill.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * A rule applied around every test in this class.
     */
    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();


    /** Opens the order's screen (ChangeOrderActivity) by tapping its row in the ticket screen's order list. */
    static Activity openOrder(TicketScreen screen, int row) throws Exception {
        // The list inside the ticket's order-list view; row is an adapter position counted from
        // the top.
        ListView list = screen.activity.findViewById(R.id.simpleOrderListView).findViewById(android.R.id.list);
        // A freshly built row stands in as the clicked view, so the row does not need to be on
        // screen.
        View rowView = list.getAdapter().getView(row, null, list);
        list.performItemClick(rowView, row, list.getAdapter().getItemId(row));
        idle(200);
        // next returns the screen that the ticket screen started, which is the order's screen.
        return TicketScreen.next(screen.activity);
    }

    static void press(Activity orderScreen, int id) {
        // Uses the normal ticket container; for other order types, callers pass the matching
        // container to the View overload.
        press(orderScreen.findViewById(R.id.normalOrderTicketContainer), id);
    }

    /** Presses a button of the order screen's ticket (its container for the order's type). */
    static void press(View ticket, int id) {
        View button = ticket.findViewById(id);
        // performClick also works on a hidden button, so this assertion first makes a hidden
        // button fail, naming its resource entry.
        assertTrue(button.getResources().getResourceEntryName(id) + " is shown", button.isShown());
        button.performClick();
        // 500 ms of virtual time lets the request reach the back end and its reply update the
        // screen.
        idle(500);
    }

    static void enter(Activity orderScreen, int inputViewId, String text) {
        enter(orderScreen.findViewById(R.id.normalOrderTicketContainer), inputViewId, text);
    }

    static void enter(View ticket, int inputViewId, String text) {
        View row = ticket.findViewById(inputViewId);
        ((EditText) row.findViewById(R.id.editTextValue)).setText(text);
    }

    @Test
    public void limitOrderFromTicketShowsInOrderList() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        // enter returns the screen, so the steps chain, and buy sends the order.
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();

        SPApiOrder order = screen.lastOrder();
        assertEquals("HSIZ6", order.ProdCode);
        assertEquals('B', order.BuySell);
        assertEquals(19700, order.Price, 0);
        assertEquals(2, order.Qty);
        assertEquals(1, order.Status); // working

        TextView header = screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.textViewHeader);
        // The header counts the orders as "(1/1)" after the single buy.
        assertTrue(header.getText().toString(), header.getText().toString().contains("(1/1)"));

        // The "more" container opens the full order list, which the next line picks up.
        screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.imageViewMoreContainer).performClick();
        idle(200);
        Activity list = TicketScreen.next(screen.activity);
        assertEquals(OrderListActivity.class, list.getClass());
        List<String> rows = TicketScreen.rows((ListView) list.findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("HSIZ6") && r.contains("19700")));
    }

    /** Three orders: the finger drags the screen and its order list until each row shows whole, taps it, then reaches the positions. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows measured as drawn
    public void theTicketScrollsDownToItsOrderListWhoseRowsOpenTheirOrders() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        // Three buys, so the orders are numbered 1 to 3 in the order they were placed.
        for (String price : new String[] {"19700", "19690", "19680"}) {
            screen.enter(R.id.inputViewPrice, price).enter(R.id.inputViewQty, "1").buy();
        }
        View window = screen.activity.getWindow().getDecorView();
        ListView list = screen.activity.findViewById(R.id.simpleOrderListView).findViewById(android.R.id.list);
        for (int no = 3; no >= 1; no--) {
            Rect shown = new Rect();
            View row = null;
            for (int drags = 0; row == null && drags < 12; drags++) {
                // A child index is the adapter position minus the first visible position; it is
                // null when that row is not laid out.
                View child = list.getChildAt(no - 1 - list.getFirstVisiblePosition()); // oldest first
                // The row counts as whole only when its visible height equals its full height.
                if (child != null && child.getGlobalVisibleRect(shown) && shown.height() == child.getHeight()) {
                    row = child;
                } else { // up while the row is below what shows, else down
                    boolean onList = list.getGlobalVisibleRect(shown);
                    int[] at = new int[2];
                    if (child != null) {
                        child.getLocationInWindow(at);
                    }
                    // The row is below when the list is not visible at all, or when an unlaid
                    // row's position lies past the last visible one, or when the row's bottom in
                    // the window lies past the list's visible bottom. For example, a bottom of 900
                    // against a visible bottom of 850 counts as below and drags by -80.
                    boolean below = !onList || (child == null ? no - 1 > list.getLastVisiblePosition() : at[1] + child.getHeight() > shown.bottom);
                    // Drags from the centre of the list's visible part, or from the middle of the
                    // window while the list is off screen; each row gets at most 12 drags.
                    drag(window, onList ? shown.exactCenterY() : window.getHeight() / 2f, below ? -80 : 80);
                }
            }
            // A whole row must start with "#n,", which shows it is the intended order.
            assertTrue("order " + no + " shows whole", row != null && TicketScreen.texts(row).startsWith("#" + no + ","));
            // The tap is dispatched through the window at the row's visible centre, so it takes
            // the real touch path past the scrolling views.
            UserSteps.touch(window, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
            UserSteps.touch(window, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
            idle(200);
            String detail = TicketScreen.texts(TicketScreen.next(screen.activity).findViewById(R.id.orderDetailView));
            assertTrue(detail, detail.contains("Order# " + no));
        }
        View positions = screen.activity.findViewById(R.id.positionsTradesRegion);
        Rect shown = new Rect();
        // Up to six more upward drags to bring the positions region fully into view.
        for (int drags = 0; drags < 6 && !(positions.getGlobalVisibleRect(shown) && shown.height() == positions.getHeight()); drags++) {
            drag(window, window.getHeight() / 2f, -80);
        }
        assertEquals("the positions show whole below", positions.getHeight(), shown.height());
    }

    /** A finger put down at y, moved slowly by dy and lifted (no fling). */
    static void drag(View window, float y, float dy) {
        // Down, eight moves 100 ms apart of dy/8 each, then up at 1200 ms. For dy = -80 each move
        // is -10 px, slow enough that lifting the finger starts no fling.
        long t = SystemClock.uptimeMillis();
        float x = window.getWidth() / 3f;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 8, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 1300 ms of virtual time lets the scroll and any work it posted finish before the next
        // check.
        idle(1300);
    }

    @Test
    public void changeOrderPriceAndQuantity() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();
        Activity order = openOrder(screen, 0);

        // The ticket is first put into edit mode; then the new values are entered, changed and
        // confirmed.
        press(order, R.id.buttonEdit);
        enter(order, R.id.inputViewPrice, "19690");
        enter(order, R.id.inputViewQty, "3");
        press(order, R.id.buttonChange);
        press(order, R.id.buttonConfirm);

        SPApiOrder changed = screen.lastOrder();
        assertEquals(19690, changed.Price, 0);
        assertEquals(3, changed.Qty);
        // Still one order, so the change replaced the order's values instead of adding another
        // order.
        assertEquals(1, screen.orders().size());
    }

    /** A stop-loss order's new stop level (and price) is kept, shown, and the order triggers there, keeping that level. */
    @Test
    public void changedStopLossOrderTriggersAtItsNewLevel() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(203);
        screen.click(R.id.radioButtonSell)
                .enter(R.id.inputViewStopLossPrice, "19510").enter(R.id.inputViewStopLossToler, "10")
                .enter(R.id.inputViewOrderPrice, "19500").enter(R.id.inputViewQty, "1").sell();
        Activity order = openOrder(screen, 0);
        // This ticket is the stop-loss container, so the View overloads of press and enter are
        // used rather than the Activity ones.
        View ticket = order.findViewById(R.id.stopLossOrderTicketContainer);
        press(ticket, R.id.buttonEdit);
        enter(ticket, R.id.inputViewStopLossPrice, "19600");
        enter(ticket, R.id.inputViewOrderPrice, "19590");
        press(ticket, R.id.buttonChange);
        press(ticket, R.id.buttonConfirm);

        assertEquals(19600, screen.lastOrder().StopLevel, 0);
        String detail = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        // The detail shows the new order price as "1@19590" and the new stop level as "SL<=19600".
        assertTrue(detail, detail.contains("1@19590") && detail.contains("SL<=19600"));
        List<String> rows = TicketScreen.rows((ListView) screen.activity.findViewById(R.id.simpleOrderListView).findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.get(0).contains("SL<=19600"));

        // A trade at the new stop level fires the order, which fills at its order price of 19590.
        TradingBackEnd.get().tradeAt("HSIZ6", 19600);
        idle(500);
        assertEquals(1, screen.lastOrder().TradedQty);
        assertEquals(19590, screen.lastOrder().AvgPrice, 0);
        String fired = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        assertTrue("the fired order keeps its level: " + fired, fired.contains("Traded 1") && fired.contains("SL<=19600"));
    }

    @Test
    public void cancelOneOrderThenAllOrders() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy();
        screen.enter(R.id.inputViewPrice, "19690").enter(R.id.inputViewQty, "1").buy();
        screen.enter(R.id.inputViewPrice, "19680").enter(R.id.inputViewQty, "1").buy();

        Activity order = openOrder(screen, 0);
        // The regex keeps only the digits after "Order# "; (?s) lets .* run across lines. With no
        // match the whole text remains and parseInt throws.
        int cancelled = Integer.parseInt(TicketScreen.texts(order.findViewById(R.id.orderDetailView)).replaceAll("(?s).*Order# (\\d+).*", "$1"));
        press(order, R.id.buttonDelete);
        press(order, R.id.buttonConfirm);
        // A lookup by number still finds the cancelled order, with status 10, while getAll then
        // lists only the two others.
        assertEquals(10, screen.api.getCacheHolder().getOrderCache().findByAccOrderNo("DEMO01", cancelled).Status);
        assertEquals(2, screen.api.getCacheHolder().getOrderCache().getAll("DEMO01").size());

        screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.imageViewMoreContainer).performClick();
        idle(200);
        Activity list = TicketScreen.next(screen.activity);
        list.findViewById(R.id.buttonDeleteAllContainer).performClick();
        // The confirm is clicked straight after delete-all, and a single idle then covers both
        // clicks.
        list.findViewById(R.id.buttonConfirm).performClick();
        idle(500);
        for (SPApiOrder o : screen.orders()) {
            // Status 10 is what the earlier single cancel produced; every remaining order must end
            // with it.
            assertEquals("order " + o.IntOrderNo + " deleted", 10, o.Status);
        }
        List<String> rows = TicketScreen.rows((ListView) list.findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains("HSIZ6")));
    }

    @Test
    public void inactiveOrderIsActivatedThenInactivated() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        // The inactive box is ticked before the order is entered, so the order is placed with
        // status 2.
        screen.click(R.id.checkBoxInactive);
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy();
        assertEquals(2, screen.lastOrder().Status); // inactive

        Activity order = openOrder(screen, 0);
        // The same toggle button activates and, pressed again, inactivates; each press needs its
        // own confirm.
        press(order, R.id.buttonToggle);
        press(order, R.id.buttonConfirm);
        assertEquals(1, screen.lastOrder().Status); // working

        press(order, R.id.buttonToggle);
        press(order, R.id.buttonConfirm);
        assertEquals(2, screen.lastOrder().Status);
    }

    @Test
    public void orderDetailShowsTheFillWhenTheMarketReachesIt() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();
        Activity order = openOrder(screen, 0);
        String before = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        assertTrue(before, before.contains("Status Work") && before.contains("Traded 0"));

        // A trade at the limit price fills both lots, and the open detail screen updates without
        // being reopened.
        TradingBackEnd.get().tradeAt("HSIZ6", 19700);
        idle(500);

        String after = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        assertTrue(after, after.contains("Traded 2"));
        // Once the order has traded, the change bar is no longer shown.
        assertFalse("a traded order can no longer be changed", order.findViewById(R.id.changeOrderActionBarView).isShown());
        assertEquals(19700, screen.lastOrder().AvgPrice, 0);
    }
}

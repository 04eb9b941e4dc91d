package hk.com.elridex.spmobile.sptraderprohd.orders;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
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

import java.util.List;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps;
import stub.trading.TradingBackEnd;

/**
 * Issue 12: a limit order placed from a product's ticket shows in the order lists; opened from there, an order is
 * changed, cancelled (one and all), activated and inactivated, and its detail shows its fill.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();


    /** Opens the order's screen (ChangeOrderActivity) by tapping its row in the ticket screen's order list. */
    static Activity openOrder(TicketScreen screen, int row) throws Exception {
        ListView list = screen.activity.findViewById(R.id.simpleOrderListView).findViewById(android.R.id.list);
        View rowView = list.getAdapter().getView(row, null, list);
        list.performItemClick(rowView, row, list.getAdapter().getItemId(row));
        idle(200);
        return TicketScreen.next(screen.activity);
    }

    static void press(Activity orderScreen, int id) {
        press(orderScreen.findViewById(R.id.normalOrderTicketContainer), id);
    }

    /** Presses a button of the order screen's ticket (its container for the order's type). */
    static void press(View ticket, int id) {
        View button = ticket.findViewById(id);
        assertTrue(button.getResources().getResourceEntryName(id) + " is shown", button.isShown());
        button.performClick();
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
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();

        SPApiOrder order = screen.lastOrder();
        assertEquals("HSIZ6", order.ProdCode);
        assertEquals('B', order.BuySell);
        assertEquals(19700, order.Price, 0);
        assertEquals(2, order.Qty);
        assertEquals(1, order.Status); // working

        TextView header = screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.textViewHeader);
        assertTrue(header.getText().toString(), header.getText().toString().contains("(1/1)"));

        screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.imageViewMoreContainer).performClick();
        idle(200);
        Activity list = TicketScreen.next(screen.activity);
        assertEquals(OrderListActivity.class, list.getClass());
        List<String> rows = TicketScreen.rows((ListView) list.findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("HSIZ6") && r.contains("19700")));
    }

    @Test
    public void theTicketScrollsDownToItsOrderListWhoseRowOpensTheOrder() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();
        View orders = screen.activity.findViewById(R.id.ordersRegion);
        View positions = screen.activity.findViewById(R.id.positionsTradesRegion);
        assertTrue("the order list and the positions block have room", orders.getHeight() > 0 && positions.getHeight() > 0);

        // The user scrolls down to the order list and taps its row where it shows.
        orders.requestRectangleOnScreen(new Rect(0, 0, orders.getWidth(), orders.getHeight()), true);
        idle(100);
        View row = ((ListView) orders.findViewById(android.R.id.list)).getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View window = screen.activity.getWindow().getDecorView();
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        assertTrue("the row is on the screen", y > 0 && y < window.getHeight());
        UserSteps.touch(window, MotionEvent.ACTION_DOWN, x, y);
        UserSteps.touch(window, MotionEvent.ACTION_UP, x, y);
        idle(200);
        assertEquals(ChangeOrderActivity.class, TicketScreen.next(screen.activity).getClass());
    }

    @Test
    public void changeOrderPriceAndQuantity() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "2").buy();
        Activity order = openOrder(screen, 0);

        press(order, R.id.buttonEdit);
        enter(order, R.id.inputViewPrice, "19690");
        enter(order, R.id.inputViewQty, "3");
        press(order, R.id.buttonChange);
        press(order, R.id.buttonConfirm);

        SPApiOrder changed = screen.lastOrder();
        assertEquals(19690, changed.Price, 0);
        assertEquals(3, changed.Qty);
        assertEquals(1, screen.orders().size());
    }

    /** A stop-loss order's new stop level (and price) is kept, shown, and the order triggers there. */
    @Test
    public void changedStopLossOrderTriggersAtItsNewLevel() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6").type(203);
        screen.click(R.id.radioButtonSell)
                .enter(R.id.inputViewStopLossPrice, "19510").enter(R.id.inputViewStopLossToler, "10")
                .enter(R.id.inputViewOrderPrice, "19500").enter(R.id.inputViewQty, "1").sell();
        Activity order = openOrder(screen, 0);
        View ticket = order.findViewById(R.id.stopLossOrderTicketContainer);
        press(ticket, R.id.buttonEdit);
        enter(ticket, R.id.inputViewStopLossPrice, "19600");
        enter(ticket, R.id.inputViewOrderPrice, "19590");
        press(ticket, R.id.buttonChange);
        press(ticket, R.id.buttonConfirm);

        assertEquals(19600, screen.lastOrder().StopLevel, 0);
        String detail = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        assertTrue(detail, detail.contains("1@19590") && detail.contains("SL<=19600"));
        List<String> rows = TicketScreen.rows((ListView) screen.activity.findViewById(R.id.simpleOrderListView).findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.get(0).contains("SL<=19600"));

        TradingBackEnd.get().tradeAt("HSIZ6", 19600);
        idle(500);
        assertEquals(1, screen.lastOrder().TradedQty);
        assertEquals(19590, screen.lastOrder().AvgPrice, 0);
    }

    @Test
    public void cancelOneOrderThenAllOrders() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy();
        screen.enter(R.id.inputViewPrice, "19690").enter(R.id.inputViewQty, "1").buy();
        screen.enter(R.id.inputViewPrice, "19680").enter(R.id.inputViewQty, "1").buy();

        Activity order = openOrder(screen, 0);
        int cancelled = Integer.parseInt(TicketScreen.texts(order.findViewById(R.id.orderDetailView)).replaceAll("(?s).*Order# (\\d+).*", "$1"));
        press(order, R.id.buttonDelete);
        press(order, R.id.buttonConfirm);
        assertEquals(10, screen.api.getCacheHolder().getOrderCache().findByAccOrderNo("DEMO01", cancelled).Status);
        assertEquals(2, screen.api.getCacheHolder().getOrderCache().getAll("DEMO01").size());

        screen.activity.findViewById(R.id.simpleOrderListView).findViewById(R.id.imageViewMoreContainer).performClick();
        idle(200);
        Activity list = TicketScreen.next(screen.activity);
        list.findViewById(R.id.buttonDeleteAllContainer).performClick();
        list.findViewById(R.id.buttonConfirm).performClick();
        idle(500);
        for (SPApiOrder o : screen.orders()) {
            assertEquals("order " + o.IntOrderNo + " deleted", 10, o.Status);
        }
        List<String> rows = TicketScreen.rows((ListView) list.findViewById(android.R.id.list));
        assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains("HSIZ6")));
    }

    @Test
    public void inactiveOrderIsActivatedThenInactivated() throws Exception {
        TicketScreen screen = TicketScreen.open("HSIZ6");
        screen.click(R.id.checkBoxInactive);
        screen.enter(R.id.inputViewPrice, "19700").enter(R.id.inputViewQty, "1").buy();
        assertEquals(2, screen.lastOrder().Status); // inactive

        Activity order = openOrder(screen, 0);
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

        TradingBackEnd.get().tradeAt("HSIZ6", 19700);
        idle(500);

        String after = TicketScreen.texts(order.findViewById(R.id.orderDetailView));
        assertTrue(after, after.contains("Traded 2"));
        assertFalse("a traded order can no longer be changed", order.findViewById(R.id.changeOrderActionBarView).isShown());
        assertEquals(19700, screen.lastOrder().AvgPrice, 0);
    }
}

package app.ticket.events;

import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.ChangeOrderTicket;

/**
 * Forwards order reports and order replies from the API proxy to the order ticket.
 */
public class OrderEventForwarder implements OrderEventListener {
    /** The ticket that this is tied to */
    private ChangeOrderTicket orderTicket;

    public OrderEventForwarder(ChangeOrderTicket orderTicket){
        this.orderTicket = orderTicket;
    }

    // Little helper method to forward an order from the Proxy to the fragment
    public void forwardOrder(final SPApiOrder order){
        // Forwards the order to the Ticket to be displayed properly
        orderTicket.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the ticket's handler because order reports can arrive off the UI thread.
                orderTicket.populateOrder(order);
            }
        });

    }

    @Override
    public void onOrderBeforeSend(SPApiMMOrder spApiMMOrder) {

    }

    @Override
    public void onOrderReply(SPApiMMOrder spApiMMOrder) {

    }

    @Override
    public void onOrderRejectedByApi(SPApiOrder spApiOrder) {

    }

    @Override
    public void onOrderReport(int i, SPApiOrder spApiOrder) {
        // Order reports and replies for plain orders both repopulate the ticket; the report's int
        // argument is ignored.
        forwardOrder(spApiOrder);
    }

    @Override
    public void onOrderBeforeSend(SPApiOrder spApiOrder) {

    }

    @Override
    public void onOrderReply(SPApiOrder spApiOrder) {
        // Replies to market-maker orders are not forwarded, only those for plain orders.
        forwardOrder(spApiOrder);
    }

    @Override
    public void onAccountOrderPush(AccountOrderPushMessage accountOrderPushMessage) {

    }
}

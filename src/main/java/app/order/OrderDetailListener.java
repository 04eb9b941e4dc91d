package app.order;

import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.orders.OrderDetailFragment;

/**
 * Bridges order events to the detail fragment; only replies and reports cause a redraw.
 */
public class OrderDetailListener implements OrderEventListener {

    private OrderDetailFragment fragment;

    public OrderDetailListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Order callbacks may arrive off the UI thread, so the redraw is posted to the fragment's
     * handler instead of run here.
     */
    private void scheduleRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshView();
            }
        });
    }

    @Override
    public void onOrderBeforeSend(SPApiOrder order) {
    }

    @Override
    public void onOrderReply(SPApiOrder order) {
        scheduleRefresh();
    }

    @Override
    public void onOrderRejectedByApi(SPApiOrder order) {
    }

    @Override
    public void onOrderReport(int nMsgId, SPApiOrder order) {
        scheduleRefresh();
    }

    @Override
    public void onAccountOrderPush(AccountOrderPushMessage oderPushMessage) {
    }

    @Override
    public void onOrderBeforeSend(SPApiMMOrder mmOrder) {

    }

    @Override
    public void onOrderReply(SPApiMMOrder mmOrder) {

    }

}

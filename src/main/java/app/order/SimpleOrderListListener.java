package app.order;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.orders.SimpleOrderListFragment;

/**
 * Feeds the simple order list one order at a time where possible, and clears it when the account
 * changes.
 */
public class SimpleOrderListListener implements AccountDataListener, OrderEventListener, MarketDataListener {

    private SimpleOrderListFragment fragment;

    public SimpleOrderListListener(SimpleOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage marketPush) {
    }

    /**
     * The order is final so the posted task can use it; the fragment applies it on the handler
     * thread, after any earlier posted tasks.
     */
    private void postOrderUpdate(final SPApiOrder order) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.updateOrder(order);
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticData) {
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage loginReply) {
        // Clearing comes before the label update and before any order events posted later, so
        // orders of the earlier account never mix with the new one.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearOrders();
                fragment.updateAccountLabel();
            }
        });
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage logoutReply) {
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo accInfo) {
        // A new client account means the shown orders belong to another account, so they are
        // dropped; the new ones arrive through later pushes.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearOrders();
            }
        });
    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage accInfoPush) {
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiAccountPush) {
    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage balancePush) {
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo position, SPApiPos balance) {
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo position, SPApiPos balance) {
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage msg) {
    }

    @Override
    public void onAccountOrderPush(final AccountOrderPushMessage oderPushMessage) {
        // The message is final so the posted task can read it.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Pushes come in a batch; only the last one redraws and scrolls, so the list is
                // not redrawn and scrolled for each order.
                if (oderPushMessage.isLast()) {
                    fragment.refreshView();
                    fragment.scrollToLatestOrder();
                }
            }
        });

    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {
    }

    @Override
    public void onOrderReport(int nMsgId, SPApiOrder order) {
        // Reports, pre-send, replies and API rejects all go through the same per-order update, so
        // each state change of an order shows in place without a full reload.
        postOrderUpdate(order);
    }

    @Override
    public void onOrderBeforeSend(SPApiOrder order) {
        postOrderUpdate(order);
    }

    @Override
    public void onOrderReply(SPApiOrder order) {
        postOrderUpdate(order);
    }

    @Override
    public void onOrderReply(SPApiMMOrder mmOrder) {

    }

    @Override
    public void onOrderRejectedByApi(SPApiOrder order) {
        postOrderUpdate(order);
    }

    @Override
    public void onOrderBeforeSend(SPApiMMOrder order) {

    }

}

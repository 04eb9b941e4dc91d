package app.order;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.orders.OrderListFragment;

/**
 * Keeps the order list in step with account and order pushes by reloading the whole list on the
 * fragment's handler.
 */
public class OrderListListener implements AccountDataListener, OrderEventListener {

    private OrderListFragment fragment;

    public OrderListListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every trigger does a full reload on the handler thread, so several events in a row each
     * queue their own reload.
     */
    private void scheduleRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.reload();
            }
        });
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage loginReply) {
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage logoutReply) {
        // After logout the list is reloaded so orders from the ended session stop showing.
        scheduleRefresh();
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo accInfo) {
        // A client account push can switch the account being viewed, so the list is rebuilt for
        // it.
        scheduleRefresh();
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
    public void onAccountOrderPush(AccountOrderPushMessage oderPushMessage) {
        // Reloads on every order push message, not only the last one of a batch.
        scheduleRefresh();
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {
    }

    @Override
    public void onOrderReport(int nMsgId, SPApiOrder order) {
        // A report changes one order's state; the full reload picks it up along with any others.
        scheduleRefresh();
    }

    @Override
    public void onOrderBeforeSend(SPApiOrder order) {

    }

    @Override
    public void onOrderReply(SPApiOrder order) {

    }

    @Override
    public void onOrderReply(SPApiMMOrder mmOrder) {

    }

    @Override
    public void onOrderRejectedByApi(SPApiOrder order) {

    }

    @Override
    public void onOrderBeforeSend(SPApiMMOrder order) {

    }
}

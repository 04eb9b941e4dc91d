/*
 * Receives order events. The before-send and reply callbacks are overloaded for SPApiOrder and
 * SPApiMMOrder, so implementations must handle both. Reports pass a return code together with the
 * order.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;

public interface OrderEventListener
{
    void onOrderBeforeSend(SPApiOrder order);
    void onOrderBeforeSend(SPApiMMOrder mmOrder);
    void onOrderReply(SPApiOrder order);
    void onOrderReply(SPApiMMOrder mmOrder);
    void onOrderRejectedByApi(SPApiOrder order);
    void onOrderReport(int retCode, SPApiOrder order);
    void onAccountOrderPush(AccountOrderPushMessage message);
}

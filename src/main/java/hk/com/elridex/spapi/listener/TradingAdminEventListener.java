/*
 * Receives results of administrative changes to accounts: trading, credit, margin and loan limits,
 * cash and positions. It also receives approval-order pushes, trade blotter confirmations, single
 * trade reports and admin messages. Each callback takes exactly one message object from the
 * tserver account, order or trade packages and returns nothing.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.spcore.spmessage.tserver.account.AdminMessageReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.CashChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.CreditLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MaxLoanLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MaxMarginChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.PositionChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.TradingLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.order.ApprovalOrderPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.SingleTradeReportReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.TradeBlotterConfirmReplyMessage;

public interface TradingAdminEventListener
{
    void onTradingLimitChangeReply(TradingLimitChangeReplyMessage message);
    void onCreditLimitChangeReply(CreditLimitChangeReplyMessage message);
    void onMaxMarginChangeReply(MaxMarginChangeReplyMessage message);
    void onMaxLoanLimitChangeReply(MaxLoanLimitChangeReplyMessage message);
    void onCashChangeReply(CashChangeReplyMessage message);
    void onPositionChangeReply(PositionChangeReplyMessage message);
    /**
     * Unlike the surrounding reply callbacks, this one takes a push message from the order
     * package.
     */
    void onApprovalOrderPush(ApprovalOrderPushMessage message);
    void onTradeBlotterConfirmReply(TradeBlotterConfirmReplyMessage message);
    void onSingleTradeReportReply(SingleTradeReportReplyMessage message);
    void onAdminMessageReply(AdminMessageReplyMessage message);
}

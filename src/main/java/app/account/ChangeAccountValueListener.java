/*
 * Reports the outcome of account-limit change requests back to the change-value screen. Replies
 * for credit limit, max loan limit, max margin and trading limit changes each pass their return
 * code and error message to fragment.showResult. The other six admin events, such as cash or
 * position change replies and approval order pushes, are ignored.
 */
package app.account;

import hk.com.elridex.spapi.listener.TradingAdminEventListener;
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
import hk.com.elridex.spmobile.sptraderprohd.account.ChangeAccountValueFragment;

public class ChangeAccountValueListener implements TradingAdminEventListener {
    private ChangeAccountValueFragment fragment;

    public ChangeAccountValueListener(ChangeAccountValueFragment f) {
        fragment = f;
    }

    /**
     * Admin messages and approval order pushes produce no result on this screen.
     */
    @Override
    public void onAdminMessageReply(AdminMessageReplyMessage message) {
    }

    @Override
    public void onApprovalOrderPush(ApprovalOrderPushMessage message) {
    }

    @Override
    public void onCashChangeReply(CashChangeReplyMessage message) {
    }

    /**
     * showResult is called directly inside the callback, with no handler post, so it runs on
     * whichever thread delivers the reply; the return code and error text are passed on unchanged.
     */
    @Override
    public void onCreditLimitChangeReply(CreditLimitChangeReplyMessage message) {
        fragment.showResult(message.getReturnCode(), message.getErrorMessage());
    }

    @Override
    public void onMaxLoanLimitChangeReply(MaxLoanLimitChangeReplyMessage message) {
        fragment.showResult(message.getReturnCode(), message.getErrorMessage());
    }

    @Override
    public void onMaxMarginChangeReply(MaxMarginChangeReplyMessage message) {
        fragment.showResult(message.getReturnCode(), message.getErrorMessage());
    }

    /**
     * Position change, trade report and blotter confirmation replies are likewise not shown here.
     */
    @Override
    public void onPositionChangeReply(PositionChangeReplyMessage message) {
    }

    @Override
    public void onSingleTradeReportReply(SingleTradeReportReplyMessage message) {
    }

    @Override
    public void onTradeBlotterConfirmReply(TradeBlotterConfirmReplyMessage message) {
    }

    @Override
    public void onTradingLimitChangeReply(TradingLimitChangeReplyMessage message) {
        fragment.showResult(message.getReturnCode(), message.getErrorMessage());
    }
}

/*
 * Bridges account events from the trading API listener to a web-view fragment. Only the account
 * login reply is acted on. It is posted to the fragment's handler so that onSwitchAccountReply
 * runs on that handler's thread rather than on the callback's thread. Every other push or reply
 * callback is empty and drops its message.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;

public class AccountDataHandler implements AccountDataListener {
    /**
     * Set once in the constructor. It supplies both the handler and the reply target, so it must
     * be non-null before any login reply arrives.
     */
    private SPWebViewFragment fragment;

    public AccountDataHandler(SPWebViewFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccInfo) {

    }

    @Override
    public void onAccountLoginReply(final AccountLoginReplyMessage accountLoginReplyMessage) {
        // Posting defers the fragment update instead of calling it directly. The message is
        // captured as final so the Runnable can still read it when it runs later.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onSwitchAccountReply(accountLoginReplyMessage);
            }
        });
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {

    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo spApiAccInfo, SPApiPos spApiPos) {

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo spApiAccInfo) {

    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {

    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccInfo, SPApiPos spApiPos) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {

    }
}

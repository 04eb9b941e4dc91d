/*
 * Turns account pushes and login replies into refreshes of an account-selection screen. Account
 * info, position, status and client-account pushes, login replies and multi-client-account pushes
 * each post refreshView onto the fragment's handler. Updated position, balance and client-account
 * pushes and logout replies are ignored. No payload is read, so the fragment must pull current
 * data itself when refreshView runs.
 */
package app.account;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.account.AccountSelectionFragment;

public class AccountSelectionListener implements AccountDataListener {
    private AccountSelectionFragment fragment;

    public AccountSelectionListener(AccountSelectionFragment f) {
        fragment = f;
    }

    /**
     * Defers refreshView to the fragment's handler instead of calling it inside the callback, with
     * one refresh queued for each qualifying event.
     */
    private void scheduleViewRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshView();
            }
        });
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accountInfo) {
        scheduleViewRefresh();
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
        scheduleViewRefresh();
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {
        scheduleViewRefresh();
    }

    /**
     * Incremental updates to position, balance and client account leave the selection view as it
     * is.
     */
    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo spapiAccInfo) {
        scheduleViewRefresh();
    }

    /**
     * A login reply refreshes the view, while the logout reply below is ignored.
     */
    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {
        scheduleViewRefresh();
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage socket) {
        scheduleViewRefresh();
    }
}

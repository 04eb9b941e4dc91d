/*
 * Refreshes a multi-currency balance list when balances may have changed. Updated-balance pushes
 * and client-account pushes each post loadBalances onto the fragment's handler. The remaining
 * eight account events are accepted and ignored. Payloads are not read, so loadBalances must
 * obtain current figures on its own.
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
import hk.com.elridex.spmobile.sptraderprohd.account.MultiCcyListFragment;

public class MultiCcyListListener implements AccountDataListener {

    private MultiCcyListFragment fragment;

    public MultiCcyListListener(MultiCcyListFragment f) {
        fragment = f;
    }

    /**
     * Deferring loadBalances to the handler keeps the reload out of the push callback; one reload
     * is queued for each qualifying push, and repeated pushes are not merged.
     */
    private void scheduleMultiCcyRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.loadBalances();
            }
        });
    }

    /**
     * Account info, position and status pushes leave the currency list untouched.
     */
    public void onAccountInfoPush(SPApiAccInfo accountInfo) {
    }

    public void onAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
    }

    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {
    }

    public void onUpdatedAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
    }

    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {
        scheduleMultiCcyRefresh();
    }

    /**
     * An updated client-account push does not reload balances, while the plain client-account push
     * below does.
     */
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {
    }

    public void onClientAccountPush(SPApiAccInfo spapiAccInfo) {
        scheduleMultiCcyRefresh();
    }

    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {
    }

    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {
    }

    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {
    }
}

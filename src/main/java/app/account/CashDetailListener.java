/*
 * Keeps a cash-detail screen in step with balance changes. Only updated-balance pushes and
 * client-account pushes trigger work, and each posts loadData onto the fragment's handler. The
 * other eight account events, including position and status pushes and login or logout replies,
 * are received and dropped.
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
import hk.com.elridex.spmobile.sptraderprohd.account.CashDetailFragment;

public class CashDetailListener implements AccountDataListener {

    private CashDetailFragment fragment;

    public CashDetailListener(CashDetailFragment f) {
        fragment = f;
    }

    /**
     * loadData runs later on the fragment's handler instead of inside the callback; the push
     * payload is not passed on, so loadData must fetch the balances itself.
     */
    private void scheduleCashRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.loadData();
            }
        });
    }

    /**
     * General account info and position pushes do not reload the cash details.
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
        scheduleCashRefresh();
    }

    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {
    }

    public void onClientAccountPush(SPApiAccInfo spapiAccInfo) {
        scheduleCashRefresh();
    }

    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {
    }

    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {
    }

    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {
    }
}

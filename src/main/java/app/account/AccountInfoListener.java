/*
 * Relays account and market-data pushes to an account-info screen by posting refresh work onto the
 * fragment's handler. Seven account events (account info, position, status, updated position,
 * updated balance, updated client account and client account) each post a full row reload. Price
 * updates and static data post refreshIfDue instead. Login, logout and multi-client-account
 * replies are accepted but do nothing. No push payload is read; each event only signals that the
 * fragment should re-read its own data.
 */
package app.account;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.account.AccountInfoFragment;

public class AccountInfoListener implements AccountDataListener, MarketDataListener {

    private AccountInfoFragment fragment;

    public AccountInfoListener(AccountInfoFragment f) {
        fragment = f;
    }

    /**
     * Queues reloadRows as a Runnable on the fragment's handler, so the reload runs later instead
     * of inside the push callback; several pushes in quick succession each queue their own reload.
     */
    private void scheduleAccountRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.reloadRows();
            }
        });
    }

    /**
     * Price events go through refreshIfDue rather than reloadRows, which leaves it to the fragment
     * to decide whether a redraw is due at this moment.
     */
    private void schedulePriceRefresh() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshIfDue();
            }
        });
    }

    public void onAccountInfoPush(SPApiAccInfo accountInfo) {
        scheduleAccountRefresh();
    }

    public void onAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
        scheduleAccountRefresh();
    }

    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {
        scheduleAccountRefresh();
    }

    public void onUpdatedAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
        scheduleAccountRefresh();
    }

    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {
        scheduleAccountRefresh();
    }

    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {
        scheduleAccountRefresh();
    }

    public void onClientAccountPush(SPApiAccInfo spapiAccInfo) {
        scheduleAccountRefresh();
    }

    /**
     * Login and logout replies cause no refresh on this screen.
     */
    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {
    }

    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {
    }

    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {
    }

    public void onMarketDataUpdated(UpdatedPricePushMessage updatedPricePushMessage) {
        schedulePriceRefresh();
    }

    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        schedulePriceRefresh();
    }
}

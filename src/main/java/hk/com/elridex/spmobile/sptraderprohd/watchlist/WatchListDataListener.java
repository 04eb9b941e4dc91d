/*
 * Bridges market, account and connection callbacks from the API layer to a WatchListFragment. Most
 * callbacks are empty. The few that act either pass data straight to the fragment (static product
 * data and price pushes) or post work to the fragment's handler (view refreshes on account and
 * position pushes, and position loading after a successful trade-server login). Direct calls run
 * on whichever thread delivers the callback, while posted Runnables run later through the handler.
 * fragment.getHandler() must therefore return a usable handler whenever one of the posting
 * callbacks fires.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spcore.spmessage.pserver.LoginPServerReplyMessage;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.DeviceListReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.ForceLogoutPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.HostResponseMessage;
import hk.com.elridex.spcore.spmessage.tserver.HyperlinkPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.IdleTimeWarningPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.LoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.PasswordChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.SwitchSystemUserListPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionUpdateMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;

public class WatchListDataListener implements MarketDataListener, AccountDataListener, SPNativeApiProxyEventListener {
    /**
     * Target of every forwarded callback; it is set once in the constructor and never
     * null-checked, so passing null makes the acting callbacks throw.
     */
    private WatchListFragment fragment;

    public WatchListDataListener(WatchListFragment f) {
        this.fragment = f;
    }

    /**
     * Wraps refreshView in a Runnable posted to the fragment's handler instead of calling it on
     * the callback thread; several pushes in a row each post their own refresh.
     */
    private void refreshWatchList() {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshView();
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage message) {
        // Forwards the product from the static data push with updateAll set to true, calling the
        // fragment directly on the delivering thread.
        fragment.updateProduct(message.ProductRef, true);
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage message) {
        // Price pushes go straight to the fragment without posting, so any thread switching for
        // prices is left to onUpdatedPricePush.
        fragment.onUpdatedPricePush(message);
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo spApiAccInfo) {
        // A full account push always triggers a refresh, whatever its contents.
        refreshWatchList();
    }

    /**
     * Incremental client account and balance updates do not refresh the list; only the full
     * account push and position pushes do.
     */
    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage message) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage message) {

    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo spApiAccInfo, SPApiPos pos) {
        // Only a push with a null position refreshes the list; pushes carrying a position are
        // ignored here, while onUpdatedAccountPositionPush below refreshes on every call.
        if (pos == null) {
            refreshWatchList();
        }
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo info, SPApiPos pos) {
        refreshWatchList();
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccInfo) {}

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage message) {

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage pushMessage) {

    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage replyMessage) {

    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage replyMessage) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage message) {

    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage message) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage replyMessage) {

    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage pushMessage) {

    }

    /**
     * Connection lifecycle events are all ignored, so this listener neither clears nor reloads the
     * watch list on connect, error or reconnect.
     */
    @Override
    public void onAlreadyConnected(int connectionId) {

    }

    @Override
    public void onConnecting(int connectionId) {

    }

    @Override
    public void onHeartbeatReceived(int connectionId) {

    }

    @Override
    public void onConnectSuccess(int connectionId) {

    }

    @Override
    public void onFailedToConnect(int connectionId, ConnectionException e) {

    }

    @Override
    public void onConnectionError(int connectionId, ConnectionException e, long backoffMillisecond) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage pushMessage) {

    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage replyMessage) {

    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage pushMessage) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage pushMessage) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage replyMessage) {

    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage loginReplyMessage) {
        // A return code of 0 schedules loadPositions on the fragment's handler; any other code
        // does nothing.
        if (loginReplyMessage.getReturnCode() == 0) {
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.loadPositions();
                }
            });
        }
    }

    /**
     * Price-server login, business date and message pushes need no watch list action.
     */
    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage loginReplyMessage) {

    }

    @Override
    public void onBusinessDatePush(int newBusinessDate) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage hostResponseMessage) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    @Override
    public void onUserMessagePush(UserMessage userMessage) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage dto) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage dto) {

    }
}

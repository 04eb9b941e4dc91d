/*
 * Bridges the SDK's account, trade, market data and connection callbacks to a
 * SimpleTradeListFragment. Only five callbacks do any work. An account logout and a reload-trade
 * push clear the trades. A price-server login with return code 0 subscribes snapshots. Each trade
 * report is added with true, and a ready load-trade push refreshes the view. Each of these posts a
 * Runnable to the fragment's Handler, so fragment work runs on that Handler's thread, in the order
 * the callbacks arrived. Every other callback has an empty body, so those events change nothing.
 */
package app.ui;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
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
import hk.com.elridex.spcore.spmessage.tserver.trade.LoadTradeReadyPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.ReloadTradePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.trades.SimpleTradeListFragment;

public class SimpleTradeListener implements AccountDataListener, TradeEventListener, MarketDataListener, SPNativeApiProxyEventListener {
    /**
     * Set once in the constructor. Every posted Runnable uses it and its Handler, so it must not
     * be null.
     */
    private SimpleTradeListFragment fragment;

    public SimpleTradeListener(SimpleTradeListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Idle warnings, hyperlinks and connect failures are ignored here.
     */
    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage msg) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage msg) {

    }

    @Override
    public void onFailedToConnect(int serverType, ConnectionException exception) {

    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage msg) {

    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage msg) {

    }

    /**
     * Posted rather than run directly, so the clear stays queued behind any trade adds already
     * posted to the same Handler.
     */
    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage msg) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearTrades();
            }
        });
    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage msg) {
        // Only a zero return code subscribes snapshots. Any other code, for example 1, leaves
        // subscriptions as they are.
        if (msg.getReturnCode() == 0) {
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.subscribeSnapshots(true);
                }
            });
        }
    }

    /**
     * Account, position and balance pushes are ignored; this listener reacts only to trade and
     * login events.
     */
    @Override
    public void onAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo clientAccount) {

    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage msg) {

    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {

    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage msg) {

    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage msg) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage msg) {

    }

    /**
     * The action value is not checked, so every report, of any kind, is added to the list with
     * true.
     */
    @Override
    public void onTradeReport(int action, final SPApiTrade trade) {
        // trade is declared final so the anonymous Runnable can capture it.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.addTrade(trade, true);
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage msg) {

    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage msg) {

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage msg) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage msg) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage msg) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage msg) {

    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage msg) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage msg) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage msg) {

    }

    @Override
    public void onUserMessagePush(UserMessage msg) {

    }

    @Override
    public void onHeartbeatReceived(int type) {

    }

    @Override
    public void onBusinessDatePush(int businessDate) {

    }

    @Override
    public void onLoadTradeReadyPush(LoadTradeReadyPushMessage msg) {
        // A push with isReady false is dropped; only a ready push refreshes the view.
        if (msg.isReady()) {
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshView();
                }
            });
        }
    }

    @Override
    public void onReloadTradePush(ReloadTradePushMessage msg) {
        // Clears through the Handler like logout does, keeping the order relative to queued adds.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearTrades();
            }
        });
    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage msg) {

    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage msg) {

    }

    /**
     * Connection lifecycle callbacks from SPNativeApiProxyEventListener are no-ops, so the
     * fragment is not told about connecting, success or errors.
     */
    @Override
    public void onConnecting(int i) {

    }

    @Override
    public void onConnectSuccess(int i) {

    }

    @Override
    public void onAlreadyConnected(int i) {

    }

    @Override
    public void onConnectionError(int i, ConnectionException e, long startConnectingTime) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage msg) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }
}

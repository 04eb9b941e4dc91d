/*
 * Bridges trading-API callbacks for account, market-data and connection events to the toolbar
 * fragment. Every callback that acts does so by posting a Runnable to the fragment's Handler, so
 * toolbar methods run on that handler's thread and not on the thread that delivered the event.
 * Account and position pushes update account info and re-subscribe positions, price and balance
 * pushes trigger a refresh, and connection failures or successful server logins update the
 * connection icon. Callbacks with empty bodies ignore their events. The fragment passed to the
 * constructor is the only UI target and must stay usable while events arrive.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.util.SPLog;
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

public class AccountMarketListener implements AccountDataListener, MarketDataListener,
    SPNativeApiProxyEventListener {

    public final String logTag = this.getClass().getName();

    private SPNativeApiProxyWrapper apiProxyWrapper;

    /**
     * Receives every UI update from this listener; its Handler decides which thread the posted
     * work runs on.
     */
    private SPToolbarFragment toolbarFragment;

    /**
     * Posts the new account object to the fragment; accInfo and updatePlAndBp are final so the
     * anonymous Runnable can capture them.
     */
    private void notifyAccountInfo(final SPApiAccInfo accInfo, final boolean updatePlAndBp) {
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.updateAccountInfo(accInfo, updatePlAndBp);
            }
        });
    }

    /**
     * Asks the fragment to refresh its account display without passing a new account object;
     * updatePlAndBp is forwarded unchanged.
     */
    private void notifyPriceUpdate(final boolean updatePlAndBp) {
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.refreshAccountInfo(updatePlAndBp);
            }
        });
    }

    /**
     * Posted with no arguments; the fragment works out the current connection state itself when
     * the icon is updated.
     */
    private void notifyConnectionState() {
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.updateConnectionIcon();
            }
        });
    }

    /**
     * Re-subscribes all positions, as opposed to notifyPositionUpdate, which targets a single
     * product code.
     */
    private void refreshPositions() {
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.subscribePositions();
            }
        });
    }

    /**
     * Re-subscribes only the position for prodCode; the code is captured now, so a later change to
     * the source object does not affect the posted call.
     */
    private void notifyPositionUpdate(final String prodCode) {
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.subscribePosition(prodCode);
            }
        });
    }

    /**
     * Reads the proxy wrapper from the fragment immediately, so toolbarFragment must be non-null
     * and already able to supply its wrapper when this listener is built.
     */
    public AccountMarketListener(final SPToolbarFragment toolbarFragment) {
        this.toolbarFragment = toolbarFragment;
        this.apiProxyWrapper = toolbarFragment.getApiProxyWrapper();
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {
        // Whole-account pushes always request the updatePlAndBp variant of the update.
        notifyAccountInfo(accInfo, true);
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage mesg) {
        SPLog.d(logTag, "onAccountLoginReply");
        // Both UI steps share one Runnable, so the account number is updated before the menu
        // layout in the same turn of the handler; the reply contents are not examined.
        toolbarFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                toolbarFragment.updateAccountNo();

                toolbarFragment.updateMenuLayout();
            }
        });
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage mesg) {
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos) {
        // A null pos marks a whole-account push, so account info is refreshed and every position
        // re-subscribed; pushes carrying a position are ignored here.
        if (pos == null) {
            notifyAccountInfo(accInfo, true);
            refreshPositions();
        }
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage mesg) {
    }

    @Override
    public void onAlreadyConnected(int port) {

    }

    @Override
    public void onBusinessDatePush(int d) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo accInfo) {
        // Handled the same way as onAccountInfoPush.
        notifyAccountInfo(accInfo, true);
    }

    @Override
    public void onConnectSuccess(int port) {

    }

    @Override
    public void onConnecting(int port) {

    }

    @Override
    public void onConnectionError(int errorCode, ConnectionException err, long milliSec) {
        // Errors and failed connects only refresh the icon; the error code, exception and delay
        // are not used.
        notifyConnectionState();
    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage mesg) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage msg) {

    }

    @Override
    public void onFailedToConnect(int port, ConnectionException err) {
        notifyConnectionState();
    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage mesg) {

    }

    @Override
    public void onHeartbeatReceived(int serialNum) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage mesg) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage mesg) {

    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage mesg) {
        // Price ticks pass false, while static data and balance pushes below pass true.
        notifyPriceUpdate(false);
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage mesg) {

    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage mesg) {
        // Only a zero return code updates the icon; a reply with any other code changes nothing
        // here.
        if (mesg.getReturnCode() == 0) {
            notifyConnectionState();
        }
    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage mesg) {

    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage mesg) {
        // Static product data can change displayed values, so the refresh runs with updatePlAndBp
        // set to true.
        notifyPriceUpdate(true);
    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage mesg) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage mesg) {

    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage mesg) {
        // Same rule as the price-server login reply: the icon is updated only when the return code
        // is zero.
        if (mesg.getReturnCode() == 0) {
            notifyConnectionState();
        }
    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage mesg) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage mesg) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage mesg) {
        // A balance change triggers a full refresh with updatePlAndBp true rather than passing the
        // message contents on.
        notifyPriceUpdate(true);
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos) {
        // Account info is pushed on every call, even when pos is null; only a non-null position
        // adds the per-product re-subscribe.
        notifyAccountInfo(accInfo, true);

        if (pos != null) {
            notifyPositionUpdate(pos.ProdCode);
        }
    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage mesg) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage mesg) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage mesg) {

    }

    @Override
    public void onUserMessagePush(UserMessage mesg) {

    }
}

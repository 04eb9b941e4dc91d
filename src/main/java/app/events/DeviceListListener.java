/*
 * Implements the proxy event listener so that only the device list reply does anything: it is
 * passed straight to the device management fragment, and every other callback is an empty body
 * required by the interface.
 */
package app.events;

import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spcore.spmessage.pserver.LoginPServerReplyMessage;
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
import hk.com.elridex.spmobile.sptraderprohd.DeviceManagementFragment;

public class DeviceListListener implements SPNativeApiProxyEventListener {
    /**
     * The fragment given at construction receives every device list reply; it is never replaced
     * afterwards.
     */
    private DeviceManagementFragment fragment;

    /**
     * Each instance is bound to one fragment, so a new fragment needs a new listener.
     */
    public DeviceListListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The connection callbacks from here through onHeartbeatReceived are left empty, so
     * connecting, failures and heartbeats never reach the fragment.
     */
    @Override
    public void onConnecting(int hostType) {

    }

    @Override
    public void onAlreadyConnected(int hostType) {

    }

    @Override
    public void onConnectSuccess(int hostType) {

    }

    @Override
    public void onFailedToConnect(int hostType, ConnectionException ce) {

    }

    @Override
    public void onConnectionError(int hostType, ConnectionException ce, long lastHeartBeatSentTime) {

    }

    @Override
    public void onHeartbeatReceived(int hostType) {

    }

    /**
     * Login, host, challenge, password, hyperlink, idle and logout callbacks are ignored as well;
     * registering this listener adds no handling for them.
     */
    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage message) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage message) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage message) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage message) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage message) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage message) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage message) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage message) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage message) {

    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage message) {

    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage message) {
        // The reply is handed over unchanged on the same thread that invoked the callback; no
        // handler post happens here, so populateDeviceList decides how the screen is updated.
        fragment.populateDeviceList(message);
    }

    /**
     * The user message, business date, system user list and target position callbacks after the
     * device list are likewise ignored.
     */
    @Override
    public void onUserMessagePush(UserMessage message) {

    }

    @Override
    public void onBusinessDatePush(int businessDate) {

    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage message) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage message) {

    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage message) {

    }
}

/*
 * Receives trading-server API events for the multi-factor authentication screen and forwards the
 * two user challenge events to the fragment, ignoring every other event. A challenge notification
 * only triggers refreshView and does not pass the message on, while an answer reply is handed to
 * handleAnswerReply. Both are posted to the fragment's handler, so the fragment code runs when
 * that handler processes them rather than on the calling thread. The listener keeps its fragment
 * for its whole life and shares no other state.
 */
package app.auth;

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
import hk.com.elridex.spmobile.sptraderprohd.auth.MultiFactorAuthFragment;

/**
 * The listener interface requires every callback, but all except the two challenge callbacks are
 * empty, so logins, pushes and connection status changes are dropped here.
 */
public class MultiFactorAuthListener implements SPNativeApiProxyEventListener {

    /**
     * Must be non-null, since both forwarding callbacks call it without a check.
     */
    private MultiFactorAuthFragment fragment;

    public MultiFactorAuthListener(MultiFactorAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage loginReplyMessage) {

    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage loginPServerReplyMessage) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage passwordChangeReplyMessage) {

    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage targetPositionReplyMessage) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage targetPositionUpdateMessage) {

    }

    @Override
    public void onUserChallengeNotification(final UserChallengeNotificationMessage userChallengeNotificationMessage) {
        // The notification message itself is not passed on, because refreshView takes no
        // arguments.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshView();
            }
        });
    }

    @Override
    public void onUserChallengeAnswerReply(final UserChallengeAnswerReplyMessage message) {
        // message is final so the posted Runnable can capture it; the reply reaches
        // handleAnswerReply only once the handler runs the Runnable.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.handleAnswerReply(message);
            }
        });
    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage switchSystemUserListPushMessage) {

    }

    @Override
    public void onUserMessagePush(UserMessage userMessage) {

    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage hyperlinkPushMessage) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage hostResponseMessage) {

    }

    @Override
    public void onBusinessDatePush(int businessDate) {

    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage deviceListReplyMessage) {

    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage forceLogoutPushMessage) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage idleTimeWarningPushMessage) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    /**
     * Connection errors and failures are ignored as well.
     */
    @Override
    public void onConnectionError(int i, ConnectionException e, long l) {

    }

    @Override
    public void onFailedToConnect(int i, ConnectionException e) {

    }

    @Override
    public void onHeartbeatReceived(int i) {

    }

    @Override
    public void onConnectSuccess(int i) {

    }

    @Override
    public void onConnecting(int i) {

    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage message) {

    }

    @Override
    public void onAlreadyConnected(int i) {

    }
}

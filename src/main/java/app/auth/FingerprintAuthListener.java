/*
 * Receives trading-server API events for the fingerprint authentication screen and forwards one of
 * them, the reply to a user challenge answer, to the fragment. Every other event is ignored. The
 * reply is posted to the fragment's handler rather than handled on the calling thread, so
 * handleAnswerReply runs when that handler processes it. The listener keeps its fragment for its
 * whole life and shares no other state.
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
import hk.com.elridex.spmobile.sptraderprohd.auth.FingerprintAuthFragment;

/**
 * The listener interface requires every callback, but only onUserChallengeAnswerReply has a body
 * here, so all other events are dropped.
 */
public class FingerprintAuthListener implements SPNativeApiProxyEventListener {

    /**
     * Must be non-null, since the reply callback calls it without a check.
     */
    private FingerprintAuthFragment fragment;

    public FingerprintAuthListener(FingerprintAuthFragment fragment) {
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

    /**
     * A challenge notification is not forwarded; only the answer reply reaches the fragment.
     */
    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage userChallengeNotificationMessage) {

    }

    @Override
    public void onUserChallengeAnswerReply(final UserChallengeAnswerReplyMessage message) {
        // message is final so the anonymous Runnable can capture it; posting defers
        // handleAnswerReply until the handler runs the Runnable, so the fragment sees the reply on
        // the handler's thread.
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
     * Connection status callbacks, including errors and failures, are ignored as well.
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

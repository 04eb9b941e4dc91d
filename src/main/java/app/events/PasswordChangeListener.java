/*
 * Listens for proxy events and reacts only to the password change reply, which it forwards to the
 * change password fragment through that fragment's handler. A nonzero return code shows the
 * server's error message in the fragment's status, and a zero code tells the fragment the change
 * succeeded. Every other callback is an empty body required by the interface.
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
import hk.com.elridex.spmobile.sptraderprohd.ChangePasswordFragment;

public class PasswordChangeListener implements SPNativeApiProxyEventListener {
    /**
     * The fragment supplies both the handler used for posting and the methods that show the
     * outcome.
     */
    private ChangePasswordFragment fragment;

    public PasswordChangeListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The message is final so the anonymous Runnable can capture it; the fragment is touched only
     * inside run, when its handler executes the posted task, not directly from the callback.
     */
    private void handlePasswordChangeReply(final PasswordChangeReplyMessage message) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any nonzero code, positive or negative, counts as failure, and the server's
                // error text is appended as is, with no prefix.
                if (message.getReturnCode() != 0) {
                    String errorMsg = message.getErrorMessage();
                    fragment.appendStatus(errorMsg);
                } else {
                    // 成功
                    fragment.onPasswordChanged();
                }
            }
        });
    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage message) {
        // Every password change reply goes through the handler post; nothing is done to the
        // fragment on the callback thread.
        handlePasswordChangeReply(message);
    }

    /**
     * Connection, login, challenge and push callbacks from here on are ignored; no connection loss
     * reaches the password fragment through this listener.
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
    public void onConnectionError(int hostType, ConnectionException ce, long lastHeartbeatTimeMs) {

    }

    @Override
    public void onHeartbeatReceived(int hostType) {

    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage message) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage message) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    /**
     * A TServer login reply is not acted on here, so this listener by itself does not react to a
     * fresh login.
     */
    @Override
    public void onTServerLoginReply(LoginReplyMessage loginReplyMessage) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage message) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage message) {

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

    }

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

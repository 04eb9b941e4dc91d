/*
 * Hands the user-challenge answer reply to the key fragment and ignores every other proxy event.
 * onUserChallengeAnswerReply posts a Runnable to the handler the fragment returns, and that
 * Runnable calls handleAnswerReply. Each other callback has an empty body, including connection,
 * heartbeat, login, push, position and password events. The fragment is given once at construction
 * and is used for every reply.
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
import hk.com.elridex.spmobile.sptraderprohd.auth.SPKeyFragment;

public class ProxyEventListener implements SPNativeApiProxyEventListener {
    /**
     * Receives the challenge answer replies. It is set only in the constructor and is dereferenced
     * without a null check.
     */
    private SPKeyFragment keyFragment;

    public ProxyEventListener(SPKeyFragment keyFragment) {
        this.keyFragment = keyFragment;
    }

    /**
     * The connection lifecycle callbacks from here through onHeartbeatReceived are empty, so
     * connect attempts, failures and heartbeats have no effect in this listener.
     */
    @Override
    public void onConnecting(int serverId) {
    }

    @Override
    public void onConnectSuccess(int serverId) {
    }

    @Override
    public void onFailedToConnect(int serverId, ConnectionException e) {
    }

    @Override
    public void onConnectionError(int serverId, ConnectionException e, long latencyMillis) {
    }

    @Override
    public void onAlreadyConnected(int serverId) {
    }

    @Override
    public void onHeartbeatReceived(int serverId) {
    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage msg) {
    }

    @Override
    public void onTServerHostResponse(HostResponseMessage msg) {
    }
    
    @Override
    public void onBusinessDatePush(int serverId){
        
    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage msg) {
    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage msg) {
    }

    @Override
    public void onUserMessagePush(UserMessage msg) {
    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage msg) {
    }

    @Override
    public void onTServerDisabledMobileApi() {
    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage msg) {
    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage msg) {
    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage msg) {
    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage msg) {
    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage msg) {
    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage msg) {
    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage msg) {
    }

    /**
     * Challenge notifications are dropped here. Only the answer reply below reaches the fragment.
     */
    @Override
    public void onUserChallengeNotification(final UserChallengeNotificationMessage msg) {
    }

    /**
     * msg is final so that the anonymous Runnable can capture it after this callback returns.
     */
    @Override
    public void onUserChallengeAnswerReply(final UserChallengeAnswerReplyMessage msg) {
        // Posting defers handleAnswerReply to the handler's queue instead of calling it inside the
        // listener callback. The fragment therefore processes the reply on whatever thread that
        // handler runs posted tasks on.
        keyFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                keyFragment.handleAnswerReply(msg);
            }
        });
    }
}

/*
 * Extends ConnectionListener, so one implementing object handles both connection state and session
 * events from the pserver and tserver message packages. These events include login replies, host
 * responses, idle warnings, heartbeats, device lists, forced logout, user messages, challenges,
 * password changes, hyperlinks and target positions. Most callbacks take a parsed message. The
 * heartbeat passes only the account id, the business date arrives as a plain int, and
 * onTServerDisabledMobileApi takes no arguments.
 */
package hk.com.elridex.spapi.listener;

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

public interface SPNativeApiProxyEventListener extends ConnectionListener
{
    void onPServerLoginReply(LoginPServerReplyMessage message);
    void onTServerLoginReply(LoginReplyMessage message);
    void onTServerHostResponse(HostResponseMessage message);
    void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage message);
    void onIdleTimeWarningPush(IdleTimeWarningPushMessage message);
    void onHeartbeatReceived(int accId);
    void onDeviceListReply(DeviceListReplyMessage message);
    void onTServerDisabledMobileApi();
    void onForceLogoutPush(ForceLogoutPushMessage message);
    void onUserMessagePush(UserMessage message);
    void onUserChallengeNotification(UserChallengeNotificationMessage message);
    void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage message);
    /**
     * Takes the same HyperlinkPushMessage type as onHyperlinkPush, so which method is called is
     * what separates the two events.
     */
    void onDisclaimerUrlReady(HyperlinkPushMessage message);
    void onPasswordChangeReply(PasswordChangeReplyMessage message);
    void onHyperlinkPush(HyperlinkPushMessage message);
    void onTargetPositionReply(TargetPositionReplyMessage message);
    void onTargetPositionUpdate(TargetPositionUpdateMessage message);
    /**
     * tradingDate arrives as a plain int; its encoding is set by the calling code, not by this
     * interface.
     */
    void onBusinessDatePush(int tradingDate);
}

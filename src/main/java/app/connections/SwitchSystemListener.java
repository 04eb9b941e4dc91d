/*
 * Receives connection and login events from the native API proxy while the switch system screen
 * logs in to another system. Connection successes only update the status text. A trade server
 * login reply either completes the switch with the account number or ends it with an error.
 * Connection failures, connection errors and a disabled mobile API all go through switchFailed,
 * which resets the screen for another try. Every other event is ignored by this listener.
 */
package app.connections;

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
import hk.com.elridex.spmobile.sptraderprohd.SwitchSystemFragment;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;

//////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * Follows the login to the newly chosen system for the switch system screen: connection steps are
 * shown in its status text, a successful trade server login completes the switch and a failed one
 * lets the user try again.
 */
public class SwitchSystemListener implements SPNativeApiProxyEventListener {

	/**
	 * The screen that receives status messages and the outcome of the switch.
	 */
	private SwitchSystemFragment fragment;

	public SwitchSystemListener(SwitchSystemFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Builds a status line such as the server type label, a comma, then the localised text for the
	 * key, in the screen's current language.
	 */
	private String hostStatus(int hostType, TradingKey key) {
		Language language = fragment.getLanguageId();
		return UiHelper.getServerTypeLabel(hostType, language) + ", " + Strings.get(language, key);
	}

	/** The switch ends without success: the user may change the input and log in again. */
	private void switchFailed(String message) {
		// The message is shown before switching is cleared and the login button is re-enabled.
		fragment.showMessage(message);
		fragment.setSwitching(false);
		fragment.enableLoginButton();
	}

	/**
	 * Events that do not affect the switch are left empty.
	 */
	@Override
	public void onConnecting(int hostType) {
	}

	@Override
	public void onConnectSuccess(int hostType) {
		// A connection only updates the status; the switch is completed by the trade server login
		// reply.
		fragment.showMessage(hostStatus(hostType, TradingKey.CONNECTED));
	}

	@Override
	public void onAlreadyConnected(int hostType) {
	}

	@Override
	public void onFailedToConnect(int hostType, ConnectionException e) {
		switchFailed(hostStatus(hostType, TradingKey.FAILED_TO_CONNECT));
	}

	@Override
	public void onConnectionError(int hostType, ConnectionException e, long errorCode) {
		// A connection error is reported as a disconnection and ends the switch.
		switchFailed(hostStatus(hostType, TradingKey.DISCONNECTED));
	}

	@Override
	public void onTServerLoginReply(LoginReplyMessage message) {
		Language language = fragment.getLanguageId();
		// A return code of 0 means the login succeeded; any other code appends the server's error
		// text in parentheses.
		if (message.getReturnCode() == 0) {
			fragment.showMessage(Strings.get(language, TradingKey.MSG_LOGIN_SUCCESSFUL));
			// The account number from the reply is handed to the screen to finish the switch.
			fragment.onSwitchSuccess(message.getAccNo());
		} else {
			switchFailed(Strings.get(language, TradingKey.ERR_MSG) + " (" + message.getErrorMessage() + ")");
		}
	}

	/**
	 * The price server reply is ignored, since only the trade server login decides the outcome.
	 */
	@Override
	public void onPServerLoginReply(LoginPServerReplyMessage message) {
	}

	@Override
	public void onTServerHostResponse(HostResponseMessage message) {
	}

	@Override
	public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage message) {
	}

	@Override
	public void onIdleTimeWarningPush(IdleTimeWarningPushMessage message) {
	}

	@Override
	public void onHeartbeatReceived(int hostType) {
	}

	@Override
	public void onDeviceListReply(DeviceListReplyMessage message) {
	}

	@Override
	public void onTServerDisabledMobileApi() {
		// A trade server with the mobile API disabled ends the switch with its own message.
		switchFailed(Strings.get(fragment.getLanguageId(), TradingKey.ERR_TSERVER_DISABLED_MOBILEAPI));
	}

	@Override
	public void onForceLogoutPush(ForceLogoutPushMessage message) {
	}

	@Override
	public void onUserMessagePush(UserMessage message) {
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
	public void onPasswordChangeReply(PasswordChangeReplyMessage message) {
	}

	@Override
	public void onHyperlinkPush(HyperlinkPushMessage message) {
	}

	@Override
	public void onTargetPositionReply(TargetPositionReplyMessage message) {
	}

	@Override
	public void onTargetPositionUpdate(TargetPositionUpdateMessage message) {
	}

	@Override
	public void onBusinessDatePush(int businessDate) {
	}
}

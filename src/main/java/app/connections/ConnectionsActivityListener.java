/*
 * Translates connection and login events from the native API proxy into progress-indicator changes
 * on a connections status activity, always through the activity's handler. Only the TServer and
 * PServer login replies, failed connections and connection errors act; every other callback does
 * nothing. Each of these four first hides the progress and then sets its visibility. The
 * visibility is false for a zero return code and true for a nonzero code or any connect failure or
 * error. Both updates are posted to the same handler, which runs them in the order posted.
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
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;

//////////////////////////////////////////////////////////////////////////////////////////////////

public class ConnectionsActivityListener implements SPNativeApiProxyEventListener {

	/**
	 * Set once by the constructor and dereferenced without a null check on every acting event, so
	 * it must be non-null before the proxy delivers a login reply or failure.
	 */
	private ConnectionsStatusListActivity activity;
	
	//--------------------------------------------------------------------------------

	public ConnectionsActivityListener(ConnectionsStatusListActivity activity) {
		
		this.activity = activity;
	}
	
	//--------------------------------------------------------------------------------
	
	private void hideProgress() {
		
		// The work is queued on the activity's handler instead of run on the calling thread, so
		// this method returns before the activity changes.
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				
				activity.hideProgress();
			}
		});
	}
	
	//--------------------------------------------------------------------------------	
	
	private void setProgressVisible(final boolean visible) {
		
		// The parameter is final so the anonymous Runnable can capture it; each call posts its own
		// value.
		activity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				
				activity.setProgressVisible(visible);
			}
		});
	}
	
	//--------------------------------------------------------------------------------	

	@Override
	public void onAlreadyConnected(int hostType) {
		
		
	}

	//--------------------------------------------------------------------------------

	@Override
	public void onTServerLoginReply(LoginReplyMessage message) {
		
		hideProgress();
		// A zero return code counts as success. For example, 0 posts setProgressVisible(false) and
		// 7 posts setProgressVisible(true), each queued after the hideProgress posted just above.
		setProgressVisible(message.getReturnCode() != 0);
	}

	
	//---------------------------------------------------------------------------------

	@Override
	public void onDeviceListReply(DeviceListReplyMessage message) {
		// not implemented
		
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onPServerLoginReply(LoginPServerReplyMessage message) {
		
		hideProgress();	
        // Follows the same rule as the TServer reply: only a return code of 0 leaves the progress
        // hidden.
        setProgressVisible(message.getReturnCode() != 0);
		
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onForceLogoutPush(ForceLogoutPushMessage message) {
		
		
	}

	@Override
	public void onHyperlinkPush(HyperlinkPushMessage message) {
		// not implemented
		
	}

	@Override
	public void onTServerHostResponse(HostResponseMessage message) {
		
		
	}

	@Override
	public void onHeartbeatReceived(int hostType) {
		// not implemented
		
	}

	@Override
	public void onSwitchSystemUserListPush(
			SwitchSystemUserListPushMessage message) {
		
		
	}

	@Override
	public void onTargetPositionReply(TargetPositionReplyMessage message) {
		// not implemented
		
	}

	@Override
	public void onIdleTimeWarningPush(IdleTimeWarningPushMessage message) {
		// not implemented
		
	}

	@Override
	public void onTargetPositionUpdate(TargetPositionUpdateMessage message) {
		// not implemented
		
	}

	@Override
	public void onTServerDisabledMobileApi() {
		// not implemented
		
	}

	@Override
	public void onUserChallengeNotification(
			UserChallengeNotificationMessage message) {
		// not implemented
		
	}

	@Override
	public void onUserChallengeAnswerReply(
			UserChallengeAnswerReplyMessage message) {
		// not implemented
		
	}

	@Override
	public void onBusinessDatePush(int businessDate) {
		// not implemented
		
	}

	@Override
	public void onPasswordChangeReply(PasswordChangeReplyMessage message) {
		// not implemented
		
	}

	@Override
	public void onUserMessagePush(UserMessage message) {
		// not implemented
		
	}

	@Override
	public void onConnecting(int hostType) {
		// not implemented
		
	}

	@Override
	public void onConnectSuccess(int hostType) {
		// not implemented
		
	}

	@Override
	public void onFailedToConnect(int hostType, ConnectionException e) {
		// The exception is ignored, so every failed attempt gives the same hide-then-show
		// sequence.
		hideProgress();
		setProgressVisible(true);
		
	}

	@Override
	public void onConnectionError(int hostType, ConnectionException e,
			long errorCode) {
		// The exception and errorCode are ignored, and the activity sees exactly what
		// onFailedToConnect produces.
		hideProgress();
		setProgressVisible(true);
	}

	@Override
	public void onDisclaimerUrlReady(HyperlinkPushMessage message) {
		// not implemented
		
	}

	//---------------------------------------------------------------------------------
	
	 
	
}

//////////////////////////////////////////////////////////////////////////////////////////////////

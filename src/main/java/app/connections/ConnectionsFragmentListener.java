/*
 * Turns connection and login events from the native API proxy into localized status lines appended
 * to a connections status fragment, posting each change through the fragment's handler. Text comes
 * from Strings in the fragment's current language. Host types become labels through UiHelper, or
 * through the fixed codes 80, 81, 83 and 88 in onConnecting and the PServer login reply. Login
 * replies, failed connects and connection errors dismiss the progress before appending their line,
 * while connecting, connected and already-connected only append. The remaining callbacks are
 * empty.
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
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListFragment;

import app.lang.Language;

import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util2.UiHelper;

//////////////////////////////////////////////////////////////////////////////////////////////////

public class ConnectionsFragmentListener implements SPNativeApiProxyEventListener {

	/**
	 * Supplies the handler, the language, appendStatus and dismissProgress used by every acting
	 * callback; it is set once and never null-checked.
	 */
	private ConnectionsStatusListFragment fragment;
	
	//--------------------------------------------------------------------------------

	public ConnectionsFragmentListener(ConnectionsStatusListFragment fragment) {
		
		this.fragment = fragment;
	}
	
	//--------------------------------------------------------------------------------
	
	private void appendStatus(final String status) {
		
		// The status is captured final and appended on the handler's thread, so lines appear in
		// the order the callbacks posted them.
		fragment.getHandler().post(new Runnable() {
			@Override
			public void run() {
				
				fragment.appendStatus(status);
			}
		});
	}
	
	//--------------------------------------------------------------------------------	
	
	private void dismissProgress() {
		
		fragment.getHandler().post(new Runnable() {
			@Override
			public void run() {
				
				fragment.dismissProgress();
			}
		});
	}
	
	//--------------------------------------------------------------------------------
	
	@Override
	public void onAlreadyConnected(int hostType) {
		
		// Builds "<server label>, <already-connected text>", asking the fragment for its language
		// twice.
		String status = UiHelper.getServerTypeLabel(hostType, fragment.getLanguage()) + ", " + Strings.get(fragment.getLanguage(), TradingKey.ALREADY_CONNECTED);
		
		appendStatus(status);
		
	}

	//--------------------------------------------------------------------------------

	@Override
	public void onTServerLoginReply(LoginReplyMessage message) {
		
		// The dismissal is posted before the status line, so the progress is gone by the time the
		// reply text is appended.
		dismissProgress();
		
		Language language = fragment.getLanguage();
		
		StringBuilder status = new StringBuilder();
		// Every reply line starts with the TServer reply label followed by ": ".
		status.append(Strings.get(language, TradingKey.MSG_TSERVER_LOGIN_REPLY)).append(":").append(" ");
		
		// Only a zero return code counts as success. Any other code appends the error label and
		// the server's error message in parentheses, giving "<reply label>: <error label>
		// (<message>)".
		if (message.getReturnCode() == 0) {
			// successful
			status.append(Strings.get(language, TradingKey.MSG_LOGIN_SUCCESSFUL));
		} else {
			// failed
			status.append(Strings.get(language, TradingKey.ERR_MSG)).append(" (").append(message.getErrorMessage()).append(")");
		}
		
		appendStatus(status.toString());
	
		
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onDeviceListReply(DeviceListReplyMessage message) {
		// not implemented
		
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onPServerLoginReply(LoginPServerReplyMessage message) {
		
		dismissProgress();	
        
        // This stays null when the host type is neither 88 nor 83, and that null is still passed
        // on to appendStatus.
        String status = null;
        
        Language language = fragment.getLanguage();
        
        if (message.getReturnCode() == 0) {
            // successful

            switch (message.getHostType()) {
            // In both branches 88 selects the ticker strings and 83 the quote-price strings, so
            // success and failure stay paired per host type.
            case 88:
                status = Strings.get(language, TradingKey.MSG_PSERVER_TICKER_OK);
                break;
            case 83:
                status = Strings.get(language, TradingKey.MSG_PSERVER_QUOTEPRICE_OK);
                break;
            }
            
        } else {
            // fail

            switch ( message.getHostType() ) {
            case 88:
                status = Strings.get(language, TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_TICKER);
                break;
            case 83:
                status = Strings.get(language, TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE);
                break;
            }
        }
        
        
        appendStatus(status);
        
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
		
		// A host type other than 80, 81, 83 or 88 leaves this null, and appendStatus receives it
		// as is.
		String status = null;
		
		Language language = fragment.getLanguage();
		
		switch ( hostType ) {
		// Codes 80 and 81 map to the same TServer connecting text.
		case 80:
			status = Strings.get(language, TradingKey.TSERVER_CONNECTING);
			break;
		case 81:
			status = Strings.get(language, TradingKey.TSERVER_CONNECTING);
			break;
		case 83:
			status = Strings.get(language, TradingKey.QPRCPORT_CONNECTING);
			break;
		case 88:
			status = Strings.get(language, TradingKey.TICKERPORT_CONNECTING);
			break;
		}
		
		appendStatus(status);
		
		
	}

	@Override
	public void onConnectSuccess(int hostType) {
		
		// Unlike the failure callbacks, a successful connect does not dismiss the progress; it
		// only appends "<server label>, <connected text>".
		String status = UiHelper.getServerTypeLabel(hostType, fragment.getLanguage()) + ", " + Strings.get(fragment.getLanguage(), TradingKey.CONNECTED);
		appendStatus(status);
	}

	//--------------------------------------------------------------------------------

	@Override
	public void onFailedToConnect(int hostType, ConnectionException e) {
		
		// The exception is ignored; the line reports only the server label and the
		// failed-to-connect text.
		dismissProgress();
		
		String status = UiHelper.getServerTypeLabel(hostType, fragment.getLanguage()) + ", " + Strings.get(fragment.getLanguage(), TradingKey.FAILED_TO_CONNECT);
		
		appendStatus(status);
	
		
	}

	@Override
	public void onConnectionError(int hostType, ConnectionException e,
			long errorCode) {
		// The exception and errorCode are ignored, and any connection error is reported with the
		// disconnected text.
		dismissProgress();
		
		String status = UiHelper.getServerTypeLabel(hostType, fragment.getLanguage()) + ", " + Strings.get(fragment.getLanguage(), TradingKey.DISCONNECTED);
		
		appendStatus(status);
	
		
	}

	@Override
	public void onDisclaimerUrlReady(HyperlinkPushMessage message) {
		// not implemented
		
	}

	//---------------------------------------------------------------------------------
	
	
}

//////////////////////////////////////////////////////////////////////////////////////////////////

/*
 * Turns proxy connection and login events into localized status lines on the login activity and
 * drives what follows a login attempt. Host types 80 and 81 are treated as the TServer, 83 and 88
 * as the two price server ports, and each text is fetched with the activity's current language id.
 * Connection failures and errors ask the activity to refresh its inputs, TServer login success
 * records the account outside AE mode and opens the main activity, and a disabled mobile API marks
 * the session and resets the proxy. Callbacks not needed at login are empty.
 */
package app.events;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.util.SPLog;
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
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import app.i18n.Strings;
import app.i18n.TradingKey;

public class LoginEventListener implements SPNativeApiProxyEventListener {
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    public final String tag = this.getClass().getName();
    private LoginActivity activity;

    public LoginEventListener(LoginActivity activity) {
        this.activity = activity;
    }

    // 主机类型：80/81 为 TServer，83 为报价服务器，88 为 Ticker 服务器
    private String describeHostType(int hostType) {
        // Host types other than 80, 81, 83 and 88 match no case and the empty string is returned,
        // so callers still join it with a space; a connect success on host 90 shows only a space
        // before the connected text.
        String hostTypeStr = "";

        switch (hostType) {
        case 80:
        case 81:
            // Text is looked up on every call with the activity's language id, so a language
            // change applies from the next event.
            hostTypeStr = Strings.getText(activity.getLanguageId(), TradingKey.TSERVER);
            break;

        case 83:
            hostTypeStr = Strings.getText(activity.getLanguageId(), TradingKey.PSERVER_QUOTEPRICE);
            break;

        case 88:
            hostTypeStr = Strings.getText(activity.getLanguageId(), TradingKey.PSERVER_TICKER);
            break;
        }

        return hostTypeStr;
    }

    @Override
    public void onConnecting(int hostType) {
        SPLog.d(tag, "onConnecting, hostType = " + hostType);
        String txt = "";

        switch (hostType) {
        case 80:
        case 81:
            txt = Strings.getText(activity.getLanguageId(), TradingKey.TSERVER_CONNECTING);
            break;

        case 83:
            txt = Strings.getText(activity.getLanguageId(), TradingKey.QPRCPORT_CONNECTING);
            break;

        case 88:
            txt = Strings.getText(activity.getLanguageId(), TradingKey.TICKERPORT_CONNECTING);
            break;

        // Unlike describeHostType, an unknown host type here adds no status line at all rather
        // than one with an empty name.
        default:
            return;
        }

        activity.appendStatusText(txt);
    }

    @Override
    public void onAlreadyConnected(int hostType) {
        SPLog.d(tag, "onAlreadyConnected, hostType = " + hostType);

        String msg = Strings.getText(activity.getLanguageId(), TradingKey.ALREADY_CONNECTED);
        String hostTypeStr = describeHostType(hostType);

        // The already-connected text comes before the host name, whereas onConnectSuccess and
        // onConnectionError put the host name first.
        activity.appendStatusText(msg + " " + hostTypeStr);
    }

    @Override
    public void onConnectSuccess(int hostType) {
        SPLog.d(tag, "onConnectSuccess, hostType = " + hostType);

        String hostTypeStr = describeHostType(hostType);
        String msg = Strings.getText(activity.getLanguageId(), TradingKey.CONNECTED);
        activity.appendStatusText(hostTypeStr + " " + msg);
    }

    @Override
    public void onFailedToConnect(int hostType, ConnectionException ce) {
        SPLog.d(tag, "onFailedToConnect, hostType = " + hostType + ", exception = " + ce.getMessage());

        String msg1 = Strings.getText(activity.getLanguageId(), TradingKey.FAILED_TO_CONNECT);
        String hostTypeStr = describeHostType(hostType);
        activity.appendStatusText(msg1 + " " + hostTypeStr);
        // Inputs are refreshed for every host type before the TServer-only check below.
        activity.scheduleInputUpdate();

        if (hostType == 80 ||
            hostType == 81) {
            // The SSL verification path is taken only when the host is a TServer type and the
            // error code is one of these two values; every other failure only gets the status
            // line.
            if (ce.getErrorCode() == 336134278 ||
                ce.getErrorCode() == 214807428) {
                activity.onVerifySslFailed(ce);
            }
        }
    }

    @Override
    public void onConnectionError(int hostType, ConnectionException ce, long lastHeartBeatSentTime) {
        SPLog.d(tag, "onConnectionError, hostType = " + hostType
                + ", exception = " + ce.getMessage()
                + ", lastHeartBeatSentTime = " + lastHeartBeatSentTime);

        String hostTypeStr = describeHostType(hostType);
        String msg = Strings.getText(activity.getLanguageId(), TradingKey.DISCONNECTED);

        // lastHeartBeatSentTime is only logged; the status line holds just the host name and the
        // disconnected text.
        activity.appendStatusText(hostTypeStr + " " + msg);

        activity.scheduleInputUpdate();
    }

    @Override
    public void onHeartbeatReceived(int hostType) {

    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage message) {
        SPLog.d(tag, "onPServerLoginReply code=" + message.getReturnCode());

        // NIL is only a starting value: each path that reaches the lookup below has set a real
        // key, since unknown host types return early.
        TradingKey msgKey = TradingKey.NIL;

        if (message.getReturnCode() == 0) {
            // 行情价格服务器登录成功
            switch (message.getHostType()) {
            case 83:
                msgKey = TradingKey.MSG_PSERVER_QUOTEPRICE_OK;
                break;

            case 88:
                msgKey = TradingKey.MSG_PSERVER_TICKER_OK;
                break;

            default:
                // A successful reply for a host type other than 83 or 88, such as 80, produces no
                // status line.
                return;
            }
        } else {
            switch (message.getHostType()) {
            case 83:
                msgKey = TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_QUOTEPRICE;
                break;

            case 88:
                msgKey = TradingKey.MSG_FAILED_TO_LOGIN_PSERVER_TICKER;
                break;

            default:
                return;
            }
        }

        String statusText = Strings.getText(activity.getLanguageId(), msgKey);
        activity.appendStatusText(statusText);
    }

    @Override
    public void onTServerHostResponse(HostResponseMessage message) {
        SPLog.d(tag, "onTServerHostResponse code=" + message.getReturnCode());

        // The host list is only logged, one line per host; it changes no state, and an empty list
        // logs nothing beyond the return code.
        for (TServerHost tsh : message.getServerHostList()) {
            SPLog.d(tag, "Host=" + tsh.getHost() + ", Port=" + tsh.getPort());
        }
    }

    @Override
    public void onTServerDisabledMobileApi() {
        String statusText = Strings.getText(activity.getLanguageId(), TradingKey.ERR_TSERVER_DISABLED_MOBILEAPI);
        // Order matters: the status line is shown first, then the session is marked as having the
        // mobile API disabled, and only then is the proxy reset.
        activity.appendStatusText(statusText);
        activity.getApiApplication().getTradingSession().setMobileApiDisabled(true);
        activity.resetProxy();
    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage message) {
        SPLog.d(tag, "LoginEventListener: TServer login reply code=" + message.getReturnCode());

        StringBuilder statusBuf = new StringBuilder();
        // The status line always starts with the reply text and a comma, giving for example
        // "reply, success" or "reply, error (server message)" with the server's own error message
        // in brackets.
        statusBuf.append(Strings.getText(activity.getLanguageId(), TradingKey.MSG_TSERVER_LOGIN_REPLY)).append(", ");

        if (message.getReturnCode() == 0) {
            // 登录成功
            statusBuf.append(Strings.getText(activity.getLanguageId(), TradingKey.MSG_LOGIN_SUCCESSFUL));
        } else {
            // 登录失败
            statusBuf.append(Strings.getText(activity.getLanguageId(), TradingKey.ERR_MSG)).append(" (").append(message.getErrorMessage()).append(")");
        }

        activity.appendStatusText(statusBuf.toString());

        if (message.getReturnCode() != 0) {
            // 登录失败，更新画面
            activity.scheduleInputUpdate();

            // Only these two return codes lead on to a further screen action; any other nonzero
            // code just shows the error and refreshes the inputs.
            switch (message.getReturnCode()) {
            case -11860003:
                activity.showVersionTooOld();
                break;

            case -11460007:
                activity.openHelpLink();
                break;
            }

        } else if (message.getReturnCode() == 0) {
            // 登录成功，跳向主窗口

            if (! activity.getApiProxyWrapper().getTradeContext().isAeMode()) {
                // 非AE，记录帐户号码
                SPLog.d(tag, "onTServerLoginReply successful: not AE; acc no=" + message.getAccNo());
                activity.getApiProxyWrapper().setLastAccount(message.getAccNo());
            }

            // The main activity is launched in both AE and non-AE modes, after any account number
            // has been stored on the proxy wrapper.
            activity.launchMainActivity(true);
        }
    }

    /**
     * The challenge, password, hyperlink, idle, logout, device list and later push callbacks are
     * empty, so these events are not shown during login.
     */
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

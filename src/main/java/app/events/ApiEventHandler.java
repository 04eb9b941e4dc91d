/*
 * Receives callbacks from the trading API proxy about connections, logins, accounts, orders,
 * trades and system-profile downloads, and turns them into session-state changes, dialogs, sounds
 * and saved settings. Most handlers read or write the shared session returned by
 * app.getTradingSession(), and they post any UI work to the main looper through mainHandler, using
 * whatever context setContext last stored. Handlers also affect each other through that session:
 * onUserChallengeNotification stores a challenge that makes onConnectionError return early, and
 * onUserChallengeAnswerReply clears it. Login URLs gathered by onHyperlinkPush build up in
 * loginUrls until clearLoginUrls is called. Registered toolbar fragments are refreshed after login
 * replies.
 */
package app.events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.order.SPApiMMOrder;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.listener.DownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.listener.EnhancedDownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.OrderCache;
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
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.LoadTradeReadyPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.ReloadTradePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.DisclaimerActivity;
import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.SwitchSystemActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.FingerprintAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.MultiFactorAuthActivity;
import hk.com.elridex.spmobile.sptraderprohd.auth.SPKeyActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.DismissListener;
import hk.com.elridex.spmobile.sptraderprohd.common.LooperHandler;
import hk.com.elridex.spmobile.sptraderprohd.common.SessionState;
import hk.com.elridex.spmobile.sptraderprohd.common.SPToolbarFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SwitchSystemInfo;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;

import java.util.ArrayList;
import java.util.List;

import app.auth.EncryptedPayload;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.lang.WebId;
import app.util.LocaleParser;
import app.util.RequestParams;
import app.util2.DialogUtils;
import app.util2.OrderFieldHelper;
import database.DatabaseHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ApiEventHandler implements SPNativeApiProxyEventListener, AccountDataListener,
        OrderEventListener, TradeEventListener, DownloadSystemProfileListener,
        EnhancedDownloadSystemProfileListener {

    /**
     * Uses the runtime class name as the log tag, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getName();

    private ApiApplication app;
    /**
     * Stays null until setContext is called. Several handlers check it for null before posting,
     * but the dialog code in onAccountLoginReply and onOrderReply passes it to AlertDialog.Builder
     * without a check.
     */
    private Context context;
    private SPNativeApiProxyWrapper apiProxy;
    /**
     * Bound to the main looper, so dialogs, activity starts and fragment refreshes run on the main
     * thread whichever thread delivers the callback.
     */
    private LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());
    /**
     * Raw list of URL strings that onHyperlinkPush appends to. requestLoginUrls hands the same
     * list object to the service manager, so entries stay until clearLoginUrls empties it.
     */
    private List loginUrls = new ArrayList();
    /**
     * Raw list that holds only SPToolbarFragment instances, because addFragment is the only
     * writer. refreshFragments casts each element back to that type.
     */
    private List fragments = new ArrayList();

    /**
     * Registers this handler with the connection manager as soon as it is built, so callbacks can
     * arrive before setContext has been called.
     */
    public ApiEventHandler(SPNativeApiProxyWrapper apiProxy, ApiApplication app) {
        this.app = app;
        this.apiProxy = apiProxy;
        this.app.getConnectionManagerInstance().addListener(this);
    }

    /**
     * Returns false as soon as any login host, price link, info link or long-depth link in any
     * profile is null or empty, and true otherwise. An empty list counts as valid, so a profile
     * with no login hosts passes. For example, login hosts ["h:1", ""] make the result false.
     */
    private boolean areLinksValid(SystemProfileData[] systemProfileDataList) {
        for (SystemProfileData systemProfileData : systemProfileDataList) {
            List<String> loginHostList = systemProfileData.getLoginhost();
            for (String loginHost : loginHostList) {
                if (StringUtils.isEmpty(loginHost)) {
                    return false;
                }
            }

            List<String> pFeedLinkList = systemProfileData.getPlink();
            for (String pFeedLink : pFeedLinkList) {
                if (StringUtils.isEmpty(pFeedLink)) {
                    return false;
                }
            }

            List<String> info1LinkList = systemProfileData.getInfolink();
            for (String info1Link : info1LinkList) {
                if (StringUtils.isEmpty(info1Link)) {
                    return false;
                }
            }

            List<String> info2LinkList = systemProfileData.getLongdepthlink();
            for (String info2Link : info2LinkList) {
                if (StringUtils.isEmpty(info2Link)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignores a fragment that is already registered, so refreshFragments calls refreshAll on it
     * once per refresh, not once per add.
     */
    public void addFragment(SPToolbarFragment f) {
        if (this.fragments.contains(f)) return;
        this.fragments.add(f);
    }

    public void clearLoginUrls() {
        this.loginUrls.clear();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Calls refreshAll on each registered fragment in the order it was added. Callers post this to
     * mainHandler instead of calling it directly.
     */
    public void refreshFragments() {
        for (Object tab : fragments) {
            ((SPToolbarFragment) tab).refreshAll();
        }
    }

    public void removeFragment(SPToolbarFragment f) {
        this.fragments.remove(f);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Passes the shared loginUrls list together with the current system and user ids to the
     * service manager's loadLoginUrls.
     */
    public void requestLoginUrls() {
        String systemId = apiProxy.getTradeContext().getSystemIdentifier();
        String userId = apiProxy.getTradeContext().getUserIdValue();
        app.getServiceManager().loadLoginUrls(loginUrls, systemId, userId);
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {
    }

    /**
     * On success, records the logged-in account as the last account. On failure, shows an alert
     * built from the localised failure text and clears both the last and the login account. Either
     * way, the fragments are refreshed afterwards.
     */
    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage message) {
        SPLog.d(logTag, "onAccountLoginReply");
        if (message.getReturnCode() == 0) {
            SPLog.d(logTag, "onAccountLoginReply successful: acc no=" + message.getAccNo());
            apiProxy.setLastAccount(message.getAccNo());
        } else {
            final Language language = apiProxy.getLanguage();
            // Built on the calling thread, so the dialog shows the login account as it was before
            // the two setters below clear it.
            final String errorText = Strings.getString(language, TradingKey.MSG_FAILED_ACCOUNT_LOGIN) + ":" +
                    apiProxy.getLoginAccount() + ", " + Strings.getString(language, TradingKey.REASON) +
                    ": " + message.getErrorMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage(errorText)
                            .setPositiveButton(Strings.getString(language, TradingKey.LABEL_OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
            // These resets run right away, while the dialog above only runs later on the main
            // thread.
            SPLog.d(logTag, "onAccountLoginReply failed: error message" + errorText);
            apiProxy.setLastAccount("");
            apiProxy.setLoginAccount("");
        }
        // Posted in both branches, so the fragments are redrawn after either a successful or a
        // failed account login.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshFragments();
            }
        });
    }

    /**
     * After a successful logout, resets the session defaults and then logs in to the pending login
     * account, but only when that account is non-empty and differs from the last account. For
     * example, with login "B" and last "A", it posts loginAccount("B"); with login "A" and last
     * "A", it does nothing more.
     */
    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage message) {
        if (message.getReturnCode() != 0) return;
        app.getTradingSession().resetDefaults();
        final String accountId = apiProxy.getLoginAccount();
        String lastAccountId = apiProxy.getLastAccount();
        if (StringUtils.isEmpty(accountId)) return;
        if (accountId.equals(lastAccountId)) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                apiProxy.loginAccount(accountId);
            }
        });
    }

    @Override
    public void onAccountOrderPush(AccountOrderPushMessage message) {
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos) {
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage message) {
    }

    @Override
    public void onAlreadyConnected(int hostType) {

    }

    @Override
    public void onBusinessDatePush(int businessDate) {

    }

    /**
     * Empties the cached orders and trades for that one account number only. Other accounts'
     * entries stay in the caches.
     */
    @Override
    public void onClientAccountPush(SPApiAccInfo accInfo) {
        apiProxy.getCacheHolder().getOrderCache().clear(accInfo.AccNo);
        apiProxy.getCacheHolder().getTradeCache().clear(accInfo.AccNo);
    }

    @Override
    public void onConnectSuccess(int hostType) {

    }

    @Override
    public void onConnecting(int hostType) {

    }

    /**
     * Checks the session guards in order and returns early if the session is busy, a challenge
     * notification is pending, or isWide is set. Only when all three pass does it post the
     * reconnect check to the main thread.
     */
    @Override
    public void onConnectionError(int hostType, ConnectionException e, long ts) {
        SPLog.d(logTag, "onConnectionError, hostType:" + hostType);

        if (app.getTradingSession().isBusy()) return;

        if (app.getTradingSession().getChallengeNotification() != null) {
            // still in Challenge state
            return;
        }

        if (app.getTradingSession().isWide()) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SessionState tradingSession = app.getTradingSession();

                // Checked on the main thread when the post runs, not when the error arrives, so
                // the state it sees may have changed in between.
                if (tradingSession.isChartShown()) return;

                // Starts the connection-status screen with both flag extras set to empty strings.
                // This is skipped when isHasMore is false or no context has been set.
                if (tradingSession.isHasMore() && context != null) {
                    Intent intent = new Intent(context, ConnectionsStatusListActivity.class);
                    intent.putExtra("ShowReconnectDlg", "");
                    intent.putExtra("SystemTriggered", "");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Splits the semicolon-separated serial numbers, dropping empty tokens (for example, "a;;b"
     * becomes ["a","b"]). It then syncs them to the notification service at most once an hour per
     * user and system.
     */
    @Override
    public void onDeviceListReply(DeviceListReplyMessage message) {
        String serialNoList = message.getSerialNoList();
        final String[] serialNoArray = StringUtils.split(serialNoList, ';');

        final String systemId = apiProxy.getTradeContext().getSystemIdentifier();
        final String userId = apiProxy.getTradeContext().getUserIdValue();
        final String token = apiProxy.getTradeContext().getServerSsoToken();
        final long timestamp = apiProxy.getTradeContext().getServerLoginTime();

        // Builds a throttle key scoped to user and system, for example "u1@S1_syncUserDevice".
        // 3600000 ms is one hour, so a second device list within that hour is skipped.
        String key = userId + "@" + systemId + "_syncUserDevice";
        if (!app.getTradingSession().getThrottle(key).isAllowed(3600000L)) {
            SPLog.d(logTag, "Skipped syncUserDevice");
            return;
        }

        // The ids, token and login time are captured before posting, so the sync uses the values
        // from when the reply arrived.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                app.getNotificationService().syncUserDevice(userId, systemId, token,
                        timestamp, serialNoArray);
            }
        });
    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage message) {

    }

    /**
     * Synchronized, so two overlapping downloads cannot interleave their deletes and saves of the
     * stored links. It returns without doing anything when the array is empty or any link is
     * blank.
     */
    @Override
    public synchronized void onDownloadCompleted(SystemProfileData[] systemProfileDataList) {

        if (ArrayUtils.isEmpty(systemProfileDataList) || !areLinksValid(systemProfileDataList)) {
            return;
        }

        DatabaseHelper databaseHelper = app.getRepositories();

        // Takes the broker and system ids from the first entry only, and treats it as the broker
        // for the whole array.
        String brokerId = systemProfileDataList[0].getBrokerId();
        SPLog.d(logTag, "SaveUserIdFlow, brokerId: " + brokerId);

        app.getTradingSession().markSeen(systemProfileDataList[0].getSystemId());

        // Deletes every stored link for the broker before saving the new array, so entries missing
        // from this download do not survive.
        databaseHelper.getTserverLinks().deleteByBrokerId(brokerId);
        databaseHelper.getTserverLinks().saveAll(systemProfileDataList);

        // The rest of the matching block runs only when a login profile exists. Without one, only
        // the steps after it run: marking the session as subscribed and calling saveUserIdFlow.
        ConnectionProfile connectionProfile = app.getTradingSession().getLoginProfile();

        if (connectionProfile != null) {

            SPLog.d(logTag, "SaveUserIdFlow, activeConnectionProfile: " +
                    ReflectionToStringBuilder.toString(connectionProfile.getLoginProfile()));

            boolean profileFound = false;
            for (SystemProfileData systemProfileData : systemProfileDataList) {
                for (String profileHostStr : systemProfileData.getLoginhost()) {

                    SPLog.d(logTag, "SaveUserIdFlow, profileHostStr: " + profileHostStr +
                            ", activeConnectionProfile.host: " + connectionProfile.getHost());

                    // Parses "host:port" into its two parts. A string without exactly one colon is
                    // used whole as the host with port 8080. For example, "srv:8443" gives host
                    // srv and port 8443, and "srv" gives host srv and port 8080.
                    String host;
                    int port;
                    String[] hostSplit = profileHostStr.split(":");
                    if (hostSplit.length == 2) {
                        host = hostSplit[0];
                        port = Integer.valueOf(hostSplit[1]);
                    } else {
                        host = profileHostStr;
                        port = 8080;
                    }

                    // Host names are compared without regard to case, and ports must match
                    // exactly. On a match, the profile takes this entry's system id and, unless it
                    // was self-created, its profile name.
                    if (StringUtils.equalsIgnoreCase(host, connectionProfile.getHost())
                            && port == connectionProfile.getPort()) {

                        connectionProfile.getLoginProfile().setSystemId(systemProfileData.getSystemId());

                        // if it's self-created profile, don't overwrite profile name
                        if (!connectionProfile.getLoginProfile().isSelfCreate()) {
                            connectionProfile.getLoginProfile().setProfileName(systemProfileData.getProfileName());
                        }

                        SystemProfile savedLinkedSystemProfile = databaseHelper.getTserverLinks()
                                .findSystemProfile(systemProfileData.getBrokerId(), systemProfileData.getSystemId());

                        if (savedLinkedSystemProfile != null) {
                            connectionProfile.setLinkedSystemProfile(savedLinkedSystemProfile);
                        }

                        profileFound = true;
                        // This break leaves only the host loop. The outer loop goes on, so
                        // updateSystem runs for every profile entry, and a later matching entry
                        // would set the system id again.
                        break;
                    }
                }
                String systemIdFound = systemProfileData.getSystemId();
                app.getConnectionManagerInstance().updateSystem(null, "", systemIdFound);
            }

            if (profileFound) {
                SPLog.d(logTag, "SaveUserIdFlow, before encrypt: " +
                        ReflectionToStringBuilder.toString(connectionProfile.getLoginProfile()));

                // The user id is re-encrypted only while the session reports isLoading and the id
                // is non-empty. The encrypted flag is cleared first, so encryptUserId treats the
                // value as plain.
                if (StringUtils.isNotEmpty(connectionProfile.getLoginProfile().getUserId()) &&
                        app.getTradingSession().isLoading()) {
                    connectionProfile.getLoginProfile().setUserIdEncrypted(false);
                    app.getUserProfileCache().encryptUserId(connectionProfile.getLoginProfile());
                }

                SPLog.d(logTag, "SaveUserIdFlow, after encrypt: " +
                        ReflectionToStringBuilder.toString(connectionProfile.getLoginProfile()));

                databaseHelper.getTserverLinks().getLoginProfileDao().save(connectionProfile.getLoginProfile());

                // Profiles whose linked system id contains "APIDEMO" are saved but never become
                // the ActiveProfile setting.
                if (!StringUtils.contains(connectionProfile.getLinkedSystemProfile().getSystemId(), "APIDEMO")) {
                    app.getSettings().putString("ActiveProfile", connectionProfile.getLoginProfile().getProfileName());
                }

                // Stores the login host under a key derived from the profile name, omitting port
                // 8080 to match the parsing default above. For example, host srv with port 8443 is
                // saved as "srv:8443", while port 8080 is saved as "srv".
                String loginHostKey = DialogUtils.getLoginHostKey(connectionProfile.getLoginProfile().getProfileName());
                String loginHostValue = connectionProfile.getHost();
                if (connectionProfile.getPort() != 8080) {
                    loginHostValue += ":" + connectionProfile.getPort();
                }
                app.getSettings().putString(loginHostKey, loginHostValue);

                String notificationUrl = RequestParams.resolveUrl(apiProxy, app.getTradingSession().getLoginProfile(),
                        WebId.WEBID_PUSH_NOTIF_REG);
                // Keeps the previous LastNotificationUrl when the resolved URL is empty.
                if (StringUtils.isNotEmpty(notificationUrl))
                    app.getSettings().putString("LastNotificationUrl", notificationUrl);

                app.getNotificationService().resendMessageReport();
            }
        }

        SPLog.d(logTag, "onDownloadCompleted: to processSwitchSystemInfo: brokerId=" + brokerId);

        // Runs whether or not a login profile matched.
        app.getTradingSession().setSubscribed(true);
        app.saveUserIdFlow(brokerId);
    }

    @Override
    public void onDownloadError(Exception e) {

    }

    @Override
    public void onEnhancedSystemProfileDownloadError(Exception e) {

    }

    @Override
    public void onEnhancedSystemProfileDownloaded(SystemProfileResponse systemProfileResponse) {

    }

    @Override
    public void onFailedToConnect(int hostType, ConnectionException e) {

    }

    /**
     * Sets the session's wide flag first, which also makes onConnectionError return early from
     * then on. It then posts a logout that shows the server's reason text.
     */
    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage message) {

        app.getTradingSession().setWide(true);

        final String reasonText = message.getReasonText();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.performLogout(context, apiProxy, reasonText, true);
            }
        });
    }

    @Override
    public void onHeartbeatReceived(int hostType) {

    }

    /**
     * Collects URLs for the five cloud-login web ids into loginUrls. Whenever the pushed URL is
     * empty, for any web id, it asks the service for login URLs instead. An unknown code makes
     * fromCode return null, and the URL is ignored.
     */
    @Override
    public void onHyperlinkPush(HyperlinkPushMessage message) {
        SPLog.d(logTag, "onHyperLinkPush, webId = " + message.getWebId() + ", url = " + message.getUrl());
        WebId webId = WebId.fromCode(message.getWebId());
        if (webId != null) {
            switch (webId) {
                case WEBID_LOGIN_CLOUD1:
                case WEBID_LOGIN_CLOUD2:
                case WEBID_LOGIN_CLOUD3:
                case WEBID_LOGIN_CLOUD4:
                case WEBID_LOGIN_CLOUD5:
                    loginUrls.add(message.getUrl());
                    break;
                default:
                    break;
            }
        }
        if (StringUtils.isEmpty(message.getUrl())) {
            requestLoginUrls();
        }
    }

    /**
     * When a prompt is wanted, the idle-time update is resumed only after the user dismisses the
     * warning dialog, which also touches the last-update time. Otherwise it resumes at once on the
     * main thread.
     */
    @Override
    public void onIdleTimeWarningPush(final IdleTimeWarningPushMessage message) {
        if (message.isPromptWarning()) {
            final Language language = apiProxy.getLanguage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialogWithDismiss(context, language, message.getWarningText(), new DismissListener() {
                        @Override
                        public void onDismiss() {
                            apiProxy.touchLastUpdateTime();
                            apiProxy.sendIdleTimeUpdate();
                            apiProxy.startIdleTimeUpdate();
                        }
                    });
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    apiProxy.sendIdleTimeUpdate();
                    apiProxy.startIdleTimeUpdate();
                }
            });
        }
    }

    @Override
    public void onLoadTradeReadyPush(LoadTradeReadyPushMessage message) {

    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage message) {
        SPLog.d(logTag, "accountList: " + message.getAccountList());
    }

    @Override
    public void onOrderBeforeSend(SPApiMMOrder order) {

    }

    @Override
    public void onOrderRejectedByApi(SPApiOrder order) {

    }

    @Override
    public void onOrderReply(SPApiMMOrder order) {

    }

    @Override
    public void onOrderReport(int proxyId, SPApiOrder spApiOrder) {
    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage message) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage message) {

    }

    @Override
    public void onReloadTradePush(ReloadTradePushMessage message) {

    }

    @Override
    public void onSpeedTestAllFailed() {

    }

    @Override
    public void onSpeedTestRequestFailed() {

    }

    /**
     * Clears the stored messages-by-key, then registers a SwitchSystemInfo for each system and
     * user pair in the semicolon-separated lists. A zero system count, or an empty system or user
     * list, stops it before anything is added or editing is set.
     */
    @Override
    public void onSwitchSystemUserListPush(final SwitchSystemUserListPushMessage message) {

        SPLog.d(logTag, "SaveUserIdFlow, SwitchSystemInfo: " + ReflectionToStringBuilder.toString(message));

        app.getTradingSession().getMessagesByKey().clear();

        int systemCount = message.getSystemCount();
        if (systemCount == 0) return;

        // splitPreserveAllTokens keeps empty entries so the lists line up by index. For example,
        // "A;;C" gives ["A","","C"], and entry 1 pairs with the second user id even if that id is
        // blank.
        String[] systemIdArray = StringUtils.splitPreserveAllTokens(message.getSystemIdList(), ';');
        String[] userIdArray = StringUtils.splitPreserveAllTokens(message.getUserIdList(), ';');

        if (ArrayUtils.isEmpty(systemIdArray) ||
                ArrayUtils.isEmpty(userIdArray)) return;

        String[] displaySubnameArray = StringUtils.splitPreserveAllTokens(message.getDisplaySubnameList(), ';');
        String[] displaySubname1Array = StringUtils.splitPreserveAllTokens(message.getDisplaySubname1List(), ';');
        String[] displaySubname2Array = StringUtils.splitPreserveAllTokens(message.getDisplaySubname2List(), ';');

        // Stops at the shorter of the system and user lists. For example, 3 systems and 2 users
        // produce only 2 entries.
        for (int i = 0; i < systemIdArray.length && i < userIdArray.length; i++) {
            String systemId = systemIdArray[i];
            String userId = userIdArray[i];

            SwitchSystemInfo switchSystemInfo = new SwitchSystemInfo();
            switchSystemInfo.setSystemId(systemId);
            switchSystemInfo.setUserId(userId);

            // A display subname is set only when its list is non-empty and has an entry at this
            // index. getLength returns 0 for a null array, so shorter or missing lists leave later
            // entries without a subname.
            if (i < ArrayUtils.getLength(displaySubnameArray) &&
                    StringUtils.isNotEmpty(message.getDisplaySubnameList())) {
                switchSystemInfo.setDisplaySubname(displaySubnameArray[i]);
            }

            if (i < ArrayUtils.getLength(displaySubname1Array) &&
                    StringUtils.isNotEmpty(message.getDisplaySubname1List())) {
                switchSystemInfo.setDisplaySubname1(displaySubname1Array[i]);
            }

            if (i < ArrayUtils.getLength(displaySubname2Array) &&
                    StringUtils.isNotEmpty(message.getDisplaySubname2List())) {
                switchSystemInfo.setDisplaySubname2(displaySubname2Array[i]);
            }

            app.getTradingSession().addSwitchSystemInfo(systemId, switchSystemInfo);
        }

        app.getTradingSession().setEditing(true);

        if (ArrayUtils.getLength(systemIdArray) > 0) {
            // Derives the broker id from the first system id using the same prefix parser as the
            // locale code, then starts the save-user-id flow for it.
            String brokerId = LocaleParser.getLangPrefix(systemIdArray[0]);
            app.saveUserIdFlow(brokerId);
        }
    }

    @Override
    public void onTServerDisabledMobileApi() {
        app.getTradingSession().setSearching(true);
    }

    @Override
    public void onTServerHostResponse(HostResponseMessage message) {

    }

    /**
     * Handles only successful logins, with return code 0. It records the user status, marks the
     * session as syncing, and clears the whole order cache for every account, unlike
     * onClientAccountPush, which clears one account.
     */
    @Override
    public void onTServerLoginReply(LoginReplyMessage message) {

        SPLog.d(logTag, "ApiEventListener: TServer login reply code=" + message.getReturnCode());

        if (message.getReturnCode() == 0) {
            SessionState tradingSession = app.getTradingSession();
            tradingSession.setTimestamp(message.getUserStatus());
            tradingSession.setSyncing(true);

            apiProxy.getCacheHolder().getOrderCache().clear();

            // In AE mode the reply's account number is not stored as the last account.
            if (!apiProxy.getTradeContext().isAeMode()) {
                SPLog.d(logTag, "ApiEventListener: onTServerLoginReply successful: not AE; acc no=" + message.getAccNo());
                apiProxy.setLastAccount(message.getAccNo());
            }

            // Bits 0, 1 and 2 of the user status are each tested, and any one being set marks the
            // session as logging out.
            if (CommonUtilsWrapper.isSetIntBit(message.getUserStatus(), 0x00) ||
                    CommonUtilsWrapper.isSetIntBit(message.getUserStatus(), 0x01) ||
                    CommonUtilsWrapper.isSetIntBit(message.getUserStatus(), 0x02)) {
                tradingSession.setLoggingOut(true);
            }
            tradingSession.setActive(app.isSingleSystemName());

            // Posted work: restart idle-time updates, refresh fragments and restore the watch-list
            // page. It then saves the user id encrypted, ciphertext and IV under system-scoped
            // keys, and removes the plain AutoSaveUserId entry.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    apiProxy.sendIdleTimeUpdate();
                    apiProxy.startIdleTimeUpdate();
                    refreshFragments();

                    int currentPage = app.getTradingSession().getCurrentPage();
                    app.getWatchListRepository().setPage(currentPage);

                    String autoSaveUserIdKey = app.getSystemScopedKey("EncryptedAutoSaveUserId-");
                    String autoSaveUserIdIvKey = app.getSystemScopedKey("EncryptedAutoSaveUserIdIV-");

                    final String userId = apiProxy.getTradeContext().getUserIdValue();
                    final EncryptedPayload encryptedPayload = app.getSessionStore().encryptWithKey(autoSaveUserIdKey, userId, false);
                    // If encryption returns null, neither encrypted value is written, but the
                    // plain key below is still removed.
                    if (encryptedPayload != null) {
                        app.getSettings().putString(autoSaveUserIdKey, encryptedPayload.getCiphertext());
                        app.getSettings().putString(autoSaveUserIdIvKey, encryptedPayload.getIv());
                    }

                    String autoSaveKey = app.getSystemScopedKey("AutoSaveUserId-");
                    app.getSettings().remove(autoSaveKey);
                }
            });
        }
    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage message) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage message) {

    }

    /**
     * Plays a fill sound on the main thread for the order that the trade belongs to. Trades whose
     * order is not in the cache play nothing.
     */
    @Override
    public void onTradeReport(int proxyId, final SPApiTrade tradeReport) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderCache orderCache = apiProxy.getCacheHolder().getOrderCache();
                SPApiOrder order = orderCache.findByAccOrderNo(tradeReport.AccNo, tradeReport.IntOrderNo);
                if (order == null) return;

                // A condition type of 0 is treated as 1 when the order has a non-zero stop level,
                // and stays 0 otherwise.
                byte condType = order.CondType;
                if (condType == 0) {
                    condType = (order.StopLevel != 0) ? (byte) 1 : (byte) 0;
                }

                // pick the fill sound from the condition type and the order reference prefix
                int sound = R.raw.profit;
                // Sound choice: type 4 plays profit; a Ref starting "OCO#" plays loss; type 9
                // plays profit; type 0 with a "BB#" Ref plays loss; anything else plays trade. For
                // example, type 0 with StopLevel 5 and Ref "BB#1" becomes type 1 and plays trade.
                if (condType != 4) {
                    if (StringUtils.startsWith(order.Ref, "OCO#")) {
                        sound = R.raw.loss;
                    } else if (condType != 9) {
                        if (condType == 0 && StringUtils.startsWith(order.Ref, "BB#")) {
                            sound = R.raw.loss;
                        } else {
                            sound = R.raw.trade;
                        }
                    }
                }
                app.playSoundById(sound);
            }
        });
    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage message) {
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos) {
    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage accData) {
    }

    /**
     * Clears the pending challenge first, so onConnectionError no longer returns early for it, and
     * stores the reply. Success drops the challenge id and encrypts the login password.
     */
    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage message) {
        SPLog.d(logTag, "onUserChallengeAnswerReply, returnCode: " + message.getReturnCode());
        app.getTradingSession().setChallengeNotification(null);

        app.getTradingSession().setChallengeReply(message);

        if (message.getReturnCode() == 0) {
            if (StringUtils.isNotEmpty(app.getTradingSession().getChallengeId())) {
                app.getTradingSession().setChallengeId(null);
            }
            app.encryptLoginPassword();
        } else {
            // On failure, the stored PIN and IV values are blanked and the session is marked busy,
            // which also makes onConnectionError return early.
            String encryptedPinKey = app.getEncryptedPinKey();
            app.getSettings().putString(encryptedPinKey, "");

            String encryptedChallengeKey = app.getEncryptedIvKey();
            app.getSettings().putString(encryptedChallengeKey, "");

            app.getTradingSession().setBusy(true);

            // Only this one return code opens the add-order screen and logs out with the server's
            // error text. Other failure codes only blank the stored values and set busy.
            if (message.getReturnCode() == -30_000_002) {
                final String errorMessage = message.getErrorMessage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.openAddOrderFromContext(context);
                        DialogUtils.performLogout(context, apiProxy, errorMessage, true);
                    }
                });
            }
        }
    }

    /**
     * Stores the challenge, which makes onConnectionError return early until an answer reply
     * clears it, and sets the pending-sync flag.
     */
    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage message) {
        app.getTradingSession().setChallengeNotification(message);
        app.getTradingSession().setPendingSync(true);

        SPLog.d(logTag, "onUserChallengeNotification, reqNo: " + message.getRequestNo() +
                "\nrequestTime:" + message.getRequestTime() +
                ",\nreason:" + Integer.toHexString(message.getReason()));

        // The add-order screen is not opened while there is no context or the current context is
        // one of the login, disclaimer, switch-system or multi-factor screens.
        if (context != null &&
                !(context instanceof LoginActivity) &&
                !(context instanceof DisclaimerActivity) &&
                !(context instanceof SwitchSystemActivity) &&
                !(context instanceof MultiFactorAuthActivity)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.openAddOrderFromContext(context);
                }
            });
        }
    }

    @Override
    public void onUserMessagePush(final UserMessage message) {

        // Shows the message in a dialog only when a context is set and it is none of the listed
        // login or auth screens. Otherwise the message is kept in the session history.
        if (context != null &&
                !(context instanceof LoginActivity) &&
                !(context instanceof DisclaimerActivity) &&
                !(context instanceof SwitchSystemActivity) &&
                !(context instanceof FingerprintAuthActivity) &&
                !(context instanceof MultiFactorAuthActivity) &&
                !(context instanceof SPKeyActivity) &&
                !(context instanceof FingerprintAuthActivity)) {

            final Language language = apiProxy.getLanguage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialogWithDismiss(context, language, message.getText(), null);
                }
            });
        } else {
            app.getTradingSession().getHistory().add(message);
        }
    }

    @Override
    public void onOrderBeforeSend(SPApiOrder spApiOrder) {

    }

    /**
     * Work runs on the main thread. A non-zero return code shows the error text with the code in
     * brackets, for example "Rejected (5)". A zero code plays the accepted sound unless the status
     * rules below say otherwise.
     */
    @Override
    public void onOrderReply(final SPApiOrder replyOrder) {
        final Language language = apiProxy.getLanguage();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (replyOrder.ReturnCode != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(replyOrder.ErrMsg).append(" ");
                    sb.append("(").append(replyOrder.ReturnCode).append(")");

                    AlertDialog.Builder builder;
                    // For orders needing approval, it adds the approval text and order details and
                    // offers Yes and No. Yes submits the order for approval with its current
                    // action, and the other arguments are zero or empty.
                    if (replyOrder.Status == SPDataType.ORDSTAT_NEEDAPPROVE) {
                        sb.append("\n\n")
                                .append(Strings.getString(language, TradingKey.WAIT_APPROVAL_DESC))
                                .append("\n\n")
                                .append(OrderFieldHelper.describeOrderLine(apiProxy, replyOrder))
                                .append("\n")
                                .append(OrderFieldHelper.describeOrder(apiProxy, replyOrder));

                        builder = new AlertDialog.Builder(context);
                        builder.setMessage(sb.toString());
                        builder.setCancelable(true);
                        final SPApiOrder confirmOrder = replyOrder;
                        builder.setPositiveButton(
                                Strings.getString(language, TradingKey.LABEL_YES),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        apiProxy.submitOrderForApproval(confirmOrder, confirmOrder.OrderAction,
                                                0L, 0, 0.0, "");
                                        dialog.cancel();
                                    }
                                });
                        builder.setNegativeButton(
                                Strings.getString(language, TradingKey.LABEL_NO),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    } else {
                        builder = new AlertDialog.Builder(context);
                        builder.setMessage(sb.toString());
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                Strings.getString(language, TradingKey.LABEL_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    }
                    builder.create().show();
                } else {
                    boolean isAccepted;

                    // Statuses 1, 8, 9 and 17 never count as accepted. Status 2 counts unless
                    // OrderAction is 9. Every other status counts, so status 3 plays the sound.
                    switch (replyOrder.Status) {
                        case 1:
                        case 8:
                        case 9:
                        case 17:
                            isAccepted = false;
                            break;
                        case 2:
                            isAccepted = (replyOrder.OrderAction != 9);
                            break;
                        default:
                            isAccepted = true;
                    }

                    if (isAccepted) {
                        app.playAcceptedSound();
                    }
                }
            }
        });
    }
}

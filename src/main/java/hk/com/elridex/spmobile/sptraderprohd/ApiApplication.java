/*
 * Builds the app's long-lived services when the process starts and hands them to screens through
 * getters. It first checks the package signing certificate against a fixed set of hashes. It then
 * starts the shared native trading API proxy and the key stores, repositories, settings and
 * session state that take it. Process lifecycle callbacks record when the app goes to the
 * background; on return they log the user out if a forced logout is set or the idle timeout has
 * passed. Downloaded system profiles are merged into the session's connection profiles and saved
 * with their account mapping rules. Other helpers build settings key names, encrypt secrets, pick
 * price colours, post notifications and request runtime permissions.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.ixvevio.charting.visuals.IxveVioSurface;

import app.lang.Language;

import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.json.EnhancedSystemProfileData;
import hk.com.elridex.spapi.profile.json.ServiceLinks;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.listener.EnhancedDownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SysParams;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.NetworkChangeReceiver;
import hk.com.elridex.spmobile.sptraderprohd.common.RateLimiterRegistry;
import hk.com.elridex.spmobile.sptraderprohd.common.SessionState;
import hk.com.elridex.spmobile.sptraderprohd.common.SwitchSystemInfo;
import hk.com.elridex.spmobile.sptraderprohd.common.SystemPattern;
import hk.com.elridex.spmobile.sptraderprohd.notification.BaiduPushTokenObserver;
import hk.com.elridex.spmobile.sptraderprohd.notification.NotificationService;
import hk.com.elridex.spmobile.sptraderprohd.service.AccountMappingManager;
import hk.com.elridex.spmobile.sptraderprohd.service.LatencyTester;
import hk.com.elridex.spmobile.sptraderprohd.service.RestService;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import app.events.ApiEventHandler;
import app.events.ApiHolder;
import app.events.AppInfo;
import app.events.SysParamMigrator;
import app.events.UserIdEncryptor;

import app.util2.AppSettings;
import app.util2.UiHelper;
import app.util2.WatchListManager;

import app.auth.EncryptedPayload;
import app.auth.FingerprintKeyManager;

import app.profile.ProfileManager;
import app.util.LocaleParser;
import app.util.RequestParams;
import app.chart.ChartDataLoader;
import app.i18n.Strings;
import app.i18n.TradingKey;
import database.DatabaseHelper;
import app.url.UrlBuilder;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Listens to three sources. As an Observer it receives push bind results from
 * BaiduPushTokenObserver once startBaiduPush has run. As a profile download listener it receives
 * system profiles from connectionManager. As a LifecycleObserver it receives process-wide start
 * and stop events from ProcessLifecycleOwner.
 */
public class ApiApplication extends MultiDexApplication implements Observer, EnhancedDownloadSystemProfileListener,
        LifecycleObserver {

    private ApiEventHandler appController;
    /**
     * Shared proxy singleton. onCreate also stores it in ApiHolder, so other code can reach the
     * same instance without this application.
     */
    private static SPNativeApiProxyWrapper nativeApi;
    private Gson gson;
    private RestService serviceManager;
    private UserIdEncryptor userProfileCache;
    /**
     * Set by verifySignature: true only when a signing certificate hash matched one of the
     * accepted constants.
     */
    private boolean signatureValid;
    /**
     * Hash of the last certificate that verifySignature examined, whether or not it matched.
     */
    private String signatureHash;
    private AccountMappingManager serviceRegistry;
    private ChartDataLoader quoteManager;
    private WatchListManager watchListRepository;
    private DatabaseHelper profileRepository;
    private SysParamMigrator dataCache;
    /**
     * Session flags and profiles read by the lifecycle callbacks, by the profile download merge
     * and by saveUserIdFlow.
     */
    private SessionState tradingSession;
    private LatencyTester pushService;
    private SoundPool soundPool;
    private ProfileManager connectionManager;
    /**
     * The three FingerprintKeyManager fields are built identically in onCreate. sessionStore
     * encrypts the PIN, ticketStore the device id and loginPasswordStore the login password.
     */
    private FingerprintKeyManager sessionStore;
    private FingerprintKeyManager ticketStore;
    private RateLimiterRegistry appState;
    /**
     * Derived from FLAG_DEBUGGABLE in onCreate. It is copied into SPLog.debugMode, which
     * encryptLoginPassword also checks.
     */
    private boolean debugBuild;

    private AppSettings systemSettings;
    public static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public static String[] phoneStatePermissions = {"android.permission.READ_PHONE_STATE"};
    /**
     * Requested as a group by requestCameraPermissions with request code 3. The phone-state set
     * uses code 2 and the notification set uses code 4, so an activity's result handler can tell
     * the requests apart.
     */
    public static String[] cameraPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public static String[] notificationPermissions = {"android.permission.POST_NOTIFICATIONS"};
    /**
     * Static, so requestPhoneStatePermission asks at most once per process, even when the user
     * declines.
     */
    private static boolean permissionRequested = false;
    private Language currentLanguage;

    private FingerprintKeyManager loginPasswordStore;

    /**
     * Set by startBaiduPush so that stopBaiduPush only tears down a push service that was started
     * in this process.
     */
    private static boolean pushStarted = false;

    private NotificationService notificationService;

    /**
     * Base64 SHA digests of the accepted signing certificates, compared by verifySignature against
     * each installed certificate.
     */
    private final String signatureHash1 = "j3MoA/OS41dDFc+jm38U3kIC1+0=";
    private final String signatureHash2 = "bXWFcQijpO2CU0nLJtsk8GEG11E=";
    private final String signatureHash3 = "Q4BnOIuqlF10eOIn/1rMKxuxvvU=";

    private final String signatureHash4 = "uXist08AkW8+p57rs1S2UQW/U68=";
    private final String signatureHash5 = "2UV7MSJT+m8XVh+jkGFRrdc40Hc=";
    private final String signatureHash6 = "Qvchc/L0FfxbyPojK9ZdHZkc+6U=";
    private final String signatureHash7 = "lVpn8tSrD09h2+X6TIPn32dOE04=";
    private final String signatureHash8 = "BoEYT8v4jO4KMYIg2ThpnpQnHHU=";
    private final String signatureHash9 = "DSne2j6D/43FpbH1h4/4deyldsA=";

    /**
     * Resolves to the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getName();

    /**
     * Reads the ciphertext and IV stored by getDeviceSerialNo. It decrypts through ticketStore
     * under the same alias used to encrypt, and only when both values are non-empty; otherwise it
     * returns null so the caller creates a new id.
     */
    private String getEncryptedDeviceId() {
        String encrypted = getSettings().getString("EncryptedDeviceId-", null);
        String iv = getSettings().getString("EncryptedDeviceIdIV-", null);
        if (StringUtils.isNotEmpty(encrypted) && StringUtils.isNotEmpty(iv)) {
            EncryptedPayload ep = new EncryptedPayload(encrypted, iv);
            String v = ticketStore.decryptWithKey("EncryptedDeviceId-", ep);
            return v;
        } else {
            return null;
        }
    }

    /**
     * Resets the flag first, so any failure leaves it false. The loop stops at the first
     * certificate whose hash is accepted. If none match, signatureHash still holds the hash of the
     * last certificate checked.
     */
    private void verifySignature(Context context) {
        signatureValid = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break. Trimming it is needed for the comparison
                // with the constants to succeed.
                String hash = StringUtils.trim(Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.d(logTag, "SIGNATURE:" + hash);
                this.signatureHash = hash;
                if (StringUtils.equals(signatureHash1, hash) || StringUtils.equals(signatureHash2, hash) || StringUtils.equals(signatureHash3, hash)
                        || StringUtils.equals(signatureHash4, hash) || StringUtils.equals(signatureHash5, hash) || StringUtils.equals(signatureHash6, hash)
                        || StringUtils.equals(signatureHash7, hash) || StringUtils.equals(signatureHash8, hash) || StringUtils.equals(signatureHash9, hash)) {
                    signatureValid = true;
                    Log.d(logTag, "SIGNATURE valid");
                    break;
                }
            }
        } catch (Exception e) {
            SPLog.e(logTag, "checkSignatureValid Exception", e);
        }
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public boolean isSignatureValid() {
        return signatureValid;
    }

    /**
     * Fixed pool of five threads, shared through getExecutor.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        verifySignature(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debugBuild = true;
        } else {
            debugBuild = false;
        }
        SPLog.debugMode = debugBuild;
        SPLog.d(logTag, "onCreate");
        gson = new Gson();
        appState = new RateLimiterRegistry();
        nativeApi = SPNativeApiProxyWrapper.getInstance();
        nativeApi.initialize("PROXY1", true, AppInfo.appRelease, AppInfo.appVersion, 1.0);
        currentLanguage = detectLocale();
        ApiHolder.getInstance().setProxyWrapper(nativeApi);
        sessionStore = new FingerprintKeyManager(getApplicationContext(), this, nativeApi);
        loginPasswordStore = new FingerprintKeyManager(getApplicationContext(), this, nativeApi);
        ticketStore = new FingerprintKeyManager(getApplicationContext(), this, nativeApi);
        userProfileCache = new UserIdEncryptor(this);
        profileRepository = new DatabaseHelper(getApplicationContext());
        serviceRegistry = new AccountMappingManager(this);
        connectionManager = new ProfileManager(nativeApi, getApplicationContext());
        // Makes onEnhancedSystemProfileDownloaded receive results. onTerminate removes this
        // listener again.
        connectionManager.addEnhancedDownloadListener(this);
        dataCache = new SysParamMigrator(this);
        quoteManager = new ChartDataLoader(this);
        appController = new ApiEventHandler(nativeApi, this);
        SysParams systemPreferenceDataModel = profileRepository.getSysParamsDao().loadSysParams();
        // Wraps the persisted parameters together with the DAO they were loaded from.
        systemSettings = new AppSettings(systemPreferenceDataModel, profileRepository.getSysParamsDao());
        watchListRepository = new WatchListManager(nativeApi, nativeApi.getCacheHolder().getWatchListCache(), profileRepository.getWatchListDao(), profileRepository.getWatchListItemDao());
        serviceManager = new RestService(nativeApi, this);
        pushService = new LatencyTester(getApplicationContext(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // networkReceiver refreshes latencies on each connectivity change. It is registered after
        // pushService exists, so the callback never sees it null.
        registerReceiver(networkReceiver, filter);
        notificationService = new NotificationService(this);
        tradingSession = new SessionState(nativeApi);
        tradingSession.setUserId("hk.com.elridex.spmobile.sptraderprohd");
        // Subscribes appController to account, proxy, order and trade events. onTerminate
        // unsubscribes the same four.
        registerControllers();
        // Must run before any playSound call, because playSound uses soundPool directly.
        initSoundPool();
        nativeApi.setAuthToken(getTradingSession().getUserId());
        // Baidu push is started at launch only when the stored push type preference is "BAIDU".
        String pushType = getNotificationService().getPushTypePreference();
        if (StringUtils.isNotBlank("YOUR_BAIDU_API_KEY") && StringUtils.equals(pushType, "BAIDU")) {
            startBaiduPush();
        }
        // A failure to fetch or apply the chart licence is logged and does not stop startup.
        setIxveVioLicense();
        int currentLangage = nativeApi.getLanguage().getId();
        String rel = CommonUtilsWrapper.formatDecimal(AppInfo.appRelease, 2);
        String app_ver = String.valueOf(AppInfo.appVersion);
        // Gives the profile manager the current language id, the release value formatted by
        // CommonUtilsWrapper.formatDecimal, and the version as text.
        connectionManager.setRequestParams(currentLangage, rel, app_ver);
    }

    /**
     * ON_STOP of the process lifecycle fires when the app's last visible activity stops. The
     * timestamp and the flag set here mark that the app really went to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        SPLog.d(logTag, "Lifecyle: onAppBackgrounded");
        getTradingSession().setLastUpdate(System.currentTimeMillis());
        getTradingSession().setSendingRequest(true);
    }

    /**
     * Checks for logout only when onAppBackgrounded has set the flag. A forced logout takes
     * precedence over the idle timeout. Either logout happens only while the session is syncing.
     * For example, with the default 15 minutes the limit is 15*60*1000 = 900,000 ms, so returning
     * after 16 minutes (960,000 ms) logs out.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        SPLog.d(logTag, "Lifecyle: onAppForegrounded");
        // 前台操作
        if (getTradingSession().isSendingRequest()) {
            SPNativeApiProxyWrapper proxyWrapper = ApiHolder.getInstance().getProxyWrapper();
            if (getSettings().getBoolean("ForceLogout", false)) {
                if (getTradingSession().isSyncing()) {
                    UiHelper.performLogout(getAppContext(), proxyWrapper, Strings.getMessage(proxyWrapper.getLanguage(), TradingKey.MSG_FORCE_LOGOUT), true);
                }
            } else if (System.currentTimeMillis() - getTradingSession().getLastUpdate() > clampSessionTimeout(getSettings().getInt("SessionTimeout", 15)) * 60 * 1000) {
                if (getTradingSession().isSyncing()) {
                    UiHelper.performLogout(getAppContext(), proxyWrapper, Strings.getMessage(proxyWrapper.getLanguage(), TradingKey.MSG_SESSION_TIMEOUT), true);
                }
            }
        }
        // Cleared in every case, so each background and foreground cycle is checked only once.
        getTradingSession().setSendingRequest(false);
    }

    /**
     * Returns the timeout unchanged unless its guard holds; in that case values above 30 are
     * capped at 30.
     */
    public int clampSessionTimeout(int timeout) {
        if (StringUtils.isNotBlank("") && StringUtils.equals("", "BS") && timeout > 30) {
            timeout = 30;
        }
        return timeout;
    }

    /**
     * Ignores responses with a non-zero result code or with null or empty data. The first entry's
     * system id becomes the primary system. Each entry is then handled on its own: its service
     * links are merged, its account mapping rules are stored, API demo systems are inserted, and
     * its token-support flag and profile data are saved.
     */
    @Override
    public void onEnhancedSystemProfileDownloaded(SystemProfileResponse response) {
        if (response.getResultCode() != 0) {
            return;
        }
        if (ArrayUtils.isEmpty(response.getData())) {
            return;
        }
        // primary system id
        String primarySystemId = response.getData()[0].getSystemId();
        getTradingSession().setPrimarySystemId(primarySystemId);
        // The session keeps the response's client IP through setErrorMessage.
        getTradingSession().setErrorMessage(response.getClientIP());

        for (EnhancedSystemProfileData responseData : response.getData()) {
            // The broker id comes from LocaleParser.getLangPrefix applied to the system id. It
            // keys the mapping rules and the saved system entry below.
            String brokerId = LocaleParser.getLangPrefix(responseData.getSystemId());
            String systemId = responseData.getSystemId();
            try {
                // Entries whose system id contains "APIDEMO" feed the demo connection profile,
                // creating its linked system profile if it is missing. Every other entry feeds the
                // current connection profile.
                if (StringUtils.contains(systemId, "APIDEMO")) {
                    ConnectionProfile profile = getTradingSession().getApiDemoConnectionProfile();
                    if (profile != null) {
                        if (profile.getLinkedSystemProfile() == null) {
                            profile.setLinkedSystemProfile(new SystemProfile());
                        }
                        for (ServiceLinks l : responseData.getServiceLinks()) {
                            profile.getLinkedSystemProfile().getServiceLink().addLink(l.getId(), l.getUrl());
                        }
                    }
                } else {
                    ConnectionProfile p = getTradingSession().getConnectionProfile();
                    for (ServiceLinks l : responseData.getServiceLinks()) {
                        // A null connection profile or linked profile throws here. The exception
                        // is caught below, so only this entry's link merge is skipped and the
                        // later steps still run.
                        p.getLinkedSystemProfile().getServiceLink().addLink(l.getId(), l.getUrl());
                    }
                }
            } catch (Exception e) {
                SPLog.e(logTag, "Exception: ", e);
            }
            try {
                HashMap<String, String> accountMappingRules = responseData.getAccountMappingRules();
                // The "sequence" value names, comma-separated, the other map keys whose values are
                // rules, in priority order.
                String sequenceByLanguage = MapUtils.getString(accountMappingRules, "sequence");
                if (StringUtils.isNotEmpty(sequenceByLanguage)) {
                    // StringUtils.split drops empty tokens, so "A,,B" yields A and B.
                    String[] sequence = StringUtils.split(sequenceByLanguage, ",");
                    List<SystemPattern> list = new ArrayList<>();
                    for (String seq : sequence) {
                        // A key listed in the sequence but missing from the map gives a null rule,
                        // through MapUtils.getString.
                        String s = MapUtils.getString(accountMappingRules, seq);
                        SystemPattern sp = new SystemPattern(s, seq);
                        list.add(sp);
                    }
                    // For sequence "A,B" this stores a two-element JSON array that keeps the
                    // order, pairing A's rule with "A" and then B's rule with "B".
                    String r = gson.toJson(list, ArrayList.class);
                    SPLog.d(logTag, "rule: " + r);
                    String accountMappingRulesNameKey = concatKey("AccountMappingRules-", brokerId);
                    getSettings().putString(accountMappingRulesNameKey, r);
                }
            } catch (Exception e) {
                SPLog.e(logTag, "process accountMappingRules exception", e);
            }

            // update api demo system data
            if (StringUtils.contains(systemId, "APIDEMO")) {
                SystemProfile app = new SystemProfile();
                app.setBrokerId(brokerId);
                app.setSystemId(systemId);
                getRepositories().getTserverLinks().insertSystemProfile(app);
            }

            String supportSPTokenKey = concatKey("SupportSPToken-", systemId);
            // Only a null value falls back to "0"; an empty string is stored as it is.
            String supportSPToken = StringUtils.defaultString(responseData.getSupportSPToken(), "0");
            getSettings().putString(supportSPTokenKey, supportSPToken);

            getRepositories().getTserverLinks().getSystemProfileDataDao().saveSystemEntry(brokerId, systemId, "1000");
            getRepositories().getTserverLinks().getSystemProfileDataDao().saveProfileData(responseData);
        }
    }

    /**
     * Download errors are ignored. The profiles and links saved from earlier downloads stay in
     * use.
     */
    @Override
    public void onEnhancedSystemProfileDownloadError(Exception ex) {
    }

    /**
     * Undoes the registrations made in onCreate. Android calls onTerminate only in emulated
     * process environments and not on production devices.
     */
    @Override
    public void onTerminate() {
        connectionManager.removeEnhancedDownloadListener(this);
        soundPool.release();
        nativeApi.removeAccountDataListener(appController);
        nativeApi.removeProxyListener(appController);
        nativeApi.removeOrderListener(appController);
        nativeApi.removeTradeListener(appController);
        stopBaiduPush();
        unregisterReceiver(networkReceiver);
        super.onTerminate();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A Map payload is the push bind result from BaiduPushTokenObserver, which triggers cloud
        // registration through the notification service. Payloads of any other type are ignored.
        if (data instanceof Map) {
            Map map = (Map) data;
            SPLog.d(logTag, "onBindDataMap=" + map);
            getNotificationService().registerSPCloud(true);
        }
    }

    // network change receiver
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver() {
        @Override
        public void onNetworkChanged() {
            // get latency
            pushService.refreshLatencies();
        }
    };

    public ApiEventHandler getAppController() {
        return appController;
    }

    public DatabaseHelper getRepositories() {
        return profileRepository;
    }

    public Gson getGson() {
        return gson;
    }

    public RestService getServiceManager() {
        return serviceManager;
    }

    public AccountMappingManager getServiceRegistry() {
        return serviceRegistry;
    }

    public UserIdEncryptor getUserProfileCache() {
        return userProfileCache;
    }

    public ChartDataLoader getQuoteManagerChart() {
        return quoteManager;
    }

    public WatchListManager getWatchListRepository() {
        return watchListRepository;
    }

    public SysParamMigrator getDataCache() {
        return dataCache;
    }

    public SessionState getTradingSession() {
        return tradingSession;
    }

    public LatencyTester getPushService() {
        return pushService;
    }

    public AppSettings getSettings() {
        return systemSettings;
    }

    public Language getDefaultLanguage() {
        return currentLanguage;
    }

    /**
     * Appends the current language as a mapped id, the linked system id (which can be null when no
     * profile is linked), app id 8, and the release and version. lang_code is derived from
     * Language.fromId applied to the mapped id.
     */
    public String buildApiUrl(String endpoint) {
        UrlBuilder.UrlBuilderParams parser = RequestParams.parseRequest(endpoint);
        int languageId = RequestParams.mapLangId(nativeApi.getLanguage().getId());
        parser.addQueryParameter("langid", String.valueOf(languageId));
        String linkedSystemId = getLinkedSystemId();
        parser.addQueryParameter("system_id", linkedSystemId);
        parser.addQueryParameter("appid", String.valueOf(8));
        parser.addQueryParameter("app_rel", String.valueOf(AppInfo.appRelease));
        parser.addQueryParameter("app_ver", String.valueOf(AppInfo.appVersion));
        parser.addQueryParameter("lang_code", RequestParams.toLangCode(Language.fromId(languageId)));
        return parser.build().toString();
    }

    private void setIxveVioLicense() {
        try {
            String chartKey = nativeApi.fetchChartKey();
            IxveVioSurface.setRuntimeLicenseKey(chartKey);
        } catch (Exception e) {
            Log.e(logTag, "Error when setting the license", e);
        }
    }

    /**
     * Stores the context that getAppContext returns. The logout calls in onAppForegrounded use
     * that context.
     */
    public void initNetwork(Context context) {
        appController.setContext(context);
    }

    /**
     * Both conditions must hold: no pending challenge notification and no outstanding two-factor
     * requirement.
     */
    public boolean isTwoFactorCleared() {
        if (getTradingSession().getChallengeNotification() == null && !getTradingSession().isTwoFactorRequired()) {
            return true;
        } else {
            SPLog.d(logTag, "2FA not yet authenticated.");
            return false;
        }
    }

    public FingerprintKeyManager getSessionStore() {
        return sessionStore;
    }

    /**
     * Splits the logged-in system identifier on underscores. For example, "ABC_O" returns true,
     * while "ABC_F" and "ABC" return false.
     */
    public boolean isSingleSystemName() {
        String[] tokens = StringUtils.split(nativeApi.getTradeContext().getSystemIdentifier(), "_");
        if (ArrayUtils.getLength(tokens) == 2 && StringUtils.equals(tokens[1], "O")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the base key unchanged when there is no connection profile or no linked system
     * profile.
     */
    public String buildLinkedKey(String baseKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseKey);
        if (getTradingSession().getConnectionProfile() != null && getTradingSession().getConnectionProfile().getLinkedSystemProfile() != null) {
            sb.append(getTradingSession().getConnectionProfile().getLinkedSystemProfile().getSystemId());
        }
        return sb.toString();
    }

    /**
     * Builds base + system identifier + "-" + user id, hashing the user id with md5Upper when
     * asked. A non-zero KeySuffix stored for that name is appended after a colon. Example:
     * "EncryptedPIN-", system "X_F", user "u1", no hashing gives "EncryptedPIN-X_F-u1"; if
     * "EncryptedPIN-X_F-u1KeySuffix" holds 2, the result is "EncryptedPIN-X_F-u1:2".
     */
    public String buildScopedKey(String baseKey, boolean md5Encrypt) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseKey);
        sb.append(nativeApi.getTradeContext().getSystemIdentifier());
        sb.append("-");
        String key = nativeApi.getTradeContext().getUserIdValue();
        sb.append(md5Encrypt ? RestService.md5Upper(key) : key);
        String scopedKey = sb.toString();
        int suffix = getSettings().getInt(scopedKey + "KeySuffix", 0);
        if (suffix != 0) {
            sb.append(":").append(suffix);
        }
        String retVal = sb.toString();
        SPLog.d(logTag, "Key name: " + retVal);
        return retVal;
    }

    /**
     * Same naming and suffix rule as buildScopedKey, but the caller supplies the system name and
     * user id instead of the logged-in trade context.
     */
    public String buildKeyName(String baseKey, String systemName, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseKey);
        sb.append(systemName);
        sb.append("-");
        sb.append(userId);
        String scopedKey = sb.toString();
        int suffix = getSettings().getInt(scopedKey + "KeySuffix", 0);
        if (suffix != 0) {
            sb.append(":").append(suffix);
        }
        String retVal = sb.toString();
        SPLog.d(logTag, "Key name: " + retVal);
        return retVal;
    }

    /**
     * Joins the two parts with no separator, for example "SupportSPToken-" + system id.
     */
    public String concatKey(String baseKey, String suffix) {
        return baseKey + suffix;
    }

    /**
     * Always hashes the user id, so getEncryptedPinKey gives the same name as
     * getEncryptedPinKeyScoped(true).
     */
    public String getSystemScopedKeyName(String baseKey) {
        return buildScopedKey(baseKey, true);
    }

    public String getEncryptedPinKeyScoped(boolean md5Encrypt) {
        return buildScopedKey("EncryptedPIN-", md5Encrypt);
    }

    public String getKeyPairName(boolean isMd5Encrypted) {
        return buildScopedKey("KEYPAIR-", isMd5Encrypted);
    }

    public String getKeyPairPublicKeyName(String systemName, String clientId) {
        return buildKeyName("KeyPairPublicKey-", systemName, RestService.md5Upper(clientId));
    }

    /**
     * Scoped by system only: it carries no user part and no KeySuffix.
     */
    public String getSystemScopedKey(String baseKey) {
        return concatKey(baseKey, nativeApi.getTradeContext().getSystemIdentifier());
    }

    public String getBrandCode() {
        String amCode = !StringUtils.isBlank("") ? "" : "SP";
        return amCode;
    }

    public String getEncryptedIvKey() {
        return getSystemScopedKeyName("EncryptedIV-");
    }

    public String getSaveLoginPasswordKey() {
        return getSystemScopedKeyName("SaveLoginPassword-");
    }

    public String getUseFingerprintKey() {
        return getSystemScopedKeyName("UseFingerprint-");
    }

    public String getEncryptedPinKey() {
        return getSystemScopedKeyName("EncryptedPIN-");
    }

    /**
     * An unset PriceChangeStyle counts as "style1". Under style1 this returns the highlight colour
     * or light green. Under any other style it returns light red and ignores highlight.
     */
    public int getPriceChangeColorStyle(boolean highlight) {
        String type = getSettings().getString("PriceChangeStyle", "style1");
        if (StringUtils.equals(type, "style1")) {
            if (highlight) {
                return UiHelper.HIGHLIGHT_COLOR;
            }
            return UiHelper.GREEN_LIGHT;
        } else {
            return UiHelper.RED_LIGHT;
        }
    }

    /**
     * Mirror of getPriceChangeColorStyle: style1 gives light red, and other styles give the
     * highlight colour or light green.
     */
    public int getPriceChangeColorInverse(boolean highlight) {
        String type = getSettings().getString("PriceChangeStyle", "style1");
        if (StringUtils.equals(type, "style1")) {
            return UiHelper.RED_LIGHT;
        } else {
            if (highlight) {
                return UiHelper.HIGHLIGHT_COLOR;
            }
            return UiHelper.GREEN_LIGHT;
        }
    }

    public int getPriceChangeColor() {
        return resolvePriceChangeColor(false);
    }

    /**
     * Dark counterpart of getPriceChangeColorStyle, with the same style and highlight rules.
     */
    public int resolvePriceChangeColor(boolean highlight) {
        String type = getSettings().getString("PriceChangeStyle", "style1");
        if (StringUtils.equals(type, "style1")) {
            if (highlight) {
                return UiHelper.HIGHLIGHT_COLOR;
            }
            return UiHelper.GREEN_DARK;
        } else {
            return UiHelper.RED_DARK;
        }
    }

    public int getPriceChangeColorDefault() {
        return resolvePriceChangeColorDefault(false);
    }

    /**
     * Dark counterpart of getPriceChangeColorInverse: red under style1, otherwise the highlight
     * colour or dark green.
     */
    public int resolvePriceChangeColorDefault(boolean highlight) {
        String type = getSettings().getString("PriceChangeStyle", "style1");
        if (StringUtils.equals(type, "style1")) {
            return UiHelper.RED_DARK;
        } else {
            if (highlight) {
                return UiHelper.HIGHLIGHT_COLOR;
            }
            return UiHelper.GREEN_DARK;
        }
    }

    // application state
    public RateLimiterRegistry getAppState() {
        return appState;
    }

    /**
     * Returns null when there is no connection profile or no linked system profile. buildApiUrl
     * sends that null as system_id.
     */
    public String getLinkedSystemId() {
        ConnectionProfile profile = getTradingSession().getConnectionProfile();
        if (profile == null) {
            return null;
        }
        if (profile.getLinkedSystemProfile() == null) {
            return null;
        }
        return profile.getLinkedSystemProfile().getSystemId();
    }

    public ProfileManager getConnectionManagerInstance() {
        return connectionManager;
    }

    public String getPreferredLanguageCode() {
        return RequestParams.toLangCode(getPreferredLanguage());
    }

    /**
     * The flag is set first, so stopBaiduPush still tears down if a later step throws. The layout
     * and view ids are looked up by name at run time. The builder is registered as builder id 1
     * before startWork. Throwable is caught, so errors such as NoClassDefFoundError are logged
     * instead of ending startup.
     */
    public void startBaiduPush() {
        try {
            pushStarted = true;
            Resources resource = this.getResources();
            String pkgName = this.getPackageName();
            // 定制通知栏样式
            CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(resource.getIdentifier("notification_custom_basic_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier("notification_text", "id", pkgName));
            cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
            cBuilder.setStatusbarIcon(R.drawable.notification_icon);
            cBuilder.setLayoutDrawable(R.mipmap.ic_launcher);
            String uriString = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString();
            cBuilder.setNotificationSound(uriString);
            PushManager.setNotificationBuilder(this, 1, cBuilder);
            BaiduPushTokenObserver.getInstance().addObserver(this);
            PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_API_KEY");
        } catch (Throwable e) {
            SPLog.e(logTag, "startBaiduPushService Exception: ", e);
        }
    }

    /**
     * Creates a random UUID on first use and stores it, so later calls return the same value until
     * settings are cleared.
     */
    public String getAdDeviceId() {
        String adDeviceId = getSettings().getString("AdDeviceId", null);
        if (StringUtils.isEmpty(adDeviceId)) {
            adDeviceId = UiHelper.generateRandomUuid();
            getSettings().putString("AdDeviceId", adDeviceId);
        }
        return adDeviceId;
    }

    public void stopBaiduPush() {
        if (pushStarted) {
            BaiduPushTokenObserver.getInstance().deleteObserver(this);
            PushManager.stopWork(getApplicationContext());
        }
    }

    /**
     * Builder-based pool, used on Lollipop and later, that plays as notification sonification.
     */
    protected void createSoundPoolWithAttributes() {
        AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
    }

    protected void createLegacySoundPool() {
        // Constructor for older platforms: up to 5 streams on the notification stream, with source
        // quality 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
    }

    public void playSoundById(int resourceId) {
        playSound(resourceId);
    }

    protected void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolWithAttributes();
        } else {
            createLegacySoundPool();
        }
    }

    /**
     * Does nothing when SoundAlert is off; the setting defaults to on. Each call loads the
     * resource again and plays it once loading completes. The volume is the ring stream's share of
     * its maximum, so ring volume 5 of 7 gives 0.714. Each call replaces the pool's single load
     * listener, so a sample that finishes after a later call plays with that later call's volume.
     */
    public void playSound(int resourceId) {
        // check alert setting
        if (!getSettings().getBoolean("SoundAlert", true)) {
            return;
        }
        soundPool.load(this, resourceId, 1);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final float volume = currentVolume / maxVolume;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, volume, volume, 1, 0, 1f);
            }
        });
    }

    public void playAcceptedSound() {
        playSound(R.raw.accepted);
    }

    /**
     * Acts only on API 23 and later. The password is stored when fingerprint hardware is usable
     * and either app option 193 is set or debug mode is on. The key-store alias uses the raw user
     * id, while the settings keys use the hashed user id. If encryption returns null, nothing
     * changes; if the conditions fail, the stored values are blanked and the save flag is cleared.
     */
    public void encryptLoginPassword() {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean encryptedPasswordFlag = nativeApi.getTradeContext().isAppOptionSet(193);
            boolean passwordFlag = (SPLog.debugMode ? true : encryptedPasswordFlag);
            String saveLoginPasswordKey = getSaveLoginPasswordKey();
            boolean fingerprintStatus = getLoginPasswordStore().isFingerprintAvailable();
            String loginPasswordKey = getSystemScopedKeyName("EncryptedLoginPassword-");
            String loginPasswordIvKey = getSystemScopedKeyName("EncryptedLoginPasswordIV-");
            if (passwordFlag && fingerprintStatus) {
                String encryptedLoginPasswordKey = buildScopedKey("EncryptedLoginPassword-", false);
                String encryptKey = nativeApi.getTradeContext().getPasswordValue();
                EncryptedPayload encryptedData = getLoginPasswordStore().encryptWithKey(encryptedLoginPasswordKey, encryptKey, false);
                SPLog.d(logTag, "ApiApplication:encryptData: key=" + encryptedLoginPasswordKey + ", encryptedData=" + encryptedData);
                if (encryptedData != null) {
                    getSettings().putString(loginPasswordKey, encryptedData.getCiphertext());
                    getSettings().putString(loginPasswordIvKey, encryptedData.getIv());
                    getSettings().putBoolean(saveLoginPasswordKey, true);
                    SPLog.d(logTag, "ApiApplication: saveOrUpdate encryptedData: loginPasswordKey=" + loginPasswordKey + ", encPwd=" + encryptedData.getCiphertext() + ", encPdIV=" + encryptedData.getIv());
                }
            } else {
                getSettings().putString(loginPasswordKey, "");
                getSettings().putString(loginPasswordIvKey, "");
                getSettings().putBoolean(saveLoginPasswordKey, false);
            }
        }
    }

    /**
     * Null or empty input gives null, and "SPAPIDEMO_F" is returned unchanged. Otherwise exactly
     * two underscore tokens are joined around "APIDEMO_", so "ABC_F" becomes "ABCAPIDEMO_F". Any
     * other shape gives "", including "A_B_C" and "ABC_", because split drops empty tokens.
     */
    public String toApiDemoId(String systemId) {
        if (StringUtils.isEmpty(systemId)) {
            return null;
        }
        if (StringUtils.equals(systemId, "SPAPIDEMO_F")) {
            return systemId;
        }
        String[] tokens = StringUtils.split(systemId, '_');
        if (ArrayUtils.getLength(tokens) == 2) {
            return tokens[0] + "APIDEMO_" + tokens[1];
        } else {
            return "";
        }
    }

    public void saveEncryptedPin(String encryptKey) {
        saveEncryptedPinWithCipher(null, encryptKey);
    }

    /**
     * On API 23 and later the PIN is encrypted through sessionStore, with the given cipher if one
     * is provided. Ciphertext and IV go to the system- and user-scoped keys, and a null result
     * writes nothing. Below 23, encryptKey is stored unchanged under the PIN key and no IV is
     * written.
     */
    public void saveEncryptedPinWithCipher(Cipher cipher, String encryptKey) {
        if (Build.VERSION.SDK_INT >= 23) {
            EncryptedPayload encryptedData = null;
            if (cipher == null) {
                encryptedData = sessionStore.encrypt(encryptKey);
            } else {
                encryptedData = sessionStore.encryptWithCipher(cipher, encryptKey);
            }
            if (encryptedData != null) {
                String encryptedPinKey = getEncryptedPinKey();
                String encryptedIvKey = getEncryptedIvKey();
                getSettings().putString(encryptedPinKey, encryptedData.getCiphertext());
                getSettings().putString(encryptedIvKey, encryptedData.getIv());
            }
        } else {
            String encryptedPinKey = getEncryptedPinKey();
            getSettings().putString(encryptedPinKey, encryptKey);
        }
    }

    /**
     * Runs once per process. It asks only on API 28 and later when the permission is missing, but
     * marks the request done on every platform.
     */
    public void requestPhoneStatePermission(Activity activity) {
        if (permissionRequested) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            int precheckPhoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (precheckPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, phoneStatePermissions, 2);
            }
        }
        permissionRequested = true;
    }

    public void onPermissionsChecked(Activity activity) {
    }

    /**
     * Posting again with the same tag and id replaces the earlier notification.
     */
    private void notifyNotification(String tag, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        manager.notify(tag, id, notification);
    }

    /**
     * Downloads a notification image off the main thread, then posts the notification on the main
     * thread. Failed downloads and bad images yield a null bitmap.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String notificationTag;
        private int notificationId;
        private String summaryText;
        private NotificationCompat.Builder notificationBuilder;

        public ImageDownloadTask(String notificationTag, int notificationId, String summary, NotificationCompat.Builder notificationBuilder) {
            this.notificationTag = notificationTag;
            this.notificationId = notificationId;
            this.summaryText = summary;
            this.notificationBuilder = notificationBuilder;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            HttpURLConnection conn = null;
            InputStream is = null;
            BufferedInputStream bis = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(strings[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);
            } catch (Exception e) {
                SPLog.e(logTag, "DownloadImageTask error: ", e);
            } finally {
                // closeQuietly ignores errors and nulls, so cleanup also runs when the connection
                // failed before any stream was opened.
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(bis);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                    // Passing null to bigLargeIcon hides the large icon while the picture is
                    // expanded.
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null).setSummaryText(summaryText));
                }
                notifyNotification(notificationTag, notificationId, notificationBuilder);
            } catch (Exception e) {
                SPLog.e(logTag, "onPostExecute error: ", e);
            }
        }
    }

    /**
     * Tapping opens LoginActivity with every custom entry as a string extra; each value must be a
     * String. Using id as the PendingIntent request code keeps separate intents per notification.
     * UPDATE_CURRENT refreshes the extras for a repeated id. Notifications with "sp.imageUrl" are
     * posted later by ImageDownloadTask; others use BigTextStyle and are posted at once.
     */
    public void showMessageNotification(final int id, String title, String contentText, Map customContent) {
        SPLog.d(logTag, "Message Notification Data: " + StringUtils.join(new Object[]{customContent, ","}));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (customContent != null) {
            Bundle mBundle = new Bundle();
            Set<Map.Entry<String, String>> entries = customContent.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                mBundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtras(mBundle);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("hk.com.elridex.spmobile.sptraderprohd", "hk.com.elridex.spmobile.sptraderprohd", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);  // 启用震动
            notificationChannel.setLightColor(Color.BLUE); // 通知灯
            notificationChannel.enableLights(true);
            notificationChannel.setSound(defaultSoundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setShowBadge(true);  // 显示角标
            // Creating a channel that already exists does not change its sound, lights or
            // vibration. Only its name and description can be updated after the first creation.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "hk.com.elridex.spmobile.sptraderprohd").setSmallIcon(R.drawable.notification_icon).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).setContentTitle(title).setContentText(contentText).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);
        int colorResourceId;
        if (StringUtils.isNotBlank("")) {
            if (StringUtils.equals("", "BS")) {
                colorResourceId = UiHelper.getColorFromResource(getBaseContext(), R.color.orangeColor);
            } else if (StringUtils.equals("", "FB") || StringUtils.equals("", "FBDEMO")) {
                colorResourceId = UiHelper.getColorFromResource(getBaseContext(), R.color.redColor);
            } else {
                colorResourceId = UiHelper.getColorFromResource(getBaseContext(), R.color.dashboardBlueColor);
            }
        } else {
            colorResourceId = UiHelper.getColorFromResource(getBaseContext(), R.color.dashboardBlueColor);
        }
        notificationBuilder.setColor(colorResourceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("hk.com.elridex.spmobile.sptraderprohd");
        }
        String imageUrl = customContent != null ? (String) customContent.get("sp.imageUrl") : null;
        if (StringUtils.isNotEmpty(imageUrl)) {
            new ImageDownloadTask("hk.com.elridex.spmobile.sptraderprohd", id, contentText, notificationBuilder).execute(imageUrl);
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
            notifyNotification("hk.com.elridex.spmobile.sptraderprohd", id, notificationBuilder);
        }
        // Runs right away, so it can run before a notification that waits on an image download is
        // actually shown.
        getNotificationService().processArrivedNotification(title, contentText, customContent);
    }

    public String getLanguageLabel() {
        String label;
        // Each label is written in its own script, so it reads the same whatever the current
        // language is.
        switch (nativeApi.getLanguage()) {
            case TCHI:
                label = "繁體";
                break;
            case SCHI:
                label = "简体";
                break;
            default:
                label = "English";
        }
        return label;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * Runs only while editing, subscribed and not logging out. It snapshots the stored login
     * profiles by system id, deletes them for the broker, and rebuilds them from the connection
     * profiles. Systems with switch information get one profile per entry. Other systems get back
     * the stored user id, or the current one for the logged-in system while loading.
     */
    public void saveUserIdFlow(String brokerId) {
        if (tradingSession.isEditing() && tradingSession.isSubscribed() && !tradingSession.isLoggingOut()) {
            SPLog.d(logTag, "SaveUserIdFlow, processSwitchSystemInfo: brokerId=" + brokerId);
            tradingSession.setUpdating(true);
            List<LoginProfile> storedProfiles = profileRepository.getTserverLinks().getLoginProfileDao().findByBrokerId(brokerId);
            Map<String, LoginProfile> maps = new HashMap<>();
            for (LoginProfile profile : storedProfiles) {
                maps.put(profile.getSystemId(), profile);
                SPLog.d(logTag, "profile.getSystemId()=" + profile.getSystemId() + ", profile=" + profile);
            }
            // The deletion must follow the snapshot above. Otherwise the user ids restored for
            // other systems further down would be lost.
            profileRepository.getTserverLinks().getLoginProfileDao().deleteByBrokerId(brokerId);
            List<ConnectionProfile> connectionProfiles = profileRepository.getTserverLinks().getConnectionProfiles(brokerId, false);
            for (ConnectionProfile profile : connectionProfiles) {
                List<SwitchSystemInfo> sysinfos = tradingSession.getMessages(profile.getLoginProfile().getSystemId());
                if (CollectionUtils.isNotEmpty(sysinfos)) {
                    String profileNameEN = null;
                    String profileNameZHHK = null;
                    String profileNameZHCN = null;
                    for (int i = 0; i < sysinfos.size(); i++) {
                        // Base names are captured once, before the first entry rewrites them, so
                        // every later entry appends to the original base name.
                        if (i == 0) {
                            profileNameEN = profile.getLinkedSystemProfile().getProfileNameEN();
                            profileNameZHHK = profile.getLinkedSystemProfile().getProfileNameZHHK();
                            profileNameZHCN = profile.getLinkedSystemProfile().getProfileNameZHCN();
                        }
                        SwitchSystemInfo info = sysinfos.get(i);
                        SPLog.d(logTag, "SaveUserIdFlow, SwitchSystemInfo: " + ReflectionToStringBuilder.toString(info));
                        // True exactly for the second and later entries. Each of these becomes a
                        // separate, self-created login profile.
                        if (CollectionUtils.size(sysinfos) > 1 && i > 0) {
                            // Cloning keeps the connection profile's own login profile tied to the
                            // first entry.
                            LoginProfile loginProfile = (LoginProfile) profile.getLoginProfile().clone();
                            if (tradingSession.isLoading()) {
                                loginProfile.setUserId(info.getUserId());
                                getUserProfileCache().encryptUserId(loginProfile);
                            }
                            loginProfile.setProfileNameEN(joinProfileName(profileNameEN, info.getNameEn(), null));
                            // An empty Chinese name falls back to the English account name. For
                            // example, base "Acct" with Chinese name "" and English name "Main"
                            // gives "Acct Main".
                            loginProfile.setProfileNameZHHK(joinProfileName(profileNameZHHK, info.getNameZhHk(), info.getNameEn()));
                            loginProfile.setProfileNameZHCN(joinProfileName(profileNameZHCN, info.getNameZhCn(), info.getNameEn()));
                            // The names are stored as "EN;ZHHK;ZHCN", the order that
                            // getDisplayProfileName splits back.
                            loginProfile.setProfileName(loginProfile.getProfileNameEN() + ";" + loginProfile.getProfileNameZHHK() + ";" + loginProfile.getProfileNameZHCN());
                            loginProfile.setSelfCreate(true);
                            info.setNameEn(loginProfile.getProfileNameEN());
                            info.setNameZhHk(loginProfile.getProfileNameZHHK());
                            info.setNameZhCn(loginProfile.getProfileNameZHCN());
                            getRepositories().getTserverLinks().getLoginProfileDao().save(loginProfile);
                        } else {
                            profile.getLinkedSystemProfile().setProfileNameEN(joinProfileName(profileNameEN, info.getNameEn(), null));
                            profile.getLinkedSystemProfile().setProfileNameZHHK(joinProfileName(profileNameZHHK, info.getNameZhHk(), info.getNameEn()));
                            profile.getLinkedSystemProfile().setProfileNameZHCN(joinProfileName(profileNameZHCN, info.getNameZhCn(), info.getNameEn()));
                            if (tradingSession.isLoading()) {
                                profile.getLoginProfile().setUserId(info.getUserId());
                                profile.getLoginProfile().setUserIdEncrypted(false);
                                getUserProfileCache().encryptUserId(profile.getLoginProfile());
                            }
                            getRepositories().getTserverLinks().updateSystemProfile(profile.getLinkedSystemProfile());
                            info.setNameEn(profile.getLinkedSystemProfile().getProfileNameEN());
                            info.setNameZhHk(profile.getLinkedSystemProfile().getProfileNameZHHK());
                            info.setNameZhCn(profile.getLinkedSystemProfile().getProfileNameZHCN());
                            getRepositories().getTserverLinks().getLoginProfileDao().save(profile.getLoginProfile());
                        }
                    }
                } else {
                    String profileSystemId = profile.getLoginProfile().getSystemId();
                    String loginedSystemName = nativeApi.getTradeContext().getSystemIdentifier();
                    if (!StringUtils.equals(profileSystemId, loginedSystemName)) {
                        // The snapshot is the only remaining copy of this system's saved user id,
                        // IV and encrypted flag.
                        LoginProfile storedProfile = maps.get(profileSystemId);
                        SPLog.d(logTag, "profileSystemId=" + profileSystemId + ", loginedSystemName=" + loginedSystemName + ", storedProfile=" + storedProfile);
                        if (storedProfile != null && StringUtils.isNotEmpty(storedProfile.getUserId())) {
                            profile.getLoginProfile().setUserId(storedProfile.getUserId());
                            profile.getLoginProfile().setUserIdEncrypted(storedProfile.isUserIdEncrypted());
                            profile.getLoginProfile().setEncryptIV(storedProfile.getEncryptIV());
                        }
                    } else {
                        if (tradingSession.isLoading()) {
                            profile.getLoginProfile().setUserId(nativeApi.getTradeContext().getUserIdValue());
                            profile.getLoginProfile().setUserIdEncrypted(false);
                            getUserProfileCache().encryptUserId(profile.getLoginProfile());
                        }
                    }
                    getRepositories().getTserverLinks().getLoginProfileDao().save(profile.getLoginProfile());
                }
            }
        }
    }

    public void stopAppController() {
        appController.clearLoginUrls();
    }

    /**
     * Appends the account name, or the fallback when the account name is empty, after one space.
     * ("Acct","Main",null) gives "Acct Main", ("Acct","","Main") gives "Acct Main", and
     * ("Acct","",null) gives "Acct".
     */
    private String joinProfileName(String profileNameBase, String profileNameAccount, String profileNameAppend) {
        String profileName = profileNameBase;
        if (StringUtils.isNotEmpty(profileNameAccount)) {
            profileName += (" " + profileNameAccount);
        } else if (StringUtils.isNotEmpty(profileNameAppend)) {
            profileName += (" " + profileNameAppend);
        }
        return profileName;
    }

    /**
     * On API 28 and later the id is a random UUID kept encrypted through ticketStore. If
     * encryption fails, the new UUID is returned but not stored, so the next call makes another.
     * Older platforms return Build.SERIAL.
     */
    public String getDeviceSerialNo() {
        String deviceId = null;
        if (Build.VERSION.SDK_INT >= 28) {
            deviceId = getEncryptedDeviceId();
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UiHelper.generateRandomUuid();
                EncryptedPayload ep = ticketStore.encryptWithKey("EncryptedDeviceId-", deviceId, true);
                if (ep != null) {
                    getSettings().putString("EncryptedDeviceId-", ep.getCiphertext());
                    getSettings().putString("EncryptedDeviceIdIV-", ep.getIv());
                }
            }
        } else {
            deviceId = android.os.Build.SERIAL;
        }
        return deviceId;
    }

    public Language getCurrentLanguage() {
        return nativeApi.getLanguage();
    }

    public Language getPreferredLanguage() {
        // The stored language id takes precedence. Otherwise the language detected from the device
        // locale at startup is used.
        return Language.fromId(getSettings().getInt("PreferredLanguage", getDefaultLanguage().getId()));
    }

    /**
     * Locale.toString adds script suffixes such as "zh_TW_#Hant", and these are checked first.
     * Then a "zh_CN" prefix means Simplified, and any other Chinese locale means Traditional. For
     * example, "zh_HK" gives TCHI, "zh_CN" gives SCHI and "en_US" gives ENG.
     */
    public Language detectLocale() {
        String langCode = Locale.getDefault().toString();
        SPLog.d(logTag, "LangCode:" + langCode);
        if (StringUtils.startsWith(langCode, "zh") && StringUtils.endsWith(langCode, "#Hant")) {
            return Language.TCHI;
        }
        if (StringUtils.startsWith(langCode, "zh") && StringUtils.endsWith(langCode, "#Hans")) {
            return Language.SCHI;
        }
        if (StringUtils.startsWithIgnoreCase(langCode, "zh_CN")) {
            return Language.SCHI;
        }
        if (StringUtils.startsWith(langCode, "zh")) {
            return Language.TCHI;
        }
        return Language.ENG;
    }

    /**
     * Self-created profiles store "EN;ZHHK;ZHCN" and pick a part by language. Split drops empty
     * parts, so a name without three non-empty parts is shown whole. Other profiles read the
     * linked system profile's name. Languages other than the three give "".
     */
    public String getDisplayProfileName(ConnectionProfile profile, Language language) {
        String profileName;
        if (profile.getLoginProfile().isSelfCreate()) {
            String[] profileNames = StringUtils.split(profile.getLoginProfile().getProfileName(), ';');
            if (ArrayUtils.getLength(profileNames) == 3) {
                switch (language) {
                    case SCHI:
                        profileName = profileNames[2];
                        break;
                    case TCHI:
                        profileName = profileNames[1];
                        break;
                    case ENG:
                        profileName = profileNames[0];
                        break;
                    default:
                        profileName = "";
                        break;
                }
            } else {
                profileName = profile.getLoginProfile().getProfileName();
            }
        } else {
            switch (language) {
                case SCHI:
                    profileName = profile.getLinkedSystemProfile().getProfileNameZHCN();
                    break;
                case TCHI:
                    profileName = profile.getLinkedSystemProfile().getProfileNameZHHK();
                    break;
                case ENG:
                    profileName = profile.getLinkedSystemProfile().getProfileNameEN();
                    break;
                default:
                    profileName = "";
                    break;
            }
        }
        return profileName;
    }

    public boolean isNotBsSystem() {
        ConnectionProfile linkedProfile = getTradingSession().getConnectionProfile();
        // True when there is no connection profile, no linked system profile, or a linked system
        // id that does not start with "BS".
        return linkedProfile == null || linkedProfile.getLinkedSystemProfile() == null || !StringUtils.startsWith(linkedProfile.getLinkedSystemProfile().getSystemId(), "BS");
    }

    public void registerControllers() {
        nativeApi.registerAccountDataListener(appController);
        nativeApi.registerProxyListener(appController);
        nativeApi.registerOrderListener(appController);
        nativeApi.registerTradeListener(appController);
    }

    /**
     * If any of the three permissions is missing, all three are requested with code 3 and the
     * method returns false. The outcome then arrives in the activity's permission result callback.
     */
    public boolean requestCameraPermissions(Activity activity) {
        SPLog.d(logTag, "ApiApplication: verifyCameraPermissions: activity=" + activity.getClass().getName());
        int precheckCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int precheckStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storageReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (precheckCameraPermission != PackageManager.PERMISSION_GRANTED || precheckStoragePermission != PackageManager.PERMISSION_GRANTED || storageReadPermission != PackageManager.PERMISSION_GRANTED) {
            SPLog.d(logTag, "ApiApplication: verifyCameraPermissions: ask for permission.");
            ActivityCompat.requestPermissions(activity, cameraPermissions, 3);
            return false;
        } else {
            SPLog.d(logTag, "ApiApplication: verifyCameraPermissions: permission granted.");
            return true;
        }
    }

    /**
     * Returns false after starting a request with code 4. The caller has to wait for the
     * activity's result callback.
     */
    public boolean requestNotificationPermission(Activity activity) {
        int precheckNotificationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
        if (precheckNotificationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, notificationPermissions, 4);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the context last stored by initNetwork.
     */
    public Context getAppContext() {
        return appController.getContext();
    }

    public FingerprintKeyManager getLoginPasswordStore() {
        return loginPasswordStore;
    }

    public FingerprintKeyManager getTicketStore() {
        return ticketStore;
    }

    /**
     * Stops the push provider in use before another one is enabled, and asks for the notification permission.
     */
    public void resetPushService(Activity activity) {
        stopBaiduPush();
        requestNotificationPermission(activity);
    }

    public void enableGooglePush() {
        getNotificationService().registerAnonymousToken(false, true);
    }

    /**
     * Clears the account and market data of the last session before a login to another host.
     */
    public void resetData() {
        nativeApi.resetAccountData();
        nativeApi.resetMarketData();
    }

    /**
     * Listeners are registered again before the controller's login URLs are cleared.
     */
    public void resetServices() {
        registerControllers();
        stopAppController();
    }

    /**
     * Keeps the session's password-change flags (its timestamp) for the next start.
     */
    public void saveSessionState() {
        // The key is scoped by system and by the hashed user id.
        getSettings().putLong(getSystemScopedKeyName("SessionTimestamp-"), getTradingSession().getTimestamp());
    }

    public boolean isLatencyDisplayEnabled() {
        // Both display flags default to on when they have never been saved.
        return getSettings().getBoolean("ShowLatency", true);
    }

    public boolean isProductInputEnabled() {
        return getSettings().getBoolean("ProductCodeInput", true);
    }
}

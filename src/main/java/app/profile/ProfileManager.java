/*
 * Chooses a profile host by speed test, then downloads system profiles, enhanced profiles, logos
 * and other files from it. The first download call starts a BaseUrlSpeedTester run over a host
 * list and returns. The first host that answers is stored, that call is re-run, and calls queued
 * in pendingTasks meanwhile are drained. Host state (baseUrl, baseUrlSelected, speedTesting) is
 * read and written under the instance monitor, and resetState clears it after failures so the next
 * call tests again. Results go to listeners guarded by listLock, and logos are cached in the app
 * files directory and revalidated with If-Modified-Since.
 */
package app.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.HttpHelper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.CloudSpeedTestListener;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.listener.DownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.listener.EnhancedDownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import app.db.SystemProfileDao;

import app.lang.WebId;
import app.url.UrlBuilder;
import app.util.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


public class ProfileManager {
    public final String tag = getClass().getName();
    private OkHttpClient client, secureClient;
    private Gson gson;
    /**
     * Candidate hosts for system ids that do not start with BS; bsBaseUrls serves those that do.
     * The constructor always leaves both lists non-empty, which pickRandomBaseUrl relies on for a
     * valid index.
     */
    private List defaultBaseUrls = new ArrayList<String>();
    private List bsBaseUrls = new ArrayList<String>();
    /**
     * Set by the first download call and left set after a host is chosen. Only resetState clears
     * it, so later calls skip the test and reuse baseUrl.
     */
    private boolean speedTesting;
    private String baseUrl;
    /**
     * True once the speed test has stored a host in baseUrl. Until then, download calls made while
     * a test runs are queued in pendingTasks.
     */
    private boolean baseUrlSelected;
    private BaseUrlSpeedTester speedTester;
    private int mode;
    private String deviceId;
    private String sessionId;
    private SPNativeApiProxyWrapper spApi;
    private Context context;
    /**
     * showLogo posts every view change through this handler, so it runs on the main looper's
     * thread whichever thread called it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * listLock guards both listener lists; pendingTasks is guarded by its own monitor instead.
     */
    private Object listLock = new Object();
    private List downloadListeners = new ArrayList<>();
    private List enhancedDownloadListeners = new ArrayList<>();
    /**
     * Runnables that repeat download calls made while the speed test was running. They are run and
     * then cleared when the first host answers.
     */
    private List pendingTasks = new ArrayList<>();

    public ProfileManager(SPNativeApiProxyWrapper spApi, Context context) {
        this.spApi = spApi;
        this.context = context;
        gson = new Gson();

        defaultBaseUrls.add("https://profile1.cloud-host.example");
        defaultBaseUrls.add("https://cloud-host-alt.example");
        defaultBaseUrls.add("https://profile2.cloud-host.example");
        defaultBaseUrls.add("https://profile3.cloud-host.example");
        defaultBaseUrls.add("https://profile4.cloud-host.example");

        bsBaseUrls.add("https://bsprofile1.cloud-host.example");
        bsBaseUrls.add("https://bsprofile2.cloud-host.example");
        bsBaseUrls.add("https://bsprofile3.cloud-host.example");
        bsBaseUrls.add("https://bsprofile4.cloud-host.example");
        bsBaseUrls.add("https://bsprofile5.cloud-host.example");

        // The cloud host setting, when given, replaces every host named above.
        List<String> cloudHosts = CloudHost.getBaseUrls();
        if (!cloudHosts.isEmpty()) {
            defaultBaseUrls.clear();
            defaultBaseUrls.addAll(cloudHosts);
            bsBaseUrls.clear();
            bsBaseUrls.addAll(cloudHosts);
        }

        // The plain and secure clients are always passed together, both to each HttpHelper.execute
        // call in this class and to the speed tester.
        client = HttpHelper.createClient(context, false);
        secureClient = HttpHelper.createClient(context, true);

        speedTester = new BaseUrlSpeedTester(client, secureClient);
    }

    /**
     * A null body or a decode exception clears the image. A null view skips the image step, but
     * the callback still runs on the main thread after the post.
     */
    private void showLogo(final ImageView imageView, final byte[] body, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    if (body != null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            imageView.setImageDrawable(null);
                        }
                    } else {
                        imageView.setImageDrawable(null);
                    }
                }

                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * systemId is upper-cased before the BS check, so "bs01" tests bsBaseUrls. A null or empty
     * baseUrls tests the built-in list for that prefix; otherwise the given list is tested as it
     * is.
     */
    private void runSpeedTest(List baseUrls, String systemId, String webId, Runnable callback) {
        systemId = StringUtils.upperCase(systemId);

        if (CollectionUtils.isEmpty(baseUrls)) {
            if (StringUtils.startsWith(systemId, "BS")) {
                speedTester.testBaseUrls(bsBaseUrls, new BaseUrlSpeedTestListener(systemId, webId, callback));
            } else {
                speedTester.testBaseUrls(defaultBaseUrls, new BaseUrlSpeedTestListener(systemId, webId, callback));
            }
        } else {
            speedTester.testBaseUrls(baseUrls, new BaseUrlSpeedTestListener(systemId, webId, callback));
        }
    }

    /**
     * Sends the profile list request and passes the result to every DownloadSystemProfileListener.
     * A transport failure also clears the host state so the next call tests again, while a parse
     * error only reports the error and keeps the chosen host. Only a 2xx response is read; other
     * codes reach no listener.
     */
    private synchronized void downloadSystemProfile(UrlBuilder.UrlBuilderParams builder) {
        Request req = new Request.Builder().url(builder.build().toString()).build();

        try {
            HttpHelper.execute(client, secureClient, req, new FallbackCallback() {
                @Override
                public void onSPFailure(Call call, IOException e) {
                    Log.d(LOG_TAG, "onSPFailure: request url: " + call.request().url().toString() + ", exception=" + e.toString());

                    resetState();

                    synchronized (listLock) {
                        for (Object o : downloadListeners) {
                            DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                            listener.onDownloadError(e);
                        }
                    }
                }

                @Override
                public void onSPResponse(Call call, Response res) throws IOException {
                    if (res.isSuccessful()) {
                        Log.d(LOG_TAG, "request url: " + call.request().url().toString());

                        String json = res.body().string();

                        try {
                            // The body must be a JSON array of SystemProfileData. Gson throws on
                            // other shapes, which lands in the catch below and is reported as a
                            // download error.
                            final SystemProfileData[] systemProfileDataList = gson.fromJson(json, SystemProfileData[].class);

                            synchronized (listLock) {
                                for (Object o : downloadListeners) {
                                    DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                                    listener.onDownloadCompleted(systemProfileDataList);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "download profile exception: ", e);

                            synchronized (listLock) {
                                for (Object o : downloadListeners) {
                                    DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                                    listener.onDownloadError(e);
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            SPLog.e(tag, "downloadSystemProfile Exception:", e);
        }
    }

    /**
     * Sets the host to an empty string rather than null. getBaseUrlOrRandom then falls back to a
     * random host, and the next download call starts a fresh speed test.
     */
    private synchronized void resetState() {
        setBaseUrl("");
        setBaseUrlSelected(false);
        setSpeedTesting(false);
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Session values that downloadSystemProfiles later passes to RequestParams.addSessionParams,
     * so set them before that call. If this is never called they stay 0 and null. Unlike the host
     * setters, this one is not synchronized.
     */
    public void setRequestParams(int mode, String deviceId, String sessionId) {
        this.mode = mode;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }

    public synchronized void setBaseUrlSelected(boolean baseUrlSelected) {
        this.baseUrlSelected = baseUrlSelected;
    }

    public synchronized void setSpeedTesting(boolean speedTesting) {
        this.speedTesting = speedTesting;
    }

    public void addDownloadListener(DownloadSystemProfileListener listener) {
        synchronized (listLock) {
            // A listener that is already registered is ignored, so adding it twice does not double
            // its notices.
            if (downloadListeners.contains(listener))
                return;

            downloadListeners.add(listener);
        }
    }

    /** Registers the listener for each kind of download that it listens to. */
    public void addListener(Object listener) {
        if (listener instanceof DownloadSystemProfileListener) {
            addDownloadListener((DownloadSystemProfileListener) listener);
        }
        if (listener instanceof EnhancedDownloadSystemProfileListener) {
            addEnhancedDownloadListener((EnhancedDownloadSystemProfileListener) listener);
        }
    }

    public void addEnhancedDownloadListener(EnhancedDownloadSystemProfileListener listener) {
        synchronized (listLock) {
            if (enhancedDownloadListeners.contains(listener))
                return;

            enhancedDownloadListeners.add(listener);
        }
    }

    /**
     * Runs in up to three passes. The first call marks testing, starts the test and returns. Calls
     * made before a host is chosen are queued. When the first host answers, the callback re-enters
     * here with both flags set and the request goes out. After resetState, the next call starts
     * again from the first pass.
     */
    public void downloadNewProfile(final String systemId) {
        if (!isSpeedTesting()) {
            setSpeedTesting(true);
            runSpeedTest(null, systemId, null, new Runnable() {
                @Override
                public void run() {
                  downloadNewProfile(systemId);
                }
            });
            return;
        }

        if (!isBaseUrlSelected()) {
            synchronized (pendingTasks) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        downloadNewProfile(systemId);
                    }
                });
                return;
            }
        }

        try {
            String actualUrl = getBaseUrl();
            // systemId goes into the query as given; base "B" and id "ABC" give
            // "B/apiCenter/profile/url?system_id=ABC".
            actualUrl += "/apiCenter/profile/url?system_id=" + systemId;
            SPLog.d(tag, "downloadNewProfile url: " + actualUrl);

            // HttpUrl.parse returns null for an address it cannot parse. The Request builder then
            // throws, the outer catch logs it, and no listener is told.
            HttpUrl urlBuilder = HttpUrl.parse(actualUrl);
            Request udb = new Request.Builder().url(urlBuilder).build();

            try {
                HttpHelper.execute(client, secureClient, udb, new FallbackCallback() {
                    @Override
                    public void onSPFailure(Call call, IOException e) {
                        Log.e(LOG_TAG, "downloadNewProfile exception:", e);

                        // Only a transport failure resets the host state; a parse error below
                        // keeps the chosen host.
                        resetState();

                        synchronized (listLock) {
                            for (Object o : enhancedDownloadListeners) {
                                EnhancedDownloadSystemProfileListener listener = (EnhancedDownloadSystemProfileListener) o;
                                listener.onEnhancedSystemProfileDownloadError(e);
                            }
                        }
                    }

                    @Override
                    public void onSPResponse(Call call, Response res) throws IOException {
                        if (res.isSuccessful()) {
                            Log.d(LOG_TAG, "request url: " + call.request().url().toString());
                            String json = res.body().string();

                            Log.d(LOG_TAG, "newProfile Json: " + json);

                            try {
                                final SystemProfileResponse systemProfileResponse = gson.fromJson(json, SystemProfileResponse.class);

                                synchronized (listLock) {
                                    for (Object o : enhancedDownloadListeners) {
                                        EnhancedDownloadSystemProfileListener listener = (EnhancedDownloadSystemProfileListener) o;
                                        listener.onEnhancedSystemProfileDownloaded(systemProfileResponse);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "downloadNewProfile exception: ", e);

                                synchronized (listLock) {
                                    for (Object o : enhancedDownloadListeners) {
                                        EnhancedDownloadSystemProfileListener listener = (EnhancedDownloadSystemProfileListener) o;
                                        listener.onEnhancedSystemProfileDownloadError(e);
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // ignore
            }
        } catch (Exception e) {
            SPLog.e(tag, "Exception: ", e);
        }
    }

    /**
     * Uses the same three-pass gating as downloadNewProfile. A non-empty baseUrls replaces the
     * built-in lists for the speed test only; the request itself goes to whichever host answered
     * first.
     */
    public void downloadSystemProfiles(final List baseUrls, final String systemId, final String webId) {
        if (!isSpeedTesting()) {
            setSpeedTesting(true);
            runSpeedTest(baseUrls, systemId, webId, new Runnable() {
                @Override
                public void run() {
                    downloadSystemProfiles(baseUrls, systemId, webId);
                }
            });
            return;
        }

        if (!isBaseUrlSelected()) {
            synchronized (pendingTasks) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        downloadSystemProfiles(baseUrls, systemId, webId);
                    }
                });
                return;
            }
        }

        String actualUrl = getBaseUrl();
        actualUrl += "/spmpserver/download_systemprofile.php";

        UrlBuilder urlBuilder = UrlBuilder.parse(actualUrl);

        // UrlBuilder.parse returns null for a URL it cannot parse; in that case nothing is
        // sent and no listener is told.
        if (urlBuilder == null)
            return;

        UrlBuilder.UrlBuilderParams builder = urlBuilder.newBuilder()
                .addQueryParameter("action", "Get")
                .addQueryParameter("lastupdate", "0");

        // Besides action=Get and lastupdate=0, the query carries systemId, webId and the mode,
        // deviceId and sessionId stored by setRequestParams.
        RequestParams.addSessionParams(builder, true, mode, systemId, webId, deviceId, sessionId);
        downloadSystemProfile(builder);
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A null or empty host, either before selection or after resetState, yields a random candidate
     * that is not stored, so each such call may get a different host.
     */
    public synchronized String getBaseUrlOrRandom(String systemId) {
        if (StringUtils.isEmpty(baseUrl)) {
            return pickRandomBaseUrl(systemId);
        }

        return baseUrl;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getSecureClient() {
        return secureClient;
    }

    /**
     * Each call seeds a new Random with the current time. The index is nextDouble times the list
     * size, truncated: 0.73 * 5 = 3.65 gives index 3. The BS check here is case-sensitive, unlike
     * runSpeedTest, which upper-cases first.
     */
    public String pickRandomBaseUrl(String systemId) {
        Random random = new Random(System.currentTimeMillis());
        List baseUrls;
        int i;

        if (StringUtils.startsWith(systemId, "BS")) {
            i = (int) (random.nextDouble() * bsBaseUrls.size());
            baseUrls = bsBaseUrls;
        } else {
            i = (int) (random.nextDouble() * defaultBaseUrls.size());
            baseUrls = defaultBaseUrls;
        }

        String baseUrl = (String) baseUrls.get(i);

        return baseUrl;
    }

    /**
     * Loads the default logo of the system, with no named variant.
     */
    public void loadLogo(final ImageView imageView, final ConnectionProfile connectionProfile, final ConnectionProfile loginProfile, final String prefix,
                         final String systemId, final String webId, final Runnable callback) {
        loadLogoInternal(imageView, connectionProfile, loginProfile, prefix, null, systemId, webId, callback);
    }

    /**
     * Works out the logo file name, shows any cached copy at once, then fetches the file with
     * If-Modified-Since so the server can answer 304. The callback can run more than once: for the
     * cached copy and again when a new file arrives.
     */
    public void loadLogoInternal(final ImageView imageView, final ConnectionProfile connectionProfile, final ConnectionProfile loginProfile, final String prefix,
                         final String logoName, final String systemId, final String webId, final Runnable callback) {
        // Without a system id nothing is shown and the callback never runs.
        if (StringUtils.isEmpty(systemId))
            return;

        String fileName;

        // With systemId ABC, webId W1 gives ABC-W1.png, no webId gives ABC.png, and logoName big
        // gives ABC_big.png. A non-blank prefix such as p_ goes in front, giving p_ABC.png.
        if (StringUtils.isBlank(logoName)) {
            if (StringUtils.isNotEmpty(webId)) {
                fileName = systemId + "-" + webId + ".png";
            } else {
                fileName = systemId + ".png";
            }
        } else {
            fileName = systemId + "_" + logoName + ".png";
        }

        if (StringUtils.isNotBlank(prefix)) {
            fileName = prefix + fileName;
        }

        // Before a host is chosen this takes a random candidate, so logos can load without a speed
        // test.
        String actualUrl = getBaseUrlOrRandom(systemId);
        actualUrl += "/logo/";
        actualUrl += fileName;

        // For demo systems, a service address resolved from the login profile, or failing that the
        // connection profile, replaces the URL. Its last path segment becomes the cache file name;
        // an empty result keeps the host URL.
        if (StringUtils.contains(systemId, "APIDEMO")) {
            String logoUrl = "";

            if (loginProfile != null) {
                logoUrl = RequestParams.resolveServiceUrl(spApi, loginProfile, WebId.WEBID_DEMO_LOGO, true);
            } else if (connectionProfile != null) {
                logoUrl = RequestParams.resolveServiceUrl(spApi, connectionProfile, WebId.WEBID_DEMO_LOGO, true);
            }

            if (StringUtils.isNotEmpty(logoUrl)) {
                fileName = FilenameUtils.getName(logoUrl);
                actualUrl = logoUrl;
            }
        }

        // The cache file sits in the app files directory under the final file name, so each name
        // variant is cached separately.
        final File logoFile = new File(context.getFilesDir(), fileName);

        // With a view, a cached copy is shown at once, or the image is cleared when there is none;
        // in both cases the callback runs.
        if (imageView != null) {
            try {
                if (logoFile.exists()) {
                    FileInputStream fis = new FileInputStream(logoFile);
                    byte[] body = IOUtils.toByteArray(fis);
                    showLogo(imageView, body, callback);
                } else {
                    showLogo(imageView, null, callback);
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // Build the request Object
        SPLog.d(tag, "logo url: " + actualUrl);

        // An address that cannot be parsed stops here, after any cached copy has already been
        // shown.
        HttpUrl urlBuilder = HttpUrl.parse(actualUrl);

        if (urlBuilder == null)
            return;

        HttpUrl logoImageUrl = urlBuilder.newBuilder().build();

        Request.Builder requestBuilder = new Request.Builder().url(logoImageUrl);

        // The file's last-modified time becomes If-Modified-Since, and because a 200 rewrites the
        // file, that time moves forward with each new download. The cached copy is shown again
        // here, even with a null view, where only the callback runs.
        if (logoFile.exists()) {
            requestBuilder.header("If-Modified-Since", DateFormatUtils.format(new Date(logoFile.lastModified()), "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH));

            try {
                FileInputStream fis = new FileInputStream(logoFile);
                byte[] body = IOUtils.toByteArray(fis);
                showLogo(imageView, body, callback);
            } catch (Exception e) {
                // ignore
            }
        }

        Request request = requestBuilder.build();

        try {
            HttpHelper.execute(client, secureClient, request, new FallbackCallback() {
                // Falls back to a simpler name. A named variant or a webId logo retries as the
                // plain systemId.png, and a plain logo without webId gives up by clearing the
                // image. Each retry passes a null logoName and webId, so this chain stops after at
                // most one retry.
                private void retryLoad() {
                    if (StringUtils.isNotBlank(logoName)) {
                        loadLogoInternal(imageView, connectionProfile, loginProfile, prefix, null, systemId, null, callback);
                    } else if (StringUtils.isEmpty(webId)) {
                        showLogo(imageView, null, callback);
                    } else {
                        loadLogoInternal(imageView, connectionProfile, loginProfile, prefix, null, systemId, null, callback);
                    }
                }

                @Override
                public void onSPFailure(Call call, IOException e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                    retryLoad();
                }

                @Override
                public void onSPResponse(Call call, Response response) throws IOException {
                    SPLog.d(LOG_TAG, "Response code: " + response.code());

                    // A 200 shows the new body and overwrites the cache. A 304 does nothing more,
                    // since the cached copy was already shown. Any other code falls back through
                    // retryLoad.
                    if (response.code() == 200) {
                        byte[] body = response.body().bytes();
                        showLogo(imageView, body, callback);

                        try {
                            // A write failure is only logged; the logo has already been shown.
                            IOUtils.write(body, new FileOutputStream(logoFile));
                        } catch (Exception e) {
                            SPLog.e(LOG_TAG, "Exception:", e);
                        }
                    } else if (response.code() != 304) {
                        retryLoad();
                    }

                    try {
                        response.body().close();
                    } catch (Exception e) {
                        SPLog.e(LOG_TAG, "Exception:", e);
                    }
                }
            });
        } catch (Exception e) {
            SPLog.e(tag, "Exception: ", e);

            // When the request cannot be started, a named variant retries with the plain name but
            // keeps webId, giving for example ABC-W1.png; otherwise the image is cleared.
            if (StringUtils.isNotBlank(logoName)) {
                loadLogoInternal(imageView, connectionProfile, loginProfile, prefix, null, systemId, webId, callback);
            } else {
                showLogo(imageView, null, callback);
            }
        }
    }

    /**
     * The cast throws ClassCastException unless the application context is an ApiApplication.
     */
    private ApiApplication app() {
        return (ApiApplication) context.getApplicationContext();
    }

    /** The connection profile of the current session; null before one is chosen. */
    public ConnectionProfile getConnectionProfile() {
        return app().getTradingSession().getConnectionProfile();
    }

    /** The connection profile in use now; the same as getConnectionProfile(). */
    public ConnectionProfile getActiveConnectionProfile() {
        return getConnectionProfile();
    }

    /** The store of system and login profiles. */
    public SystemProfileDao getConnectionProfileStore() {
        return app().getRepositories().getTserverLinks();
    }

    /** Keeps the chosen price link group of a system for a host type (83 is the price host) in the settings. */
    public void setSelectedPriceLinkGroup(String systemId, int hostType, int groupIndex) {
        app().getSettings().putInt("SelectedPriceLinkGroup-" + systemId + "-" + hostType, groupIndex);
    }

    /** A plain GET of the address; an address that can't be parsed is reported as a failure. */
    public void get(String url, FallbackCallback callback) {
        // A null url becomes an empty string, which does not parse, so the callback gets
        // onSPFailure with a null Call.
        HttpUrl httpUrl = HttpUrl.parse(StringUtils.defaultString(url));
        if (httpUrl == null) {
            callback.onSPFailure(null, new IOException("Bad url: " + url));
            return;
        }
        execute(new Request.Builder().url(httpUrl).build(), callback);
    }

    /**
     * Fetches the file of that name from the profile host. When a copy is kept, its time goes in
     * If-Modified-Since, so an unchanged file comes back as 304 and the caller reads its copy.
     */
    public void download(File file, FallbackCallback callback) {
        // The host comes from getBaseUrlOrRandom for the trade context's system id, so before a
        // speed test a random candidate is used. Only the file name is appended: base "B" and file
        // "a.xml" give "B/a.xml".
        String url = getBaseUrlOrRandom(spApi.getTradeContext().getSystemIdentifier()) + "/" + file.getName();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onSPFailure(null, new IOException("Bad url: " + url));
            return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
        if (file.exists()) {
            requestBuilder.header("If-Modified-Since", DateFormatUtils.format(new Date(file.lastModified()), "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH));
        }
        execute(requestBuilder.build(), callback);
    }

    /**
     * An exception while starting the request is only logged, and the callback then receives
     * neither outcome.
     */
    private void execute(Request request, FallbackCallback callback) {
        SPLog.d(tag, "request url: " + request.url());
        try {
            HttpHelper.execute(client, secureClient, request, callback);
        } catch (Exception e) {
            SPLog.e(tag, "Exception: ", e);
        }
    }

    /** Loads the logo of a system into the view, and keeps the file; a null view only keeps it. */
    public void updateSystem(ImageView imageView, String prefix, String systemId) {
        loadLogoInternal(imageView, null, null, prefix, null, systemId, null, null);
    }

    /**
     * The suffix serves as the logo name, so ABC with suffix big loads ABC_big.png and falls back
     * to ABC.png.
     */
    public void loadImage(ImageView imageView, String prefix, String suffix, String systemId) {
        loadLogoInternal(imageView, null, null, prefix, suffix, systemId, null, null);
    }

    public synchronized boolean isBaseUrlSelected() {
        return baseUrlSelected;
    }

    public synchronized boolean isSpeedTesting() {
        return speedTesting;
    }

    public void removeDownloadListener(DownloadSystemProfileListener listener) {
        synchronized (listLock) {
            downloadListeners.remove(listener);
        }
    }

    public synchronized void removeEnhancedDownloadListener(EnhancedDownloadSystemProfileListener listener) {
        synchronized (listLock) {
            enhancedDownloadListeners.remove(listener);
        }
    }

    /**
     * Carries speed-test results back into the manager. The first working host becomes baseUrl and
     * releases the waiting download, per-host errors reach the download listeners, and total
     * failure resets the state.
     */
    public class BaseUrlSpeedTestListener implements CloudSpeedTestListener {
        private String systemId;
        private String webId;
        private Runnable callback;

        public BaseUrlSpeedTestListener(String systemId, String webId, Runnable callback) {
            this.systemId = systemId;
            this.webId = webId;
            this.callback = callback;
        }

        @Override
        public void onAllFailed() {
            // Resets the state so the next download call tests again. Only
            // DownloadSystemProfileListener instances are told. Tasks already in pendingTasks stay
            // queued until a later test's first response.
            resetState();
            synchronized (listLock) {
                for (Object o : downloadListeners) {
                    DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                    listener.onSpeedTestAllFailed();
                }
            }
        }

        @Override
        public void onSpeedTestFirstResponseReceived(String baseUrl, long ms) {
            setBaseUrl(baseUrl);
            setBaseUrlSelected(true);

            SPLog.d(tag, "BestBaseUrl: " + baseUrl + ", ms:" + ms);
            // The callback re-enters the download method that started the test. Both flags are now
            // set, so it sends its request instead of queuing.
            callback.run();

            // Queued calls run on this thread while the pendingTasks monitor is held. The host is
            // already selected, so they send directly and add nothing to the list.
            synchronized (pendingTasks) {
                for (Object o : pendingTasks) {
                    Runnable task = (Runnable) o;
                    task.run();
                }

                pendingTasks.clear();
            }
        }

        @Override
        public void onSpeedTestRequestError(String baseUrl, long ms) {
            SPLog.d(tag, "BaseUrl: " + baseUrl + ", ms:" + ms);

            synchronized (listLock) {
                for (Object o : downloadListeners) {
                    DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                    listener.onSpeedTestRequestFailed();
                }
            }
        }

        /**
         * Gives listeners the same notice as a request error.
         */
        @Override
        public void onSpeedTestRequestTimeout(String baseUrl, long ms) {
            SPLog.d(tag, "BaseUrl: " + baseUrl + ", ms:" + ms);

            synchronized (listLock) {
                for (Object o : downloadListeners) {
                    DownloadSystemProfileListener listener = (DownloadSystemProfileListener) o;
                    listener.onSpeedTestRequestFailed();
                }
            }
        }

        @Override
        public void onSpeedTestResponseReceived(String baseUrl, long ms) {
            // A plain response after the first is only logged; no listener hears of it.
            SPLog.d(tag, "BaseUrl: " + baseUrl + ", ms:" + ms);
        }
    }
}

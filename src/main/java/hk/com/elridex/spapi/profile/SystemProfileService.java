/*
 * Downloads system profile data and system logo images from a set of cloud hosts, picking the host
 * to use through a one-off speed test. Each public profile download checks two shared flags: the
 * first call starts the speed test and passes itself in as a retry task, later calls queue
 * themselves in pendingRunnable, and once the first speed-test response sets bestBaseUrl the task
 * and the queued calls run again and go ahead. Network failures reset the flags and the URL
 * through onCloudError, so the next download runs a new speed test. Results go to registered
 * listeners under one lock, and logos are cached in app storage, shown at once, then refreshed
 * with a conditional request.
 */
package hk.com.elridex.spapi.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;


import com.google.gson.Gson;

import hk.com.elridex.spapi.OkHttpClientHelper;
import hk.com.elridex.spapi.SPCallback;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import app.lang.WebId;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.listener.DownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.listener.EnhancedDownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.util.UrlUtils;
import hk.com.elridex.spapi.util.SPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Holds per-instance state, so every caller of one instance shares the same chosen host, flags,
 * listeners and queue.
 */
public class SystemProfileService {

    /**
     * Appended to the chosen base URL, so the base must carry no trailing slash.
     */
    public final static String DOWNLOAD_PROFILE_PATH = "/spmpserver/download_systemprofile.php";
    /**
     * The logo file name is appended directly after this path.
     */
    public final static String DOWNLOAD_LOGO_PATH = "/logo/";
    public final String LOG_TAG = getClass().getName();
    /**
     * Built with the helper's false flag; every request here passes both this client and
     * fallbackClient to submitRequest.
     */
    private OkHttpClient client;

    private Gson gson;
    /**
     * Built with the helper's true flag; setFallbackClient and setClient change only these fields,
     * while cloudSpeedTestService keeps the instances it was given in the constructor.
     */
    private OkHttpClient fallbackClient;

    /**
     * Set before a speed test starts and only cleared by onCloudError, so it stays true after the
     * test completes.
     */
    private boolean speedTestInProgress;
    /**
     * Set on the first speed-test response; a download goes ahead only when both flags are true,
     * queues when only speedTestInProgress is true, and starts a test when neither is.
     */
    private boolean speedTestCompleted;
    private Context context;
    /**
     * Used when a caller supplies no host list and the system id does not start with "BS".
     */
    private List<String> defaultCloudUrlList = new ArrayList<>();
    /**
     * Used instead of defaultCloudUrlList for system ids starting with "BS".
     */
    private List<String> defaultBSCloudUrlList = new ArrayList<>();

    /**
     * Null before any speed test and "" after a cloud error; getBestBaseUrl(systemId) treats both
     * as empty and picks a random default host.
     */
    private String bestBaseUrl;
    /**
     * Bound to the main looper so setImageView touches image views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards both listener lists; listeners are called while it is held.
     */
    private Object listenerMutex = new Object();
    private List<DownloadSystemProfileListener> downloadSystemProfileListenerList = new ArrayList<>();
    private List<EnhancedDownloadSystemProfileListener> enhancedDownloadSystemProfileListenerList = new ArrayList<>();
    /**
     * Guarded by its own monitor rather than listenerMutex; emptied only after a first speed-test
     * response.
     */
    private List<Runnable> pendingRunnable = new ArrayList<>();

    private SPNativeApiProxyWrapper apiProxyWrapper;
    private CloudSpeedTestService cloudSpeedTestService;

    /**
     * Zero until setDefaultParams is called; sent with every profile download along with
     * appRelease and appVersion.
     */
    private int languageId;
    private String appRelease;
    private String appVersion;

    public SystemProfileService(SPNativeApiProxyWrapper apiProxyWrapper, Context context) {
        this.apiProxyWrapper = apiProxyWrapper;
        this.context = context;
        gson = new Gson();

        defaultCloudUrlList.add("https://profile1.profile-host.example");
        defaultCloudUrlList.add("https://profile-alt.example");
        defaultCloudUrlList.add("https://profile2.profile-host.example");
        defaultCloudUrlList.add("https://profile3.profile-host.example");
        defaultCloudUrlList.add("https://profile4.profile-host.example");

        defaultBSCloudUrlList.add("https://bsprofile1.profile-host.example");
        defaultBSCloudUrlList.add("https://bsprofile2.profile-host.example");
        defaultBSCloudUrlList.add("https://bsprofile3.profile-host.example");
        defaultBSCloudUrlList.add("https://bsprofile4.profile-host.example");
        defaultBSCloudUrlList.add("https://bsprofile5.profile-host.example");

        client = OkHttpClientHelper.getHttpClient(context, false);
        fallbackClient = OkHttpClientHelper.getHttpClient(context, true);

        // The speed test service receives the two clients as they are at this point.
        cloudSpeedTestService = new CloudSpeedTestService(client, fallbackClient);
    }

    /**
     * Duplicates are skipped by equals, so one listener is called once per event however often it
     * is added.
     */
    public void addDownloadSystemProfileListener(DownloadSystemProfileListener listener) {
        synchronized (listenerMutex) {
            if (downloadSystemProfileListenerList.contains(listener)) {
                return;
            }
            downloadSystemProfileListenerList.add(listener);
        }
    }

    public void addEnhancedDownloadSystemProfileListener(EnhancedDownloadSystemProfileListener listener) {
        synchronized (listenerMutex) {
            if (enhancedDownloadSystemProfileListenerList.contains(listener)) {
                return;
            }
            enhancedDownloadSystemProfileListenerList.add(listener);
        }
    }

    /**
     * Results go only to the enhanced listeners. Trace: the first call sees no test running, sets
     * the flag and starts a test with a task that calls this method again; a second call during
     * the test is queued; after the first speed-test response both run with the chosen base URL.
     */
    public void downloadNewProfile(final String systemId) {

        if (!isSpeedTestInProgress()) {
            setSpeedTestInProgress(true);
            // No host list is given, so the default list is chosen from the system id.
            startCloudSpeedTest(null, systemId, null, new Runnable() {
                @Override
                public void run() {
                    downloadNewProfile(systemId);
                }
            });
            return;
        }

        if (!isSpeedTestCompleted()) {
            synchronized (pendingRunnable) {
                pendingRunnable.add(new Runnable() {
                    @Override
                    public void run() {
                        downloadNewProfile(systemId);
                    }
                });
            }
            return;
        }

        Request request;

        // A base URL that HttpUrl.parse rejects gives a null URL, which the builder refuses; the
        // catch logs and returns without telling any listener.
        try {
            String urlString = getBestBaseUrl() + "/apiCenter/profile/url?system_id=" + systemId;
            SPLog.d(LOG_TAG, "downloadNewProfile url: " + urlString);
            HttpUrl httpUrl = HttpUrl.parse(urlString);
            request = new Request.Builder().url(httpUrl).build();
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception: ", e);
            return;
        }

        try {
            OkHttpClientHelper.submitRequest(client, fallbackClient, request, new SPCallback() {
                @Override
                public void onSPResponse(Call call, Response response) throws IOException {

                    // Enhanced listeners are notified of the result for success and for any other
                    // response.
                    if (response.isSuccessful()) {
                        Log.d(LOG_TAG, "request url: " + call.request().url().toString());
                        // Reading the body as a string consumes and closes it, so the success
                        // branch needs no separate close.
                        String json = response.body().string();
                        Log.d(LOG_TAG, "newProfile Json: " + json);
                        try {

                            // A listener that throws inside this try also lands in the catch, and
                            // then every enhanced listener gets an error callback after some have
                            // already had the result.
                            SystemProfileResponse systemProfileResponse = gson.fromJson(json, SystemProfileResponse.class);

                            synchronized (listenerMutex) {
                                for (final EnhancedDownloadSystemProfileListener listener : enhancedDownloadSystemProfileListenerList) {
                                    listener.onEnhancedSystemProfileDownloaded(systemProfileResponse);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "downloadNewProfile exception: ", e);

                            synchronized (listenerMutex) {
                                for (final EnhancedDownloadSystemProfileListener listener : enhancedDownloadSystemProfileListenerList) {
                                    listener.onEnhancedSystemProfileDownloadError(e);
                                }
                            }
                        }
                    } else {
                        // Non-2xx responses leave the cloud state alone; only a transport failure
                        // resets it.
                        response.body().close();
                        IOException e = new IOException("Unexpected response code: " + response.code());
                        synchronized (listenerMutex) {
                            for (final EnhancedDownloadSystemProfileListener listener : enhancedDownloadSystemProfileListenerList) {
                                listener.onEnhancedSystemProfileDownloadError(e);
                            }
                        }
                    }

                }

                @Override
                public void onSPFailure(Call call, IOException e) {
                    Log.e(LOG_TAG, "downloadNewProfile exception:", e);
                    // Clears the chosen URL and both flags, so the next download call starts a new
                    // speed test.
                    onCloudError();

                    synchronized (listenerMutex) {
                        for (final EnhancedDownloadSystemProfileListener listener : enhancedDownloadSystemProfileListenerList) {
                            listener.onEnhancedSystemProfileDownloadError(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // not have to handle here
        }

    }


    /**
     * Passing a null list makes the speed test use the default hosts for this system id.
     */
    public void downloadSystemProfile(String systemId, String userId) {
        downloadSystemProfile(null, systemId, userId);
    }

    /**
     * cloudUrlList matters only when this call starts the speed test; once a test has completed it
     * is ignored and the stored base URL is used.
     */
    public void downloadSystemProfile(final List<String> cloudUrlList, final String systemId, final String userId) {

        if (!isSpeedTestInProgress()) {
            setSpeedTestInProgress(true);

            startCloudSpeedTest(cloudUrlList, systemId, userId, new Runnable() {
                @Override
                public void run() {
                    downloadSystemProfile(cloudUrlList, systemId, userId);
                }
            });
            return;
        }

        if (!isSpeedTestCompleted()) {
            synchronized (pendingRunnable) {
                pendingRunnable.add(new Runnable() {
                    @Override
                    public void run() {
                        downloadSystemProfile(cloudUrlList, systemId, userId);
                    }
                });
            }
            return;
        }

        // If the base URL is empty the joined string is only the path, which HttpUrl.parse rejects
        // with null, and the method returns without notifying listeners.
        HttpUrl httpUrl = HttpUrl.parse(getBestBaseUrl() + DOWNLOAD_PROFILE_PATH);
        if (httpUrl == null) {
            return;
        }

        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

        urlBuilder.addQueryParameter("action", "Get");
        // Both query values are fixed; the rest come from appendCommonParams with the values
        // stored by setDefaultParams.
        urlBuilder.addQueryParameter("lastupdate", "0");

        UrlUtils.appendCommonParams(urlBuilder, true, languageId, systemId, userId, appRelease, appVersion);

        downloadSystemProfile(urlBuilder);
    }

    /**
     * Synchronized on this, the same monitor used by the flag and URL accessors, for as long as
     * the request is built and submitted.
     */
    private synchronized void downloadSystemProfile(final HttpUrl.Builder urlBuilder) {

        final HttpUrl url = urlBuilder.build();
        final Request request = new Request.Builder().url(url).build();

        try {
            OkHttpClientHelper.submitRequest(client, fallbackClient, request, new SPCallback() {
                @Override
                public void onSPResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        Log.d(LOG_TAG, "request url: " + call.request().url().toString());
                        String json = response.body().string();
                        try {
                            // The response must be a JSON array; an object or malformed text
                            // throws and is reported through onDownloadError.
                            final SystemProfileData[] systemProfileDataList = gson.fromJson(json, SystemProfileData[].class);

                            synchronized (listenerMutex) {
                                for (final DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                                    listener.onDownloadCompleted(systemProfileDataList);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "download profile exception: ", e);
                            synchronized (listenerMutex) {
                                for (final DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                                    listener.onDownloadError(e);
                                }
                            }
                        }
                    } else {
                        response.body().close();
                        IOException e = new IOException("Unexpected response code: " + response.code());
                        synchronized (listenerMutex) {
                            for (final DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                                listener.onDownloadError(e);
                            }
                        }
                    }

                }

                @Override
                public void onSPFailure(Call call, IOException e) {
                    // Same reset as for the new-profile request, so a failed transport invalidates
                    // the chosen host for every later download.
                    onCloudError();
                    synchronized (listenerMutex) {
                        for (DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                            listener.onDownloadError(e);
                        }
                    }

                }
            });
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "downloadSystemProfile Exception:", e);

        }

    }

    /**
     * May return null before the first speed test or "" after a cloud error.
     */
    public synchronized String getBestBaseUrl() {
        return bestBaseUrl;
    }

    /**
     * Does not start a speed test; it only substitutes a random default host while none has been
     * chosen.
     */
    public synchronized String getBestBaseUrl(String systemId) {
        if (StringUtils.isEmpty(bestBaseUrl)) {
            return getRandomCloudUrl(systemId);
        } else {
            return bestBaseUrl;
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getFallbackClient() {
        return fallbackClient;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * The prefix test is case-sensitive, unlike startCloudSpeedTest, which upper-cases first, so
     * "bs123" picks from the default list here but the BS list in a speed test. The index is
     * floor(nextDouble * size): with five hosts and 0.73, 3.65 gives index 3; nextDouble is below
     * 1, so the index stays in range.
     */
    public String getRandomCloudUrl(String systemId) {
        Random random = new Random(System.currentTimeMillis());
        int index;
        String cloudUrl;

        if (StringUtils.startsWith(systemId, "BS")) {
            index = (int) (random.nextDouble() * defaultBSCloudUrlList.size());
            cloudUrl = defaultBSCloudUrlList.get(index);
        } else {
            index = (int) (random.nextDouble() * defaultCloudUrlList.size());
            cloudUrl = defaultCloudUrlList.get(index);
        }

        return cloudUrl;
    }

    /**
     * Passes no profiles, suffix, white-label suffix or completion task.
     */
    public void getSystemLogo(ImageView imageView, String prefix, String systemId) {
        getSystemLogo(imageView, null, null, prefix, systemId, null, null);
    }

    public void getSystemLogo(ImageView imageView, String prefix, String suffix, String systemId) {
        getSystemLogo(imageView, null, null, prefix, suffix, systemId, null, null);
    }

    public void getSystemLogo(ImageView imageView, ConnectionProfile activeProfile, ConnectionProfile demoBrokerProfile, String prefix, String systemId, String aeWhiteLabelSuffix, Runnable task) {
        getSystemLogo(imageView, activeProfile, demoBrokerProfile, prefix, null, systemId, aeWhiteLabelSuffix, task);
    }

    /**
     * Shows any cached file at once, then asks the server for a newer copy, and on failure falls
     * back to plainer file names before clearing the view. An empty system id returns with no view
     * change and no task run.
     */
    public void getSystemLogo(final ImageView imageView, final ConnectionProfile activeProfile, final ConnectionProfile demoBrokerProfile, final String prefix, final String suffix, final String systemId, final String aeWhiteLabelSuffix, final Runnable task) {
        if (StringUtils.isEmpty(systemId)) {
            return;
        }

        String logoFileName;
        String url;

        // Name order: a non-blank suffix gives "ABC_v2.png", otherwise a white-label suffix "x"
        // gives "ABC-x.png", otherwise "ABC.png"; a prefix "dark_" then gives for example
        // "dark_ABC-x.png".
        if (StringUtils.isBlank(suffix)) {
            if (StringUtils.isNotEmpty(aeWhiteLabelSuffix)) {
                logoFileName = systemId + "-" + aeWhiteLabelSuffix + ".png";
            } else {
                logoFileName = systemId + ".png";
            }
        } else {
            logoFileName = systemId + "_" + suffix + ".png";
        }

        if (StringUtils.isNotBlank(prefix)) {
            logoFileName = prefix + logoFileName;
        }

        url = getBestBaseUrl(systemId) + DOWNLOAD_LOGO_PATH + logoFileName;

        // Case-sensitive match; the demo broker profile wins over the active one, and only a
        // non-empty URL replaces the default, with the cache name taken from its last path
        // segment.
        if (StringUtils.contains(systemId, "APIDEMO")) {
            String demoUrl = null;
            if (demoBrokerProfile != null) {
                demoUrl = UrlUtils.getUrl(apiProxyWrapper, demoBrokerProfile, WebId.WEBID_DEMO_LOGO, true);
            } else if (activeProfile != null) {
                demoUrl = UrlUtils.getUrl(apiProxyWrapper, activeProfile, WebId.WEBID_DEMO_LOGO, true);
            }

            if (StringUtils.isNotEmpty(demoUrl)) {
                url = demoUrl;
                logoFileName = FilenameUtils.getName(url);
            }
        }

        // The cache key is the file name alone, so different hosts serving the same name share one
        // file.
        final File logoFile = new File(context.getFilesDir(), logoFileName);

        try {
            // Shows the cached image, or clears the view when there is none, before any network
            // work; read errors are ignored and the download still runs.
            if (imageView != null) {
                if (logoFile.exists()) {
                    setImageView(imageView, IOUtils.toByteArray(new FileInputStream(logoFile)), task);
                } else {
                    setImageView(imageView, null, task);
                }
            }
        } catch (Exception e) {
            //DO NOT handle Exception
        }

        SPLog.d(LOG_TAG, "logo url: " + url);

        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable URL ends the call after the cached image has been posted.
        if (httpUrl == null) {
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        HttpUrl newUrl = urlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(newUrl);

        // The cached file's modification time becomes the If-Modified-Since date, in the English
        // HTTP date format, so the server can answer 304.
        if (logoFile.exists()) {
            requestBuilder.header("If-Modified-Since", DateFormatUtils.format(new Date(logoFile.lastModified()), "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH));
            try {
                // Runs even with a null image view; setImageView then only runs the task, and each
                // post runs the task, so a cached logo triggers it here as well as above.
                setImageView(imageView, IOUtils.toByteArray(new FileInputStream(logoFile)), task);
            } catch (Exception e) {
                //DO NOT Handle exception
            }
        }

        final Request request = requestBuilder.build();

        try {
            OkHttpClientHelper.submitRequest(client, fallbackClient, request, new SPCallback() {

                @Override
                public void onSPFailure(Call call, IOException e) {
                    SPLog.e(LOG_TAG, "Exception: ", e);
                    handleResponse();
                }

                @Override
                public void onSPResponse(Call call, Response response) throws IOException {
                    SPLog.d(LOG_TAG, "Response code: " + response.code());

                    // A 200 shows the new bytes and overwrites the cache file, which also moves
                    // its modification time forward for the next conditional request; a 304 keeps
                    // what is already shown.
                    if (response.code() == 200) {
                        byte[] byteArray = response.body().bytes();

                        setImageView(imageView, byteArray, task);

                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(logoFile);
                            IOUtils.write(byteArray, fos);
                        } catch (Exception e) {
                            SPLog.e(LOG_TAG, "Exception:", e);
                        }
                    } else if (response.code() != 304) {
                        handleResponse();
                    }

                    try {
                        // Closing runs on every path, including after bytes() has already read the
                        // body.
                        response.body().close();
                    } catch (Exception e) {
                        SPLog.e(LOG_TAG, "Exception:", e);
                    }

                }

                // Retry without the suffixes, or clear the image when there is nothing left to fall back to
                private void handleResponse() {
                    // Both suffixes are dropped in one retry, so a failed "ABC_v2.png" goes
                    // straight to "ABC.png" and never tries the white-label name; the retry has
                    // neither suffix, so a second failure clears the view and the recursion stops.
                    if (StringUtils.isNotBlank(suffix)) {
                        getSystemLogo(imageView, activeProfile, demoBrokerProfile, prefix, null, systemId, null, task);
                    } else if (StringUtils.isNotEmpty(aeWhiteLabelSuffix)) {
                        getSystemLogo(imageView, activeProfile, demoBrokerProfile, prefix, null, systemId, null, task);
                    } else {
                        setImageView(imageView, null, task);
                    }
                }

            });
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "Exception: ", e);
            if (StringUtils.isNotBlank(suffix)) {
                // Unlike handleResponse, a submission error keeps the white-label suffix in the
                // retry, and with only a white-label suffix it clears the view without retrying.
                getSystemLogo(imageView, activeProfile, demoBrokerProfile, prefix, null, systemId, aeWhiteLabelSuffix, task);
            } else {
                setImageView(imageView, null, task);
            }
        }

    }

    /**
     * Synchronized on this so flag reads and writes from request and speed-test callbacks see each
     * other.
     */
    public synchronized boolean isSpeedTestCompleted() {
        return speedTestCompleted;
    }

    public synchronized boolean isSpeedTestInProgress() {
        return speedTestInProgress;
    }

    /**
     * Lists use equals, so removing an object never added does nothing.
     */
    public void removeDownloadSystemProfileListener(DownloadSystemProfileListener listener) {
        synchronized (listenerMutex) {
            downloadSystemProfileListenerList.remove(listener);
        }
    }

    public synchronized void removeEnhancedDownloadSystemProfileListener(EnhancedDownloadSystemProfileListener listener) {
        synchronized (listenerMutex) {
            enhancedDownloadSystemProfileListenerList.remove(listener);
        }
    }

    public synchronized void setBestBaseUrl(String bestBaseUrl) {
        this.bestBaseUrl = bestBaseUrl;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Must be called before downloadSystemProfile for these values to be sent; downloads read them
     * when building the URL.
     */
    public void setDefaultParams(int languageId, String appRelease, String appVersion) {
        this.languageId = languageId;
        this.appRelease = appRelease;
        this.appVersion = appVersion;
    }

    public void setFallbackClient(OkHttpClient fallbackClient) {
        this.fallbackClient = fallbackClient;
    }

    public synchronized void setSpeedTestCompleted(boolean speedTestCompleted) {
        this.speedTestCompleted = speedTestCompleted;
    }

    public synchronized void setSpeedTestInProgress(boolean speedTestInProgress) {
        this.speedTestInProgress = speedTestInProgress;
    }

    /**
     * Posts to the main thread, then runs the task there after the view update, whether or not a
     * view was given. BitmapFactory returns null for bytes it cannot decode, and a null bitmap
     * clears the view just as the catch does.
     */
    private void setImageView(final ImageView imageView, final byte[] byteArray, final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    if (byteArray == null) {
                        imageView.setImageDrawable(null);
                    } else {
                        try {
                            Bitmap result = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            imageView.setImageBitmap(result);
                        } catch (Exception e) {
                            imageView.setImageDrawable(null);
                        }
                    }
                }

                if (task != null) {
                    task.run();
                }
            }
        });

    }

    /**
     * Synchronized on this so the three fields change together with respect to the other
     * synchronized accessors. Queued runnables stay in pendingRunnable and run only after a later
     * first response.
     */
    private synchronized void onCloudError() {
        setBestBaseUrl("");
        setSpeedTestCompleted(false);
        setSpeedTestInProgress(false);
    }

    /**
     * A non-empty caller list always wins; otherwise the upper-cased system id picks the host
     * list, so "bs12" and "BS12" both use the BS hosts.
     */
    private void startCloudSpeedTest(final List<String> cloudUrlList, final String systemId, final String userId, final Runnable task) {

        String upperCaseSystemId = StringUtils.upperCase(systemId);

        if (CollectionUtils.isEmpty(cloudUrlList)) {
            if (StringUtils.startsWith(upperCaseSystemId, "BS")) {
                cloudSpeedTestService.testSpeed(defaultBSCloudUrlList, new SpeedTestListener(upperCaseSystemId, userId, task));
            } else {
                cloudSpeedTestService.testSpeed(defaultCloudUrlList, new SpeedTestListener(upperCaseSystemId, userId, task));
            }
        } else {
            cloudSpeedTestService.testSpeed(cloudUrlList, new SpeedTestListener(upperCaseSystemId, userId, task));
        }

    }

    /**
     * Bridges speed-test results back into this service's shared state and its plain listeners.
     */
    public class SpeedTestListener implements CloudSpeedTestListener {
        private String systemId;
        private String userId;
        private Runnable task;

        public SpeedTestListener(String systemId, String userId, Runnable task) {
            this.systemId = systemId;
            this.userId = userId;
            this.task = task;
        }

        @Override
        public void onAllFailed() {
            onCloudError();
            synchronized (listenerMutex) {
                for (DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                    listener.onSpeedTestAllFailed();
                }
            }

        }

        @Override
        public void onSpeedTestFirstResponseReceived(String imgCentreURL, long mms) {
            setBestBaseUrl(imgCentreURL);
            setSpeedTestCompleted(true);
            SPLog.d(LOG_TAG, "BestBaseUrl: " + imgCentreURL + ", ms:" + mms);

            task.run();

            synchronized (pendingRunnable) {
                for (Runnable runnable : pendingRunnable) {
                    runnable.run();
                }
                pendingRunnable.clear();
            }
        }

        @Override
        public void onSpeedTestRequestError(String imgCentreURL, long mms) {
            SPLog.d(LOG_TAG, "BaseUrl: " + imgCentreURL + ", ms:" + mms);
            synchronized (listenerMutex) {
                for (DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                    listener.onSpeedTestRequestFailed();
                }
            }
        }

        @Override
        public void onSpeedTestRequestTimeout(String imgCentreURL, long mms) {
            SPLog.d(LOG_TAG, "BaseUrl: " + imgCentreURL + ", ms:" + mms);
            synchronized (listenerMutex) {
                for (DownloadSystemProfileListener listener : downloadSystemProfileListenerList) {
                    listener.onSpeedTestRequestFailed();
                }
            }
        }

        @Override
        public void onSpeedTestResponseReceived(String imgCentreURL, long mms) {
            SPLog.d(LOG_TAG, "BaseUrl: " + imgCentreURL + ", ms:" + mms);
        }
    }
}

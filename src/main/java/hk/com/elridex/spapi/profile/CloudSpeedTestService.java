/*
 * Times a set of server base URLs by sending one request per URL to SPEED_TEST_PATH through
 * OkHttpClientHelper, passing a second client along as the fallback. Each request gets its own
 * SpeedTestCallback, which measures the time from its creation to its completion and reports it to
 * the CloudSpeedTestListener. The callbacks of one testSpeed call share two values. The
 * AtomicBoolean makes sure only the first reply whose body matches SERVER_OK_TEXT is reported as
 * the first response. The AtomicInteger counts failures and raises onAllFailed once every URL has
 * failed.
 */
package hk.com.elridex.spapi.profile;

import android.util.Log;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import hk.com.elridex.spapi.OkHttpClientHelper;
import hk.com.elridex.spapi.SPCallback;
import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CloudSpeedTestService {
    public final String LOG_TAG = this.getClass().getName();
    public static final String SPEED_TEST_PATH = "/spmpserver/testspeed.php";
    public static final String SERVER_OK_TEXT = "elridex";

    private OkHttpClient client;
    private OkHttpClient fallbackClient;

    public CloudSpeedTestService(OkHttpClient client, OkHttpClient fallbackClient) {
        this.client = client;
        this.fallbackClient = fallbackClient;
    }

    /**
     * Each base URL is trimmed before SPEED_TEST_PATH is appended. If Request.Builder rejects a
     * URL, the error is only logged and the URL never reaches a callback, so failedCount cannot
     * reach the list size and onAllFailed is not raised. An empty list sends nothing and calls no
     * listener method.
     */
    public void testSpeed(List<String> urls, CloudSpeedTestListener listener) {
        // Fire all requests; the first valid response is reported separately as the fastest
        AtomicBoolean firstResponseReceived = new AtomicBoolean(false);
        AtomicInteger failedCount = new AtomicInteger(0);

        for (String baseUrl : urls) {
            try {
                Request request = new Request.Builder()
                            .url(baseUrl.trim() + SPEED_TEST_PATH)
                            .build();
                OkHttpClientHelper.submitRequest(client, fallbackClient, request,
                                new SpeedTestCallback(baseUrl, firstResponseReceived, failedCount, CollectionUtils.size(urls), listener));

            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: ", e);
            }
        }
    }

    class SpeedTestCallback extends SPCallback {

        private AtomicBoolean firstResponseReceived;
        private CloudSpeedTestListener listener;
        /**
         * Set when the callback is built, just before the request is submitted, so the reported
         * time runs from submission to completion.
         */
        private long startTime = System.currentTimeMillis();
        private long endTime;
        private String baseUrl;
        // Shared by all callbacks of one speed test
        private AtomicInteger failedCount;
        private int totalLinks;

        SpeedTestCallback(String baseUrl, AtomicBoolean firstResponseReceived, AtomicInteger failedCount, int totalLinks, CloudSpeedTestListener listener) {
            this.baseUrl = baseUrl;
            this.firstResponseReceived = firstResponseReceived;
            this.failedCount = failedCount;
            this.listener = listener;
            this.totalLinks = totalLinks;
        }

        @Override
        public void onSPFailure(Call call, IOException e) {
            endTime = System.currentTimeMillis();
            failedCount.incrementAndGet();
            Log.e(LOG_TAG, "Failed to access url: " + call.request().url().toString());
            Log.e(LOG_TAG, "Error: ", e);
            listener.onSpeedTestRequestError(baseUrl, (endTime - startTime));
            checkIfAllFailed();
        }

        @Override
        public void onSPResponse(Call call, Response response) throws IOException {
            endTime = System.currentTimeMillis();
            long timeSpent = (endTime - startTime);
            if (response.isSuccessful()) {
                // string() reads the whole body, and the body must equal SERVER_OK_TEXT exactly. A
                // reply with a trailing newline or a different letter case counts as a mismatch.
                if (StringUtils.equals(response.body().string(), SERVER_OK_TEXT)) {
                    // compareAndSet lets exactly one callback win, even if replies finish on
                    // different threads at the same moment. Every later valid reply goes to
                    // onSpeedTestResponseReceived.
                    if (firstResponseReceived.compareAndSet(false, true)) {
                        listener.onSpeedTestFirstResponseReceived(baseUrl, timeSpent);
                    } else {
                        listener.onSpeedTestResponseReceived(baseUrl, timeSpent);
                    }
                } else {
                    // A successful reply with the wrong text counts toward failedCount, yet it is
                    // reported through onSpeedTestResponseReceived rather than the error method.
                    failedCount.incrementAndGet();
                    listener.onSpeedTestResponseReceived(baseUrl, timeSpent);

                }
            } else {
                failedCount.incrementAndGet();
                listener.onSpeedTestRequestError(baseUrl, timeSpent);
            }
            try {
                response.body().close();
            } catch (Exception e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
            checkIfAllFailed();
        }

        private void checkIfAllFailed() {
            // Because the test is equality, onAllFailed fires once, from whichever callback
            // records the last failure. With three URLs that all fail, only the third call fires
            // it.
            if (totalLinks == failedCount.get()) {
                listener.onAllFailed();
            }
        }


    }
}

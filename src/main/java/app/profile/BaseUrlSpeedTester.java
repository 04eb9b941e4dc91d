/*
 * Races one request per candidate base URL and reports each outcome to a CloudSpeedTestListener,
 * so the caller can adopt the quickest host that answers correctly. testBaseUrls appends a fixed
 * path to each URL and starts every request through HttpHelper.execute without waiting, giving
 * each its own SpeedTestCallback. The callbacks of one run share two values. An AtomicBoolean lets
 * only the first response with the expected body be reported as the first. An AtomicInteger of
 * failures lets the listener hear onAllFailed once the count reaches the number of URLs.
 */
package app.profile;

import android.util.Log;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.HttpHelper;
import hk.com.elridex.spapi.profile.CloudSpeedTestListener;
import hk.com.elridex.spapi.util.SPLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


public class BaseUrlSpeedTester {
    public final String tag = getClass().getName();
    private OkHttpClient client;
    private  OkHttpClient secureClient;

    public BaseUrlSpeedTester(OkHttpClient client, OkHttpClient secureClient) {
        this.client = client;
        this.secureClient = secureClient;
    }

    /**
     * Each element must be a String, and trim removes surrounding spaces before the path is
     * appended, so " B " becomes "B/spmpserver/testspeed.php". A null list throws when the loop
     * starts.
     */
    public void testBaseUrls(final List baseUrls, final CloudSpeedTestListener listener) {
        final AtomicBoolean firstReceived = new AtomicBoolean(false);
        // Failures are counted across all base URLs, so onAllFailed fires once every request has failed
        final AtomicInteger failures = new AtomicInteger(0);

        for (Object baseUrlObj : baseUrls) {
            final String baseUrl = (String) baseUrlObj;

            try {
                final String url = baseUrl.trim() + "/spmpserver/testspeed.php";
                Request udb = new Request.Builder().url(url).build();

                // Every callback gets the list size as its total; with 5 URLs, all 5 must fail
                // before onAllFailed fires. A URL whose request throws here is only logged, gets
                // no callback and adds nothing to the failure count.
                HttpHelper.execute(client, secureClient, udb, new SpeedTestCallback(baseUrl, firstReceived, failures, CollectionUtils.size(baseUrls), listener));
            } catch (Exception e) {
                Log.e(tag, "Exception: ", e);
            }
        }
    }

    /**
     * Handles the outcome of one speed-test request. startTime is taken when the callback is
     * built, just before the request starts, so the reported milliseconds cover the whole round
     * trip.
     */
    class SpeedTestCallback extends FallbackCallback {
        private String baseUrl;
        private AtomicBoolean firstResponseReceived;
        private AtomicInteger sharedFailureCount;
        private int totalCount;
        /**
         * Holds the shared count as this callback saw it right after its own increment.
         * notifyIfAllFailed compares this snapshot with totalCount, so only the callback whose
         * increment reaches the total fires onAllFailed; on a success the value stays 0.
         */
        private int failureCount;
        private CloudSpeedTestListener listener;
        private long startTime = System.currentTimeMillis();
        private long endTime;

        SpeedTestCallback(String baseUrl, AtomicBoolean firstResponseReceived, AtomicInteger sharedFailureCount, int baseUrlCount, CloudSpeedTestListener listener) {
            this.baseUrl = baseUrl;
            this.firstResponseReceived = firstResponseReceived;
            this.sharedFailureCount = sharedFailureCount;
            this.listener = listener;
            this.totalCount = baseUrlCount;
        }

        private void notifyIfAllFailed() {
            if (totalCount == failureCount) {
                listener.onAllFailed();
            }
        }

        @Override
        public void onSPFailure(Call call, IOException e) {
            endTime = System.currentTimeMillis();
            // incrementAndGet gives each failure a distinct count. With 3 URLs, the third failure
            // sees 3 and is the only one that reports all failed.
            failureCount = sharedFailureCount.incrementAndGet();
            Log.e(LOG_TAG, "Failed to access url: " + call.request().url().toString());
            Log.e(LOG_TAG, "Error: ", e);
            listener.onSpeedTestRequestError(baseUrl, endTime - startTime);
            notifyIfAllFailed();
        }

        @Override
        public void onSPResponse(Call call, Response response) throws IOException {
            endTime = System.currentTimeMillis();
            long spentTime = endTime - startTime;

            if (response.isSuccessful()) {
                String body = response.body().string();

                // Only a 2xx body equal to the fixed marker counts as a working host.
                // compareAndSet lets exactly one callback in the run report first, and later ones
                // report a plain response.
                if (StringUtils.equals(body, "examplevendor")) {
                    if (firstResponseReceived.compareAndSet(false, true)) {
                        listener.onSpeedTestFirstResponseReceived(baseUrl, spentTime);
                    } else {
                        listener.onSpeedTestResponseReceived(baseUrl, spentTime);
                    }
                } else {
                    // A 2xx body without the marker adds to the failure count, yet the listener
                    // still gets a plain response notice rather than an error.
                    failureCount = sharedFailureCount.incrementAndGet();
                    listener.onSpeedTestResponseReceived(baseUrl, spentTime);
                }
            } else {
                failureCount = sharedFailureCount.incrementAndGet();
                listener.onSpeedTestRequestError(baseUrl, spentTime);
            }

            try {
                response.body().close();
            } catch (Exception e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }

            notifyIfAllFailed();
        }
    }
}

/*
 * Runs BaseUrlSpeedTester against two addresses where nothing listens and records every
 * CloudSpeedTestListener callback. The callbacks come from other threads, so the recorder counts
 * them down on a latch that the test waits on, then checks that onAllFailed was called exactly
 * once.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import hk.com.elridex.spapi.HttpHelper;
import hk.com.elridex.spapi.profile.CloudSpeedTestListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The speed test of the profile hosts when none answers: the failure is told once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUrlSpeedTesterTest {

    /**
     * Records each callback as a short text; the list is synchronized since callbacks may arrive
     * on the HTTP client's threads while the test thread reads it.
     */
    static class Recorder implements CloudSpeedTestListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Opens after the number of events passed to the constructor, whatever their kind.
         */
        final CountDownLatch done;

        Recorder(int expected) {
            done = new CountDownLatch(expected);
        }

        private void add(String event) {
            events.add(event);
            done.countDown();
        }

        @Override public void onAllFailed() { add("allFailed"); }
        @Override public void onSpeedTestFirstResponseReceived(String url, long ms) { add("first " + url); }
        @Override public void onSpeedTestRequestError(String url, long ms) { add("error " + url); }
        @Override public void onSpeedTestRequestTimeout(String url, long ms) { add("timeout " + url); }
        @Override public void onSpeedTestResponseReceived(String url, long ms) { add("response " + url); }
    }

    private static String deadHost() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return, so the address
        // has nothing listening and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private BaseUrlSpeedTester tester() {
        OkHttpClient client = HttpHelper.createClient(RuntimeEnvironment.getApplication(), false);
        // The same client is passed for both arguments.
        return new BaseUrlSpeedTester(client, client);
    }

    @Test
    public void allHostsDeadIsReportedOnce() throws Exception {
        Recorder recorder = new Recorder(3);
        tester().testBaseUrls(Arrays.asList(deadHost(), deadHost()), recorder);
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        // The latch opens on the third event; the short pause gives a late duplicate onAllFailed
        // time to be recorded before counting.
        Thread.sleep(200);
        assertEquals(1, Collections.frequency(recorder.events, "allFailed"));
    }
}

/*
 * Logs in as the demo user, asks the service manager for five-minute bars of HSIZ6 over one day,
 * and checks the text body that the success callback hands back. Its header line must name the
 * product and a period of 300, and its first two bars must lie 300 apart.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import rest.RestRequest;
import rest.RestResponse;
import testsupport.Login;

/** The chart screen's request (period and range by name) gets bars of the period asked for. */
@RunWith(RobolectricTestRunner.class)
public class ChartDataRequestTest {

    @Test
    public void chartDataComesInTheRequestedPeriod() throws Exception {
        SPBaseActivity home = (SPBaseActivity) Login.as("DEMO01", "demo1234");
        CompletableFuture<String> body = new CompletableFuture<>();
        home.getApiApplication().getServiceManager().requestChartData("HSIZ6", ChartInterval.k5Minute, 3, false,
                ChartDateRange.Range1Day, new RestCallback() {
                    @Override
                    public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                        body.complete(response.getBody().asString());
                    }
                });
        // The future completes only in the success callback, so any other outcome leaves get to
        // throw TimeoutException after 10 seconds; the body is split into lines on CRLF.
        String[] lines = body.get(10, TimeUnit.SECONDS).split("\r\n");
        assertTrue(lines[0], lines[0].startsWith("HSIZ6:300:"));
        assertEquals(300, Long.parseLong(lines[2].split(",")[5]) - Long.parseLong(lines[1].split(",")[5]));
    }
}

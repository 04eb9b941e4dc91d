/*
 * Measures and caches connection latency to hosts, keeping results in memory and as JSON in the
 * app settings for a day. measureLatency consults getCachedLatency first, then pings over HTTP and
 * stores a scaled result through cacheLatency. refreshLatencies starts background remeasurement of
 * the session's server and price links, through the push service's own measureLatency, only after
 * isRetestRequired sees the device IP change, then notifies registered listeners. All public
 * methods except measureLatency synchronize on the tester, which guards the cache, the last IP and
 * the listener list.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import android.content.Context;

import com.google.gson.Gson;

import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;
import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.ActionCallback;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.NetworkUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class LatencyTester {
    public final String className = this.getClass().getName();

    /**
     * Keyed by the host string as passed to measureLatency, without the default port added;
     * cleared when the IP changes.
     */
    private Map latencyCache = new HashMap<String, LatencyRecord>();

    /**
     * Null until the first isRetestRequired call, which records the IP without requesting a
     * retest.
     */
    private String lastIp;

    private ApiApplication application;
    private Context context;

    private List listeners = new ArrayList();

    public LatencyTester(Context context, ApiApplication application) {
        this.context = context;
        this.application = application;
    }

    /**
     * Example: a 90 ms connect time becomes 30.0; null passes through as null.
     */
    private Double scaleLatency(Double latency) {
        if (latency != null) {
            // Scale down link latency to about 1/3
            return latency/3.0;
        }
        return null;
    }

    public synchronized void addSpeedTestListener(ActionCallback listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public synchronized void refreshLatencies() {

        if (isRetestRequired()) {

            final ConnectionProfile connectionProfile = application.getTradingSession().getConnectionProfile();

            // Server links are remeasured only when there is more than one; listeners get
            // onConfirm once the loop ends.
            if (CollectionUtils.size(connectionProfile.getLinkedSystemProfile().gettServerLinkList()) > 1)  {
                // Runs on the application executor, so refreshLatencies returns before measuring;
                // results are written straight onto the profile's link objects.
                application.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        for (TServerLink tServerLink : connectionProfile.getLinkedSystemProfile().gettServerLinkList()) {
                            tServerLink.setLatency(application.getPushService().measureLatency(tServerLink.getHost()));
                        }
                        synchronized (this) {
                            for (ActionCallback listener : (List<ActionCallback>) listeners) {
                                listener.onConfirm();
                            }
                        }
                    }
                });
            }

            // Price link groups follow the same more-than-one rule but signal completion with
            // onCancel, so a listener can tell which job finished by the callback it receives.
            if (CollectionUtils.size(connectionProfile.getLinkedSystemProfile().getPriceLinkGroupList()) > 1)  {
                application.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        for (PriceLinkGroup priceLinkGroup : connectionProfile.getLinkedSystemProfile().getPriceLinkGroupList()) {
                            // Groups without a quote link are skipped; the rest are measured at
                            // host:port, e.g. port 9000 gives host:9000.
                            if (priceLinkGroup.getQuotePriceLinkDef() == null) continue;
                            String priceUri = priceLinkGroup.getQuotePriceLinkDef().Host + ":" + priceLinkGroup.getQuotePriceLinkDef().Port;
                            priceLinkGroup.setLatency(application.getPushService().measureLatency(priceUri));
                        }
                        synchronized (this) {
                            for (ActionCallback listener : (List<ActionCallback>) listeners) {
                                listener.onCancel();
                            }
                        }
                    }
                });
            }

        }
    }

    public synchronized boolean isRetestRequired() {
        String currentIp = NetworkUtils.getLocalIpAddress();

        SPLog.d(className, "Current IP: " + currentIp);
        if (lastIp == null) {
            lastIp = currentIp;
            return false;
        }
        if (StringUtils.equals(lastIp, currentIp)) {
            return false;
        }
        lastIp = currentIp;
        // Only the memory map is cleared; a settings entry under 24 hours old is reloaded by
        // getCachedLatency on the next lookup.
        latencyCache.clear();
        return true;
    }

    // Measure Latency with Server/Price Link
    // Cache Results
    public Double measureLatency(String host) {
        Double latency = getCachedLatency(host);

        if (latency != null) {
            return latency;
        } else {
            try {
                String h = host;
                if (! StringUtils.contains(host, ":")) {
                    h += ":8080";
                }
                URL url = new URL("http://" + h);

                // Only the connectMs figure is used; when it is null nothing is cached and null is
                // returned.
                Integer elapsedMillis = NetworkUtils.pingHost(url, context).connectMs;

                if (elapsedMillis != null) {
                    latency = scaleLatency(elapsedMillis.doubleValue());
                    SPLog.d(className, "Speed Test, Host: " + host + ", latency: " + latency);
                    cacheLatency(host, latency);
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL, is logged and leaves latency null.
                SPLog.e(className, "Exception: ", e);
            }
        }
        return latency;
    }

    /**
     * Looks in memory first, then in settings; a settings hit younger than a day is copied into
     * memory so later calls skip the JSON parsing.
     */
    public synchronized  Double getCachedLatency(String host) {

        LatencyRecord cached = (LatencyRecord) latencyCache.get(host);
        if (cached != null) {
            SPLog.d(className, "Cached Speed Test, Host: " + host + ", latency: " + cached.getLatency());
            return cached.getLatency();
        }

        String tickSizeKey = application.concatKey("SpeedTest-", host);
        String json = application.getSettings().getString(tickSizeKey, "");

        if (StringUtils.isNotEmpty(json)) {
            try {
                Gson gson = new Gson();
                LatencyRecord latencyRecord = gson.fromJson(json, LatencyRecord.class);
                SPLog.d(className, "Local DB cached Speed Test, Host: " + host + ", latency: " + latencyRecord.getLatency());

                // Expires after one day
                long now = System.currentTimeMillis();
                // 86400000 ms is 24 hours; a record saved 25 hours ago is logged as expired and
                // null is returned, leaving the entry in settings.
                if (now - latencyRecord.getTimestamp() > 86400000) {
                    SPLog.d(className, "Speed test expired: " + host);
                } else {
                    latencyCache.put(host, latencyRecord);
                    return latencyRecord.getLatency();
                }
            } catch (Exception e) {
                SPLog.e(className, "getLatencyFromCache Exception: ", e);
            }
        }
        return null;
    }

    public synchronized void removeSpeedTestListener(ActionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * The record takes the current time, which starts its 24-hour lifetime checked in
     * getCachedLatency.
     */
    public synchronized void cacheLatency(String host, double latency) {
        LatencyRecord latencyRecord = new LatencyRecord(latency, System.currentTimeMillis());

        try {
            Gson gson = new Gson();
            String json = gson.toJson(latencyRecord);

            if (StringUtils.isNotEmpty(json)) {
                String spotKey = application.concatKey("SpeedTest-", host);
                application.getSettings().putString(spotKey, json);
            }
        } catch (Exception e) {
            SPLog.e(className, "Exception: ", e);
        }
        // The memory cache is updated even when writing to settings fails.
        latencyCache.put(host, latencyRecord);
    }

}

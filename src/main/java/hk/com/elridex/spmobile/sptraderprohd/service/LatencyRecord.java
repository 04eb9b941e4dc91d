/*
 * Pairs a scaled latency value with the System.currentTimeMillis time it was recorded;
 * LatencyTester stores it as JSON in settings.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

public class LatencyRecord {
    private double latency;
    private long timestamp;

    public double getLatency() {
        return latency;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LatencyRecord(double latency, long timestamp) {
        this.latency = latency;
        this.timestamp = timestamp;
    }
}

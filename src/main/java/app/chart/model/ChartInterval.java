/*
 * Lists chart bar lengths in seconds and fills a static map so a seconds count can be turned back
 * into its constant.
 */
package app.chart.model;

import java.util.HashMap;
import java.util.Map;

public enum ChartInterval {
    k1Minute(60),
    k2Minute(60 * 2),
    k5Minute(60 * 5),
    k10Minute(60 * 10),
    k15Minute(60 * 15),
    k30Minute(60 * 30),
    k60Minute(60 * 60),
    k2Hour(60 * 60 * 2),
    k1Day(60 * 60 * 24),
    k1Week(60 * 60 * 24 * 7),
    /**
     * Month and year are fixed 30-day and 365-day spans.
     */
    k1Month(60 * 60 * 24 * 30),
    k1Year(60 * 60 * 24 * 365);

    private static final Map bySeconds = new HashMap();

    static {
        for (ChartInterval timeframe : ChartInterval.values()) {
            bySeconds.put(timeframe.seconds, timeframe);
        }
    }

    long seconds;

    ChartInterval(long seconds) {
        this.seconds = seconds;
    }

    /**
     * Returns null for a length no constant has; the map keys are boxed Long, matching the long
     * argument.
     */
    public static ChartInterval fromSeconds(long seconds) {
        return (ChartInterval) bySeconds.get(seconds);
    }

    public long getSeconds() {
        return seconds;
    }
}

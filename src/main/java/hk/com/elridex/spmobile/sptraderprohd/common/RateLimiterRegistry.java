/*
 * Hands out one RateLimiter per string key, creating it on first use, and answers whether that key
 * may proceed for a given interval.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import java.util.HashMap;
import java.util.Map;

public class RateLimiterRegistry {

    private Map limiters = new HashMap();

    public boolean isAllowed(String s, long l) {

        RateLimiter rl = this.getLimiter(s);
        boolean b = rl.tryAcquireWithInterval(l);

        return b;
    }

    public synchronized void clear() {

        limiters.clear();

    }

    public synchronized RateLimiter getLimiter(String s) {

        RateLimiter rl = (RateLimiter) limiters.get(s);
        if (rl == null) {
            // Every new key starts from the same constructor argument.
            rl = new RateLimiter(100L);
            limiters.put(s, rl);
        }

        return rl;
    }
}

// Stand-in for the option analytics of the native library spapi-jni (Black 1976 prices, Greeks, implied volatility).
package stub.trading;

/**
 * Stand-in for the option analytics of the native library spapi-jni: European options on a
 * futures price (Black 1976), their Greeks and the volatility implied by a premium.
 */
final class OptionPricing {
    private OptionPricing() {
    }

    static double premium(char callPut, double f, double k, double r, double t, double vol) {
        double df = Math.exp(-r * t);
        if (t <= 0 || vol <= 0) return df * Math.max(0, isCall(callPut) ? f - k : k - f);
        double sd = vol * Math.sqrt(t);
        double d1 = (Math.log(f / k) + 0.5 * sd * sd) / sd;
        double d2 = d1 - sd;
        return isCall(callPut) ? df * (f * cdf(d1) - k * cdf(d2)) : df * (k * cdf(-d2) - f * cdf(-d1));
    }

    /** Delta, gamma, theta per calendar day and vega per volatility point. */
    static double[] greeks(char callPut, double f, double k, double r, double t, double vol) {
        if (f <= 0 || k <= 0 || t <= 0 || vol <= 0) return new double[] {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        double df = Math.exp(-r * t);
        double sd = vol * Math.sqrt(t);
        double d1 = (Math.log(f / k) + 0.5 * sd * sd) / sd;
        double d2 = d1 - sd;
        double pdf = Math.exp(-0.5 * d1 * d1) / Math.sqrt(2 * Math.PI);
        double delta = isCall(callPut) ? df * cdf(d1) : -df * cdf(-d1);
        double gamma = df * pdf / (f * sd);
        double decay = -f * df * pdf * vol / (2 * Math.sqrt(t));
        double theta = isCall(callPut)
                ? decay + r * df * (f * cdf(d1) - k * cdf(d2))
                : decay + r * df * (k * cdf(-d2) - f * cdf(-d1));
        double vega = f * df * pdf * Math.sqrt(t);
        return new double[] {delta, gamma, theta / 365.0, vega / 100.0};
    }

    /** The volatility that gives the premium, by bisection; NaN when no volatility can give it. */
    static double impliedVolatility(char callPut, double f, double k, double r, double t, double price) {
        if (f <= 0 || k <= 0 || t <= 0 || price <= 0 || Double.isNaN(price)) return Double.NaN;
        double lo = 1e-4, hi = 5.0;
        if (price < premium(callPut, f, k, r, t, lo) || price > premium(callPut, f, k, r, t, hi)) return Double.NaN;
        for (int i = 0; i < 100 && hi - lo > 1e-7; i++) {
            double mid = (lo + hi) / 2;
            if (premium(callPut, f, k, r, t, mid) < price) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    private static boolean isCall(char callPut) {
        return callPut == 'C' || callPut == 'c';
    }

    /** Standard normal distribution (Zelen and Severo, error below 7.5e-8). */
    static double cdf(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double tail = Math.exp(-0.5 * x * x) / Math.sqrt(2 * Math.PI) * poly;
        return x >= 0 ? 1 - tail : tail;
    }
}

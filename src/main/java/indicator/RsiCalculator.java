/*
 * Computes a simple moving average over a fixed circular window, and uses two such averages to
 * build an RSI series from candle closes. addValue pushes a value and drops the oldest one;
 * updateValue overwrites the newest slot instead. computeRsi sends each close-to-close rise to the
 * first calculator and each fall to the second, then derives RSI as 100 - 100 / (1 + rise average
 * / fall average). Calculators keep their state between calls, so a full computeRsi needs fresh
 * ones, and latestRsi expects the same ones to continue.
 */
package indicator;

import java.util.ArrayList;
import java.util.List;

public class RsiCalculator {
    /**
     * Must be at least 1; it sets the window length.
     */
    private final int period;
    /**
     * Precomputed as 1 / period, so averaging is a multiply.
     */
    private final double multiplier;
    /**
     * Holds the last period values. index points at the most recently written slot and is -1
     * before the first addValue.
     */
    private final double[] window;
    private int index = -1;
    /**
     * Stays NaN until period values have been added.
     */
    private double value = Double.NaN;
    /**
     * Running total of the window, adjusted by each new value minus the one it replaces.
     */
    private double sum;
    /**
     * Set once the window first fills and never cleared.
     */
    private boolean filled;

    public RsiCalculator(final int period)
    {
        this.period = period;
        this.multiplier = 1.0d / period;
        this.window = new double[period];
    }

    /**
     * Compute the rsi
     * @param rsiLossCalculator initialized with rsi period, e.g. 14 days RSI
     * @param rsiGainCalculator initialized with rsi period, e.g. 14 days RSI
     */
    public static List computeRsi(CandleList<?> values, RsiCalculator rsiLossCalculator, RsiCalculator rsiGainCalculator) {
        // The result has one entry per candle. Entry 0 is always NaN, and with period 14 entries 1
        // to 13 are NaN too, since each calculator needs 14 moves before its average exists.
        List<Double> rsi = new ArrayList<Double>(values.size());

        if (values.size() == 0) {
            return rsi;
        }

        Candle prevCandle = values.get(0);
        rsi.add(Double.NaN);

        for (int i = 1, size = values.size(); i < size; i++) {
            Candle currentCandle = values.get(i);

            double loss = 0;

            // The first calculator gets the upward move and the second the downward one; a flat
            // close feeds 0 to both.
            if (currentCandle.getClose() > prevCandle.getClose()) {
                loss = (currentCandle.getClose() - prevCandle.getClose());
            }

            double gain = 0;

            if ( prevCandle.getClose() > currentCandle.getClose()) {
                gain = (prevCandle.getClose() - currentCandle.getClose());
            }

            rsiLossCalculator.addValue(loss);
            rsiGainCalculator.addValue(gain);

            double rs = Double.NaN;

            if (!Double.isNaN(rsiLossCalculator.getValue()) && !Double.isNaN(rsiGainCalculator.getValue())) {
                // A fall average of 0 with rises gives an infinite ratio and an RSI of 100, while
                // both averages at 0 give NaN. For example, with period 2 and closes 10, 12, 11,
                // the averages are 1 and 0.5, so the ratio is 2 and the RSI is 100 - 100 / 3 ≈
                // 66.67.
                rs = (rsiLossCalculator.getValue() / rsiGainCalculator.getValue());
            }

            double rsiV = Double.NaN;

            if (!Double.isNaN(rs)) {
                rsiV = 100d - (100d / (1 + rs));
            }

            rsi.add(rsiV);

            prevCandle = currentCandle;
        }

        return rsi;
    }

    public static double latestRsi(List<Candle> values, Candle latestCandle, RsiCalculator rsiLossCalculator, RsiCalculator rsiGainCalculator, boolean append) {
        double rsiV = Double.NaN;

        // Needs two candles to form a move; only the last two entries of values are read.
        if (values.size() < 2) {
            return rsiV;
        }

        Candle prevCandle = values.get(values.size() - 2);
        Candle currentCandle = values.get(values.size() - 1);

        double loss = 0;

        if (currentCandle.getClose() > prevCandle.getClose()) {
            loss = (currentCandle.getClose() - prevCandle.getClose());
        }

        double gain = 0;

        if (prevCandle.getClose() > currentCandle.getClose()) {
            gain = (prevCandle.getClose() - currentCandle.getClose());
        }

        // append pushes the move of a new candle, while false replaces the move last pushed, as
        // when the newest candle's close changes.
        if (append) {
            rsiLossCalculator.addValue(loss);
            rsiGainCalculator.addValue(gain);
        }
        else {
            rsiLossCalculator.updateValue(loss);
            rsiGainCalculator.updateValue(gain);
        }

        double rs = Double.NaN;

        if (!Double.isNaN(rsiLossCalculator.getValue()) && !Double.isNaN(rsiGainCalculator.getValue())) {
            rs = (rsiLossCalculator.getValue() / rsiGainCalculator.getValue());
        }

        if (!Double.isNaN(rs)) {
            rsiV = 100d - (100d / (1 + rs));
        }

        return rsiV;
    }

    /**
     * The mean of close, high and low, computed in double arithmetic.
     */
    public static double typicalPrice(Candle candle) {
        return (candle.getClose() + candle.getHigh() + candle.getLow()) / 3d;
    }

    /**
     * Feeds each value through smoother in order, so the first period - 1 outputs are NaN and the
     * rest are moving averages.
     */
    public static List smoothSeries(List<Double> series, RsiCalculator smoother) {
        List<Double> smoothSeries = new ArrayList<Double>(series.size());

        for (double value : series) {
            smoother.addValue(value);

            smoothSeries.add(smoother.getValue());
        }

        return smoothSeries;
    }

    public double getValue()
    {
        return this.value;
    }

    public RsiCalculator addValue(double value)
    {
        // Advances to the next slot and wraps to 0 after the last one. The value overwritten
        // leaves the sum, and it is 0 while the window is still filling.
        this.index++;

        if (this.index == this.period)
        {
            this.index = 0;
        }

        double lastValue = this.window[this.index];
        this.window[this.index] = value;
        this.sum = this.sum + value - lastValue;

        // For example, with period 3 and inputs 1, 2, 3, the values are NaN, NaN, then 6 / 3 = 2;
        // adding 6 next replaces the 1, giving a sum of 11 and a value of about 3.67.
        if (!this.filled && this.index != this.period - 1)
        {
            this.value = Double.NaN;
        }
        else
        {
            this.filled = true;
            this.value = this.sum * this.multiplier;
        }

        return this;
    }

    public RsiCalculator updateValue(double value)
    {
        // Before the first addValue (index -1) there is no slot to overwrite.
        if (this.index >= 0) {

            double lastValue = this.window[this.index];
            this.window[this.index] = value;
            this.sum = this.sum + value - lastValue;

        }

        // The running sum is kept current for later addValue calls, but the value here is
        // recomputed from the whole window.
        if (filled) {
            double sum = 0;

            for (double v : this.window) {
                sum += v;
            }

            this.value = sum * multiplier;
        }
        else {
            this.value = Double.NaN;
        }

        return this;
    }

    /**
     * Three parallel lists that addValues keeps the same length.
     */
    public static final class Series {
        public final List<Double> highs = new ArrayList<Double>();
        public final List<Double> lows = new ArrayList<Double>();
        public final List<Double> closes = new ArrayList<Double>();

        public void addValues(double high, double low, double close) {
            highs.add(high);
            lows.add(low);
            closes.add(close);
        }
    }

    /**
     * A mutable holder for three doubles.
     */
    public static final class Triplet {
        public double first, second, third;

        public Triplet(double first, double second, double third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public double getThird() {
            return third;
        }

        public double getFirst() {
            return first;
        }

        public double getSecond() {
            return second;
        }
    }
}

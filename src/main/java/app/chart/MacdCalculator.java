/*
 * Computes MACD from close prices using three caller-owned exponential moving averages, whose
 * state advances with every update. computeSeries feeds each close through computePoint and
 * collects the MACD line, signal and difference into a Series. A NaN at any stage spreads to the
 * values that depend on it rather than being fed onward.
 */
package app.chart;

import app.chart.model.ExponentialMovingAverage;
import indicator.RsiCalculator.Series;
import indicator.RsiCalculator.Triplet;

import java.util.List;

public abstract class MacdCalculator {

    /**
     * The list is cast to Double elements unchecked, so a non-Double element throws
     * ClassCastException during the loop.
     */
    public static Series computeSeries(List src, ExponentialMovingAverage slowMa, ExponentialMovingAverage fastMa, ExponentialMovingAverage signalMa) {
        Series values = new Series();
        for (Double close : (List<Double>) src) {
            // Passing true treats every close as a new bar.
            Triplet result = computePoint(close, slowMa, fastMa, signalMa, true);
            values.addValues(result.getFirst(), result.getSecond(), result.getThird());
        }

        return values;
    }

    public static Triplet computePoint(double close, ExponentialMovingAverage slowMa, ExponentialMovingAverage fastMa, ExponentialMovingAverage signalMa, boolean isFullCalc) {
        // The fast EMA is updated before the slow one; the result is fast minus slow.
        double fastEMA = fastMa.update(close, isFullCalc);
        double slowEMA = slowMa.update(close, isFullCalc);
        double macd = fastEMA - slowEMA;
        double macdSignal;
        double macdDiff;
        // A NaN MACD is never fed to the signal average, so its state only ever sees real MACD
        // values.
        if (Double.isNaN(macd)) {
            macdSignal = (0.0D / 0.0D);
        } else {
            macdSignal = signalMa.update(macd, isFullCalc);
        }

        if (!Double.isNaN(macd) && !Double.isNaN(macdSignal)) {
            // For example, fast 10.5 and slow 10.2 give MACD 0.3, and a signal of 0.25 gives a
            // difference of 0.05.
            macdDiff = macd - macdSignal;
        } else {
            macdDiff = (0.0D / 0.0D);
        }
        return new Triplet(macd, macdSignal, macdDiff);
    }
}

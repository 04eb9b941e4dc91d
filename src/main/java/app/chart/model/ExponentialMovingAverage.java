/*
 * Keeps an exponential moving average per bar: update feeds the price to the window object and
 * then computeValue derives the average from a values list kept in step with it. Values stay NaN
 * until the window reports one, that first report seeds the next bar, and each later bar blends
 * its price with the previous bar's average.
 */
package app.chart.model;

import indicator.RsiCalculator;

import java.util.ArrayList;
import java.util.List;

public class ExponentialMovingAverage {
    public final String className = getClass().getName();
    private int period;
    private RsiCalculator window;
    private List values = new ArrayList<>();
    private double alpha;
    private double firstValue;

    private double lastValue;

    public ExponentialMovingAverage(int period) {
        this.period = period;
        window = new RsiCalculator(period);
        // Smoothing factor; period 9 gives 2 / 10 = 0.2, so the price weighs 20% and the previous
        // average 80%.
        alpha = 2.0 / (period + 1);
        firstValue = Double.NaN;
        lastValue = Double.NaN;
    }

    private double computeValue(double price, boolean isNewCandle) {
        double newValue = Double.NaN;
        double windowValue = window.getValue();
        // Index of the previous bar's value: on a new bar the list has not grown yet, while on a
        // revision its last entry is the bar being replaced.
        int i = values.size() - (isNewCandle ? 1 : 2);

        if (Double.isNaN(windowValue)) {
            // window not filled yet, the value stays NaN
        } else if (Double.isNaN(windowValue) == false && Double.isNaN(firstValue)) {
            firstValue = windowValue;
        } else {
            double lastValue = i >= 0 ? (double) values.get(i) : Double.NaN;

            if (Double.isNaN(lastValue) && Double.isNaN(firstValue) == false) {
                newValue = firstValue;
            } else {
                newValue = alpha * price + ((1 - alpha) * lastValue);
            }
        }
        if (isNewCandle || values.size() <= 0) {
            values.add(newValue);
        } else {
            values.set(values.size() - 1, newValue);
        }

        lastValue = newValue;

        return newValue;
    }

    public double update(double newPrice, boolean isNewCandle) {
        if (isNewCandle) {
            window.addValue(newPrice);
        } else {
            window.updateValue(newPrice);
        }

        return computeValue(newPrice, isNewCandle);
    }

    public double getValue() {
        return lastValue;
    }
}

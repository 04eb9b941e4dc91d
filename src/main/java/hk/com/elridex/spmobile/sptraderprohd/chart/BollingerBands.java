/*
 * Computes Bollinger band points over a trailing window of candles ending at a given index: the
 * average typical price, plus and minus a multiple of its standard deviation. It keeps three lists
 * of upper, middle and lower points. Each calculate call either appends one point to all three
 * lists or replaces their last entries, so the lists stay equal in length.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.MultiValueDataPoint;

import hk.com.elridex.spapi.util.SPLog;

import java.util.ArrayList;
import java.util.List;

public class BollingerBands {
    public static final String TAG = BollingerBands.class.getName();

    /**
     * Number of candles in each window, and the divisor for both the mean and the variance.
     */
    private int period;
    /**
     * Multiplier applied to the standard deviation to set the band width.
     */
    private int deviations;
    private List upperValues = new ArrayList();
    private List middleValues = new ArrayList();
    private List lowerValues = new ArrayList();

    /**
     * Plain mean of close, high and low; for example 12, 14 and 10 give 12.
     */
    private double typicalPrice(MultiValueDataPoint p) {
        return ((Double)p.getClose() + (Double)p.getHigh() + (Double)p.getLow()) / 3;
    }

    /**
     * Uses the typical prices at indices i down to i-period+1 and takes the population deviation,
     * dividing by period. Example with period 3, deviations 2 and prices 10, 12, 14: the average
     * is 12, the squared gaps sum to 8, and sqrt(8/3) times 2 is about 3.27. That gives upper
     * 15.27, middle 12 and lower 8.73. An index below period-1, or a false repeat on empty lists,
     * throws inside the try and yields null.
     */
    public BandPoints calculate(List baseValues, int i, boolean repeat) {
        // Requires at least period+1 candles, though each window reads only period of them.
        if (baseValues.size() < period + 1) return null;

        try {
            double total = 0;
            for (int k=0; k<period; k++) {
                total += typicalPrice((MultiValueDataPoint) baseValues.get(i - k));
            }

            double avg = total / period;
            total = 0;

            for (int k=0; k<period; k++) {
                total += Math.pow(typicalPrice((MultiValueDataPoint) baseValues.get(i - k)) - avg, 2);
            }

            double std = Math.sqrt(total / period) * deviations;

            // All three points take the x of candle i, so they line up with it.
            MultiValueDataPoint p = (MultiValueDataPoint) baseValues.get(i);
            DataPoint upper = new DataPoint(p.getX(), avg + std);
            DataPoint lower = new DataPoint(p.getX(), avg - std);
            DataPoint middle = new DataPoint(p.getX(), avg);

            if (repeat) {
                upperValues.add(upper);
                lowerValues.add(lower);
                middleValues.add(middle);
            } else {
                upperValues.remove(upperValues.size() - 1);
                lowerValues.remove(lowerValues.size() - 1);
                middleValues.remove(middleValues.size() - 1);
                upperValues.add(upper);
                lowerValues.add(lower);
                middleValues.add(middle);
            }

            return new BandPoints(upper, middle, lower);
        } catch (Exception ex) {
            SPLog.e(TAG, "Exception:", ex);
            return null;
        }
    }

    public void clear() {
        upperValues.clear();
        middleValues.clear();
        lowerValues.clear();
    }

    public List getUpperValues() {
        return upperValues;
    }

    public List getLowerValues() {
        return lowerValues;
    }

    public List getMiddleValues() {
        return middleValues;
    }

    public int getPeriod() {
        return period;
    }

    public BollingerBands(int countPeriod, int nsd) {
        this.period = countPeriod;
        this.deviations = nsd;
    }

    public static class BandPoints {
        private DataPoint upper;
        private DataPoint middle;
        private DataPoint lower;

        public DataPoint getUpper() {
            return upper;
        }

        public DataPoint getLower() {
            return lower;
        }

        public DataPoint getMiddle() {
            return middle;
        }

        public BandPoints(DataPoint upper, DataPoint middle, DataPoint lower) {
            this.upper = upper;
            this.middle = middle;
            this.lower = lower;
        }
    }
}

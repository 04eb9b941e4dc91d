/*
 * Computes a parabolic SAR bar by bar and writes each value both to a list and to a chart series,
 * keeping the two at equal length. Each update takes the previous SAR, tracks the trend's extreme
 * price and an acceleration factor, moves the SAR toward the extreme, and flips the trend when the
 * close crosses the previous SAR. The first bar gets only a NaN placeholder, and both initialize
 * and update provide it.
 */
package app.chart.model;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;

import indicator.Candle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/*
    If newBar is set, both the SAR list and the series are appended so they stay in step;
    otherwise their last value is replaced.

    The state from before the current bar is saved, so the current bar can be recomputed
    on every update without refetching earlier bars.
 */
public class ParabolicSarIndicator {

    private XyDataSeries series;
    private double accelerationStep;
    private double maxAcceleration;

    public ParabolicSarIndicator(XyDataSeries series, double acceleration, double maximum) {
        this.series = series;
        accelerationStep = acceleration;
        maxAcceleration = maximum;
        this.acceleration = 0;
    }

    /**
     * True when today's range breaks either side of yesterday's; an inside or equal bar gives
     * false, which starts a downtrend.
     */
    private boolean isBullish(Candle yesBar, Candle todayBar) {
        double yesHigh = yesBar.getHigh();
        double yesLow = yesBar.getLow();
        double todayHigh = todayBar.getHigh();
        double todayLow = todayBar.getLow();

        if (todayLow < yesLow) {
            return true;
        } else if (todayHigh > yesHigh) {
            return true;
        }

        return false;
    }

    private double savedSar;

    private double extreme;
    private double savedExtreme;

    private double acceleration;
    private double savedAcceleration;

    private double highestHigh;
    private double savedHigh;

    private double lowestLow;
    private double savedLow;

    private Trend trend;
    private Trend savedTrend;

    private List sarValues = new ArrayList<>();

    public void update(Candle yesBar, Candle todayBar, boolean newBar) {
        // With no previous bar, only one NaN placeholder is written, and only while the list is
        // empty.
        if (yesBar == null) {
            if (sarValues.size() == 0) {
                sarValues.add(Double.NaN);
                series.append(todayBar.getDate(), Double.NaN);
            }
            return;
        }

        double prevSar = Double.NaN;

        // A new bar takes the last stored SAR as its previous value; a revision skips the entry it
        // will replace and takes the one before it.
        int size = sarValues.size();
        if (newBar) {
            if (size >= 1) {
                prevSar = (double) sarValues.get(sarValues.size() - 1);
            }
        } else {
            if (size >= 2) {
                prevSar = (double) sarValues.get(sarValues.size() - 2);
            }
        }

        double yesHigh = yesBar.getHigh();
        double yesLow = yesBar.getLow();
        double todayHigh = todayBar.getHigh();
        double todayLow = todayBar.getLow();
        double todayClose = todayBar.getClose();

        // With no usable previous SAR, the trend comes from isBullish and the SAR starts at
        // yesterday's low for an uptrend or its high for a downtrend.
        if (Double.isNaN(prevSar)) {
            if (isBullish(yesBar, todayBar)) {
                trend = Trend.Uptrend;
                prevSar = yesLow;
            } else {
                trend = Trend.Downtrend;
                prevSar = yesHigh;
            }
        }

        // On a revision, the prevSar and trend set above are overwritten by the values saved at
        // this bar's first call.
        if (newBar) {
            savedExtreme = extreme;
            savedSar = prevSar;
            savedTrend = trend;
            savedAcceleration = acceleration;
            savedHigh = highestHigh;
            savedLow = lowestLow;
        } else {
            extreme = savedExtreme;
            prevSar = savedSar;
            trend = savedTrend;
            acceleration = savedAcceleration;
            lowestLow = savedLow;
            highestHigh = savedHigh;
        }

        boolean priceDeadEnd;
        if (trend == Trend.Uptrend) {
            // Zero means no extreme yet, so the first bar takes today's high; after that only a
            // higher high extends it.
            priceDeadEnd = extreme == 0 || todayHigh > extreme;
            if (priceDeadEnd) {
                extreme = todayHigh;
            }
        } else {
            priceDeadEnd = extreme == 0 || todayLow < extreme;
            if (priceDeadEnd) {
                extreme = todayLow;
            }
        }

        // Highest high and lowest low since the last flip, which resets both to zero; one of them
        // becomes the SAR when the trend turns.
        if (highestHigh == 0 || todayHigh > highestHigh) {
            highestHigh = todayHigh;
        }

        if (lowestLow == 0 || todayLow < lowestLow) {
            lowestLow = todayLow;
        }

        if (priceDeadEnd) {
            // Each new extreme adds one step up to the cap; starting from 0 with step 0.02 and cap
            // 0.2, the cap is reached at the tenth extreme.
            acceleration = Math.min(acceleration + accelerationStep, maxAcceleration);
        }

        boolean trendReversal = false;
        // Example: prevSar 100, extreme 110 and acceleration 0.02 give 100 + 0.02 * 10 = 100.2. An
        // unchanged SAR skips both flip checks.
        double sar = prevSar + acceleration * (extreme - prevSar);

        if (sar > prevSar) {
            if (todayClose < prevSar) {
                sar = highestHigh;
                extreme = todayLow;
                highestHigh = 0;
                lowestLow = 0;
                acceleration = accelerationStep;
                trend = Trend.Downtrend;
                trendReversal = true;
            }
        } else if (sar < prevSar) {
            if (todayClose > prevSar) {
                sar = lowestLow;
                extreme = todayHigh;
                highestHigh = 0;
                lowestLow = 0;
                acceleration = accelerationStep;
                trend = Trend.Uptrend;
                trendReversal = true;
            }
        }

        // After a flip, the SAR starts from the old trend's extreme and moves one step toward the
        // new one: high 120, low 110 and step 0.02 give 119.8.
        if (trendReversal) {
            sar = sar + acceleration * (extreme - sar);
        }

        if (newBar) {
            sarValues.add(sar);
            series.append(todayBar.getDate(), sar);
        } else {
            sarValues.set(sarValues.size() - 1, sar);
            series.updateYAt(series.getCount() - 1, sar);
        }
    }

    /**
     * Returns NaN before any bar has been recorded.
     */
    public double getLatestValue() {
        return CollectionUtils.isNotEmpty(sarValues) ? (double) sarValues.get(sarValues.size() - 1) : Double.NaN;
    }

    public void initialize(Candle todayBar) {
        if (sarValues.size() == 0) {
            sarValues.add(Double.NaN);
            series.append(todayBar.getDate(), Double.NaN);
        }
    }
}

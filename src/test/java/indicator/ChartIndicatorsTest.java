package indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.rentavan.charts.MultiValueDataPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import app.chart.MacdCalculator;
import app.chart.model.ExponentialMovingAverage;
import app.chart.model.LinearWeightedMovingAverage;
import app.chart.model.ParabolicSarIndicator;
import hk.com.elridex.spmobile.sptraderprohd.chart.BollingerBands;

/** The chart's indicator calculators, each against figures worked out by hand. */
public class ChartIndicatorsTest {

    private static final double EPS = 1e-9;

    private static Candle bar(int day, double high, double low, double close) {
        return new Candle(new Date(day * 86_400_000L), low, high, low, close, 100);
    }

    @Test
    public void simpleAverageNeedsAFullWindowAndRevisesTheNewestValue() {
        RsiCalculator sma = new RsiCalculator(3);
        assertTrue(Double.isNaN(sma.addValue(1).getValue()));
        assertTrue(Double.isNaN(sma.addValue(2).getValue()));
        assertEquals(2.0, sma.addValue(3).getValue(), EPS);          // (1+2+3)/3
        assertEquals(3.0, sma.addValue(4).getValue(), EPS);          // (2+3+4)/3
        assertEquals(5.0, sma.updateValue(10).getValue(), EPS);      // 4 revised to 10: (2+3+10)/3
    }

    @Test
    public void rsiIsTheUpAverageAgainstTheDownAverage() {
        CandleList<Candle> bars = new CandleList<>();
        double[] closes = {10, 11, 10.5, 12};                          // +1, -0.5, +1.5
        for (int i = 0; i < closes.length; i++) {
            bars.addCandle(bar(i, closes[i], closes[i], closes[i]));
        }
        List<Double> rsi = RsiCalculator.computeRsi(bars, new RsiCalculator(2), new RsiCalculator(2));
        assertEquals(4, rsi.size());
        assertTrue(Double.isNaN(rsi.get(0)) && Double.isNaN(rsi.get(1)));
        assertEquals(100 - 100 / 3.0, rsi.get(2), EPS);                // ups 0.5 / downs 0.25: rs 2
        assertEquals(75.0, rsi.get(3), EPS);                           // ups 0.75 / downs 0.25: rs 3
    }

    @Test
    public void emaStartsFromTheSimpleAverageThenSmooths() {
        ExponentialMovingAverage ema = new ExponentialMovingAverage(3);  // alpha 2/(3+1) = 0.5
        for (double p : new double[] {1, 2, 3}) {
            assertTrue(Double.isNaN(ema.update(p, true)));
        }
        assertEquals(2.0, ema.update(4, true), EPS);                   // seed: SMA(1,2,3)
        assertEquals(3.5, ema.update(5, true), EPS);                   // 0.5*5 + 0.5*2
        assertEquals(4.0, ema.update(6, false), EPS);                  // bar revised: 0.5*6 + 0.5*2
    }

    @Test
    public void weightedAverageWeighsTheNewestPriceMost() {
        LinearWeightedMovingAverage wma = new LinearWeightedMovingAverage(3);
        wma.addValue(1, true);
        wma.addValue(2, true);
        assertEquals(14 / 6.0, wma.addValue(3, true), EPS);            // (3*3 + 2*2 + 1*1) / 6
        assertEquals(20 / 6.0, wma.addValue(4, true), EPS);            // (3*4 + 2*3 + 1*2) / 6
        assertEquals(20 / 6.0, wma.getLastValue(), EPS);
        assertEquals(29 / 6.0, wma.addValue(7, false), EPS);           // 4 revised to 7: (3*7 + 2*3 + 1*2) / 6
        assertEquals(23 / 6.0, wma.addValue(5, false), EPS);           // and to 5
        assertEquals(31 / 6.0, wma.addValue(6, true), EPS);            // a new bar: (3*6 + 2*5 + 1*3) / 6
    }

    @Test
    public void macdIsTheFastAverageLessTheSlowOneWithItsSignal() {
        ExponentialMovingAverage slow = new ExponentialMovingAverage(3);
        ExponentialMovingAverage fast = new ExponentialMovingAverage(2);
        ExponentialMovingAverage signal = new ExponentialMovingAverage(2);
        RsiCalculator.Triplet t = null;
        for (int price = 1; price <= 6; price++) {
            t = MacdCalculator.computePoint(price, slow, fast, signal, true);
        }
        // EMA2 at 6: 295/54; EMA3 at 6: 4.75; signal seeded from MACD(4), MACD(5) = 7/6, 8/9.
        assertEquals(295 / 54.0 - 4.75, t.getFirst(), EPS);
        assertEquals((7 / 6.0 + 8 / 9.0) / 2, t.getSecond(), EPS);
        assertEquals(t.getFirst() - t.getSecond(), t.getThird(), EPS);

        RsiCalculator.Series series = MacdCalculator.computeSeries(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 6.0),
                new ExponentialMovingAverage(3), new ExponentialMovingAverage(2), new ExponentialMovingAverage(2));
        assertEquals(t.getFirst(), series.highs.get(5), EPS);
        assertEquals(t.getThird(), series.closes.get(5), EPS);
    }

    @Test
    public void bollingerBandsAreTwoPopulationDeviationsAroundTheTypicalPrice() {
        List<MultiValueDataPoint<Date, Double>> points = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            double p = i;                                               // typical price = i
            points.add(new MultiValueDataPoint<>(new Date(i), p, p, p, p));
        }
        BollingerBands bands = new BollingerBands(3, 2);
        assertNull(bands.calculate(points.subList(0, 3), 2, true));    // needs period + 1 points
        BollingerBands.BandPoints r = bands.calculate(points, 3, true);
        double dev = 2 * Math.sqrt(2 / 3.0);                            // window 2,3,4: mean 3, variance 2/3
        assertEquals(3.0, (Double) r.getMiddle().getY(), EPS);
        assertEquals(3.0 + dev, (Double) r.getUpper().getY(), EPS);
        assertEquals(3.0 - dev, (Double) r.getLower().getY(), EPS);
        assertEquals(1, bands.getUpperValues().size());
    }

    @Test
    public void sarClimbsTowardTheExtremeAndRecomputesARevisedBar() {
        XyDataSeries<Date, Double> series = new XyDataSeries<>(Date.class, Double.class);
        ParabolicSarIndicator sar = new ParabolicSarIndicator(series, 0.02, 0.2);
        Candle b0 = bar(0, 10, 9, 9.5);
        Candle b1 = bar(1, 11, 9.5, 10.8);
        sar.initialize(b0);
        sar.update(b0, b1, true);                      // uptrend from low 9, extreme 11, af 0.02
        assertEquals(9.04, sar.getLatestValue(), EPS);
        sar.update(b1, bar(2, 12, 10.5, 11.8), true);  // new extreme 12, af 0.04
        assertEquals(9.04 + 0.04 * (12 - 9.04), sar.getLatestValue(), EPS);
        sar.update(b1, bar(2, 12.5, 10.5, 12.2), false); // same bar revised: high 12.5
        assertEquals(9.04 + 0.04 * (12.5 - 9.04), sar.getLatestValue(), EPS);
        assertEquals(3, series.getCount());
    }
}

/*
 * Both tests build bars whose typical price equals a chosen value, so each expected average is
 * plain arithmetic on small integers. One test checks a whole series at period 3 and that too few
 * bars give null. The other seeds an average series, rolls in a new bar and then replaces that
 * bar. Robolectric runs them with a plain Application.
 */
package app.chart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.MultiValueDataPoint;
import com.rentavan.charts.SimpleDataAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The moving average of typical prices, over a whole history and rolled bar by bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimpleMovingAverageTest {

    /** A bar whose typical price (high + low + close) / 3 is p. */
    private static MultiValueDataPoint<Date, Double> bar(int n, double p) {
        // The values p-1 and p+1 cancel in the sum, so the typical price is p whatever p is; the
        // bars stand one minute apart.
        return new MultiValueDataPoint<>(new Date(n * 60000L), p - 1, p + 1, p, p);
    }

    private static double y(Object point) {
        // The results are raw lists, so each point is cast to read its value.
        return ((DataPoint<Date, Double>) point).getY();
    }

    @Test
    public void seriesAveragesTheLastPeriodPrices() {
        List<MultiValueDataPoint<Date, Double>> bars = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            bars.add(bar(i, i));
        }
        SimpleMovingAverage sma = new SimpleMovingAverage(3);
        List result = sma.calculateSeries(bars);

        // Seeded from points 1..3 (2, 3, 4), then rolled through points 4 and 5.
        assertEquals(3, result.size());
        // 3.0 = (2+3+4)/3, 4.0 = (3+4+5)/3 and 5.0 = (4+5+6)/3.
        assertEquals(3.0, y(result.get(0)), 1e-9);
        assertEquals(4.0, y(result.get(1)), 1e-9);
        assertEquals(5.0, y(result.get(2)), 1e-9);
        // The last average carries the time of the last bar, six minutes in.
        assertEquals(new Date(6 * 60000L), ((DataPoint) result.get(2)).getX());
        // With only four bars, calculateSeries returns null rather than an empty list.
        assertNull(sma.calculateSeries(bars.subList(0, 4)));
    }

    @Test
    public void appendRollsANewBarAndReplacesAnUpdatedOne() {
        SimpleDataAdapter<Date, Double> prices = new SimpleDataAdapter<>();
        for (int i = 1; i <= 7; i++) {
            prices.add(bar(i, i));
        }
        SimpleDataAdapter<Date, Double> averages = new SimpleDataAdapter<>();
        // The seeded average at bar 6 is 5.0, the mean of bars 4 to 6.
        averages.add(new DataPoint<>(new Date(6 * 60000L), 5.0));
        SimpleMovingAverage sma = new SimpleMovingAverage(3);

        // true adds a point: 5.0 rolls forward by dropping 4 and adding 7, so 5 + 7/3 - 4/3 = 6.
        sma.appendPoint(averages, prices, bar(7, 7), true);
        assertEquals(2, averages.size());
        assertEquals(6.0, y(averages.get(1)), 1e-9);

        // The last bar changes to 8: its average rolls again from the one before.
        prices.set(6, bar(7, 8));
        // false overwrites the last point, so the size stays 2 and the expected value is about
        // 6.33.
        sma.appendPoint(averages, prices, bar(7, 8), false);
        assertEquals(2, averages.size());
        assertEquals(5.0 + 8.0 / 3 - 4.0 / 3, y(averages.get(1)), 1e-9);
    }
}

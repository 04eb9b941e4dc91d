/*
 * Unit-tests BollingerBands directly on hand-made bars, with no screen. calculate takes the bar
 * list, the index of the newest bar and a flag. With true it returns the band points for the
 * window ending at that index; with false it replaces the stored last values after that bar
 * changes. When there are too few bars for a window, it returns null.
 */
package hk.com.elridex.spmobile.sptraderprohd.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentavan.charts.MultiValueDataPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bollinger bands: mean of the typical prices of the window, plus and minus n population deviations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BollingerBandsTest {

    private static MultiValueDataPoint<Date, Double> bar(int n, double p) {
        // A bar n minutes after the epoch, with values p - 1, p + 1, p and p, so its typical price
        // works out to p.
        return new MultiValueDataPoint<>(new Date(n * 60000L), p - 1, p + 1, p, p);
    }

    @Test
    public void bandsSpreadTwoDeviationsAroundTheMean() {
        List<MultiValueDataPoint<Date, Double>> bars = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            bars.add(bar(i, i));
        }
        // A 3-bar window and a band of 2 deviations.
        BollingerBands bands = new BollingerBands(3, 2);

        // Window 2, 3, 4: mean 3, population deviation sqrt(2/3).
        BollingerBands.BandPoints points = bands.calculate(bars, 3, true);
        // Deviations of 2, 3 and 4 from 3 square to 1, 0 and 1; their sum of 2 over 3 gives a
        // variance of 2/3.
        double spread = 2 * Math.sqrt(2.0 / 3);
        assertEquals(3.0, (Double) points.getMiddle().getY(), 1e-9);
        assertEquals(3.0 + spread, (Double) points.getUpper().getY(), 1e-9);
        assertEquals(3.0 - spread, (Double) points.getLower().getY(), 1e-9);
        assertEquals(new Date(4 * 60000L), points.getUpper().getX());

        // Updating the last bar replaces its band values.
        bars.set(3, bar(4, 7));
        // Bar 4 now has a typical price of 7, so the window 2, 3, 7 averages 4, and the middle
        // list still holds one value because the old one was replaced.
        bands.calculate(bars, 3, false);
        assertEquals(1, bands.getMiddleValues().size());
        assertEquals(4.0, (Double) ((com.rentavan.charts.DataPoint) bands.getMiddleValues().get(0)).getY(), 1e-9);

        // A window reaching before the first bar, or too few bars, gives no bands.
        assertNull(bands.calculate(bars, 1, true));
        assertNull(bands.calculate(bars.subList(0, 3), 2, true));
    }
}

package app.chart.model;

import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.MultiValueDataPoint;

import hk.com.elridex.spapi.util.SPLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Simple moving average of the typical price (close + high + low) / 3, kept as a running value
// so an update only adds the newest price and drops the one leaving the period.
public class SimpleMovingAverage {


    public static final String TAG = SimpleMovingAverage.class.getName();

    private int period;

    public SimpleMovingAverage(int p) {
        this.period = p;
    }

    private double typicalPrice(final MultiValueDataPoint data) {
        return ((Double) data.getClose() + (Double) data.getHigh() + (Double) data.getLow()) / 3f;
    }


    /*
        Adds or updates the last point in movingAverageSeries, rolling the previous average
        forward with newPoint.

        Input: movingAverageSeries : placeholder for sma values
               dataSeries : chart data
               newPoint : the newest bar
               addNewBar : true to append a new sma point, false to replace the last one
    */
    public void appendPoint(DataAdapter movingAverageSeries, DataAdapter dataSeries, final MultiValueDataPoint newPoint, boolean addNewBar) {

        // Needs more than period bars, so the bar leaving the period at lastIndex - period exists.
        int lastIndex = dataSeries.size() - 1;
        if (lastIndex - period < 0)
            return; //buffering data

        try {
            //Typical price of the newest bar and of the bar leaving the period
            double currVal = typicalPrice(newPoint);
            double begVal = typicalPrice((MultiValueDataPoint) dataSeries.get(lastIndex - period));

            Double lastAveragePriceSum;
            if (addNewBar) {
                // A new bar rolls forward from the last average; an update rolls from the one
                // before the bar being replaced.
                lastAveragePriceSum = ((DataPoint<Date, Double>) movingAverageSeries.get(movingAverageSeries.size() - 1)).getY();
            } else {
                // An update with fewer than two averages is skipped.
                if (movingAverageSeries.size() - 2 < 0) //do nothing
                    return;
                lastAveragePriceSum = ((DataPoint<Date, Double>) movingAverageSeries.get(movingAverageSeries.size() - 2)).getY();
            }

            //Current sma value
            final DataPoint<Date, Double> newAverage = new DataPoint<Date, Double>((Date) newPoint.getX(), lastAveragePriceSum + (currVal / period) - (begVal / period));

            //When updating the current bar, its old sma point is replaced
            if (!addNewBar) {
                movingAverageSeries.remove(movingAverageSeries.size() - 1);
            }

            movingAverageSeries.add(newAverage);

        } catch (Exception err) {
            SPLog.e(TAG, "Exception:", err);
        }
    }

    /**
     * Returns null when data has period + 2 points or fewer. Result[0] is dated at data[period]
     * and averages points 1..period, so data[0] is never used.
     */
    public List calculateSeries(List data) {
        List result = null;
        try {

            if (period - 1 >= data.size()) {
                return null;
            }

            //Needs at least period + 2 points
            if (period + 1 >= data.size()) {
                return null;
            }

            result = new ArrayList();

            double priceSum = 0f;

            //Sum up the points 1..period and use their average as a seed
            for (int j = period; j > 0; j--) {
                priceSum += typicalPrice((MultiValueDataPoint) data.get(j));
            }

            priceSum /= period;    //seed

            result.add(new DataPoint((Date) ((MultiValueDataPoint) data.get(period)).getX(), priceSum));

            int lastIndex;
            // Only i + 1 < data.size() can limit this loop; the other two conditions always hold
            // when it does.
            for (int i = period; i + 1 < data.size() && (i + 1 - period) <= data.size() && i + 1 <= data.size(); i++) {
                lastIndex = i + 1;
                MultiValueDataPoint currData = (MultiValueDataPoint) data.get(lastIndex);
                MultiValueDataPoint begData = (MultiValueDataPoint) data.get(lastIndex - period);

                double currVal = typicalPrice(currData);
                double begVal = typicalPrice(begData);

                //Add the newest point and drop the one leaving the period
                priceSum += (currVal / period) - (begVal / period);

                // Each value averages the period points ending at lastIndex, for example points
                // 2..4 at lastIndex 4 when the period is 3.
                final DataPoint newPoint = new DataPoint((Date) currData.getX(), priceSum);
                result.add(newPoint);
            }
            return result;
        } catch (Exception err) {
            SPLog.e(TAG, "Exception:", err);
        }

        return result;
    }

}

/*
 * Receives the interval and date range chosen for the chart, plus a loading flag.
 */
package app.chart.model;

public interface ChartSelectionListener {
    public void onRangeChanged(ChartInterval chartInterval, ChartDateRange dateRange);

    public void setLoading(boolean b);
}

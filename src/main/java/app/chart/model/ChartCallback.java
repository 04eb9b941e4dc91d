/*
 * Notifies a listener that chart data changed or that the chart was reset.
 */
package app.chart.model;

public interface ChartCallback {
    public void onDataChanged();

    public void onReset();
}

package listener;

/**
 * Told by the multi-pane chart (SPMultiPaneStockChartsFragment.addDataListener) how a chart load
 * ended and when the chart was tapped. Chart controllers, the chart menus and the quote lists that
 * host charts listen.
 */
public interface ChartDataListener {

	/** The candles arrived and the panes were built. */
	void onLoaded();

	/** The load gave no candles; the panes were left empty. */
	void onLoadFailed();

	/** A single tap on any pane of the chart. */
	void onChartTapped();
}

/*
 * Extends the shared watchlist row holder with the best bid/ask views and the inline chart slot of
 * a chart watchlist row. ChartWatchlistAdapter fills the view fields when it inflates a row, then
 * sets or replaces the chart view, the stub and the three fragment references as it binds and
 * recycles the chart.
 */
package app.options;

import android.view.View;
import android.widget.TextView;
import android.view.ViewStub;

import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPMultiPaneStockChartsFragment;
import hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio.SPIxveVioControllerFragment;

public class ChartRowHolder extends RowHolder {
	public View quotePriceContainer;
	public TextView bestBidQtyText;
	public TextView bestBidPriceText;
	public TextView bestAskQtyText;
	public TextView bestAskPriceText;
	public View chartContainer;
	public ViewStub chartViewStub;
	public View chartView;
	public View progressBarContainer;
	public View chartViewContainer;
	public SPMultiPaneStockChartsFragment multiPaneChartFragment;
	public SPIxveVioControllerFragment chartControllerFragment;
	public SPChartTickerListFragment tickerListFragment;

	/** Whether the row's inline chart is shown. */
	public boolean isExpanded() {
		// A holder whose container was never looked up counts as collapsed.
		return chartContainer != null && chartContainer.getVisibility() == View.VISIBLE;
	}
}

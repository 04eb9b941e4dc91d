/*
 * Callback that receives the result of an asynchronous candle load: either a CandleList or the
 * exception that stopped it.
 */
package app.chart;

import indicator.CandleList;

public interface ChartDataCallback {
	public void onResult(CandleList candleList, Exception e);
}

/*
 * A single method; each call carries one TTickerData, so trades arrive one at a time.
 */
package indicator;

import hk.com.elridex.pojo.price.TTickerData;

/**
 * Gets every trade of the product that the ticker list (SPChartTickerListFragment.addTickerListener)
 * receives, so that the chart and its indicators follow the live price.
 */
public interface IndicatorHost {

	void onTicker(TTickerData ticker);
}

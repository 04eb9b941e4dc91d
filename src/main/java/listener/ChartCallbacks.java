/*
 * The methods come in pairs: showChart and showInfo against hideChartAndInfo, and
 * onShowProgressBar against onHideProgressBar. Products are named by code everywhere except
 * onProductUpdated, which passes the product object.
 */
package listener;

import hk.com.elridex.pojo.price.TProduct;

/**
 * Told by the teletext (TeletextFragment.addListener) what the area below it should show: the
 * chart or the information page of a product, or neither, and about swipes, product updates and
 * watch list changes.
 */
public interface ChartCallbacks {

	/** forward is true for a right-to-left swipe: the next product. */
	void onSwipe(boolean forward);

	void hideChartAndInfo();

	void showChart(String productCode);

	void showInfo(String productCode);

	void onProductUpdated(TProduct product);

	/** The product was added to or removed from the watch list. */
	void onWatchListChanged();

	/** The chart below starts loading: its view is hidden behind the progress bar. */
	void onShowProgressBar();

	/** The chart below has loaded: its view is shown again. */
	void onHideProgressBar();
}

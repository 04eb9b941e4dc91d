/*
 * Four callbacks driven by the quote panel return nothing; only the tap hands over the whole
 * TProduct, while the others pass a plain code or numbers.
 */
package listeners;

import hk.com.elridex.pojo.price.TProduct;

/**
 * Told by the quote panel (QuotePriceViewFragment.addQuoteListener) about the product it shows:
 * a new product code, new prices, a price cell tapped, and a swipe over the panel.
 */
public interface ProductUpdateListener {

	/**
	 * Receives the code of the product the panel now shows.
	 */
	void onProductCodeChanged(String productCode);

	/** The last price and the sums of the bid and ask queues. */
	void onPriceChanged(double lastPrice, double buySum, double sellSum);

	/** A bid, ask or last price cell was tapped; price is the tapped value. */
	void onPriceTapped(TProduct product, double price);

	/** The quote panel was swiped sideways. */
	void onQuoteSwiped();
}

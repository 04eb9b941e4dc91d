/*
 * Keeps one TProduct per product code and creates it with price and quantity arrays on first
 * request, unless the caller asks not to.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.price.TProduct;

import java.util.HashMap;
import java.util.Map;

public class ProductCache {
	private Map<String, TProduct> productMap;

	public ProductCache() {
		productMap = new HashMap<String, TProduct>();
	}

	public TProduct getProduct(String prodCode) {
		return this.getProduct(prodCode, true);
	}

	/**
	 * With isNew false, an unknown code returns null and stores nothing. A new product gets
	 * zero-filled Ask, Bid and Last price arrays and matching quantity arrays, each of length 20.
	 */
	public synchronized TProduct getProduct(String prodCode, boolean isNew) {
		TProduct product = productMap.get(prodCode);
		if ((product == null) && isNew) {
			product = new TProduct();

			product.ProdCode = prodCode;

			product.Ask = new double[20];
			product.AskQty = new int[20];
			product.Bid = new double[20];
			product.BidQty = new int[20];
			product.Last = new double[20];
			product.LastQty = new int[20];

			productMap.put(prodCode, product);
		}
		return product;
	}

	public synchronized void clearAll() {
		productMap.clear();
	}
}

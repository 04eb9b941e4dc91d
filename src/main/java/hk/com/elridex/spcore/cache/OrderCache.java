/*
 * Routes order operations to a per-account AccountOrderCache keyed by account number. saveOrUpdate
 * and removeSendingOrder take the account from the order's AccNo field. Every call, reads
 * included, inserts an empty account cache if none exists, so an unknown account yields null or an
 * empty list.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.order.SPApiOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCache {

	private Map<String, AccountOrderCache> accOrderCacheMap;

	public OrderCache() {
		this.accOrderCacheMap = new HashMap<String, AccountOrderCache>();
	}

	/**
	 * Only map access is locked here; the returned account cache takes its own lock for its
	 * operations.
	 */
	private synchronized AccountOrderCache getOrCreate(String accNo) {
		AccountOrderCache cache = accOrderCacheMap.get(accNo);
		if (cache == null) {
			cache = new AccountOrderCache();
			accOrderCacheMap.put(accNo, cache);
		}
		return cache;
	}

	public synchronized void clear() {
		accOrderCacheMap.clear();
	}

	public void clear(String accNo) {
		this.getOrCreate(accNo).clear();
	}

	/**
	 * Searches open orders first and then end-of-life ones, so an order removed after a delete
	 * status is still found by its internal number.
	 */
	public SPApiOrder findByAccOrderNo(String accNo, int intOrderNo) {
		SPApiOrder order = this.getOrCreate(accNo).findByAccOrderNo(intOrderNo);
		if (order == null) {
			order = this.getEndOfLifeOrder(accNo, intOrderNo);
		}
		return order;
	}

	public List<SPApiOrder> getAll(String accNo) {
		return this.getOrCreate(accNo).getAll();
	}

	public SPApiOrder getEndOfLifeOrder(String accNo, int intOrderNo) {
		return this.getOrCreate(accNo).getEndOfLifeOrder(intOrderNo);
	}

	public boolean pendingClosePositionOrderExists(String accNo,
			String prodCode) {
		return this.getOrCreate(accNo).pendingClosePositionOrderExists(prodCode);
	}

	public boolean pendingProductOrderExists(String accNo, String prodCode) {
		return this.getOrCreate(accNo).pendingProductOrderExists(prodCode);
	}

	public void removeSendingOrder(SPApiOrder order) {
		this.getOrCreate(order.AccNo).removeSendingOrder(order);
	}

	public void saveOrUpdate(SPApiOrder order) {
		this.getOrCreate(order.AccNo).saveOrUpdate(order);
	}

}

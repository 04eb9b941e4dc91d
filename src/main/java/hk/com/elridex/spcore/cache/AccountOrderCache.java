/*
 * Holds one account's open orders in a list, plus a map of orders that left the list, keyed by
 * IntOrderNo. saveOrUpdate hands the merge decision to OrderCacheUtils and moves orders reported
 * as deleted, or dropped before being stored, into the end-of-life map. OrderCache can still find
 * them there. Every method locks the instance, and getAll returns a copy of the list.
 */
package hk.com.elridex.spcore.cache;

import app.lang.OrderAction;

import hk.com.elridex.dto.order.OrderInfo;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.util.OrderCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AccountOrderCache {
	private List<SPApiOrder> orderList;
	private Map<Integer, SPApiOrder> endOfLifeOrderMap;

	public AccountOrderCache() {
		this.orderList = new ArrayList<SPApiOrder>();
		this.endOfLifeOrderMap = new HashMap<Integer, SPApiOrder>();
	}

	public synchronized void clear() {
		orderList.clear();
		endOfLifeOrderMap.clear();
	}

	public synchronized SPApiOrder findByAccOrderNo(int intOrderNo) {
		SPApiOrder result = null;
		for (SPApiOrder order : orderList) {
			if (order.IntOrderNo == intOrderNo) {
				result = order;
				break;
			}
		}
		return result;
	}

	public synchronized List<SPApiOrder> getAll() {
		return new ArrayList<SPApiOrder>(orderList);
	}

	public synchronized SPApiOrder getEndOfLifeOrder(int intOrderNo) {
		return endOfLifeOrderMap.get(intOrderNo);
	}

	public synchronized boolean pendingClosePositionOrderExists(String prodCode) {
		boolean found = false;
		for (SPApiOrder order : orderList) {
			if ((StringUtils.equals(prodCode, order.ProdCode))
					&& StringUtils.contains(order.Ref, "@CLOSEPOS")) {
				found = true;
				break;
			}
		}
		return found;
	}

	public synchronized boolean pendingProductOrderExists(String prodCode) {
		boolean found = false;
		for (SPApiOrder order : orderList) {
			if (StringUtils.equals(prodCode, order.ProdCode)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public synchronized void removeSendingOrder(SPApiOrder order) {
		OrderCacheUtils.removeSendingOrder(orderList, order);
	}

	/**
	 * A later order with the same IntOrderNo replaces the earlier map entry.
	 */
	public synchronized void saveEndOfLifeOrder(SPApiOrder order) {
		endOfLifeOrderMap.put(order.IntOrderNo, order);
	}

	public synchronized void saveOrUpdate(SPApiOrder order) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrder(order);
		OrderAction action = OrderCacheUtils.saveOrUpdateOrder(orderList,
				orderInfo);
		// kUnknown comes back only when no listed order matched and the record was flagged for
		// removal, so such orders live only in the end-of-life map.
		if ((action == OrderAction.kDelete) || (action == OrderAction.kUnknown)) {
			this.saveEndOfLifeOrder(order);
		}

	}
}

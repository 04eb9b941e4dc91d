/*
 * Merges one incoming order record into a caller-owned order list. The outcome is a new entry, an
 * update of a listed order, a removal, or an ignored record. saveOrUpdateOrder first normalises
 * status and quantity, then scans the list for a matching order and writes the affected position
 * back into the OrderInfo through setRow. removeSendingOrder drops one entry by client order id.
 * The list is changed in place with no lock here; AccountOrderCache calls both methods from its
 * synchronized methods.
 */
package hk.com.elridex.spapi.util;

import app.lang.OrderAction;

import hk.com.elridex.dto.order.OrderInfo;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.constants.SPDataType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderCacheUtils {

	public static final String LOG_TAG = OrderCacheUtils.class.getName();

	/**
	 * Returns kNew, kUpdate, kDelete, kIgnore or kUnknown. The order may also be mutated, since
	 * Status and Qty are normalised on the passed object itself before it is stored.
	 */
	public static OrderAction saveOrUpdateOrder(List<SPApiOrder> orderList, OrderInfo orderInfo) {
		OrderAction orderAction = OrderAction.kUnknown;
		int index = 0;
		SPApiOrder order = orderInfo.getOrder();
		SPLog.d(LOG_TAG, "order ClOrderId: " + order.ClOrderId);

		// status 9 with a remaining quantity is treated as status 1
		if ((order.Status == SPDataType.ORDSTAT_WHOLETRD) && (order.Qty != 0)) {
			order.Status = SPDataType.ORDSTAT_WORKING;
		}
		// these statuses carry no open quantity
		if ((order.Status == SPDataType.ORDSTAT_DELETED) || (order.Status == SPDataType.ORDSTAT_PARTTRD_DEL)) {
			order.Qty = 0;
		}
		if ((order.Status == SPDataType.ORDSTAT_TRADEDREP) || (order.Status == SPDataType.ORDSTAT_DELETEDREP) || (order.Status == SPDataType.ORDSTAT_PARTTRD_REP)) {
			order.Qty = 0;
		}
		boolean needDeleteFromList = false;
		// Removal is requested only for records that are not the first record, are not in the
		// deleting state, and have no open quantity, including quantity zeroed just above.
		if (!orderInfo.isFirstRecord() && (order.Status != SPDataType.ORDSTAT_DELETING) && (order.Qty == 0)) {
			needDeleteFromList = true;
		}
		// A sending order that came back with a nonzero ReturnCode and OrderAction 0 is also
		// flagged for removal.
		if ((order.ReturnCode != 0) && (order.OrderAction == 0) && (order.Status == SPDataType.ORDSTAT_SENDING)) {
			needDeleteFromList = true;
		}

		String clOrderId = order.ClOrderId;
		String initiator = order.Initiator;
		for (SPApiOrder tooExistingOrder : orderList) {
			int intOrderNo = tooExistingOrder.IntOrderNo;
			// A listed order with a nonzero IntOrderNo matches only on that number. One with
			// IntOrderNo 0 matches on ClOrderId plus Initiator, and only when the incoming
			// ClOrderId is non-empty. Example: with list [IntOrderNo 5, (0, "x", "u")], an
			// incoming (0, "x", "u") skips index 0 and matches at row 1.
			if (((intOrderNo != 0) && (intOrderNo == order.IntOrderNo))
					|| (((intOrderNo == 0) && StringUtils.isNotEmpty(clOrderId))
							&& StringUtils.equals(tooExistingOrder.ClOrderId, clOrderId)
							&& StringUtils.equals(tooExistingOrder.Initiator, initiator))) {
				orderAction = OrderAction.kUpdate;
				orderInfo.setRow(index);
			}

			// The break right after remove ends the iteration, so the for-each loop never advances
			// over the list it just changed.
			if (needDeleteFromList && (orderAction == OrderAction.kUpdate)) {
				orderList.remove(tooExistingOrder);
				orderInfo.setRow(index);
				orderAction = OrderAction.kDelete;
				break;
			}

			if (orderAction != OrderAction.kUnknown) {
				break;
			}

			index++;
		}

		String filterProductCode = orderInfo.getFilterProductCode();
		if (orderAction == OrderAction.kUpdate) {
			orderList.set(orderInfo.getRow(), order);
		} else if (orderAction == OrderAction.kUnknown) {
			// When there is no match and the record is flagged for removal, nothing is stored and
			// kUnknown is returned.
			if (!needDeleteFromList) {
				// A non-empty filter code keeps unmatched orders for other products out of the
				// list.
				if (StringUtils.isNotEmpty(filterProductCode)
						&& !StringUtils.equals(order.ProdCode, filterProductCode)) {
					return OrderAction.kIgnore;
				}
				orderList.add(order);
				orderInfo.setRow(orderList.size() - 1);
				orderAction = OrderAction.kNew;
			}
		}
		return orderAction;
	}

	public static void removeSendingOrder(List<SPApiOrder> orderList, SPApiOrder sendingOrder) {
		// Only an order whose OrderAction field is 1 triggers the search. At most the first entry
		// with the same ClOrderId is removed.
		if (sendingOrder.OrderAction != 1) {
			return;
		}

		for (SPApiOrder order : orderList) {
			if (StringUtils.equals(order.ClOrderId, sendingOrder.ClOrderId)) {
				orderList.remove(order);
				break;
			}
		}
	}
}

/*
 * Carries one order together with its row index, a product code filter and a first-record flag, as
 * getters and setters with no logic between them.
 */
package hk.com.elridex.dto.order;

import hk.com.elridex.pojo.order.SPApiOrder;

public class OrderInfo {
	/**
	 * This class only stores the filter and never compares it with the order's product code.
	 */
	private String filterProductCode;

	private boolean firstRecord;

	private SPApiOrder order;

	private int row;

	public String getFilterProductCode() {
		return filterProductCode;
	}

	public SPApiOrder getOrder() {
		return order;
	}

	public int getRow() {
		return row;
	}

	public boolean isFirstRecord() {
		return firstRecord;
	}

	public void setFilterProductCode(String filterProductCode) {
		this.filterProductCode = filterProductCode;
	}

	public void setFirstRecord(boolean firstRecord) {
		this.firstRecord = firstRecord;
	}

	public void setOrder(SPApiOrder order) {
		this.order = order;
	}

	public void setRow(int row) {
		this.row = row;
	}

}

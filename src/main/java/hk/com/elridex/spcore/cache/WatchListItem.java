/*
 * A watch-list entry identified by its product code, with a modification time and a sequence
 * number carried alongside.
 */
package hk.com.elridex.spcore.cache;

import org.apache.commons.lang3.StringUtils;

public class WatchListItem {
	private String productCode;
	private long lastModifiedTime;
	private int seqNo;

	public WatchListItem(String productCode) {
		this.productCode = productCode;
	}

	public WatchListItem() {
	}

	/**
	 * Two items are equal when their product codes match, both null included; time and sequence
	 * number are ignored. Any other argument falls to identity comparison, which is false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WatchListItem) {
			return StringUtils.equals(
					((WatchListItem) obj).getProductCode(), productCode);
		}
		return super.equals(obj);
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public String getProductCode() {
		return productCode;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}
}

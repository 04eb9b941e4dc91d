/*
 * One watch list: an ordered item list plus a map of product codes. add uses the map to reject
 * duplicates, and exists uses it for lookups. Each mutating method keeps the two structures
 * describing the same codes.
 */
package hk.com.elridex.spcore.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchList {
	private List<WatchListItem> dataList;
	private Map<String, Boolean> dataExistenceMap;

	public WatchList() {
		this.dataList = new ArrayList<WatchListItem>();
		this.dataExistenceMap = new HashMap<String, Boolean>();
	}

	public synchronized void add(WatchListItem item) {
		if (dataExistenceMap.containsKey(item.getProductCode()))
			return;
		dataList.add(item);
		dataExistenceMap.put(item.getProductCode(), true);
	}

	/**
	 * List removal uses WatchListItem.equals, which compares product codes, so any item with the
	 * same code removes the first matching entry.
	 */
	public synchronized void delete(WatchListItem item) {
		dataList.remove(item);
		dataExistenceMap.remove(item.getProductCode());
	}

	public synchronized boolean exists(String symbolId) {
		return dataExistenceMap.containsKey(symbolId);
	}

	/**
	 * Returns the live list without locking. Items added to it directly are missing from the code
	 * map, so exists and add do not see them.
	 */
	public List<WatchListItem> getDataList() {
		return dataList;
	}
	
	/**
	 * The map is rebuilt from the new list, so exists reports only codes that are in that list.
	 */
	public synchronized void setDataList(List<WatchListItem> dataList) {
		// The caller's list is kept as is, so later changes the caller makes to it show up here
		// too.
		this.dataList = dataList;
		dataExistenceMap.clear();
		for (WatchListItem item : dataList) {
			dataExistenceMap.put(item.getProductCode(), true);
		}
	}
}

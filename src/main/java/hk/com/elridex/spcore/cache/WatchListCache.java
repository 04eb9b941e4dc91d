/*
 * Maps watch-list ids to WatchList objects, and every method except isLoaded, clear and
 * deleteByPageId creates an empty list on first access. isLoaded therefore reports true once add,
 * delete, exists, get or load has touched the id, not only after load. clear and deleteByPageId
 * discard lists entirely.
 */
package hk.com.elridex.spcore.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchListCache {
	private Map<Integer, WatchList> watchListPageMap;

	public WatchListCache() {
		watchListPageMap = new HashMap<Integer, WatchList>();
	}

	public synchronized void add(int watchListId, WatchListItem item) {
		WatchList list = this.getOrCreate(watchListId);
		list.add(item);
	}

	public synchronized void clear() {
		watchListPageMap.clear();
	}

	public synchronized void delete(int watchListId, WatchListItem item) {
		WatchList list = this.getOrCreate(watchListId);
		list.delete(item);
	}

	public synchronized void deleteByPageId(int pageId) {
		watchListPageMap.remove(pageId);
	}

	public synchronized boolean exists(int watchListId, String symbolId) {
		WatchList list = this.getOrCreate(watchListId);
		return list.exists(symbolId);
	}

	public synchronized WatchList get(int watchListId) {
		return this.getOrCreate(watchListId);
	}

	private synchronized WatchList getOrCreate(int watchListId) {
		WatchList list = watchListPageMap.get(watchListId);
		if (list == null) {
			list = new WatchList();
			watchListPageMap.put(watchListId, list);
		}
		return list;
	}

	public synchronized boolean isLoaded(int watchListId) {
		return watchListPageMap.containsKey(watchListId);
	}

	/**
	 * Replaces the list's contents wholesale and rebuilds its code map from dataList.
	 */
	public synchronized void load(int watchListId, List<WatchListItem> dataList) {
		WatchList list = this.getOrCreate(watchListId);
		list.setDataList(dataList);
	}
}

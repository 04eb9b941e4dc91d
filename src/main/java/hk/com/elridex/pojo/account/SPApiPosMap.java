package hk.com.elridex.pojo.account;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-product position cache, keyed by SPApiPos.ProdCode, with synchronized access.
 */
public class SPApiPosMap {
	private Map<String, SPApiPos> cacheMap;
	{
		cacheMap = new HashMap<String, SPApiPos>();
	}

	/**
	 * Clear all cache
	 */
	public synchronized void clearAll() {
		cacheMap.clear();
	}

	/**
	 * Get Position
	 * 
	 * @param prodCode
	 * @return
	 */
	public synchronized SPApiPos get(String prodCode) {
		return cacheMap.get(prodCode);
	}

	/**
	 * Returns the live map; using it directly skips the synchronization of the other methods.
	 */
	public Map<String, SPApiPos> getCacheMap() {
		return this.cacheMap;
	}

	/**
	 * Save into the position map
	 * 
	 * @param item
	 */
	public synchronized void saveOrUpdate(SPApiPos item) {
		cacheMap.put(item.ProdCode, item);
	}
}

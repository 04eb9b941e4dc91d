package hk.com.elridex.pojo.account;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-currency balance cache, keyed by SPApiAccBal.Ccy, with synchronized access.
 */
public class SPApiAccBalMap {
	private Map<String, SPApiAccBal> cacheMap;
	{
		cacheMap = new HashMap<String, SPApiAccBal>();
	}

	/**
	 * Clear all cache
	 */
	public synchronized void clearAll() {
		cacheMap.clear();
	}

	/**
	 * Delete account balance
	 * 
	 * @param ccy
	 */
	public synchronized void delete(String ccy) {
		cacheMap.remove(ccy);
	}

	/**
	 * Get Balance
	 * 
	 * @param ccy
	 * @return
	 */
	public synchronized SPApiAccBal get(String ccy) {
		return cacheMap.get(ccy);
	}

	/**
	 * Returns the live map, so reads or writes through it bypass the lock held by the other
	 * methods.
	 */
	public Map<String, SPApiAccBal> getCacheMap() {
		return cacheMap;
	}

	/**
	 * Save into the balance map
	 * 
	 * @param item
	 */
	public synchronized void saveOrUpdate(SPApiAccBal item) {
		cacheMap.put(item.Ccy, item);
	}

}

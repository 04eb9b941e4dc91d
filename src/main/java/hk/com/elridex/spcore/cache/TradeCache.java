/*
 * Routes trades to a per-account AccountTradeCache keyed by account number, and add takes the
 * account from the trade's AccNo. Every call, get and getAll included, creates the account's cache
 * if absent. An unknown account therefore gives null or an empty list rather than an error.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.trade.SPApiTrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeCache {

	private Map<String, AccountTradeCache> accTradeCacheMap;

	public TradeCache() {
		this.accTradeCacheMap = new HashMap<String, AccountTradeCache>();
	}

	private synchronized AccountTradeCache getOrCreate(String accNo) {
		AccountTradeCache cache = accTradeCacheMap.get(accNo);
		if (cache == null) {
			cache = new AccountTradeCache();
			accTradeCacheMap.put(accNo, cache);
		}
		return cache;
	}

	public void add(SPApiTrade trade) {
		this.getOrCreate(trade.AccNo).add(trade);
	}

	public void clear(String accNo) {
		this.getOrCreate(accNo).clear();
	}

	public SPApiTrade get(String accNo, int recNo) {
		return this.getOrCreate(accNo).get(recNo);
	}

	public List<SPApiTrade> getAll(String accNo) {
		return this.getOrCreate(accNo).getTradeList();
	}
}

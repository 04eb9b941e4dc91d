/*
 * Stores one account's trades in arrival order, while a map keyed by RecNo rejects duplicates and
 * serves lookups by record number.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.trade.SPApiTrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTradeCache {
	private List<SPApiTrade> tradeList;
	private Map<Integer, SPApiTrade> tradeIndexMap;

	public AccountTradeCache() {
		this.tradeList = new ArrayList<SPApiTrade>();
		this.tradeIndexMap = new HashMap<Integer, SPApiTrade>();
	}

	/**
	 * A repeated RecNo is dropped, so the first copy stays in both the list and the map.
	 */
	public synchronized void add(SPApiTrade trade) {
		if (tradeIndexMap.containsKey(trade.RecNo))
			return;
		tradeList.add(trade);
		tradeIndexMap.put(trade.RecNo, trade);
	}

	public synchronized void clear() {
		tradeList.clear();
		tradeIndexMap.clear();
	}

	public synchronized SPApiTrade get(int recNo) {
		return tradeIndexMap.get(recNo);
	}

	public synchronized List<SPApiTrade> getTradeList() {
		return new ArrayList<SPApiTrade>(tradeList);
	}

}

/*
 * Lazily creates and keeps one OptionsGreeks object per symbol id, so every caller asking for the
 * same symbol shares one instance.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.analytics.OptionsGreeks;

import java.util.HashMap;
import java.util.Map;

public class OptionsMasterCache {
	
	private Map<String, OptionsGreeks> greeksCacheMap;
	
	public OptionsMasterCache() {
		this.greeksCacheMap = new HashMap<String, OptionsGreeks>();
	}
	
	public void clear() {
		this.greeksCacheMap.clear();
	}
	
	/**
	 * Creating on a miss means this never returns null.
	 */
	public synchronized OptionsGreeks getOrCreate(String symbolId) {
	    
		OptionsGreeks greeks = greeksCacheMap.get(symbolId);		
		if (greeks == null) {
			greeks = new OptionsGreeks();
			greeksCacheMap.put(symbolId, greeks);
		}
		
		return greeks;
	}
}

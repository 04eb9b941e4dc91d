/*
 * Owns one instance of each cache used by the core layer and creates them all at construction.
 * clear(accNo) resets the data of one account and wipes the watch-list and options-greeks caches
 * completely. The product cache is left intact.
 */
package hk.com.elridex.spcore.cache;

public class CacheHolder {
	private ProductCache productCache;
	private AccountCache accountCache;
	private TradeCache tradeCache;
	private OrderCache orderCache;
	private WatchListCache watchListCache;
	private OptionsMasterCache optionsMasterCache;

	public CacheHolder() {
		this.productCache = new ProductCache();
		this.accountCache = new AccountCache();
		this.tradeCache = new TradeCache();
		this.orderCache = new OrderCache();
		this.watchListCache = new WatchListCache();
		this.optionsMasterCache = new OptionsMasterCache();
	}

	/**
	 * The order and trade caches create an empty per-account entry before clearing it if none
	 * exists. This lock covers only the holder; each cache takes its own lock.
	 */
	public synchronized void clear(String accNo) {
		this.getOrderCache().clear(accNo);
		this.getTradeCache().clear(accNo);
		this.getAccountCache().clear(accNo);
		this.getWatchListCache().clear();
		this.getOptionsMasterCache().clear();
	}

	public AccountCache getAccountCache() {
		return accountCache;
	}

	public OptionsMasterCache getOptionsMasterCache() {
		return optionsMasterCache;
	}

	public OrderCache getOrderCache() {
		return orderCache;
	}

	public ProductCache getProductCache() {
		return productCache;
	}

	public TradeCache getTradeCache() {
		return tradeCache;
	}

	public WatchListCache getWatchListCache() {
		return watchListCache;
	}

	/**
	 * A replacement cache starts with its own contents, none carried over, and only later getter
	 * calls see it.
	 */
	public void setAccountCache(AccountCache accountCache) {
		this.accountCache = accountCache;
	}

	public void setOptionsMasterCache(OptionsMasterCache optionsMasterCache) {
		this.optionsMasterCache = optionsMasterCache;
	}

	public void setOrderCache(OrderCache orderCache) {
		this.orderCache = orderCache;
	}

	public void setProductCache(ProductCache productCache) {
		this.productCache = productCache;
	}

	public void setTradeCache(TradeCache tradeCache) {
		this.tradeCache = tradeCache;
	}

	public void setWatchListCache(WatchListCache watchListCache) {
		this.watchListCache = watchListCache;
	}
	
}

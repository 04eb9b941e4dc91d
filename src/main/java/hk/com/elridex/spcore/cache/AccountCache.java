/*
 * Per-account store of SPApiAccInfo objects keyed by account number, plus a separate list of
 * account numbers. Lookups create entries on demand and return the shared object, which the clear*
 * methods reset in place. clear(accNo) drops the entry, so the next lookup starts from a fresh
 * one. Every method locks the cache instance.
 */
package hk.com.elridex.spcore.cache;

import hk.com.elridex.pojo.account.SPApiAccInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCache {
	private Map<String, SPApiAccInfo> cacheMap;
	private List<String> multiAccountList;

	public AccountCache() {
		this.cacheMap = new HashMap<String, SPApiAccInfo>();
		this.multiAccountList = new ArrayList<String>();
	}

	public synchronized SPApiAccInfo getAccInfo(String accNo) {
		SPApiAccInfo accInfo = cacheMap.get(accNo);

		if (accInfo == null) {
			accInfo = new SPApiAccInfo();
			accInfo.AccNo = accNo;
			cacheMap.put(accNo, accInfo);
		}
		return accInfo;
	}

	/**
	 * With isNew false, an unknown account gives null and nothing is created. The inner call
	 * re-enters the same lock, which Java allows.
	 */
	public synchronized SPApiAccInfo getAccInfo(String accNo, boolean isNew) {
		SPApiAccInfo accInfo = cacheMap.get(accNo);

		if (accInfo == null && isNew)
			accInfo = this.getAccInfo(accNo);

		return accInfo;
	}

	public synchronized void addMultiAccount(String accNo) {
		multiAccountList.add(accNo);
	}

	public synchronized void clear(String accNo) {
		cacheMap.remove(accNo);
	}

	public synchronized void clearAccInfo(String accNo) {
		SPApiAccInfo accInfo = cacheMap.get(accNo);
		if (accInfo == null)
			return;
		accInfo.clearAll();
	}

	public synchronized void clearAccInfoBalance(String accNo) {
		SPApiAccInfo accInfo = cacheMap.get(accNo);
		if (accInfo == null)
			return;
		accInfo.clearAllBalance();
	}

	public synchronized void clearAccInfoPosition(String accNo) {
		SPApiAccInfo accInfo = cacheMap.get(accNo);
		if (accInfo == null)
			return;
		accInfo.clearAllPosition();
	}

	public synchronized void clearMultiAccountList() {
		multiAccountList.clear();
	}

	/**
	 * Returns the live list, not a copy, so callers that iterate or change it do so outside this
	 * object's lock.
	 */
	public synchronized List<String> getMultiAccountList() {
		return multiAccountList;
	}

	public synchronized void setMultiAccountList(List<String> multiAccountList) {
		this.multiAccountList = multiAccountList;
	}

}

package hk.com.elridex.pojo.account;

import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;

public class SPApiAccInfo {
	public String AccNo;

	public double AvFund;

	public double BuyingPower;

	public double CashBal;

	public double CommodityPL;

	public double IMargin;
	
	/**
	 * Initial Margin Level
	 */
	public double IMarginLevel;

	public double LevelMarginable;

	public double LevelTodayTrans;

	public double LoanLimit;

	public double LoanToMV;

	public double LockupAmt;

	public String LoginHost;
	
	public char LoginStatus;
	
	public int LoginPort;
	
	public double MMargin;

	public double MarginCall;
	
	public char MarginPeriod;

	public double MarketValue;

	public double NAV;

	public double NetEquity;

	public double RawMargin;
	
	public double RawMarginLevel;

	public double TodayTrans;

	public double TotalCash;

	public double TotalEquity;

	public double TotalFee;

	public double Unpresented;

	public long UpdateTime;
	
	private SPApiPosMap posMap;

	private SPApiAccBalMap balMap;

	/**
	 * Account Market Data
	 */
	public SPApiAccMkt AccMkt;

	{
		posMap = new SPApiPosMap();
		balMap = new SPApiAccBalMap();
		AccMkt = new SPApiAccMkt();
	};

	/**
	 * Save balance info into the balance map
	 * 
	 * @param item
	 */
	public void saveOrUpdate(SPApiAccBal item) {
		balMap.saveOrUpdate(item);
	}

	/**
	 * Save position info into the position map
	 * 
	 * @param item
	 */
	public void saveOrUpdate(SPApiPos item) {
		posMap.saveOrUpdate(item);
	}

	/**
	 * Save account balance into the balance map; actions 1 and 2 save, action 3 deletes
	 * 
	 * @param item
	 */
	public void saveOrUpdate(UpdatedAccountBalancePushMessage item) {
		switch (item.getAction()) {
		case '\u0001':
		case '\u0002':
			balMap.saveOrUpdate(item.getBalance());
			break;
		case '\u0003':
			balMap.delete(item.getBalance().Ccy);
			break;
		default:
			break;
		}
	}

	/**
	 * Clear all cache
	 */
	public void clearAll() {
		this.clearAllPosition();
		this.clearAllBalance();
	}

	/**
	 * Clear all balance cache
	 */
	public void clearAllBalance() {
		balMap.clearAll();
	}

	/**
	 * Clear all position cache
	 */
	public void clearAllPosition() {
		posMap.clearAll();
	}

	/**
	 * Get Position
	 * 
	 * @param prodCode
	 * @return
	 */
	public SPApiPos get(String prodCode) {
		return posMap.get(prodCode);
	}

	/**
	 * Get Account Balance
	 * 
	 * @param ccy
	 * @return
	 */
	public SPApiAccBal getAccBal(String ccy) {
		return balMap.get(ccy);
	}

	public SPApiAccBalMap getBalMap() {
		return this.balMap;
	}

	/**
	 * Retrieve product net position
	 * 
	 * @param prodCode
	 * @return
	 */
	public Integer getNetPos(String prodCode) {
		SPApiPos item = posMap.get(prodCode);
		if(item == null){
			return null;
		}
		return item.NetQty;
	}

	/**
	 * Retrieve product net position
	 * 
	 * @param prodCode
	 * @return
	 */
	public int getNetPosIntValue(String prodCode) {
		Integer netPos = getNetPos(prodCode);
		if ( netPos == null ) {
			return 0;
		}
		return netPos;
	}

	public SPApiPosMap getPosMap() {
		return this.posMap;
	}

	public void setBalMap(SPApiAccBalMap balMap) {
		this.balMap = balMap;
	}

	public void setPosMap(SPApiPosMap posMap) {
		this.posMap = posMap;
	}

}

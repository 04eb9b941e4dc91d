/*
 * Groups account margin, cash and equity figures as public fields with no behaviour. Every field
 * is a double except InvalidValue, a boolean, and Period, an int.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccMarginData {
	public double AvFund;

	public double CashBal;

	public double CommodityPL;

	public double CreditLimit;

	public double IMargin;

	/**
	 * The flag sits beside the figures; no code in this class reads or sets it.
	 */
	public boolean InvalidValue;

	public double LoanLimit;

	public double MMargin;

	public double MarginCall;

	public double MarketValue;
	
	public double MaxMargin;

	public double NAV;

	public double NetEquity;

	public double OrderLockup;

	public int Period;

	public double PosTodayTrans;

	public double RawMargin;

	public double SOPremium;

	public double StockOptionValue;

	public double TotalCash;

	public double TotalEquity;

	public double TotalFee;
}

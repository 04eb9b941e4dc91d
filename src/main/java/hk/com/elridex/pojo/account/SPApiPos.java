/*
 * Holds one product's position for an account as public fields with no logic. SPApiPosMap keys
 * these by ProdCode, so a second position with the same code replaces the first.
 * SPApiAccInfo.getNetPos reads NetQty from here.
 */
package hk.com.elridex.pojo.account;

public class SPApiPos {
	public String AccNo;

	public double AssetPL;

	public int Covered;

	public int DecInPrice;

	public double DepAvgPrice;

	public int DepQty;

	public double DepTotalAmt;

	/**
	 * Exchange Rate
	 */
	public double ExchangeRate;

	/**
	 * Floating average price
	 */
	public double FloatingAvgPrice;

	/**
	 * FloatingNetQty is a double, while NetQty and the other quantity fields are ints.
	 */
	public double FloatingNetQty;

	public double FloatingPL;

	public double FloatingPLBaseCcy;

	public double LongAvgPrice;

	public int LongQty;

	public char LongShort;

	public double LongTotalAmt;

	public float MarginRatio;

	public double MarketPrice;

	public double NetAvgPrice;

	/**
	 * Net position
	 */
	public int NetQty;

	public double PL;

	public double PLBaseCcy;

	public double PrevAvgPrice;

	public int PrevQty;

	public String ProdCode;

	public int Qty;

	public double RealizedPL;

	public double RealizedPLBaseCcy;

	public double ShortAvgPrice;

	public int ShortQty;

	public double ShortTotalAmt;

	public double TodayNetAvgPrice;

	public int TodayNetQty;

	public double TotalAmt;
}

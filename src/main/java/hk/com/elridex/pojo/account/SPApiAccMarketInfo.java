/*
 * Holds market value figures for securities and stock options, plus the InvValue flag.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccMarketInfo {
	public boolean InvValue;
	
	public double SecurityMarketValue;
	
	public double StockOptionsPremium;
	
	public double StockOptionsValue;
}

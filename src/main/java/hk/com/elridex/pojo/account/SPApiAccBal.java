/*
 * Holds one currency's balance figures; SPApiAccBalMap keys these by Ccy.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccBal {
	public double CashBf;

	public String Ccy;

	public double NotYetValue;

	public double TodayCash;
	
	public double TodayOut;

	public double Unpresented;
}

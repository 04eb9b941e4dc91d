/*
 * Holds account-level settings and limits as public fields; SPApiAccInfo creates one in its
 * initializer and exposes it as AccMkt.
 */
package hk.com.elridex.pojo.account;

public class SPApiAccMkt {
	public String AEId;

	public String AccName;

	public char AccType;

	public char Active;

	public String BaseCcy;

	public String ClientId;

	public double CreditLimit;

	public char CtrlLevel;

	public String MarginClass;

	public double MaxLoanLimit;

	public double MaxMargin;

	public String TradeClass;

	public double TradingLimit;
}

/*
 * Holds a net position summary as public fields: the long or short side, the quantity and the
 * total amount.
 */
package hk.com.elridex.dto.account;

public class SPApiPosInfo {
	public char net_long_short;
	public int net_qty;
	public double net_total_amt;
}

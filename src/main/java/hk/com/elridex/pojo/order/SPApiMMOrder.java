package hk.com.elridex.pojo.order;

/**
 * Market maker order carrying both a bid and an ask side, each with its own price, quantity and
 * order numbers.
 */
public class SPApiMMOrder {
	public String AccNo;

	/**
	 * Ask original order number
	 */
	public int AskAccOrderNo;

	public long AskExtOrderNo;

	public double AskPrice;

	/**
	 * Ask qty
	 */
	public int AskQty;

	/**
	 * Bid original order number
	 */
	public int BidAccOrderNo;

	public long BidExtOrderNo;

	public double BidPrice;

	/**
	 * Bid qty
	 */
	public int BidQty;

	public String ClOrderId;

	/**
	 * Decimal place of price
	 */
	public int DecInPrice;

	/**
	 * Order options
	 */
	public long OrderOptions;

	/**
	 * Order type
	 */
	public byte OrderType;

	public String OrigClOrdId;

	public String ProdCode;

	/**
	 * Specify time
	 */
	public long SpecTime;

	/**
	 * Validity type
	 */
	public byte ValidType;
}

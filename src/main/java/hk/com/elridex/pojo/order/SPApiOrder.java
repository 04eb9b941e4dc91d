package hk.com.elridex.pojo.order;

import hk.com.elridex.spapi.util.SPLog;

/**
 * An order record; clone makes a field-by-field copy.
 */
public class SPApiOrder implements Cloneable {
	public String AccNo;

	public int AccReqNo;

	public double AvgPrice;

	/**
	 * Buy or sell side
	 */
	public char BuySell;

	public String ClOrderId;

	public byte CondType;

	/**
	 * Decimal place of price
	 */
	public int DecInPrice;

	/**
	 * Decimal qty
	 */
	public double DecimalQty;

	/**
	 * Decimal total qty
	 */
	public double DecimalTotalQty;

	/**
	 * Decimal traded qty
	 */
	public double DecimalTradedQty;

	/**
	 * Trigger down level price
	 */
	public double DownLevel;

	/**
	 * Price if the market price is lower than the down level price(trigger down level price)
	 */
	public double DownPrice;

	public String ErrMsg;

	public long ExtOrderNo;

	/**
	 * External order number as text
	 */
	public String ExtOrderNoStr;

	public String GatewayCode;
	
	public String Initiator;

	public int IntOrderNo;

	/**
	 * Open or close
	 */
	public char OpenClose;

	/**
	 * Action associated with the order or trade
	 */
	public byte OrderAction;

	/**
	 * Additional order attributes
	 */
	public long OrderOptions;

	/**
	 * Order type
	 */
	public byte OrderType;

	public double Price;

	public String ProdCode;

	public int Qty;

	/**
	 * Decimal qty display multiplier
	 */
	public double QtyDisplayMultiplier;

	public String Ref;

	public String Ref2;

	/**
	 * Order return code
	 */
	public int ReturnCode;

	public long SchedTime;

	/**
	 * Order status
	 */
	public byte Status;

	/**
	 * Stop trigger level
	 */
	public double StopLevel;

	public char StopType;

	/**
	 * Time stamp
	 */
	public long TimeStamp;

	/**
	 * Traded qty
	 */
	public int TradedQty;

	/**
	 * Total qty
	 */
	public int TotalQty;

	/**
	 * Trigger upper level price
	 */
	public double UpLevel;

	/**
	 * Price if the market price is higher than the upper level price(trigger upper level price)
	 */
	public double UpPrice;

	/**
	 * Update sequence number
	 */
	public int UpdateSeqNo;

	/**
	 * Update time
	 */
	public long UpdateTime;

	/**
	 * Validity time
	 */
	public long ValidTime;

	/**
	 * Validity type
	 */
	public byte ValidType;

	/**
	 * Set from the runtime class, so subclasses log under their own name.
	 */
	public final String LOG_TAG;
	{
		LOG_TAG = this.getClass().getName();
	}

	/**
	 * The copy is shallow: String fields are shared, which is harmless because strings cannot
	 * change.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();

		} catch (CloneNotSupportedException e) {
			SPLog.e(LOG_TAG, "Exception:", e);
			return null;
		}
	}
}

/*
 * Push message that exposes one public, mutable TTickerData field and has no accessors.
 */
package hk.com.elridex.spcore.spmessage.pserver;

import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spcore.spmessage.SPMessage;

public class TickerPushMessage extends SPMessage {
	public TTickerData Ticker;
}

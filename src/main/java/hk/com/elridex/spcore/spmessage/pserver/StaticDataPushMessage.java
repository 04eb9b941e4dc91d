/*
 * Push message that exposes a single public, mutable TProduct reference and has no accessors.
 */
package hk.com.elridex.spcore.spmessage.pserver;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spcore.spmessage.SPMessage;

public class StaticDataPushMessage extends SPMessage {
	public TProduct ProductRef;
}

/*
 * Push message with public fields: a TProduct, an int quota and a char flag, where
 * UserStatusPushMessage uses a boolean for the flag.
 */
package hk.com.elridex.spcore.spmessage.pserver;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spcore.spmessage.SPMessage;

public class UpdatedPricePushMessage extends SPMessage {
	public char IsSnapPriceUser;
	public TProduct ProductRef;
	public int SnapPriceRemainingQuota;
}

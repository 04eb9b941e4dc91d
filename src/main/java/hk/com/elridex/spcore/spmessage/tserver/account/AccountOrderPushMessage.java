/*
 * Adds one flag to SPMessage; last starts false, so a push whose flag was never set reads as part
 * of a longer batch.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * One push of a batch that reloads an account's orders; last marks the final push of the
 * batch, after which the order cache holds the whole list.
 */
public class AccountOrderPushMessage extends SPMessage {
	private boolean last;
	
	public boolean isLast() {
		return last;
	}
	public void setLast(boolean last) {
		this.last = last;
	}
}

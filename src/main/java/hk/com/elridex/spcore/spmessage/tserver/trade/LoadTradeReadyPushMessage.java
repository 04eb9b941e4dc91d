/*
 * Adds one flag to SPMessage; ready starts false, so a push whose flag was never set reads as not
 * yet loaded.
 */
package hk.com.elridex.spcore.spmessage.tserver.trade;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push telling whether the trades of an account have been loaded; once ready is true the trade
 * cache holds them all.
 */
public class LoadTradeReadyPushMessage extends SPMessage {
	private boolean ready;
	
	public boolean isReady() {
		return ready;
	}
	public void setReady(boolean ready) {
		this.ready = ready;
	}
}

/*
 * Adds only a return code to SPMessage; it starts at 0, so a code that was never set reads as
 * logged out.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Reply to an account logout. A return code of 0 means the account is logged out.
 */
public class AccountLogoutReplyMessage extends SPMessage {
	private int returnCode;
	
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}

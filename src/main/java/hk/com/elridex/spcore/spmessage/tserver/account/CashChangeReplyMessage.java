/*
 * Carries the server's return code and error text on top of SPMessage; because returnCode defaults
 * to 0, a reply whose code was never set reads as success.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Reply to a cash change. A return code of 0 means success; otherwise the error message
 * carries the server's text.
 */
public class CashChangeReplyMessage extends SPMessage {
	private String errorMessage;
	private int returnCode;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}

/*
 * Holds the approval outcome as a return code and error text beside SPMessage's fields; returnCode
 * starts at 0, so a push whose code was never set reads as approved.
 */
package hk.com.elridex.spcore.spmessage.tserver.order;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push about an order that waits for approval. A return code of 0 means it was approved;
 * otherwise the error message carries the server's text.
 */
public class ApprovalOrderPushMessage extends SPMessage {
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

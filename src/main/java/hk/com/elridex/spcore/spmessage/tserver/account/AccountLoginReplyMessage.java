/*
 * Adds the account number and the outcome of the login to SPMessage's fields. returnCode starts at
 * 0, so a reply whose code was never set reads as success; the error text and the account number
 * start as null until their setters run.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Reply to an account login; accNo is the account that was logged in. A return code of 0 means success; otherwise the error message
 * carries the server's text.
 */
public class AccountLoginReplyMessage extends SPMessage {
	private String accNo;
	private String errorMessage;
	private int returnCode;
	
	public String getAccNo() {
		return accNo;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}

/*
 * Mutable reply holder with an int return code, two double server numbers and a user id; the
 * setters store values unchecked and the getters return them unchanged.
 */
package hk.com.elridex.spcore.spmessage.pserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class LoginPServerReplyMessage extends SPMessage {
	private int returnCode;
	/**
	 * Release and version numbers are held as doubles, so a value such as 1.10 cannot be told
	 * apart from 1.1.
	 */
	private double serverRelNo;
	private double serverVerNo;
	private String userId;
	
	public int getReturnCode() {
		return returnCode;
	}
	public double getServerRelNo() {
		return serverRelNo;
	}
	public double getServerVerNo() {
		return serverVerNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public void setServerRelNo(double serverRelNo) {
		this.serverRelNo = serverRelNo;
	}
	public void setServerVerNo(double serverVerNo) {
		this.serverVerNo = serverVerNo;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}

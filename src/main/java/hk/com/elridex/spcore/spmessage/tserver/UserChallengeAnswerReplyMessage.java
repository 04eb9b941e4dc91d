/*
 * Reply holder with a request number and request time, a return code and an error message, all set
 * and read through plain accessors.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class UserChallengeAnswerReplyMessage extends SPMessage {
	private String errorMessage;
	/**
	 * requestNo and requestTime match the fields of the same names in
	 * UserChallengeNotificationMessage, though nothing here links the two objects.
	 */
	private int requestNo;
	private long requestTime;
	private int returnCode;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public int getRequestNo() {
		return requestNo;
	}
	public long getRequestTime() {
		return requestTime;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setRequestNo(int requestNo) {
		this.requestNo = requestNo;
	}
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}	
}

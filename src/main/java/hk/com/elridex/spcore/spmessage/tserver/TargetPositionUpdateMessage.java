/*
 * Update holder with the same five fields as TargetPositionReplyMessage: account number, request
 * number, product code, return code and error message.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * This class shares nothing with TargetPositionReplyMessage beyond SPMessage, so a field added to
 * one is not inherited by the other.
 */
public class TargetPositionUpdateMessage extends SPMessage {
	private String accNo;
	private int accReqNo;
	private String errorMessage;
	private String productCode;
	private int returnCode;
	
	public String getAccNo() {
		return accNo;
	}
	public int getAccReqNo() {
		return accReqNo;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getProductCode() {
		return productCode;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}
	public void setAccReqNo(int accReqNo) {
		this.accReqNo = accReqNo;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}

/*
 * Push message that carries an int reason code and its reason text, both stored and returned
 * unchanged through plain accessors.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class ForceLogoutPushMessage extends SPMessage {
	private int reasonCode;
	private String reasonText;
	
	public int getReasonCode() {
		return reasonCode;
	}
	public String getReasonText() {
		return reasonText;
	}
	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}
	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
}

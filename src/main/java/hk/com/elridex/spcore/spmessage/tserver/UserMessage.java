/*
 * Message holder with text, a char message type, an int request number and a long log time.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class UserMessage extends SPMessage {
	private long logTime;
	/**
	 * This is a char code; unset, it is the NUL character, and no values are checked.
	 */
	private char messageType;
	private int reqNo;
	private String text;
	
	public long getLogTime() {
		return logTime;
	}
	public char getMessageType() {
		return messageType;
	}
	public int getReqNo() {
		return reqNo;
	}
	public String getText() {
		return text;
	}
	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}
	public void setMessageType(char messageType) {
		this.messageType = messageType;
	}
	public void setReqNo(int reqNo) {
		this.reqNo = reqNo;
	}
	public void setText(String text) {
		this.text = text;
	}
}

/*
 * Notification holder with a challenge question, a char answer type and a char challenge mode, an
 * int reason, and a request number and time.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class UserChallengeNotificationMessage extends SPMessage {
	/**
	 * Both char fields are the NUL character until set, and the class gives no meaning to any
	 * particular char value.
	 */
	private char answerType;
	private char challengeMode;
	private String challengeQuestion;
	private int reason;
	private int requestNo;
	/**
	 * This is a raw long, and no unit is enforced here.
	 */
	private long requestTime;
	
	public char getAnswerType() {
		return answerType;
	}
	public char getChallengeMode() {
		return challengeMode;
	}
	public String getChallengeQuestion() {
		return challengeQuestion;
	}
	public int getReason() {
		return reason;
	}
	public int getRequestNo() {
		return requestNo;
	}
	public long getRequestTime() {
		return requestTime;
	}
	public void setAnswerType(char answerType) {
		this.answerType = answerType;
	}
	public void setChallengeMode(char challengeMode) {
		this.challengeMode = challengeMode;
	}
	public void setChallengeQuestion(String challengeQuestion) {
		this.challengeQuestion = challengeQuestion;
	}
	public void setReason(int reason) {
		this.reason = reason;
	}
	public void setRequestNo(int requestNo) {
		this.requestNo = requestNo;
	}
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}	
}

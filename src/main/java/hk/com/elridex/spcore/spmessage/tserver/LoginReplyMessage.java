/*
 * Mutable holder for a login reply: a return code and error message, account and user identifiers,
 * a login host and port, key and token strings, three int limits, server release, version and
 * language values, times kept as longs, and a user status. Every field is private, and its getter
 * and setter return and store it unchanged, with no validation or cross-field checks. Unset fields
 * keep the Java defaults: null for strings, zero for numbers and the NUL character for the char.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class LoginReplyMessage extends SPMessage {
	/**
	 * This and systemTime are raw longs; nothing in this class fixes their unit or epoch.
	 */
	private long accLoginTime;
	private String accNo;
	private String apiLicense;
	private String errorMessage;
	private String loginHost;
	private String loginKey;
	/**
	 * This is a plain int; no check keeps it inside the valid port number range.
	 */
	private int loginPort;
	private int maxBal;
	private int maxOrder;
	private int maxPos;
	private int returnCode;
	/**
	 * This is a char rather than a number, so setting it from an int code needs a cast.
	 */
	private char serverLangNo;
	private double serverRelNo;
	private double serverVerNo;
	private String ssoToken;
	private String sysName;
	private long systemTime;
	private String userConfig;
	private String userId;
	/**
	 * This is held as a long while returnCode is an int; the class gives no meaning to its bits.
	 */
	private long userStatus;
	
	public long getAccLoginTime() {
		return accLoginTime;
	}
	public String getAccNo() {
		return accNo;
	}
	public String getApiLicense() {
		return apiLicense;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getLoginHost() {
		return loginHost;
	}
	public String getLoginKey() {
		return loginKey;
	}
	public int getLoginPort() {
		return loginPort;
	}
	public int getMaxBal() {
		return maxBal;
	}
	public int getMaxOrder() {
		return maxOrder;
	}
	public int getMaxPos() {
		return maxPos;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public char getServerLangNo() {
		return serverLangNo;
	}
	public double getServerRelNo() {
		return serverRelNo;
	}
	public double getServerVerNo() {
		return serverVerNo;
	}
	public String getSsoToken() {
		return ssoToken;
	}
	public String getSysName() {
		return sysName;
	}
	public long getSystemTime() {
		return systemTime;
	}
	public String getUserConfig() {
		return userConfig;
	}
	public String getUserId() {
		return userId;
	}
	public long getUserStatus() {
		return userStatus;
	}
	public void setAccLoginTime(long accLoginTime) {
		this.accLoginTime = accLoginTime;
	}
	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}
	public void setApiLicense(String apiLicense) {
		this.apiLicense = apiLicense;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setLoginHost(String loginHost) {
		this.loginHost = loginHost;
	}
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}
	public void setLoginPort(int loginPort) {
		this.loginPort = loginPort;
	}
	public void setMaxBal(int maxBal) {
		this.maxBal = maxBal;
	}
	public void setMaxOrder(int maxOrder) {
		this.maxOrder = maxOrder;
	}
	public void setMaxPos(int maxPos) {
		this.maxPos = maxPos;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public void setServerLangNo(char serverLangNo) {
		this.serverLangNo = serverLangNo;
	}
	public void setServerRelNo(double serverRelNo) {
		this.serverRelNo = serverRelNo;
	}
	public void setServerVerNo(double serverVerNo) {
		this.serverVerNo = serverVerNo;
	}
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}
	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}
	public void setUserConfig(String userConfig) {
		this.userConfig = userConfig;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserStatus(long userStatus) {
		this.userStatus = userStatus;
	}
}

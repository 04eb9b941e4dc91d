/*
 * The service reply as bound by Gson: a result code and message, a client_ip string and an array
 * of EnhancedSystemProfileData entries. resultCode is a primitive int, so a reply missing
 * result_code reads as 0.
 */
package hk.com.elridex.spapi.profile.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemProfileResponse {
	@Expose
	@SerializedName("client_ip")
	private String clientIP;

	@Expose
	@SerializedName("data")
	private EnhancedSystemProfileData[] data;

	@Expose
	@SerializedName("result_code")
	private int resultCode;

	@Expose
	@SerializedName("result_msg")
	private String resultMessage;

	public String getClientIP() {
		return clientIP;
	}

	/**
	 * Returns null when the reply has no data key; the array itself is returned, not a copy.
	 */
	public EnhancedSystemProfileData[] getData() {
		return data;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public void setData(EnhancedSystemProfileData[] data) {
		this.data = data;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	
}

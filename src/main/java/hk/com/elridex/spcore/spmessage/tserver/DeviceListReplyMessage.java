/*
 * Reply holder with a short device count and two lists, each carried as a single String; nothing
 * here splits the strings or checks them against the count.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class DeviceListReplyMessage extends SPMessage {
	/**
	 * A short caps the count at 32767, and the setter takes a short, so callers must narrow larger
	 * ints themselves.
	 */
	private short deviceCount;
	private String deviceInfoList;
	private String serialNoList;
	
	public short getDeviceCount() {
		return deviceCount;
	}
	public String getDeviceInfoList() {
		return deviceInfoList;
	}
	public String getSerialNoList() {
		return serialNoList;
	}
	public void setDeviceCount(short deviceCount) {
		this.deviceCount = deviceCount;
	}
	public void setDeviceInfoList(String deviceInfoList) {
		this.deviceInfoList = deviceInfoList;
	}
	public void setSerialNoList(String serialNoList) {
		this.serialNoList = serialNoList;
	}
}

/*
 * Response holder with a return code, an error message, a short host id and a list of TServerHost
 * entries.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spcore.spmessage.SPMessage;

import java.util.ArrayList;

public class HostResponseMessage extends SPMessage {
	private String errorMessage;
	private short hostId;
	private int returnCode;
	private ArrayList<TServerHost> serverHostList;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public short getHostId() {
		return hostId;
	}
	public int getReturnCode() {
		return returnCode;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this message; the
	 * list is null until it is set.
	 */
	public ArrayList<TServerHost> getServerHostList() {
		return serverHostList;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setHostId(short hostId) {
		this.hostId = hostId;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * Keeps the caller's list reference rather than making a copy.
	 */
	public void setServerHostList(ArrayList<TServerHost> serverHostList) {
		this.serverHostList = serverHostList;
	}
}

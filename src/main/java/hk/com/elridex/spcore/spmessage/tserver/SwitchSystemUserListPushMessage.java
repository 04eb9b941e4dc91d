/*
 * Push message carrying a system count and five lists, each packed into one String: system ids,
 * user ids and three display sub-name lists. The class neither splits these strings nor checks
 * that their entry counts match systemCount.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class SwitchSystemUserListPushMessage extends SPMessage {
	private String displaySubname1List;
	private String displaySubname2List;
	private String displaySubnameList;
	/**
	 * This count is an int, while DeviceListReplyMessage holds its count as a short.
	 */
	private int systemCount;
	private String systemIdList;
	private String userIdList;
	
	public String getDisplaySubname1List() {
		return displaySubname1List;
	}
	public String getDisplaySubname2List() {
		return displaySubname2List;
	}
	public String getDisplaySubnameList() {
		return displaySubnameList;
	}
	public int getSystemCount() {
		return systemCount;
	}
	public String getSystemIdList() {
		return systemIdList;
	}
	public String getUserIdList() {
		return userIdList;
	}
	public void setDisplaySubname1List(String displaySubname1List) {
		this.displaySubname1List = displaySubname1List;
	}
	public void setDisplaySubname2List(String displaySubname2List) {
		this.displaySubname2List = displaySubname2List;
	}
	public void setDisplaySubnameList(String displaySubnameList) {
		this.displaySubnameList = displaySubnameList;
	}
	public void setSystemCount(int systemCount) {
		this.systemCount = systemCount;
	}
	public void setSystemIdList(String systemIdList) {
		this.systemIdList = systemIdList;
	}
	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}
}

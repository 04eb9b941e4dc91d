/*
 * Adds an array of device ids to the shared request fields. The setter keeps the caller's array
 * reference, so later changes to that array show through the getter.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification.json.device;

import hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonRequestMessage;

public class SyncUserDeviceRequestMessage extends CommonRequestMessage {
    private String [] deviceIdList;

    public String[] getDeviceIdList() {
        return deviceIdList;
    }

    public void setDeviceIdList(String[] deviceIdList) {
        this.deviceIdList = deviceIdList;
    }
}

/*
 * Adds a single device id and an allDevice flag to the shared request fields. The class only
 * stores these values and does not enforce how they combine. allDevice reads false until it is
 * set.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification.json.device;

import hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonRequestMessage;

public class RemoveUserDeviceRequestMessage extends CommonRequestMessage {
    private boolean allDevice;
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAllDevice() {
        return allDevice;
    }

    public void setAllDevice(boolean allDevice) {
        this.allDevice = allDevice;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

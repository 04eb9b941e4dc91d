/*
 * Carries the tapped row's details from the confirmation dialog to the removal request. onShow
 * asks the notification service to remove the device, or every device when allDevices is true, and
 * passes a RemoveDeviceResponseHandler that reads these fields afterwards.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

class RemoveDeviceCallback implements LifecycleListener {

    final DeviceManagementFragment fragment;

    final SPBaseActivity activity;

    final String serialNo;

    final boolean  allDevices;

    final int removeType;

    /**
     * The row's adapter position, used to drop that row when another device is removed.
     */
    final int position;

    RemoveDeviceCallback(DeviceManagementFragment fragment, SPBaseActivity activity,
                         String serialNo, boolean allDevices, int removeType, int position) {
        this.fragment = fragment;
        this.activity = activity;
        this.serialNo = serialNo;
        this.allDevices = allDevices;
        this.removeType = removeType;
        this.position = position;
    }

    @Override
    public void onShow() {
        this.fragment.getApiApplication().getNotificationService().removeUserDevice(this.fragment.getSpActivity(),
                serialNo, allDevices, new RemoveDeviceResponseHandler(this));
    }

    @Override
    public void onHide() {

    }
}

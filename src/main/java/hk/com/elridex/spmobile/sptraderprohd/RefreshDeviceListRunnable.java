/*
 * Runs on the fragment's handler after another device's removal has been answered. It tells the
 * proxy wrapper to drop that device's right, then removes the tapped row by its stored position
 * and refreshes the adapter.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;

class RefreshDeviceListRunnable implements Runnable {

    final RemoveDeviceResponseHandler handler;

    RefreshDeviceListRunnable(RemoveDeviceResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        RemoveDeviceCallback callback = this.handler.callback;

        SPNativeApiProxyWrapper apiProxyWrapper = callback.fragment.getApiProxyWrapper();

        apiProxyWrapper.removeDeviceRightFor(callback.removeType, callback.serialNo);

        callback.fragment.devices.remove(callback.position);
        callback.fragment.deviceAdapter.notifyDataSetChanged();
    }

}

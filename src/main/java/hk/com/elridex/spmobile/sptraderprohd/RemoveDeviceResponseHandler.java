/*
 * Handles the notification service's reply to a device removal and then completes the removal
 * locally. A successful reply is parsed only for logging, and the service's throttle control is
 * reset. Both success and failure then go to handleRemoveResult, so the local step runs either
 * way.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonResponseMessage;

import java.io.IOException;

import app.util2.UiHelper;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import rest.RestRequest;
import rest.RestResponse;

class RemoveDeviceResponseHandler extends RestCallback {

    final RemoveDeviceCallback callback;

    RemoveDeviceResponseHandler(RemoveDeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Removing the current device or all devices logs the user out;
     * removing another device only drops its row.
     */
    private void handleRemoveResult() {
        if (this.callback.removeType != 2) {

            this.callback.fragment.getApiProxyWrapper().removeDeviceRight(this.callback.removeType);

            String userId = callback.fragment.getApiApplication().getTradingSession().getUserId();
            // The setting stored under the user ID is overwritten with an empty string before
            // logout.
            callback.fragment.getApiApplication().getSettings().putString(userId, "");


            UiHelper.logout(this.callback.activity, this.callback.fragment.getApiProxyWrapper(), "");

        }
        else {
            // Posted so that the row list and adapter change on the handler thread, the same as
            // the update in populateDeviceList.
            this.callback.fragment.getHandler().post(new RefreshDeviceListRunnable(this));
        }
    }

    @Override
    public void onRestServiceFailure(RestRequest msg, IOException e) {
        handleRemoveResult();
    }

    @Override
    public void onRestServiceResponseSuccess(RestRequest msg, RestResponse response) {

        String json = response.getBody().asString();

        try {

            // Parse errors are only logged; the throttle reset and the removal still go ahead.
            CommonResponseMessage result = callback.fragment.getApiApplication().getGson().fromJson(json, CommonResponseMessage.class);
            SPLog.d(this.callback.fragment.LOG_TAG, ReflectionToStringBuilder.toString(result));

        }
        catch (Exception e) {
            SPLog.e(this.callback.fragment.LOG_TAG, "Exception:", e);
        }

        callback.fragment.getApiApplication().getNotificationService().resetThrottleControl();

        handleRemoveResult();
    }
}

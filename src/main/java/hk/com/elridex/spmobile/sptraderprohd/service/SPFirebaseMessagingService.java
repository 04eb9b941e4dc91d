/*
 * Receives push messages and, when the PushType setting selects Google delivery, turns the data
 * payload into a local notification through the application, using a random notification id.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class SPFirebaseMessagingService extends FirebaseMessagingService {
    private final String logTag = this.getClass().getName();

    /**
     * nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998; two messages can get the same
     * id.
     */
    public int generateNotificationId() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        ApiApplication apiApplication = (ApiApplication) getApplication();

        // An unset PushType counts as GOOGLE, so messages are shown by default.
        String pushType = apiApplication.getSettings().getString("PushType", "GOOGLE");
        if (!StringUtils.equals(pushType, "GOOGLE")) {
            SPLog.d(logTag, "Skip Google notification");
            return;
        }

        SPLog.d(logTag, "From: " + message.getFrom());
        SPLog.d(logTag, "Message ID: " + message.getMessageId());
        int nid = generateNotificationId();
        SPLog.d(logTag, "Local message id: " + nid);

        Map<String, String> data = message.getData();
        // Messages with no data entries produce no notification.
        if (data != null && data.size() > 0) {

            try {
                String msgTitle = "SPTrader Pro HD";
                if (data.containsKey("sp.title")) {
                    msgTitle = data.get("sp.title");
                }
                // The body is null when the data has no message key.
                String msgBody = data.get("message");

                apiApplication.showMessageNotification(nid, msgTitle, msgBody, data);
            } catch (Throwable e) {
                SPLog.e(logTag, "Exception:", e);
            }
        }
    }
}

// Stand-in for Baidu's push SDK (com.baidu.android.pushservice.PushManager), which no registry
// serves: starting the work binds the app with an api key, a user id and a channel id made on the
// device, and tells the app's receiver (a PushMessageReceiver) of the binding as the push service
// does; deliverMessage hands that receiver a message as the push server would, while the work runs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    private static String apiKey;
    private static String userId;
    private static String channelId;

    public static synchronized void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        if (channelId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            channelId = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra("error_msg", 0)
                .putExtra("appid", apiKey).putExtra("user_id", userId).putExtra("channel_id", channelId)
                .putExtra("request_id", UUID.randomUUID().toString()));
    }

    public static synchronized void stopWork(Context context) {
        apiKey = null;
    }

    /** The push server's delivery of a message to this device, while the work runs. */
    public static synchronized void deliverMessage(Context context, String message) {
        if (apiKey != null) {
            context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName()).putExtra("message_string", message));
        }
    }
}

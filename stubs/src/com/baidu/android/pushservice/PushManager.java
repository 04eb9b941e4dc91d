// Stand-in for Baidu's push SDK (com.baidu.android.pushservice.PushManager), which no registry
// serves: starting the work binds the app with an api key and a channel id made on the device;
// the app's receiver of the SDK's broadcasts (none in this app) would be told of the binding.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    private static String apiKey;
    private static String channelId;

    public static synchronized void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized void stopWork(Context context) {
        apiKey = null;
    }
}

/*
 * Publishes a successful Baidu bind to BaiduPushTokenObserver and turns each pushed message into
 * an app notification. Bind results pass their four ids as one string map under the
 * BaiduPushTokenConstants keys. Message bodies are parsed with the application's Gson and shown
 * through ApiApplication.showMessageNotification.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.reflect.TypeToken;

import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.notification.BaiduPushTokenConstants;
import hk.com.elridex.spmobile.sptraderprohd.notification.BaiduPushTokenObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Receives Baidu push: the binding goes to BaiduPushTokenObserver, whose observer registers the channel
 * id; a message, the push data as JSON, is shown as SPFirebaseMessagingService shows one.
 */
public class SPBaiduPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Only error code 0 is published; a failed bind is dropped without being reported.
        if (errorCode == 0) {
            Map<String, String> data = new HashMap<String, String>();
            data.put(BaiduPushTokenConstants.APP_ID, appid);
            data.put(BaiduPushTokenConstants.USER_ID, userId);
            data.put(BaiduPushTokenConstants.CHANNEL_ID, channelId);
            data.put(BaiduPushTokenConstants.REQUEST_ID, requestId);
            BaiduPushTokenObserver.getInstance().updateValue(data);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        ApiApplication apiApplication = (ApiApplication) context.getApplicationContext();
        // The message must be a flat JSON object whose values read as strings, since it is parsed
        // into a Map of String to String.
        Map<String, String> data = apiApplication.getGson().fromJson(message, new TypeToken<Map<String, String>>() {}.getType());
        // Without an sp.title key the fixed app title is used, and the parsed map goes with the
        // notification unchanged.
        String msgTitle = data.containsKey("sp.title") ? data.get("sp.title") : "SPTrader Pro HD";
        // nextInt(8999) + 1000 gives an id from 1000 to 9998, so two messages can draw the same
        // id.
        apiApplication.showMessageNotification(new Random().nextInt(8999) + 1000, msgTitle, data.get("message"), data);
    }
}

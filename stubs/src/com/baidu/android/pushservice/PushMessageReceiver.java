// Stand-in for Baidu's push SDK (com.baidu.android.pushservice.PushMessageReceiver), which no registry
// serves: the base of the app's receiver, to which the push service broadcasts the binding and messages.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra("message_string"), null); // no custom content here
        }
    }
}

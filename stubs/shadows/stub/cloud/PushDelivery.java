// Test-side stand-in for the push server's delivery: hands a push message to the app's
// FirebaseMessagingService the way the device's push client does, by starting the service with a
// MESSAGING_EVENT intent whose extras are the message data.
package stub.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public final class PushDelivery {
    private PushDelivery() {
    }

    public static <T extends Service> void deliver(Class<T> serviceClass, Map<String, String> data) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        extras.putString("google.message_id", "0:" + System.nanoTime());
        // The sender here is always the same fixed text, while a message delivered by Firebase
        // gives getFrom() the sender ID of the sending project or the topic it came through.
        extras.putString("from", "push-stand-in");
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(extras);
        ServiceController<T> controller = Robolectric.buildService(serviceClass, intent);
        controller.create().startCommand(0, 1);
        controller.destroy();
    }
}

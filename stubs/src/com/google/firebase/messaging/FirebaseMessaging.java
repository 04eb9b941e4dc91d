// Stand-in for com.google.firebase:firebase-messaging (FirebaseMessaging): the push server is not
// reachable here, so the registration token is made on the device, once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /**
     * Changes every process, unlike Firebase's token, which persists across restarts until
     * refreshed.
     */
    private final String token = "fcm-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token under which the push server reaches this app. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

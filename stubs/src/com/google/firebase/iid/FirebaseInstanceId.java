// Stand-in for com.google.firebase:firebase-iid (FirebaseInstanceId): the token is the one that
// the FirebaseMessaging stand-in hands out.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Never null here, unlike Firebase's before a token exists.
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}

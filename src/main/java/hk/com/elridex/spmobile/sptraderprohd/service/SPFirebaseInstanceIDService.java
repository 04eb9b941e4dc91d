/*
 * Handles Firebase instance ID token refresh callbacks by fetching the current token and only
 * writing it to the debug log.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import hk.com.elridex.spapi.util.SPLog;

public class SPFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Uses the runtime class name, so any subclass logs under its own name.
     */
    private final String logTag = this.getClass().getName();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SPLog.d(logTag, "Refreshed token: " + refreshedToken);
    }

}

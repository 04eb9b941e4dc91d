/*
 * Turns connectivity broadcasts into a single callback with no arguments. Subclasses decide what a
 * network change means for them.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Receives the system's connectivity broadcasts (registered for CONNECTIVITY_ACTION) and reports
 * each change of the network to onNetworkChanged. Other broadcasts are ignored.
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check and action test mean a receiver registered for more actions calls
        // onNetworkChanged only for connectivity changes.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // No details are passed on, so a subclass that needs the new state must query
            // connectivity itself.
            onNetworkChanged();
        }
    }

    /** Called on the main thread after the device's network connection changed. */
    public abstract void onNetworkChanged();
}

package hk.com.elridex.spmobile.sptraderprohd.notification;

/**
 * A single no-argument callback, onRemoteNotificationReceived, for implementers to react when a
 * remote notification has been received.
 */
public interface NotificationListener {
    void onRemoteNotificationReceived();
}

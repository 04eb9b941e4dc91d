/*
 * Holds four string key constants for the request, channel, app and user ids, with no logic.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

public class BaiduPushTokenConstants {

    public static final String REQUEST_ID  = "requestId";
    public static final String CHANNEL_ID  = "channelId";
    public static final String APP_ID   = "appid";
    public static final String USER_ID   = "userId";
}

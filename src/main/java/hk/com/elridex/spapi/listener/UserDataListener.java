/*
 * Receives user status pushes, each tagged with the account id it concerns.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.spcore.spmessage.UserStatusPushMessage;

public interface UserDataListener {
    void OnUserStatusPush(int accId, UserStatusPushMessage message);
}

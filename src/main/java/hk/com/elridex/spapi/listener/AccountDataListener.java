/*
 * Receives account events: replies to account login and logout, and pushes of account info,
 * positions, balances, client accounts and account status. Most callbacks take a parsed message
 * object, but the info, position and client-account pushes pass SPApiAccInfo and SPApiPos objects
 * instead. The interface itself fixes no threading or call order.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;

public interface AccountDataListener
{
    void onAccountLoginReply(AccountLoginReplyMessage message);
    void onAccountLogoutReply(AccountLogoutReplyMessage message);
    void onAccountInfoPush(SPApiAccInfo accInfo);
    /**
     * Has the same parameters as onUpdatedAccountPositionPush, so only the method that is invoked,
     * not its arguments, tells the two events apart.
     */
    void onAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos);
    void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage message);
    void onUpdatedAccountPositionPush(SPApiAccInfo accInfo, SPApiPos pos);
    void onClientAccountPush(SPApiAccInfo accInfo);
    void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage message);
    void onMultiClientAccountPush(MultiClientAccountPushMessage message);
    void onAccountStatusPush(AccountStatusPushMessage message);
}

/*
 * Relays trading API callbacks to one QuotePriceViewFragment, doing work only for the events that
 * affect the quote screen and leaving the rest as empty handlers. Account and position pushes post
 * refreshPositionView. Connection errors, failed connects and both server login replies post
 * updateConnectionBackground. Both go through the fragment's Handler, so the view work runs on
 * that Handler's thread instead of the thread delivering the callback. Price and static-data
 * pushes call the fragment directly and drop any exception it throws, and a challenge answer with
 * return code 0 posts a full refreshView.
 */
package app.state;

import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spcore.spmessage.pserver.LoginPServerReplyMessage;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.DeviceListReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.ForceLogoutPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.HostResponseMessage;
import hk.com.elridex.spcore.spmessage.tserver.HyperlinkPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.IdleTimeWarningPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.LoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.PasswordChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.SwitchSystemUserListPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.TargetPositionUpdateMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceViewFragment;

public class QuotePriceListener implements MarketDataListener, AccountDataListener, SPNativeApiProxyEventListener
{
    /**
     * Runtime class name, so an instance of a subclass reports the subclass name rather than this
     * class.
     */
    public final String className = this.getClass().getName();

    /**
     * Target of every forwarding callback; it must supply a Handler through getHandler before any
     * posting callback fires.
     */
    private QuotePriceViewFragment fragment;

    public QuotePriceListener(QuotePriceViewFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Queues a connection-background redraw. It is used for connection errors and failed connects,
     * and also after each price-server and trade-server login reply whatever that reply holds, so
     * the background is recomputed on every login outcome.
     */
    private void postConnectionFailure()
    {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.updateConnectionBackground();
            }
        });
    }

    /**
     * Queues a position-view redraw; each account or position push posts its own Runnable, so a
     * burst of pushes yields that many redraws.
     */
    private void postFragmentRefresh()
    {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshPositionView();
            }
        });
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo acctInfo)
    {
        postFragmentRefresh();
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage re)
    {
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage msg)
    {
    }

    /**
     * Refreshes only when the push carries no position object; a push with a position does nothing
     * here, while onUpdatedAccountPositionPush refreshes for any position.
     */
    @Override
    public void onAccountPositionPush(SPApiAccInfo sPApiAccInfo, SPApiPos sPApiPos)
    {
        if (sPApiPos == null) {
            postFragmentRefresh();
        }
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage msg)
    {
    }

    @Override
    public void onAlreadyConnected(int serverId)
    {
    }

    @Override
    public void onBusinessDatePush(int serverId)
    {
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo acctInfo)
    {
        postFragmentRefresh();
    }

    @Override
    public void onConnectSuccess(int serverId)
    {
    }

    @Override
    public void onConnecting(int serverId)
    {
    }

    @Override
    public void onConnectionError(int serverId, ConnectionException e, long lastAliveTime)
    {
        postConnectionFailure();
    }

    @Override
    public void onDeviceListReply(DeviceListReplyMessage re)
    {
    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage msg)
    {
    }

    @Override
    public void onFailedToConnect(int serverId, ConnectionException e)
    {
        postConnectionFailure();
    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage force)
    {
    }

    @Override
    public void onHeartbeatReceived(int serverId)
    {
        // No need to handle
    }

    @Override
    public void onHyperlinkPush(HyperlinkPushMessage msg)
    {
    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage msg)
    {
    }

    /**
     * Unlike the posted callbacks, onPricePush runs on whatever thread delivers the push; any
     * exception it throws is caught and discarded, so it never reaches the caller.
     */
    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage pricePush)
    {
        try {
            fragment.onPricePush(pricePush);
        } catch (Exception e) {//pass
        }
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage msg)
    {
    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage reply)
    {
        postConnectionFailure();
    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage re)
    {
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage pricePush)
    {
        // Product changed / static data updated
        try {
            // Reapplies the pushed product reference with true as the second argument; the call is
            // made directly rather than posted, and an exception is discarded as for price pushes.
            fragment.applyProduct(pricePush.ProductRef, true);
        } catch (Exception e) {//pass
        }
    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage msg)
    {
    }

    @Override
    public void onTServerDisabledMobileApi()
    {
    }

    @Override
    public void onTServerHostResponse(HostResponseMessage re)
    {
    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage reply)
    {
        postConnectionFailure();
    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage re)
    {
    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage msg)
    {
    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage msg)
    {
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo sPApiAccInfo, SPApiPos sPApiPos)
    {
        // Refreshes for every updated position push, whatever either argument holds, including a
        // null position.
        postFragmentRefresh();
    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage msg)
    {
    }

    /**
     * Only return code 0 leads to a refresh and any other code is ignored; the refresh is posted
     * through the fragment's Handler like the other view updates.
     */
    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage mgs)
    {
        // Refresh view once the challenge answer is accepted
        if (mgs.getReturnCode() == 0) // validate answer returns success response
        {
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshView();
                }
            });
        }
    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage msg)
    {
    }

    @Override
    public void onUserMessagePush(UserMessage push)
    {
    }

}

/*
 * Forwards trading-API callbacks for prices, product static data, account and position pushes and
 * price-server login to a positions block fragment. Each handled callback posts a task to the
 * fragment's handler, so the fragment's refresh and subscription methods run there and not on the
 * thread that invoked the callback. Price and static-data pushes refresh one product by its code,
 * and account and position pushes redraw the whole view. A successful price-server login
 * subscribes to market data, and an account logout unsubscribes. Connection, login, challenge,
 * message and the other remaining callbacks are accepted and ignored.
 */
package app.positions;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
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
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsBlockFragment;

public class PositionsBlockListener implements AccountDataListener, MarketDataListener, SPNativeApiProxyEventListener {

    /**
     * The fragment that every posted task acts on. It is set once in the constructor and must not
     * be null, because every handled callback dereferences it to reach its handler.
     */
    private PositionsBlockFragment blockFragment;

    public PositionsBlockListener(PositionsBlockFragment blockFragment) {
        this.blockFragment = blockFragment;
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage pricePushMessage) {
        // The product code is read from the message on the callback thread, before posting, so the
        // queued task captures only this string. A message without a product reference fails here,
        // in the callback, not later in the task.
        final String productCode = pricePushMessage.ProductRef.ProdCode;
        // This posts directly instead of going through blockCall. The effect is the same: a single
        // task is queued on the fragment's handler.
        blockFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshProduct(productCode);
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        final String productCode = staticDataPushMessage.ProductRef.ProdCode;
        blockCall(new Runnable() {
            @Override
            public void run() {
                // Static-data pushes use the throttled refresh with true, while price pushes call
                // refreshProduct directly.
                blockFragment.refreshProductThrottled(productCode, true);
            }
        });
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo spApiAccountInfo) {
        // The client account, position, updated position, account info and account login callbacks
        // all ignore their arguments and redraw the whole view. Each such push therefore causes a
        // full refresh, whichever account or position it names.
        blockCall(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshView();
            }
        });
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo spApiAccountInfo, SPApiPos spApiPos) {
        blockCall(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshView();
            }
        });
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccountInfo, SPApiPos spApiPos) {
        blockCall(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshView();
            }
        });
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccountInfo) {
        blockCall(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshView();
            }
        });
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage message) {
        blockCall(new Runnable() {
            @Override
            public void run() {
                blockFragment.refreshView();
            }
        });
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage message) {
        // This pairs with onPServerLoginReply: an account logout drops the market-data
        // subscription that a successful price-server login sets up.
        blockFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                blockFragment.unsubscribeMarketData();
            }
        });
    }

    /**
     * From here to onUpdatedClientAccountPush, the methods are empty. The three listener
     * interfaces require these callbacks, but they do not change the block.
     */
    @Override
    public void onAccountStatusPush(AccountStatusPushMessage message) {
    }

    @Override
    public void onTargetPositionReply(TargetPositionReplyMessage targetPositionReplyMessage) {

    }

    @Override
    public void onTargetPositionUpdate(TargetPositionUpdateMessage targetPositionUpdateMessage) {

    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalanceMessage) {

    }

    @Override
    public void onConnecting(int connType) {

    }

    @Override
    public void onConnectSuccess(int connType) {

    }

    @Override
    public void onFailedToConnect(int connType, ConnectionException ex) {

    }

    @Override
    public void onAlreadyConnected(int connType) {

    }

    @Override
    public void onConnectionError(int connType, ConnectionException ex, long remainingTime) {

    }

    @Override
    public void onTServerHostResponse(HostResponseMessage message) {

    }

    @Override
    public void onHeartbeatReceived(int connType) {

    }

    @Override
    public void onTServerDisabledMobileApi() {

    }

    @Override
    public void onBusinessDatePush(int businessDate) {

    }

    @Override
    public void onTServerLoginReply(LoginReplyMessage loginReplyMessage) {

    }

    @Override
    public void onPasswordChangeReply(PasswordChangeReplyMessage passwordChangeReplyMessage) {

    }

    @Override
    public void onForceLogoutPush(ForceLogoutPushMessage forceLogoutPushMessage) {

    }

    @Override
    public void onIdleTimeWarningPush(IdleTimeWarningPushMessage idleTimeWarningPushMessage) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountMessage) {

    }

    @Override
    public void onPServerLoginReply(LoginPServerReplyMessage loginReplyMessage) {
        // Only a return code of 0 subscribes. The check runs on the callback thread, so any other
        // code queues no task and leaves the subscription as it was.
        if (loginReplyMessage.getReturnCode() == 0) {
            blockFragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    blockFragment.subscribeMarketData();
                }
            });
        }
    }

    /**
     * The remaining callbacks are ignored, like the earlier empty ones.
     */
    @Override
    public void onDeviceListReply(DeviceListReplyMessage allDeviceListReplyMessage) {

    }

    @Override
    public void onUserChallengeNotification(UserChallengeNotificationMessage userChallengeNotificationMessage) {

    }

    @Override
    public void onUserChallengeAnswerReply(UserChallengeAnswerReplyMessage userChallengeReplyMessage) {

    }

    @Override
    public void onUserMessagePush(UserMessage userMessage) {

    }

    @Override
    public void onHyperlinkPush(final HyperlinkPushMessage hyperlinkPushMessage) {

    }

    @Override
    public void onSwitchSystemUserListPush(SwitchSystemUserListPushMessage switchSystemUserListPushMessage) {
 
    }

    @Override
    public void onDisclaimerUrlReady(HyperlinkPushMessage hyperlinkPushMessage) {

    }

    /**
     * Queues the given task on the fragment's handler by posting a wrapper that calls its run
     * method. The task runs later, so callers must first copy any message data they need into
     * final locals, as onStaticDataReceived does with the product code.
     */
    private void blockCall(final Runnable runnable) {
        blockFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });

    }
}

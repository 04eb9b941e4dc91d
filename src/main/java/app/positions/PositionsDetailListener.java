/*
 * Keeps a position detail fragment current by forwarding price pushes, product static-data pushes
 * and updated-position pushes to it. Each handled callback posts a task to the fragment's handler
 * instead of calling the fragment on the callback thread. Price and static-data pushes both
 * refresh the position for the pushed product code, and an updated-position push binds the pushed
 * position object. All other account callbacks are ignored.
 */
package app.positions;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsDetailFragment;

public class PositionsDetailListener implements AccountDataListener, MarketDataListener {

    private PositionsDetailFragment detailFragment;

    public PositionsDetailListener(PositionsDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage pricePushMessage) {
        // The code is read before posting, so the queued task keeps only the code and not the
        // whole message.
        final String productCode = pricePushMessage.ProductRef.ProdCode;
        detailFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                detailFragment.refreshPosition(productCode);
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        // Static data is handled the same way as a price push: both lead to refreshPosition with
        // the product code.
        final String productCode = staticDataPushMessage.ProductRef.ProdCode;
        detailFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                detailFragment.refreshPosition(productCode);
            }
        });
    }

    /**
     * Plain account and position pushes are ignored. Only the updated-position callback below
     * reaches the fragment.
     */
    @Override
    public void onClientAccountPush(SPApiAccInfo spApiAccountInfo) {

    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo spApiAccountInfo, SPApiPos spApiPos) {

    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccountInfo, final SPApiPos spApiPos) {
        // The position parameter is final so that the posted task can capture it. The fragment
        // receives the same object reference when the task runs.
        detailFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                detailFragment.bindPosition(spApiPos);
            }
        });
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccountInfo) {

    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage message) {

    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage message) {

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage message) {
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalanceMessage) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountMessage) {

    }
}

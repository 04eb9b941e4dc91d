/*
 * Drives a positions list fragment from trading-API pushes, posting every handled callback to the
 * fragment's handler. Price and product static-data pushes both report the affected product code
 * through onPositionCodeChanged. An updated-position push passes the single position to
 * onPositionChanged, and a client account push reloads the list. An account position push reloads
 * the list only when it carries no position, and the remaining account callbacks do nothing.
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
import hk.com.elridex.spmobile.sptraderprohd.positions.PositionsListFragment;

public class PositionsListListener implements MarketDataListener, AccountDataListener {

    private PositionsListFragment listFragment;

    public PositionsListListener(PositionsListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage pricePushMessage) {
        // The code is captured into a final local before posting, so the task needs only the code.
        final String productCode = pricePushMessage.ProductRef.ProdCode;
        listFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listFragment.onPositionCodeChanged(productCode);
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        final String productCode = staticDataPushMessage.ProductRef.ProdCode;
        listFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listFragment.onPositionCodeChanged(productCode);
            }
        });
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo spApiAccountInfo) {
        // A client account push reloads the whole list instead of changing one row.
        listFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listFragment.reload();
            }
        });
    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo spApiAccountInfo, SPApiPos spApiPos) {
        // A null position triggers a full reload. A push with a non-null position is ignored here,
        // so changes to a single position reach the list only through
        // onUpdatedAccountPositionPush.
        if (spApiPos == null) {
            listFragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listFragment.reload();
                }
            });
        }
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccountInfo, final SPApiPos spApiPos) {
        // Unlike the null-checked push above, this posts even when the position is null, and
        // passes it to onPositionChanged as received.
        listFragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listFragment.onPositionChanged(spApiPos);
            }
        });
    }

    /**
     * Ignored, as are the remaining account callbacks below.
     */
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

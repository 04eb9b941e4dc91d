/*
 * Bridges market data and account pushes to a PositionsWatchListFragment. Price-server pushes pass
 * the pushed product straight to updateProduct, with true for static data and false for price
 * ticks. Some position pushes and every client account push trigger a full refreshView instead.
 * That refresh is posted through the fragment's handler, so the redraw runs on that handler's
 * thread rather than the API callback thread. The remaining account callbacks do nothing.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.pojo.price.TProduct;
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

public class PositionsWatchListListener implements MarketDataListener, AccountDataListener {

    private PositionsWatchListFragment fragment;

    public PositionsWatchListListener(PositionsWatchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        TProduct productRef = staticDataPushMessage.ProductRef;
        // Static data is flagged true and price ticks below are flagged false, so updateProduct
        // can tell the two kinds apart.
        fragment.updateProduct(productRef, true);
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage updatedPricePushMessage) {
        TProduct productRef = updatedPricePushMessage.ProductRef;
        fragment.updateProduct(productRef, false);
    }

    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {

    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccInfo) {

    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo accInfo, SPApiPos spApiPos) {

        // Only a null position triggers the refresh here; a push that carries a position is
        // ignored by this callback.
        if (spApiPos == null) {

            // Posting defers refreshView to the handler's thread instead of running view work on
            // the calling thread; a null handler would throw before anything is posted.
            fragment.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    fragment.refreshView();
                }
            });
        }

    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {

    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccInfo,SPApiPos spApiPos) {

        // Every updated position push, including one with a null position, redraws the whole view
        // rather than a single row.
        fragment.getHandler().post(new Runnable() {

            @Override
            public void run() {
                fragment.refreshView();
            }
        });

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {

    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {

    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo clientAccountInfo) {

        // A client account push also redraws the whole view through the handler.
        fragment.getHandler().post(new Runnable() {

            @Override
            public void run() {
                fragment.refreshView();
            }
        });
    }

}

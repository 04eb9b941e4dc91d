/*
 * Forwards price-server and account pushes to an OptionsMasterFragment so that its rows follow
 * live data. A static data push passes its product to onProductUpdated with the flag true. A price
 * push is handed on whole to onPricePush. An updated position push passes only the position's
 * product code to onProductCodeUpdated. Every other account callback is empty, so login, logout,
 * balance and client account pushes leave the fragment unchanged. The fragment methods are called
 * directly on the callback's thread, with no handler post.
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

public class OptionsMasterListener implements MarketDataListener,
        AccountDataListener {

    /**
     * Fragment that receives every forwarded update; it is set once in the constructor.
     */
    private OptionsMasterFragment fragment;

    public OptionsMasterListener(OptionsMasterFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticData) {

        TProduct productRef = staticData.ProductRef;
        fragment.onProductUpdated(productRef, true);
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage updatedPricePushMessage) {

        // The whole price message is passed on, not just its product, so the fragment can read any
        // field of the push.
        fragment.onPricePush(updatedPricePushMessage);
    }

    /**
     * Login, status, logout, account info and initial position pushes are ignored by this
     * listener.
     */
    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage accountLoginReplyMessage) {

    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage accountStatusPushMessage) {

    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage accountLogoutReplyMessage) {

    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo spApiAccInfo) {

    }

    @Override
    public void onAccountPositionPush(SPApiAccInfo accInfo, SPApiPos spApiPos) {


    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage updatedAccountBalancePushMessage) {

    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo spApiAccInfo, SPApiPos spApiPos) {
        // A null position has no product code, so there is nothing to update.
        if (spApiPos == null) {
            return;
        }

        // Only the position's product code is forwarded; the account info argument is not used.
        fragment.onProductCodeUpdated(spApiPos.ProdCode, true);
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage multiClientAccountPushMessage) {

    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage updatedClientAccountPushMessage) {

    }

    @Override
    public void onClientAccountPush(SPApiAccInfo clientAccountInfo) {

    }

}

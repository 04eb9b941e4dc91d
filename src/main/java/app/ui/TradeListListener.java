/*
 * Forwards trade events from the SDK to a TradeListFragment, posting each action to the fragment's
 * Handler so it runs on that Handler's thread in arrival order. Each trade report goes to
 * onTradeUpdated. Reload pushes and account logout clear the trades. A ready load-trade push and
 * each static data push call refreshTrades with true. All position, account, balance, price and
 * login callbacks have empty bodies.
 */
package app.ui;

import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountStatusPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.LoadTradeReadyPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.ReloadTradePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.trades.TradeListFragment;

public class TradeListListener implements AccountDataListener, TradeEventListener, MarketDataListener {
    /**
     * Set once in the constructor, and every posted Runnable reads it, so it must not be null.
     */
    private TradeListFragment fragment;

    public TradeListListener(TradeListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * action is not passed on; the fragment gets only the trade, whatever kind of report this is.
     */
    @Override
    public void onTradeReport(int action, final SPApiTrade trade) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onTradeUpdated(trade);
            }
        });
    }

    @Override
    public void onReloadTradePush(ReloadTradePushMessage msg) {
        // Posted like the updates, so the clear runs only after trade updates queued before it.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearTrades();
            }
        });
    }

    @Override
    public void onLoadTradeReadyPush(LoadTradeReadyPushMessage msg) {
        // A push with isReady false does nothing; only a ready push reloads the list.
        if (msg.isReady()) {
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshTrades(true);
                }
            });
        }
    }

    /**
     * Position, account, balance and price updates are ignored by this listener.
     */
    @Override
    public void onAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
    }

    @Override
    public void onUpdatedAccountPositionPush(SPApiAccInfo accountInfo, SPApiPos position) {
    }

    @Override
    public void onMultiClientAccountPush(MultiClientAccountPushMessage msg) {
    }

    @Override
    public void onClientAccountPush(SPApiAccInfo clientAccount) {
    }

    @Override
    public void onUpdatedClientAccountPush(UpdatedClientAccountPushMessage msg) {
    }

    @Override
    public void onUpdatedAccountBalancePush(UpdatedAccountBalancePushMessage msg) {
    }

    @Override
    public void onAccountInfoPush(SPApiAccInfo accInfo) {
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage msg) {
    }

    @Override
    public void onAccountStatusPush(AccountStatusPushMessage msg) {
    }

    /**
     * An account login changes nothing here; only the logout reply clears the list.
     */
    @Override
    public void onAccountLoginReply(AccountLoginReplyMessage msg) {
    }

    @Override
    public void onAccountLogoutReply(AccountLogoutReplyMessage msg) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.clearTrades();
            }
        });
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage msg) {
        // Each static data push triggers the same refreshTrades(true) as a ready load push, so the
        // trade rows are rebuilt after static data arrives.
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshTrades(true);
            }
        });
    }
}

/*
 * Forwards market data pushes to the watch list block fragment. Each push is posted to the
 * fragment's handler, so the view work runs on that handler's thread: a price update refreshes the
 * product and static data updates its view.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;

public class WatchListBlockMarketDataListener implements MarketDataListener {

    private WatchListBlockFragment fragment;

    public WatchListBlockMarketDataListener(WatchListBlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarketDataUpdated(final UpdatedPricePushMessage message) {
        this.fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The product code is read from the message when the runnable runs, not when the
                // push arrives.
                fragment.refreshProduct(message.ProductRef.ProdCode);
            }
        });
    }


    @Override
    public void onStaticDataReceived(final StaticDataPushMessage message) {
        this.fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.updateProductView(message.ProductRef.ProdCode, true);
            }
        });
    }

}

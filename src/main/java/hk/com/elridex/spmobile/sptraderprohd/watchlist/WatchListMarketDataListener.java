/*
 * Forwards price-server pushes to a ProductUpdateHandler by passing each pushed product to
 * updateProduct. Price ticks are flagged false and static data true, the same flags the positions
 * listener uses, so one handler method serves both kinds of push. Account pushes are not handled
 * here.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;

public class WatchListMarketDataListener implements MarketDataListener {

    private ProductUpdateHandler view;

    public WatchListMarketDataListener(ProductUpdateHandler view) {
        this.view = view;
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage updatedPricePushMessage) {
        TProduct productRef = updatedPricePushMessage.ProductRef;
        view.updateProduct(productRef, false);
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        TProduct productRef = staticDataPushMessage.ProductRef;
        view.updateProduct(productRef, true);
    }

}

/*
 * Forwards market data pushes to a chart summary fragment, posting each one to the fragment's
 * handler so that updatePriceDisplay runs on that handler's thread instead of the pushing thread.
 * Live price updates and static data take the same route and differ only in the static flag passed
 * along.
 */
package app.chart.model;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartSummaryFragment;

public class SummaryMarketDataListener implements MarketDataListener {

    private SPChartSummaryFragment fragment;

    public SummaryMarketDataListener(SPChartSummaryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The parameters are final so that the anonymous Runnable can capture them.
     */
    private void postProductUpdate(final TProduct product, final boolean isStatic) {
        fragment.getHandler().post(new Runnable() {
            public void run() {
                fragment.updatePriceDisplay(product, isStatic);
            }
        });
    }

    @Override
    public void onMarketDataUpdated(UpdatedPricePushMessage updatedPricePushMessage) {
        postProductUpdate(updatedPricePushMessage.ProductRef, false);
    }

    @Override
    public void onStaticDataReceived(StaticDataPushMessage staticDataPushMessage) {
        postProductUpdate(staticDataPushMessage.ProductRef, true);
    }
}

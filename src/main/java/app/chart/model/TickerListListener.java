/*
 * Passes each pushed ticker to a ticker list fragment by posting it to the fragment's handler, so
 * onTickerData runs on that handler's thread.
 */
package app.chart.model;

import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spcore.spmessage.pserver.TickerPushMessage;
import hk.com.elridex.spmobile.sptraderprohd.chart.SPChartTickerListFragment;

public class TickerListListener implements TickerDataListener {
    private SPChartTickerListFragment fragment;

    public TickerListListener(SPChartTickerListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The ticker is captured as final for the posted Runnable.
     */
    private void postTicker(final TTickerData ticker) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.onTickerData(ticker);
            }
        });
    }

    @Override
    public void onTickerPush(TickerPushMessage tickerDataMsg) {
        postTicker(tickerDataMsg.Ticker);
    }
}

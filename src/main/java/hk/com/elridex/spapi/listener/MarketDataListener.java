/*
 * Receives market data messages: static data when it arrives, and price updates as they are
 * pushed.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;

public interface MarketDataListener
{
    void onStaticDataReceived(StaticDataPushMessage message);
    void onMarketDataUpdated(UpdatedPricePushMessage message);
}

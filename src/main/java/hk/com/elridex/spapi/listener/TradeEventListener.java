/*
 * Receives trade events: a notice that trades are ready to load, a reload push, and trade reports
 * that pass a return code with the trade.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spcore.spmessage.tserver.trade.LoadTradeReadyPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.ReloadTradePushMessage;

public interface TradeEventListener
{
    void onLoadTradeReadyPush(LoadTradeReadyPushMessage message);
    void onTradeReport(int retCode, SPApiTrade trade);
    void onReloadTradePush(ReloadTradePushMessage message);
}

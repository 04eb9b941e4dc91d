/*
 * Receives ticker messages from the pserver package, one message per call.
 */
package hk.com.elridex.spapi.listener;

import hk.com.elridex.spcore.spmessage.pserver.TickerPushMessage;

public interface TickerDataListener
{
    void onTickerPush(TickerPushMessage message);
}

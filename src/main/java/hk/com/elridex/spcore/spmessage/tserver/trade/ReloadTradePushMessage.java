package hk.com.elridex.spcore.spmessage.tserver.trade;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push telling that the trades of an account are being loaded again; trade reports and a
 * LoadTradeReadyPushMessage follow. It carries only the fields of SPMessage.
 */
public class ReloadTradePushMessage extends SPMessage {
}

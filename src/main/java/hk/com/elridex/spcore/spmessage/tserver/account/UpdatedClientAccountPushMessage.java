package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push telling that a client account was updated. It carries only the host type and system
 * id of SPMessage; the account data itself is in the account cache.
 */
public class UpdatedClientAccountPushMessage extends SPMessage {
}

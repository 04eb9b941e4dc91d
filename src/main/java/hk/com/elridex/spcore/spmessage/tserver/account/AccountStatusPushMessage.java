package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push of an account status change. It carries only the host type and system id of
 * SPMessage.
 */
public class AccountStatusPushMessage extends SPMessage {
}

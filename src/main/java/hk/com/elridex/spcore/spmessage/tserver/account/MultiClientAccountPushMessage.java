/*
 * Holds the account list as one raw string; splitting it on ';' is left to whoever reads it, and
 * the string is null until set.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push of the client accounts an AE user may trade for, as one list separated by ';'.
 */
public class MultiClientAccountPushMessage extends SPMessage {
	private String accountList;
	
	public String getAccountList() {
		return accountList;
	}
	public void setAccountList(String accountList) {
		this.accountList = accountList;
	}
}

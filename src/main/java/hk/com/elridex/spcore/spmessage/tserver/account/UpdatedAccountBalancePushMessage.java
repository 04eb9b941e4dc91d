/*
 * Pairs an action code with the SPApiAccBal it applies to; action is stored as a char that starts
 * at the null character, balance starts null, and neither is checked here.
 */
package hk.com.elridex.spcore.spmessage.tserver.account;

import hk.com.elridex.pojo.account.SPApiAccBal;
import hk.com.elridex.spcore.spmessage.SPMessage;

/**
 * Push of one cash balance of an account. Action 1 adds, 2 changes and 3 deletes the
 * balance of the currency in balance.Ccy.
 */
public class UpdatedAccountBalancePushMessage extends SPMessage {
	private char action;
	private SPApiAccBal balance;
	
	public char getAction() {
		return action;
	}
	public SPApiAccBal getBalance() {
		return balance;
	}
	public void setAction(char action) {
		this.action = action;
	}
	public void setBalance(SPApiAccBal balance) {
		this.balance = balance;
	}
}

/*
 * Gson target whose two fields map from acc_no and acc_name; with no setters the object is
 * read-only to callers, and a missing key leaves its field null.
 */
package hk.com.elridex.spapi.account.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account found by the account search service: its number and name.
 */
public class AccountResult {

	@Expose @SerializedName("acc_no")
	private String accNo;

	@Expose @SerializedName("acc_name")
	private String accName;

	public String getAccNo() {
		return accNo;
	}

	public String getAccName() {
		return accName;
	}
}

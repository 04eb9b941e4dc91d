/*
 * Gson-mapped list reply: result code and message plus a ListData payload under the JSON key
 * "data".
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListResponse {
	@Expose
	@SerializedName("result_code")
	private int resultCode;
	@Expose
	@SerializedName("result_msg")
	private String resultMsg;
	@Expose
	@SerializedName("data")
	private ListData data;
	public ListData getData() {
		return data;
	}
	public int getResultCode() {
		return resultCode;
	}
}

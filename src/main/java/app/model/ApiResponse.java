/*
 * Gson-mapped base reply carrying the "result_code" and "result_msg" JSON fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
	@Expose
	@SerializedName("result_code")
	private int resultCode;
	@Expose
	@SerializedName("result_msg")
	private String resultMsg;
	public int getResultCode() {
		return resultCode;
	}

}

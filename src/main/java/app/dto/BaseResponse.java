/*
 * Gson-mapped reply envelope holding a numeric result code and message, which the login and
 * product responses extend with a "data" payload.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    /**
     * Stays 0 when the JSON has no "resultCode" key.
     */
    @Expose
    @SerializedName("resultCode")
    private int resultCode;

    @Expose
    @SerializedName("resultMsg")
    private String resultMsg;

    /**
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return resultMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }
}

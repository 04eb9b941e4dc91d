/*
 * Login reply: the shared result code and message, plus the "data" object mapped to LoginParams.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private LoginParams loginParams;

    /**
     * @return loginParams
     */
    public LoginParams getLoginParams() {
        return loginParams;
    }
}

/*
 * Holds the login fields read from a login reply's "data" object. Gson fills the private fields by
 * the JSON key names given in the annotations, and the getters only read them back.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginParams {
    @Expose
    @SerializedName("systemId")
    private String systemId;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * The getter for this field is getLoginPassword, so the Java accessor name differs from the
     * JSON key.
     */
    @Expose
    @SerializedName("loginPsw")
    private String loginPsw;

    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Null when the reply has no "webUrl" key.
     */
    @Expose
    @SerializedName("webUrl")
    private String webUrl;

    /**
     * @return action
     */
    public String getAction() {
        return action;
    }

    /**
     * @return password
     */
    public String getLoginPassword() {
        return loginPsw;
    }

    /**
     * @return systemId
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return webUrl
     */
    public String getWebUrl() {
        return webUrl;
    }

}

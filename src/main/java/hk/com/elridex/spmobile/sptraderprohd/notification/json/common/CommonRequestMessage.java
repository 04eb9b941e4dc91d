/*
 * Holds the fields shared by request messages: a user id, a system id, a token and its timestamp.
 * Subclasses add their own payload on top of these four plain properties.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification.json.common;

public class CommonRequestMessage {
    /**
     * This is a primitive long, so an unset timestamp reads as 0 rather than null. This class does
     * not fix its unit.
     */
    private long ssoTimestamp;
    private String ssoToken;
    private String systemId;
    private String userId;

    public long getSsoTimestamp() {
        return ssoTimestamp;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setSsoTimestamp(long ssoTimestamp) {
        this.ssoTimestamp = ssoTimestamp;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

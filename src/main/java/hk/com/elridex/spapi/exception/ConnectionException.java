/*
 * Checked exception for connection problems. Besides its message, it carries an error code and
 * server certificate details: common name, issuer and an expiry time. The constructor sets only
 * the message; the other fields are filled through setters and stay 0 or null until then.
 */
package hk.com.elridex.spapi.exception;

public class ConnectionException extends Exception
{
    private int errorCode;
    private String certCommonName;
    private long certExpiryTime;
    private String certIssuedBy;

    public ConnectionException(String message)
    {
        super(message);
    }

    public String getCertCommonName() {
        return certCommonName;
    }

    public long getCertExpiryTime() {
        return certExpiryTime;
    }

    public String getCertIssuedBy() {
        return certIssuedBy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setCertCommonName(String certCommonName) {
        this.certCommonName = certCommonName;
    }

    public void setCertExpiryTime(long certExpiryTime) {
        this.certExpiryTime = certExpiryTime;
    }

    public void setCertIssuedBy(String certIssuedBy) {
        this.certIssuedBy = certIssuedBy;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}

/*
 * Holds one switchable system's ids and three display names as plain mutable fields. The
 * setDisplaySubname setters write the same fields as setNameEn, setNameZhHk and setNameZhCn, so
 * whichever setter runs last for a language wins. getName and getValue expose the two ids through
 * the SessionMessage interface.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * One system that the logged-in user may switch to, as the server lists it: the system id, the
 * user id there and the system's display name in English, Traditional and Simplified Chinese (the
 * server's display subnames 0, 1 and 2). As a session message its name is the system id and its
 * value the user id.
 */
public class SwitchSystemInfo implements SessionMessage {

    private String systemId;
    private String userId;
    private String nameEn;
    private String nameZhHk;
    private String nameZhCn;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameZhHk() {
        return nameZhHk;
    }

    public void setNameZhHk(String nameZhHk) {
        this.nameZhHk = nameZhHk;
    }

    public String getNameZhCn() {
        return nameZhCn;
    }

    public void setNameZhCn(String nameZhCn) {
        this.nameZhCn = nameZhCn;
    }

    /**
     * The unnumbered subname writes nameEn; subnames 1 and 2 write nameZhHk and nameZhCn.
     */
    public void setDisplaySubname(String name) {
        this.nameEn = name;
    }

    public void setDisplaySubname1(String name) {
        this.nameZhHk = name;
    }

    public void setDisplaySubname2(String name) {
        this.nameZhCn = name;
    }

    @Override
    public String getName() {
        // Null until setSystemId is called, since nothing else assigns systemId.
        return systemId;
    }

    @Override
    public String getValue() {
        // Null until setUserId is called.
        return userId;
    }
}

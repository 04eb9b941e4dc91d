/*
 * Holds a flat record of device and session attributes: fifteen strings and two flags, each with
 * one getter and one setter and no validation or other logic. It implements Serializable, so an
 * instance can be written and restored by Java object serialization. A field keeps its default
 * until its setter is called, and each setter stores the given value as is.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification.json;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    /**
     * All fifteen string fields start as null. The setters accept null or empty strings without
     * trimming or checking, so a getter can return null for any field never set.
     */
    private String operatingSystem, accType, aeId, langCode,
            pushToken, pushType, userId, accNo, packageId,appVersion, version,
            brokerId, spDeviceId, ssoToken, systemId;
    /**
     * Both flags default to false, so isActionRemove and isClient report false until their setters
     * run. The is-prefixed getters follow the JavaBeans convention, which names the properties
     * actionRemove and client.
     */
    private boolean actionRemove, client;

    public String getAccNo() {
        return accNo;
    }

    public String getAccType() {
        return accType;
    }

    public String getAeId() {
        return aeId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getPushType() {
        return pushType;
    }

    public String getSpDeviceId() {
        return spDeviceId;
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

    public String getVersion() {
        return version;
    }

    public boolean isActionRemove() {
        return actionRemove;
    }

    public boolean isClient() {
        return client;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public void setActionRemove(boolean actionRemove) {
        this.actionRemove = actionRemove;
    }

    public void setAeId(String aeId) {
        this.aeId = aeId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public void setClient(boolean client) {
        this.client = client;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setSpDeviceId(String spDeviceId) {
        this.spDeviceId = spDeviceId;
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

    public void setVersion(String version) {
        this.version = version;
    }
}

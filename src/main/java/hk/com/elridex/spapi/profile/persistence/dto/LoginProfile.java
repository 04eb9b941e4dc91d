/*
 * Stores one saved login's user and system ids, display names in several languages, a language
 * choice and connection flags. It can be copied through clone, and setting the user id also writes
 * a debug log entry.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import app.lang.Language;

import hk.com.elridex.spapi.util.SPLog;

public class LoginProfile implements Cloneable {

  private String encryptIV;

  private String profileName;
  private String profileNameEN;
  private String profileNameZHHK;
  private String profileNameZHCN;
  /**
   * Defaults to the id of Language.TCHI until setLanguageId replaces it.
   */
  private int languageId = Language.TCHI.getId();

  private boolean usePort80;
  private boolean selfCreate;
  private String systemId;
  private String userId;
  /**
   * A plain flag; nothing in this class encrypts or decrypts userId based on it.
   */
  private boolean userIdEncrypted;

  public LoginProfile() {
  }

  /**
   * Makes a shallow field copy through Object.clone. Because the class implements Cloneable that
   * call succeeds, so the null return on an exception is only a fallback. All fields are strings,
   * ints or booleans, so the copy shares no mutable state.
   */
  @Override
  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
    } catch (Exception e) {
      return null;
    }
    return o;
  }

  public String getEncryptIV() {
    return encryptIV;
  }
  public int getLanguageId() {
    return languageId;
  }
  public String getProfileName() {
    return profileName;
  }
  public String getProfileNameEN() {
    return profileNameEN;
  }
  public String getProfileNameZHCN() {
    return profileNameZHCN;
  }
  public String getProfileNameZHHK() {
    return profileNameZHHK;
  }
  public String getSystemId() {
    return systemId;
  }
  public String getUserId() {
    return userId;
  }
  public boolean isSelfCreate() {
    return selfCreate;
  }
  public boolean isUsePort80() {
    return usePort80;
  }
  public boolean isUserIdEncrypted() {
    return userIdEncrypted;
  }
  public void setEncryptIV(String encryptIV) {
    this.encryptIV = encryptIV;
  }
  /**
   * @param languageId the languageId to set
   */
  public void setLanguageId(int languageId) {
    this.languageId = languageId;
  }
  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }
  public void setProfileNameEN(String profileNameEN) {
    this.profileNameEN = profileNameEN;
  }
  public void setProfileNameZHCN(String profileNameZHCN) {
    this.profileNameZHCN = profileNameZHCN;
  }
  public void setProfileNameZHHK(String profileNameZHHK) {
    this.profileNameZHHK = profileNameZHHK;
  }
  public void setSelfCreate(boolean selfCreate) {
    this.selfCreate = selfCreate;
  }
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }
  public void setUsePort80(boolean usePort80) {
    this.usePort80 = usePort80;
  }

  /**
   * Besides storing the id, logs it through SPLog at debug level under this class name.
   */
  public void setUserId(String userId) {
    this.userId = userId;
    SPLog.d(this.getClass().getName(), "setUserId: userId=" + userId);
  }

  public void setUserIdEncrypted(final boolean userIdEncrypted) {
    this.userIdEncrypted = userIdEncrypted;
  }
}

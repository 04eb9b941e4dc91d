/*
 * Groups the host and port of one connection with its login details and an optional linked system
 * profile. The constructor creates an empty login profile. getSystemId reads the id from the
 * linked system profile and returns null when none is linked; it does not use the login profile's
 * own system id.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

public class ConnectionProfile {
  private String host;
  private SystemProfile linkedSystemProfile;
  private LoginProfile loginProfile;
  private int port;

  public ConnectionProfile() {
    loginProfile = new LoginProfile();
  }

  public String getHost() {
    return host;
  }
  public SystemProfile getLinkedSystemProfile() {
    return linkedSystemProfile;
  }
  public LoginProfile getLoginProfile() {
    return loginProfile;
  }

  public int getPort() {
    return port;
  }

  public String getSystemId() {
    return null == linkedSystemProfile ? null : linkedSystemProfile.getSystemId();
  }

  public void setHost(final String host) {
    this.host = host;
  }

  public void setLinkedSystemProfile(SystemProfile linkedSystemProfile) {
    this.linkedSystemProfile = linkedSystemProfile;
  }

  public void setLoginProfile(LoginProfile loginProfile) {
    this.loginProfile = loginProfile;
  }

  public void setPort(final int port) {
    this.port = port;
  }


}

/*
 * Holds one T server's host, description, port and latency.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

/**
 * T Server definition
 */
public class TServerLink {

  private String host;
  private String hostDesc;
  /**
   * Defaults to 0 until setPort is called.
   */
  private int port;
  /**
   * A Double, so it is null until setLatency is called; unboxing it while it is null throws
   * NullPointerException.
   */
  private Double latency;

  public String getHost() {
    return host;
  }

  public String getHostDesc() {
    return hostDesc;
  }

  public Double getLatency() {
    return latency;
  }

  public int getPort() {
    return port;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setHostDesc(String hostDesc) {
    this.hostDesc = hostDesc;
  }

  public void setLatency(Double latency) {
    this.latency = latency;
  }

  public void setPort(int port) {
    this.port = port;
  }
}

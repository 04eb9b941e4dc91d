/*
 * Holds the host, host type and port of one link.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

/**
 * Price link parameters
 */
public class LinkDef {
  public String Host;
  public int HostType;
  public int Port;

}

/*
 * Describes one system: its id, a broker id, display names in three languages, a last update time
 * and the links it exposes. Service links are kept in a keyed map, price links as groups of link
 * definitions, and T servers as a list of hosts. Getters return the stored objects and lists
 * themselves, so callers that change them change this profile.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import java.util.List;

public class SystemProfile {

  private String systemId;
  private String brokerId;
  private String profileNameEN;
  private String profileNameZHHK;
  private String profileNameZHCN;
  /**
   * A long held as given; nothing here sets or compares it.
   */
  private long lastUpdateTime;

  //service links.
  private ServiceLink serviceLink;

  //Price links (Quote price and Long price groups)
  private List<PriceLinkGroup> priceLinkGroupList;

  //T Servers
  private List<TServerLink> tServerLinkList;

  public String getBrokerId() {
    return brokerId;
  }


  public long getLastUpdateTime() {
    return lastUpdateTime;
  }


  /**
   * Each of the link fields stays null until its setter runs.
   */
  public List<PriceLinkGroup> getPriceLinkGroupList() {
    return priceLinkGroupList;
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


  public ServiceLink getServiceLink() {
    return serviceLink;
  }


  public String getSystemId() {
    return systemId;
  }


  /**
   * The accessor names keep the field's t prefix, as gettServerLinkList and settServerLinkList.
   */
  public List<TServerLink> gettServerLinkList() {
    return tServerLinkList;
  }


  public void setBrokerId(String brokerId) {
    this.brokerId = brokerId;
  }


  public void setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }


  public void setPriceLinkGroupList(List<PriceLinkGroup> priceLinkGroupList) {
    this.priceLinkGroupList = priceLinkGroupList;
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


  public void setServiceLink(ServiceLink serviceLink) {
    this.serviceLink = serviceLink;
  }


  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }


  public void settServerLinkList(List<TServerLink> tServerLinkList) {
    this.tServerLinkList = tServerLinkList;
  }
}

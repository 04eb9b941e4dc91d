/*
 * Bundles a named group's quote price, long price and info link definitions with a latency value.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

/**
 * Price Link definition
 */
public class PriceLinkGroup {
  private String groupName;
  private LinkDef QuotePriceLinkDef;
  private LinkDef LongPriceLinkDef;
  private LinkDef InfoLinkDef;

  /**
   * A Double, so it stays null until a value is set; unboxing it into a double while it is null
   * throws NullPointerException.
   */
  private Double latency;

  public String getGroupName() {
    return groupName;
  }

  public LinkDef getInfoLinkDef() {
    return InfoLinkDef;
  }

  public Double getLatency() {
    return latency;
  }

  public LinkDef getLongPriceLinkDef() {
    return LongPriceLinkDef;
  }

  public LinkDef getQuotePriceLinkDef() {
    return QuotePriceLinkDef;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * These setters assign the capitalized fields directly; because the parameter names differ in
   * case, no this qualifier is needed.
   */
  public void setInfoLinkDef(LinkDef infoLinkDef) {
    InfoLinkDef = infoLinkDef;
  }

  public void setLatency(Double latency) {
    this.latency = latency;
  }

  public void setLongPriceLinkDef(LinkDef longPriceLinkDef) {
    LongPriceLinkDef = longPriceLinkDef;
  }

  public void setQuotePriceLinkDef(LinkDef quotePriceLinkDef) {
    QuotePriceLinkDef = quotePriceLinkDef;
  }
}

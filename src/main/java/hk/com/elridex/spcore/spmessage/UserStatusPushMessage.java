/*
 * Mutable push message that adds an instrument code, a market code, a snap-price-user flag and a
 * remaining-quota count to the inherited host type and system identifier.
 */
package hk.com.elridex.spcore.spmessage;

public class UserStatusPushMessage extends SPMessage {
	private String instrumentCode;
	/**
	 * The field starts with "is", but its accessors are isSnapPriceUser and setSnapPriceUser, so
	 * JavaBeans tools see the property as snapPriceUser.
	 */
	private boolean isSnapPriceUser;
	private String marketCode;
	/**
	 * This is a plain int with no range check, so any value, including a negative one, is stored
	 * as given.
	 */
	private int snapPriceRemainingQuota;
	
	public String getInstrumentCode() {
		return instrumentCode;
	}
	public String getMarketCode() {
		return marketCode;
	}
	public int getSnapPriceRemainingQuota() {
		return snapPriceRemainingQuota;
	}
	public boolean isSnapPriceUser() {
		return isSnapPriceUser;
	}
	public void setInstrumentCode(String instrumentCode) {
		this.instrumentCode = instrumentCode;
	}
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
	public void setSnapPriceRemainingQuota(int snapPriceRemainingQuota) {
		this.snapPriceRemainingQuota = snapPriceRemainingQuota;
	}
	public void setSnapPriceUser(boolean isSnapPriceUser) {
		this.isSnapPriceUser = isSnapPriceUser;
	}
}

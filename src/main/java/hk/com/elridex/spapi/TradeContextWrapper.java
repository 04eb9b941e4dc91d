/*
 * Reads trade session state kept by native code through the handle that SPNativeApiProxyWrapper
 * obtains, covering account balances and margin, prices, tick and lot sizes, server details and
 * feature flags. Each public method forwards to a private native method with that handle. Several
 * return a fixed default for an empty code instead of calling native code. This class never frees
 * the handle, so it works only while the owning proxy still holds it.
 */
package hk.com.elridex.spapi;

import app.lang.WebId;

import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiAccMarketInfo;
import hk.com.elridex.pojo.price.TQuoteUser;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TradeContextWrapper {
	/**
	 * Set once by the constructor; nothing in this class reassigns it.
	 */
	private long nativeHandle;
	
	private native double getAccCashBalance(long nativeHandle, String brokerId, String currencyCode);
	private native SPApiAccMarginData getAccMarginData (long nativeHandle, String compositeKey);
	private native SPApiAccMarketInfo getAccMarketInfo (long nativeHandle, String compositeKey);
	private native double getAppReleaseNo(long nativeHandle);
	private native double getAppVersionNo(long nativeHandle);
	private native double getExchangeRate(long nativeHandle, String oldCurrencyCode, String newCurrencyCode, boolean exchangeDefaultQuota);
	private native ArrayList<String> getGatewayBrokerList(long nativeHandle);
	private native String getHyperlink(long nativeHandle, int webIdCode);
	private native String getLoginKey(long nativeHandle);
	private native int getLotSize(long nativeHandle, String productCode);
	private native double getMarketPrice(long nativeHandle, String productCode, char priceType);
	private native TQuoteUser getMarketSnapPriceQuota(long nativeHandle, String productCode);
	private native String getPassword(long nativeHandle);
	private native long getServerAccountLoginTime(long nativeHandle);
	private native double getServerReleaseNo(long nativeHandle);
	private native String getServerSSOToken(long nativeHandle);
	private native double getServerVersionNo(long nativeHandle);
	private native String getSystemId(long nativeHandle);
	private native double getTickSize(long nativeHandle, String productCode, double marketPrice, int type);
	private native double getTransactionAmount(long nativeHandle, String productCode);
	private native String getUserId(long nativeHandle);
	private native boolean isAEMode(long nativeHandle);
	private native boolean isAppOptionsSet(long nativeHandle, int option);
	private native boolean isFuturesTraded(long nativeHandle);
	private native boolean isOptionsTraded(long nativeHandle);
	private native boolean isQuoteOnlyUser(long nativeHandle);
	private native boolean isSecuritiesTraded(long nativeHandle);
	private native long getServerSystemTime(long nativeHandle);
	private native boolean isMultiAccountSupported(long nativeHandle);
	private native boolean isTradeClassExist(long nativeHandle, String tradeClassCode);
	private native void setAutoReconnect(long nativeHandle, boolean reconnectEnabled);
	private native void setSystemId(long nativeHandle, String systemId);

	public void setAutoReconnectEnabled(boolean reconnectEnabled) {
		setAutoReconnect(this.nativeHandle, reconnectEnabled);
	}

	public void setSystemIdentifier(String systemId) {
		setSystemId(this.nativeHandle, systemId);
	}

	/**
	 * Fixed-number shortcuts for isAppOptionSet; refreshMarketData uses isAppOption8Set to decide
	 * whether a snapshot includes the quota.
	 */
	public boolean isAppOption21Set() {
		return isAppOptionSet(21);
	}

	public boolean isAppOption5Set() {
		return isAppOptionSet(5);
	}

	public boolean isAppOption8Set() {
		return isAppOptionSet(8);
	}

	public boolean isAppOption88Set() {
		return isAppOptionSet(88);
	}

	/**
	 * An empty account id returns 0.0 without a native call; cashId is passed through unchecked.
	 */
	public double getAccountCashBalance(String id, String cashId) {
		if (StringUtils.isEmpty(id)) return 0.0D;
		return getAccCashBalance(this.nativeHandle, id, cashId);
	}

	/**
	 * An empty id returns null, unlike getAccountMarketInfo, which returns a new empty object, so
	 * callers must null-check this result.
	 */
	public SPApiAccMarginData getAccountMarginData(String id) {
		if (StringUtils.isEmpty(id)) return null;
		return getAccMarginData(this.nativeHandle, id);
	}

	public SPApiAccMarketInfo getAccountMarketInfo(String id) {
		if (StringUtils.isEmpty(id)) return new SPApiAccMarketInfo();
		return getAccMarketInfo(this.nativeHandle, id);
	}

	public double getAppReleaseNumber() {
		return getAppReleaseNo(this.nativeHandle);
	}

	public double getAppVersionNumber() {
		return getAppVersionNo(this.nativeHandle);
	}

	/**
	 * An empty code on either side returns 1.0, so amounts pass through unchanged rather than
	 * becoming zero.
	 */
	public double getExchangeRateFor(String oldCurrencyCode, String newCurrencyCode, boolean useDefaultQuota) {
		if (StringUtils.isEmpty(oldCurrencyCode) || StringUtils.isEmpty(newCurrencyCode)) return 1.0D;
		return getExchangeRate(this.nativeHandle, oldCurrencyCode, newCurrencyCode, useDefaultQuota);
	}

	public ArrayList getGatewayBrokers() {
		return getGatewayBrokerList(this.nativeHandle);
	}

	public String getHyperlinkFor(WebId webId) {
		return getHyperlink(this.nativeHandle, webId.getCode());
	}

	public String getLoginKeyValue() {
		return getLoginKey(this.nativeHandle);
	}

	/**
	 * Returns 0 for an empty code, so callers that divide by the lot size must handle zero.
	 */
	public int getLotSizeFor(String code) {
		if (StringUtils.isEmpty(code)) return 0;
		return getLotSize(this.nativeHandle, code);
	}


	public double getMarketPriceFor(String productCode, char priceType) {
		if (StringUtils.isEmpty(productCode)) return 0.0D;
		return getMarketPrice(this.nativeHandle, productCode, priceType);
	}

	/**
	 * An empty code returns null, not an empty quota object.
	 */
	public TQuoteUser getMarketSnapPriceQuote(String productCode) {
		if (StringUtils.isEmpty(productCode)) return null;
		return getMarketSnapPriceQuota(this.nativeHandle, productCode);
	}

	public String getPasswordValue() {
		return getPassword(this.nativeHandle);
	}

	public long getServerLoginTime() {
		return getServerAccountLoginTime(this.nativeHandle);
	}

	public double getServerReleaseNumber() {
		return getServerReleaseNo(this.nativeHandle);
	}

	public String getServerSsoToken() {
		return getServerSSOToken(this.nativeHandle);
	}

	public double getServerVersionNumber() {
		return getServerVersionNo(this.nativeHandle);
	}

	public String getSystemIdentifier() {
		return getSystemId(this.nativeHandle);
	}

	/**
	 * An empty code returns 0.0; price and type go to native code unchanged.
	 */
	public double getTickSizeFor(String productCode, double price, int type) {
		if (StringUtils.isEmpty(productCode)) return 0.0D;
		return getTickSize(this.nativeHandle, productCode, price, type);
	}

	public double getTransactionAmountFor(String productCode) {
		if (StringUtils.isEmpty(productCode)) return 0.0D;
		return getTransactionAmount(this.nativeHandle, productCode);
	}

	public String getUserIdValue() {
		return getUserId(this.nativeHandle);
	}

	public boolean isAeMode() {
		return isAEMode(this.nativeHandle);
	}

	public boolean isAppOption2Set() {
		return isAppOptionSet(2);
	}

	/**
	 * Single entry point for option checks; it calls the native method named isAppOptionsSet, in
	 * the plural.
	 */
	public boolean isAppOptionSet(int option) {
		return isAppOptionsSet(this.nativeHandle, option);
	}

	/**
	 * The system trades options, so positions carry covered quantities and option values.
	 */
	public boolean isOptionMode() {
		return isOptionsTraded(this.nativeHandle);
	}

	/**
	 * The system trades securities on margin, so positions carry market and margin values.
	 */
	public boolean isMarginMode() {
		return isSecuritiesTraded(this.nativeHandle);
	}

	/**
	 * The three account views are exclusive: futures only (cash), securities only (loan), or both
	 * (full). A system that trades neither is in none of them.
	 */
	public boolean isCashMode() {
		// Example: when futures and securities are both traded, this returns false, isLoanMode
		// returns false and isFullMode returns true.
		return isFuturesTraded(this.nativeHandle) && !isSecuritiesTraded(this.nativeHandle);
	}

	public boolean isLoanMode() {
		return isSecuritiesTraded(this.nativeHandle) && !isFuturesTraded(this.nativeHandle);
	}

	public boolean isFullMode() {
		return isFuturesTraded(this.nativeHandle) && isSecuritiesTraded(this.nativeHandle);
	}

	/**
	 * The logged-in user has no trading account: prices only (delayed), no order entry.
	 */
	public boolean isQuoteOnlyMode() {
		return isQuoteOnlyUser(this.nativeHandle);
	}

	/**
	 * The trade server's clock in seconds; 0 while no server is logged in.
	 */
	public long getServerTime() {
		return getServerSystemTime(this.nativeHandle);
	}

	public boolean supportsMultiAccount() {
		return isMultiAccountSupported(this.nativeHandle);
	}

	public boolean isTradeClassPresent(String tradeClassCode) {
		return isTradeClassExist(this.nativeHandle, tradeClassCode);
	}

	/**
	 * Receives the handle from SPNativeApiProxyWrapper's constructor, which keeps ownership and
	 * frees it in finalize.
	 */
	public TradeContextWrapper(long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}
}

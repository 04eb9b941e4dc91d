/*
 * Exposes a native trading library as one shared Java object. The library is loaded on the first
 * getInstance call. The private constructor gets a handle from alloc, and most public methods
 * forward straight to a private native method with that handle. The constructor also builds a
 * TradeContextWrapper on the same handle and passes the CacheHolder to native code, so Java
 * readers such as isSpecialPriceMode and native code work on one cache. A few methods add Java
 * logic: empty product codes are dropped before price calls, switchAccount picks logout or login
 * from lastAccount, and refreshMarketData chooses between streaming and snapshot prices. finalize
 * frees the handle when this wrapper owns it.
 */
package hk.com.elridex.spapi;

import hk.com.elridex.dto.auth.KeyPair;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.listener.TradingAdminEventListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.CacheHolder;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.lang.Language;

public class SPNativeApiProxyWrapper {
	public final String logTag = this.getClass().getName();
	/**
	 * Handle returned by alloc that every native call takes as its first argument.
	 * TradeContextWrapper holds the same value, so both depend on it staying valid until finalize
	 * frees it.
	 */
	private final long nativeHandle;
	/**
	 * Previously logged-in account that switchAccount compares against; within this class only
	 * setLastAccount changes it.
	 */
	private String lastAccount;
	/**
	 * The constructor sets this to true, and finalize frees the handle only when it is true.
	 */
	private final boolean ownsNativeHandle;
	private static boolean libraryLoaded = false;
	/**
	 * Created together with the library load in getInstance, and returned by every later call.
	 */
	private static SPNativeApiProxyWrapper instance;
	private String loginAccount;
	private TradeContextWrapper tradeContext;
	private boolean reconnectEnabled = true;
	/**
	 * One cache per wrapper, handed to native code in the constructor. resetAccountData,
	 * resetMarketData, isSpecialPriceMode and calculateOptionsGreeks all work on this same object.
	 */
	private CacheHolder cacheHolder = new CacheHolder();

	/**
	 * The library must be loaded before the instance is constructed, because the constructor calls
	 * native alloc. After the first call, libraryLoaded is true and the stored instance is
	 * returned.
	 */
	public static SPNativeApiProxyWrapper getInstance() {
		if (!libraryLoaded) {
			SPLog.d("SPNativeApiProxyWrapper", "loading spapi-jni");
			System.loadLibrary("spapi-jni");
			instance = new SPNativeApiProxyWrapper();
			libraryLoaded = true;
		}
		return instance;
	}

	public String fetchChartKey() {
		return getChartKey(this.nativeHandle);
	}

	/**
	 * A null or empty code returns without reaching native code. The same guard applies to the
	 * other price, ticker and quote calls that check productCode.
	 */
	public void subscribeMarketPrice(String productCode, MarketDataListener marketDataListener) {
		if (StringUtils.isEmpty(productCode)) return;
		subscribePrice(this.nativeHandle, productCode, marketDataListener);
	}

	/**
	 * The int index is narrowed to short, so values outside the short range wrap: 65536 becomes 0.
	 */
	public TServerHost getConnectedServerHostAt(int serverIndex) {
		return getConnectedServerHostByIndex((short) serverIndex);
	}

	public void subscribeTickerData(String productCode, TickerDataListener tickerDataListener) {
		if (StringUtils.isEmpty(productCode)) return;
		subscribeTicker(this.nativeHandle, productCode, tickerDataListener);
	}

	public TServerHost getConnectedServerHostByIndex(short serverIndex) {
		return getConnectedServerHost(this.nativeHandle, serverIndex);
	}

	/**
	 * loginAccount is set to the new account in both branches. When both accounts are non-empty
	 * and differ, with lastAccount "A" and account "B", only "A" is logged out and "B" is not
	 * logged in here. With lastAccount "B" and account "B", or either one empty, account is logged
	 * in at once.
	 */
	public void switchAccount(String account) {
		// Another account is still logged in: log that one out instead of logging in
		if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(lastAccount) && !lastAccount.equals(account)) {
			setLoginAccount(account);
			logoutAccount(lastAccount);
		} else {
			setLoginAccount(account);
			loginAccount(account);
		}
	}

	/**
	 * The native overload used here selects by account id and access right.
	 * switchQuotePriceServerEnabled uses the boolean overload of the same native name instead.
	 */
	public boolean switchQuotePriceServer(String accountDisplayId, int accessRight) {
		return switchPServerQuotePrice(this.nativeHandle, accountDisplayId, accessRight);
	}

	/**
	 * Converts the native numeric id with Language.fromId. setLanguage sends Language.getId, so
	 * both directions use the same ids.
	 */
	public Language getLanguage() {
		return Language.fromId(getLanguageId(this.nativeHandle));
	}

	public boolean switchQuotePriceServerEnabled(boolean enabled) {
		return switchPServerQuotePrice(this.nativeHandle, enabled);
	}

	public double getQtyDisplayFactorByInstrument(String instrumentCode) {
		return getQtyDisplayFactorByInstrumentCode(this.nativeHandle, instrumentCode);
	}

	/**
	 * The same pairing as the quote price switch: this overload selects by account and access
	 * right, and switchTickerServerEnabled uses the boolean one.
	 */
	public boolean switchTickerServer(String accountDisplayId, int accessRight) {
		return switchPServerTicker(this.nativeHandle, accountDisplayId, accessRight);
	}

	public double getQtyDisplayFactorByProduct(String productCode) {
		return getQtyDisplayFactorByProductCode(this.nativeHandle, productCode);
	}

	public boolean switchTickerServerEnabled(boolean enabled) {
		return switchPServerTicker(this.nativeHandle, enabled);
	}

	public double getQtyDisplayMultiplierByProduct(String productCode) {
		return getQtyDisplayMultiplierByProductCode(this.nativeHandle, productCode);
	}

	/**
	 * Sends 0 as the trailing long argument, as the listener add and remove calls below also do.
	 */
	public void unsubscribeMarketPrice(String productCode, MarketDataListener marketDataListener) {
		if (StringUtils.isEmpty(productCode)) return;
		unsubscribePrice(this.nativeHandle, productCode, marketDataListener, 0l);
	}

	public String fetchRestApiKey() {
		return getRestApiKey(this.nativeHandle);
	}

	public void unsubscribeTickerData(String productCode, TickerDataListener tickerDataListener) {
		if (StringUtils.isEmpty(productCode)) return;
		unsubscribeTicker(this.nativeHandle, productCode, tickerDataListener);
	}

	/**
	 * Passes false for truePriceOrLinePrice; callers that need true use requestSnapPriceFull.
	 */
	public void requestSnapPrice(String productCode, boolean includeQuota, MarketDataListener marketDataListener) {
		requestSnapPriceFull(productCode, includeQuota, false, marketDataListener);
	}

	public void touchLastUpdateTime() {
		updateLastTouchTime(this.nativeHandle);
	}

	public void requestSnapPriceFull(String productCode, boolean includeQuota, boolean truePriceOrLinePrice, MarketDataListener marketDataListener) {
		if (StringUtils.isEmpty(productCode)) return;
		getSnapPrice(this.nativeHandle, productCode, includeQuota, truePriceOrLinePrice, marketDataListener);
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public TradeContextWrapper getTradeContext() {
		return this.tradeContext;
	}

	/**
	 * The only synchronized method here, so concurrent status reads on this wrapper run one at a
	 * time.
	 */
	public synchronized ConnectionStatusInfo getConnectionStatus() {
		return getUpdatedConnectionsStatus(this.nativeHandle);
	}

	public void inactivateAllOrdersFor(String accountId) {
		inactivateAllOrders(this.nativeHandle, accountId);
	}

	public void inactivateOrder(String clOrderId, int remarkType) {
		inactivateOrderBy(this.nativeHandle, clOrderId, remarkType);
	}

	public void initialize(String initData, boolean enableLogging, double region, double mode, double locale) {
		SPLog.d(logTag, "init");
		init(this.nativeHandle, initData, enableLogging, region, mode, locale);
	}

	/**
	 * Reads only the Java product cache, with false as the second argument to getProduct. A
	 * product that is absent counts as not special, and PriceMode 4 is the one value treated as
	 * special.
	 */
	public boolean isSpecialPriceMode(String productCode) {
		TProduct product = getCacheHolder().getProductCache().getProduct(productCode, false);
		return product != null && product.PriceMode == 4;
	}

	public void logoutAllSessions() {
		logoutAll(this.nativeHandle);
	}

	/**
	 * Takes a raw ArrayList, while the native declaration is typed ArrayList<TServerHost>, so the
	 * elements are expected to be TServerHost.
	 */
	public void overrideQuotePriceHostList(ArrayList serverHostList, int index) {
		overridePServerQuotePriceHostList(this.nativeHandle, serverHostList, index);
	}

	public void overrideTickerHostList(ArrayList serverHostList, int index) {
		overridePServerTickerHostList(this.nativeHandle, serverHostList, index);
	}

	public void queryDeviceList() {
		queryAuthenticatedDeviceList(this.nativeHandle);
	}

	/**
	 * An empty account number skips the native recalculation entirely.
	 */
	public void recalcBuyingPower(String accNo) {
		if (StringUtils.isEmpty(accNo)) return;
		recalcBuyingPowerAndPL(this.nativeHandle, accNo);
	}

	public void removeAccountDataListener(AccountDataListener accountDataListener) {
		removeAccountDataEventListener(this.nativeHandle, accountDataListener, 0l);
	}

	public void removeDeviceRight(int deviceId) {
		removeDeviceAccessRight(this.nativeHandle, deviceId);
	}

	public void removeDeviceRightFor(int deviceId, String tradeAcc) {
		removeDeviceAccessRight(this.nativeHandle, deviceId, tradeAcc);
	}

	/**
	 * No Java state changes here; switchAccount is the path that also records loginAccount.
	 */
	public void loginAccount(String account) {
		accountLogin(this.nativeHandle, account);
	}

	public void removeOrderListener(OrderEventListener orderEventListener) {
		removeOrderEventListener(this.nativeHandle, orderEventListener, 0);
	}

	/**
	 * Despite the parameter name, any account string is passed straight through to native logout.
	 */
	public void logoutAccount(String lastAccount) {
		accountLogout(this.nativeHandle, lastAccount);
	}

	public void removeProxyListener(SPNativeApiProxyEventListener proxyEventListener) {
		removeSPNativeApiProxyEventListener(this.nativeHandle, proxyEventListener, 0l);
	}

	public void activateAllOrdersFor(String accountId) {
		activateAllOrders(this.nativeHandle, accountId);
	}

	public void removeTradeListener(TradeEventListener tradeEventListener) {
		removeTradeEventListener(this.nativeHandle, tradeEventListener, 0L);
	}

	public void activateOrder(String clOrderId, int remarkType) {
		activateOrderBy(this.nativeHandle, clOrderId, remarkType);
	}

	public void removeTradingAdminListener(TradingAdminEventListener tradingAdminEventListener) {
		removeTradingAdminEventListener(this.nativeHandle, tradingAdminEventListener, 0l);
	}

	public void registerAccountDataListener(AccountDataListener accountDataListener) {
		addAccountDataListener(this.nativeHandle, accountDataListener, 0l);
	}

	public void resetQuotePriceHostList() {
		resetPServerQuotePriceHostList(this.nativeHandle);
	}

	public void addInactiveOrderRecord(SPApiOrder spApiOrder) {
		addInactiveOrder(this.nativeHandle, spApiOrder);
	}

	public void resetTickerHostList() {
		resetPServerTickerHostList(this.nativeHandle);
	}

	public void addOrderRecord(SPApiOrder spApiOrder) {
		addOrder(this.nativeHandle, spApiOrder);
	}

	public void resetLoadBalanceTrialCount() {
		resetTServerLoadBalanceTrialCount(this.nativeHandle);
	}

	/**
	 * Like the other register and remove pairs, the listener object is handed to native code
	 * together with 0 as the trailing argument.
	 */
	public void registerOrderListener(OrderEventListener orderEventListener) {
		addOrderEventListener(this.nativeHandle, orderEventListener, 0);
	}

	public void requestCreditLimitChange(String tradeAcc, double creditLimit) {
		sendCreditLimitChangeRequest(this.nativeHandle, tradeAcc, creditLimit);
	}

	public void submitOrderForApproval(SPApiOrder spApiOrder, int remarkType, long type, int approvalFlag, double approvalAmount, String approvalNote) {
		addOrderForApproval(this.nativeHandle, spApiOrder, remarkType, type, approvalFlag, approvalAmount, approvalNote);
	}

	public void sendIdleTimeUpdate() {
		sendIdleTimeUpdateRequest(this.nativeHandle);
	}

	public void registerProxyListener(SPNativeApiProxyEventListener proxyEventListener) {
		addSPNativeApiProxyEventListener(this.nativeHandle, proxyEventListener, 0l);
	}

	public void requestMaxLoanLimitChange(String tradeAcc, double loanLimit) {
		sendMaxLoanLimitChangeRequest(this.nativeHandle, tradeAcc, loanLimit);
	}

	public void registerTradeListener(TradeEventListener tradeEventListener) {
		addTradeEventListener(this.nativeHandle, tradeEventListener, 0L);
	}

	public void requestMaxMarginChange(String tradeAcc, double marginLimit) {
		sendMaxMarginChangeRequest(this.nativeHandle, tradeAcc, marginLimit);
	}

	public void registerTradingAdminListener(TradingAdminEventListener tradingAdminEventListener) {
		addTradingAdminEventListener(this.nativeHandle, tradingAdminEventListener, 0l);
	}

	public void requestQuote(String productCode, double lotSize, char remarkType) {
		if (StringUtils.isEmpty(productCode)) return;
		sendQuoteRequest(this.nativeHandle, productCode, lotSize, remarkType);
	}

	/**
	 * productCode serves only as the cache key. The cached OptionsGreeks object is passed to a
	 * native method that returns nothing, so the results come back through that object, and the
	 * object returned is the cache entry itself.
	 */
	public OptionsGreeks calculateOptionsGreeks(String productCode, char marketStatus, double strikePrice, double impliedVol, double riskFreeRate, double fairPrice, double lastPrice, double daysToExpiry, double deltaExposure, double vegaExposure, double thetaExposure) {
		OptionsGreeks optionsGreeks = this.cacheHolder.getOptionsMasterCache().getOrCreate(productCode);
		calculateEuropeanOptionsGreeks(this.nativeHandle, marketStatus, strikePrice, impliedVol, riskFreeRate, fairPrice, lastPrice, daysToExpiry, deltaExposure, vegaExposure, thetaExposure, optionsGreeks);
		return optionsGreeks;
	}

	public void requestTradingLimitChange(String tradeAcc, double tradingLimit) {
		sendTradingLimitChangeRequest(this.nativeHandle, tradeAcc, tradingLimit);
	}

	public double computeImpliedVolatility(char optionStyle, double underlyingPrice, double fairPrice, double financingRate, double volatility, double daysToExpiry, double strikePrice) {
		return calculateImpliedVolatility(this.nativeHandle, optionStyle, underlyingPrice, fairPrice, financingRate, volatility, daysToExpiry, strikePrice);
	}

	public void sendUserChallengeAnswer(long requestId, int challengeType, char challengeId, String responseCode, char challengeResponse, int serverIndex) {
		sendUserChallengeAnswerRequest(this.nativeHandle, requestId, challengeType, challengeId, responseCode, challengeResponse, serverIndex);
	}

	public void modifyOrder(SPApiOrder spApiOrder, double newPrice, double newQty) {
		changeOrder(this.nativeHandle, spApiOrder, newPrice, newQty);
	}

	public void sendSignedUserChallengeAnswer(long requestId, int challengeType, char challengeId, String responseCode, char challengeResponse, int serverIndex, String deviceId, String signature) {
		sendUserChallengeAnswerRequestWithSignature(this.nativeHandle, requestId, challengeType, challengeId, responseCode, challengeResponse, serverIndex, deviceId, signature);
	}

	public void changeAccountPassword(String oldPassword, String newPassword) {
		changePassword(this.nativeHandle, oldPassword, newPassword);
	}

	public void requestUserChallenge(int challengeMode) {
		SPLog.d(logTag, "sendUserChallengeRequest, challengeMode: " + challengeMode);
		sendUserChallengeRequest(this.nativeHandle, challengeMode);
	}

	/**
	 * Empty codes return before the product cache is read.
	 */
	public void refreshMarketData(String productCode, MarketDataListener marketDataListener, boolean subscribe, boolean requestSnapshot, boolean hasPermission) {
		if (StringUtils.isEmpty(productCode)) return;

		// A special price mode product never gets a streaming subscription, only a snapshot. With
		// permission, the includeQuota flag is replaced by app option 8 and requestSnapshot both
		// being true; without permission, the caller's subscribe value is passed as includeQuota.
		// For example, with permission, option 8 set and requestSnapshot false, the snapshot goes
		// out with includeQuota false.
		boolean specialMode = isSpecialPriceMode(productCode);
		if (specialMode) {
			if (hasPermission) {
				subscribe = getTradeContext().isAppOption8Set() && requestSnapshot;
			}
			requestSnapPrice(productCode, subscribe, marketDataListener);
		} else {
			// Other products are always subscribed. A snapshot follows only when subscribe and
			// hasPermission are both true, with includeQuota again requiring option 8 and
			// requestSnapshot.
			subscribeMarketPrice(productCode, marketDataListener);
			if (subscribe && hasPermission) {
				requestSnapPrice(productCode, getTradeContext().isAppOption8Set() && requestSnapshot, marketDataListener);
			}
		}
	}

	/**
	 * switchAccount takes its logout branch only after this has been set to a different non-empty
	 * account.
	 */
	public void setLastAccount(String account) {
		this.lastAccount = account;
	}

	/**
	 * Clears reconnectEnabled before connecting and always passes false for requestDepQuota. The
	 * returned boolean is native connectTServer's result.
	 */
	public boolean connectTradeServer(boolean autoReconnect, boolean useLastAccount, int serverIndex) {
		reconnectEnabled = false;
		return connectTServer(this.nativeHandle, autoReconnect, useLastAccount, false, serverIndex);
	}

	/**
	 * Both id and name must be non-empty; otherwise nothing is logged and nothing is sent.
	 */
	public void registerDevice(String deviceId, String deviceName) {
		if (StringUtils.isEmpty(deviceId)) return;
		if (StringUtils.isEmpty(deviceName)) return;
		SPLog.d(logTag, "deviceSerialNo: " + deviceId + ", deviceInfo: " + deviceName);
		setDeviceInfo(this.nativeHandle, deviceId, deviceName);
	}

	public void deleteAllOrdersFor(String accountCode) {
		deleteAllOrders(this.nativeHandle, accountCode);
	}

	public void setHostList(ArrayList serverHosts, boolean includeExtended) {
		setHostInfo(this.nativeHandle, serverHosts, includeExtended);
	}

	/**
	 * A null or empty password hash is sent as "", so native code receives a string rather than
	 * null here.
	 */
	public void deleteOrder(String orderCode, int orderType, String accCode, String passwordHash) {
		deleteOrderBy(this.nativeHandle, orderCode, orderType, accCode, StringUtils.defaultIfEmpty(passwordHash, ""));
	}

	/**
	 * A null language throws NullPointerException before any native call.
	 */
	public void setLanguage(Language language) {
		final int languageId = language.getId();
		setLanguageId(this.nativeHandle, languageId);
	}

	public String encryptFinalMessage(String message, String encryptMethod, long sessionId, long timestamp) {
		return encryptFinal(this.nativeHandle, message, encryptMethod, sessionId, timestamp);
	}

	public void setLogin(String userId, String password) {
		setLoginInfo(this.nativeHandle, userId, password);
	}

	public String encryptLocalMessage(String message, String encryptMethod, long timestamp) {
		return encryptLocal(this.nativeHandle, message, encryptMethod, timestamp);
	}

	/**
	 * Only stores the value; no native login happens here.
	 */
	public void setLoginAccount(String account) {
		this.loginAccount = account;
	}

	public String generateTotp(String clientKey, int timeStep, int digits) {
		return generateClientTotp(this.nativeHandle, clientKey, timeStep, digits);
	}

	public void setAuthToken(String authToken) {
		setToken(this.nativeHandle, authToken);
	}

	public KeyPair createKeyPair() {
		return generateKeyPair(this.nativeHandle);
	}

	public void setReconnectEnabled(boolean enabled) {
		this.reconnectEnabled = enabled;
	}

	public String getLastAccount() {
		return this.lastAccount;
	}

	public String signPayload(String algorithm, String data) {
		return signMessage(this.nativeHandle, algorithm, data);
	}

	public CacheHolder getCacheHolder() {
		return cacheHolder;
	}

	/**
	 * Forgets the orders, trades and balances of the last account before another login.
	 */
	public void resetAccountData() {
		// Clears by lastAccount, so calling this after setLastAccount has been given the new
		// account clears the new account's entries instead.
		cacheHolder.clear(getLastAccount());
	}

	/**
	 * Clears only the product cache; account entries in cacheHolder stay.
	 */
	public void resetMarketData() {
		cacheHolder.getProductCache().clearAll();
	}

	public void startIdleTimeUpdate() {
		startIdleTimeUpdateScheduleTask(this.nativeHandle);
	}

	/**
	 * Order matters: alloc must run first, because TradeContextWrapper and setCacheHolderRef both
	 * use the handle it returns. The constructor is private, so getInstance is the only way to
	 * create a wrapper.
	 */
	private SPNativeApiProxyWrapper() {
		SPLog.d(this.logTag, "alloc");
		this.nativeHandle = alloc();
		this.tradeContext = new TradeContextWrapper(this.nativeHandle);
		setCacheHolderRef(this.nativeHandle, this.cacheHolder);
		this.ownsNativeHandle = true;
	}

	/**
	 * Native counterparts of the public methods. Every one except alloc takes the handle as its
	 * first argument.
	 */
	private native void accountLogin(long nativeHandle, String lastAccount);

	private native void accountLogout(long nativeHandle, String lastAccount);

	private native void activateAllOrders(long nativeHandle, String accountId);

	private native void activateOrderBy(long nativeHandle, String clOrderId, int remarkType);

	private native void addAccountDataListener(long nativeHandle, AccountDataListener accountDataListener, long value);

	private native void addInactiveOrder(long nativeHandle, SPApiOrder spApiOrder);

	private native void addOrder(long nativeHandle, SPApiOrder spApiOrder);

	private native void addOrderEventListener(long nativeHandle, OrderEventListener orderEventListener, long value);

	private native void addOrderForApproval(long nativeHandle, SPApiOrder spApiOrder, int remarkType, long type, int approvalFlag, double approvalAmount, String approvalNote);

	private native void addSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener proxyEventListener, long value);

	private native void addTradeEventListener(long nativeHandle, TradeEventListener tradeEventListener, long value);

	private native void addTradingAdminEventListener(long nativeHandle, TradingAdminEventListener tradingAdminEventListener, long value);

	private native long alloc();

	private native void calculateEuropeanOptionsGreeks(long nativeHandle, char marketStatus, double strikePrice, double impliedVol, double riskFreeRate, double fairPrice, double lastPrice, double daysToExpiry, double deltaExposure, double vegaExposure, double thetaExposure, OptionsGreeks optionsGreeks);

	private native double calculateImpliedVolatility(long nativeHandle, char optionStyle, double underlyingPrice, double fairPrice, double financingRate, double volatility, double daysToExpiry, double strikePrice);

	private native void changeOrder(long nativeHandle, SPApiOrder spApiOrder, double newPrice, double newQty);

	private native void changePassword(long nativeHandle, String oldPassword, String newPassword);

	/**
	 * connectTradeServer always passes false for requestDepQuota.
	 */
	private native boolean connectTServer(long nativeHandle, boolean autoReconnect, boolean useLastAccount, boolean requestDepQuota, int serverIndex);

	private native void dealloc(long nativeHandle);

	private native void deleteAllOrders(long nativeHandle, String accountCode);

	private native void deleteOrderBy(long nativeHandle, String orderCode, int orderType, String accCode, String passwordHash);

	private native String encryptFinal(long nativeHandle, String message, String encryptMethod, long sessionId, long timestamp);

	private native String encryptLocal(long nativeHandle, String message, String encryptMethod, long timestamp);

	private native String generateClientTotp(long nativeHandle, String clientKey, int timeStep, int digits);

	private native KeyPair generateKeyPair(long nativeHandle);

	private native String getChartKey(long nativeHandle);

	private native TServerHost getConnectedServerHost(long nativeHandle, short serverIndex);

	private native int getLanguageId(long nativeHandle);

	private native double getQtyDisplayFactorByInstrumentCode(long nativeHandle, String instrumentCode);

	private native double getQtyDisplayFactorByProductCode(long nativeHandle, String productCode);

	private native double getQtyDisplayMultiplierByProductCode(long nativeHandle, String productCode);

	private native String getRestApiKey(long nativeHandle);

	private native void getSnapPrice(long nativeHandle, String productCode, boolean includeQuota, boolean truePriceOrLinePrice, MarketDataListener marketDataListener);

	private native ConnectionStatusInfo getUpdatedConnectionsStatus(long nativeHandle);

	private native void inactivateAllOrders(long nativeHandle, String accountId);

	private native void inactivateOrderBy(long nativeHandle, String clOrderId, int remarkType);

	private native void init(long nativeHandle, String initData, boolean enableLogging, double region, double mode, double locale);

	private native void logoutAll(long nativeHandle);

	private native void overridePServerQuotePriceHostList(long nativeHandle, ArrayList<TServerHost> serverHostList, int index);

	private native void overridePServerTickerHostList(long nativeHandle, ArrayList<TServerHost> serverHostList, int index);

	private native void queryAuthenticatedDeviceList(long nativeHandle);

	private native void recalcBuyingPowerAndPL(long nativeHandle, String accNo);

	private native void removeAccountDataEventListener(long nativeHandle, AccountDataListener accountDataListener, long value);

	private native void removeDeviceAccessRight(long nativeHandle, int deviceId);

	/**
	 * Overload of the one above; it also takes a trade account, and removeDeviceRightFor calls it.
	 */
	private native void removeDeviceAccessRight(long nativeHandle, int deviceId, String tradeAcc);

	private native void removeOrderEventListener(long nativeHandle, OrderEventListener orderEventListener, long value);

	private native void removeSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener proxyEventListener, long value);

	private native void removeTradeEventListener(long nativeHandle, TradeEventListener tradeEventListener, long value);

	private native void removeTradingAdminEventListener(long nativeHandle, TradingAdminEventListener tradingAdminEventListener, long value);

	private native void resetPServerQuotePriceHostList(long nativeHandle);

	private native void resetPServerTickerHostList(long nativeHandle);

	private native void resetTServerLoadBalanceTrialCount(long nativeHandle);

	private native void sendCreditLimitChangeRequest(long nativeHandle, String tradeAcc, double creditLimit);

	private native void sendIdleTimeUpdateRequest(long nativeHandle);

	private native void sendMaxLoanLimitChangeRequest(long nativeHandle, String tradeAcc, double loanLimit);

	private native void sendMaxMarginChangeRequest(long nativeHandle, String tradeAcc, double marginLimit);

	private native void sendQuoteRequest(long nativeHandle, String productCode, double lotSize, char remarkType);

	private native void sendTradingLimitChangeRequest(long nativeHandle, String tradeAcc, double tradingLimit);

	private native void sendUserChallengeAnswerRequest(long nativeHandle, long requestId, int challengeType, char challengeId, String responseCode, char challengeResponse, int serverIndex);

	private native void sendUserChallengeAnswerRequestWithSignature(long nativeHandle, long requestId, int challengeType, char challengeId, String responseCode, char challengeResponse, int serverIndex, String deviceId, String signature);

	private native void sendUserChallengeRequest(long nativeHandle, int challengeMode);

	private native void setCacheHolderRef(long nativeHandle, CacheHolder cacheHolder);

	private native void setDeviceInfo(long nativeHandle, String deviceSerialNo, String deviceInfo);

	private native void setHostInfo(long nativeHandle, ArrayList<TServerHost> serverHosts, boolean includeExtended);

	private native void setLanguageId(long nativeHandle, int languageId);

	private native void setLoginInfo(long nativeHandle, String userId, String password);

	private native void setToken(long nativeHandle, String authToken);

	private native String signMessage(long nativeHandle, String algorithm, String data);

	private native void startIdleTimeUpdateScheduleTask(long nativeHandle);

	private native void subscribePrice(long nativeHandle, String productCode, MarketDataListener marketDataListener);

	private native void subscribeTicker(long nativeHandle, String productCode, TickerDataListener tickerDataListener);

	private native boolean switchPServerQuotePrice(long nativeHandle, String accountDisplayId, int accessRight);

	private native boolean switchPServerQuotePrice(long nativeHandle, boolean enabled);

	private native boolean switchPServerTicker(long nativeHandle, String accountDisplayId, int accessRight);

	private native boolean switchPServerTicker(long nativeHandle, boolean enabled);

	private native void unsubscribePrice(long nativeHandle, String productCode, MarketDataListener marketDataListener, long value);

	private native void unsubscribeTicker(long nativeHandle, String productCode, TickerDataListener tickerDataListener);

	private native void updateLastTouchTime(long nativeHandle);

	/**
	 * Frees the handle only when this wrapper owns it. TradeContextWrapper holds the same handle,
	 * so neither object may make native calls after this has run.
	 */
	@Override
	public void finalize() {
		if (this.ownsNativeHandle) {
			SPLog.d(this.logTag, "finalize");
			dealloc(this.nativeHandle);
		}
	}
}

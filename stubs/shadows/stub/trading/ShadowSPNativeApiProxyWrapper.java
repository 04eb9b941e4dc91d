// Stand-in (Robolectric shadow) for the native methods of SPNativeApiProxyWrapper in the library spapi-jni.
package stub.trading;

import hk.com.elridex.dto.auth.KeyPair;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.pojo.common.SPConnectionInfo;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.listener.TradingAdminEventListener;
import hk.com.elridex.spcore.cache.CacheHolder;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of SPNativeApiProxyWrapper (library spapi-jni): each call is
 * served by the in-memory trading back end (TradingBackEnd) through the ProxySession of the
 * handle that alloc gave out.
 */
@Implements(value = SPNativeApiProxyWrapper.class, isInAndroidSdk = false)
public class ShadowSPNativeApiProxyWrapper {

    private static TradingBackEnd backEnd() {
        return TradingBackEnd.get();
    }

    private static ProxySession session(long handle) {
        return TradingBackEnd.session(handle);
    }

    /** A request from the user: it counts as activity for the idle time rule. */
    private static ProxySession request(long handle) {
        ProxySession s = TradingBackEnd.session(handle);
        s.lastTouch = System.currentTimeMillis();
        s.lastActivity = s.lastTouch;
        return s;
    }

    // ------------------------------------------------------------ handle and setup

    @Implementation
    protected long alloc() {
        return TradingBackEnd.newSession().handle;
    }

    @Implementation
    protected void dealloc(long nativeHandle) {
        TradingBackEnd.dropSession(nativeHandle);
    }

    @Implementation
    protected void setCacheHolderRef(long nativeHandle, CacheHolder cacheHolder) {
        session(nativeHandle).cache = cacheHolder;
    }

    /** The wrapper passes the app release and version as region and mode. */
    @Implementation
    protected void init(long nativeHandle, String initData, boolean enableLogging, double region, double mode, double locale) {
        ProxySession s = session(nativeHandle);
        s.reset();
        s.appRelease = region;
        s.appVersion = mode;
        if (s.cache != null) {
            s.cache.getProductCache().clearAll();
            s.cache.getOrderCache().clear();
            s.cache.getAccountCache().clearMultiAccountList();
            for (TradingData.AccountDef a : backEnd().data.accounts) {
                s.cache.getAccountCache().clear(a.accNo);
                s.cache.getTradeCache().clear(a.accNo);
            }
        }
    }

    @Implementation
    protected void setLanguageId(long nativeHandle, int languageId) {
        session(nativeHandle).languageId = languageId;
    }

    @Implementation
    protected int getLanguageId(long nativeHandle) {
        return session(nativeHandle).languageId;
    }

    @Implementation
    protected void setLoginInfo(long nativeHandle, String userId, String password) {
        ProxySession s = session(nativeHandle);
        s.loginUserId = userId;
        s.loginPassword = password;
    }

    @Implementation
    protected void setToken(long nativeHandle, String authToken) {
        session(nativeHandle).authToken = authToken;
    }

    @Implementation
    protected void setDeviceInfo(long nativeHandle, String deviceSerialNo, String deviceInfo) {
        ProxySession s = session(nativeHandle);
        s.deviceSerialNo = deviceSerialNo;
        s.deviceInfo = deviceInfo;
        backEnd().registerDevice(s);
    }

    @Implementation
    protected void setHostInfo(long nativeHandle, ArrayList<TServerHost> serverHosts, boolean includeExtended) {
        ProxySession s = session(nativeHandle);
        s.tradeHosts.clear();
        if (serverHosts != null) s.tradeHosts.addAll(serverHosts);
    }

    @Implementation
    protected void overridePServerQuotePriceHostList(long nativeHandle, ArrayList<TServerHost> serverHostList, int index) {
        ProxySession s = session(nativeHandle);
        s.priceHosts.clear();
        if (serverHostList != null) s.priceHosts.addAll(serverHostList);
    }

    @Implementation
    protected void overridePServerTickerHostList(long nativeHandle, ArrayList<TServerHost> serverHostList, int index) {
        ProxySession s = session(nativeHandle);
        s.tickerHosts.clear();
        if (serverHostList != null) s.tickerHosts.addAll(serverHostList);
    }

    @Implementation
    protected void resetPServerQuotePriceHostList(long nativeHandle) {
        session(nativeHandle).priceHosts.clear();
    }

    @Implementation
    protected void resetPServerTickerHostList(long nativeHandle) {
        session(nativeHandle).tickerHosts.clear();
    }

    // ------------------------------------------------------------ listeners

    @Implementation
    protected void addSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener l, long value) {
        ProxySession.add(session(nativeHandle).proxyListeners, l);
    }

    @Implementation
    protected void removeSPNativeApiProxyEventListener(long nativeHandle, SPNativeApiProxyEventListener l, long value) {
        session(nativeHandle).proxyListeners.remove(l);
    }

    @Implementation
    protected void addAccountDataListener(long nativeHandle, AccountDataListener l, long value) {
        ProxySession.add(session(nativeHandle).accountListeners, l);
    }

    @Implementation
    protected void removeAccountDataEventListener(long nativeHandle, AccountDataListener l, long value) {
        session(nativeHandle).accountListeners.remove(l);
    }

    @Implementation
    protected void addOrderEventListener(long nativeHandle, OrderEventListener l, long value) {
        ProxySession.add(session(nativeHandle).orderListeners, l);
    }

    @Implementation
    protected void removeOrderEventListener(long nativeHandle, OrderEventListener l, long value) {
        session(nativeHandle).orderListeners.remove(l);
    }

    @Implementation
    protected void addTradeEventListener(long nativeHandle, TradeEventListener l, long value) {
        ProxySession.add(session(nativeHandle).tradeListeners, l);
    }

    @Implementation
    protected void removeTradeEventListener(long nativeHandle, TradeEventListener l, long value) {
        session(nativeHandle).tradeListeners.remove(l);
    }

    @Implementation
    protected void addTradingAdminEventListener(long nativeHandle, TradingAdminEventListener l, long value) {
        ProxySession.add(session(nativeHandle).adminListeners, l);
    }

    @Implementation
    protected void removeTradingAdminEventListener(long nativeHandle, TradingAdminEventListener l, long value) {
        session(nativeHandle).adminListeners.remove(l);
    }

    // ------------------------------------------------------------ connection and login

    @Implementation
    protected boolean connectTServer(long nativeHandle, boolean autoReconnect, boolean useLastAccount, boolean requestDepQuota, int serverIndex) {
        ProxySession s = request(nativeHandle);
        s.autoReconnect = autoReconnect;
        return backEnd().connect(s, serverIndex);
    }

    @Implementation
    protected void logoutAll(long nativeHandle) {
        backEnd().logoutAll(session(nativeHandle));
    }

    @Implementation
    protected void accountLogin(long nativeHandle, String account) {
        backEnd().accountLogin(request(nativeHandle), account);
    }

    @Implementation
    protected void accountLogout(long nativeHandle, String account) {
        backEnd().accountLogout(request(nativeHandle), account);
    }

    @Implementation
    protected TServerHost getConnectedServerHost(long nativeHandle, short hostType) {
        return backEnd().host(session(nativeHandle), hostType);
    }

    /** One entry per link (trade, price, ticker) keyed by host type, with the counts of live links. */
    @Implementation
    protected ConnectionStatusInfo getUpdatedConnectionsStatus(long nativeHandle) {
        ProxySession s = session(nativeHandle);
        ConnectionStatusInfo info = new ConnectionStatusInfo();
        int valid = 0;
        int[] types = {TradingBackEnd.HOST_TRADE, TradingBackEnd.HOST_PRICE, TradingBackEnd.HOST_TICKER};
        for (int type : types) {
            boolean up = type == TradingBackEnd.HOST_TRADE ? s.tradeConnected
                    : type == TradingBackEnd.HOST_PRICE ? s.priceConnected : s.tickerConnected;
            ArrayList<TServerHost> hosts = TradingBackEnd.hostsFor(s, type);
            int index = Math.max(0, s.connectedHostIndex);
            SPConnectionInfo c = new SPConnectionInfo();
            c.HostType = type;
            c.IsConnected = up;
            c.LoginStatus = up && s.loggedIn() ? 1 : 0;
            if (index < hosts.size()) {
                c.Host = hosts.get(index).getHost();
                c.Port = hosts.get(index).getPort();
            }
            info.saveOrUpdate(type, c);
            if (up) valid++;
        }
        info.setTotalLinks(types.length);
        info.setValidLinks(valid);
        info.setDisconnectedLinks(types.length - valid);
        return info;
    }

    @Implementation
    protected boolean switchPServerQuotePrice(long nativeHandle, String accountDisplayId, int accessRight) {
        return backEnd().switchLink(session(nativeHandle), TradingBackEnd.HOST_PRICE, accessRight != 0);
    }

    @Implementation
    protected boolean switchPServerQuotePrice(long nativeHandle, boolean enabled) {
        return backEnd().switchLink(session(nativeHandle), TradingBackEnd.HOST_PRICE, enabled);
    }

    @Implementation
    protected boolean switchPServerTicker(long nativeHandle, String accountDisplayId, int accessRight) {
        return backEnd().switchLink(session(nativeHandle), TradingBackEnd.HOST_TICKER, accessRight != 0);
    }

    @Implementation
    protected boolean switchPServerTicker(long nativeHandle, boolean enabled) {
        return backEnd().switchLink(session(nativeHandle), TradingBackEnd.HOST_TICKER, enabled);
    }

    @Implementation
    protected void updateLastTouchTime(long nativeHandle) {
        session(nativeHandle).lastTouch = System.currentTimeMillis();
    }

    @Implementation
    protected void sendIdleTimeUpdateRequest(long nativeHandle) {
        backEnd().idleUpdate(session(nativeHandle));
    }

    @Implementation
    protected void startIdleTimeUpdateScheduleTask(long nativeHandle) {
        session(nativeHandle).idleTaskStarted = true;
    }

    /** The chart library's licence key is not held by this stand-in: there is no key to give. */
    @Implementation
    protected String getChartKey(long nativeHandle) {
        return "";
    }

    // ------------------------------------------------------------ prices

    @Implementation
    protected void subscribePrice(long nativeHandle, String productCode, MarketDataListener l) {
        backEnd().subscribe(session(nativeHandle), productCode, l);
    }

    @Implementation
    protected void unsubscribePrice(long nativeHandle, String productCode, MarketDataListener l, long value) {
        java.util.Set<MarketDataListener> subs = session(nativeHandle).priceSubscribers.get(productCode);
        if (subs != null) subs.remove(l);
    }

    @Implementation
    protected void getSnapPrice(long nativeHandle, String productCode, boolean includeQuota, boolean truePriceOrLinePrice, MarketDataListener l) {
        backEnd().snapshot(request(nativeHandle), productCode, includeQuota, l);
    }

    @Implementation
    protected void subscribeTicker(long nativeHandle, String productCode, TickerDataListener l) {
        if (backEnd().market(productCode) != null && l != null) session(nativeHandle).subscribeTicker(productCode, l);
    }

    @Implementation
    protected void unsubscribeTicker(long nativeHandle, String productCode, TickerDataListener l) {
        java.util.Set<TickerDataListener> subs = session(nativeHandle).tickerSubscribers.get(productCode);
        if (subs != null) subs.remove(l);
    }

    @Implementation
    protected void sendQuoteRequest(long nativeHandle, String productCode, double lotSize, char remarkType) {
        backEnd().quoteRequest(request(nativeHandle), productCode);
    }

    @Implementation
    protected double getQtyDisplayFactorByProductCode(long nativeHandle, String productCode) {
        Market m = backEnd().market(productCode);
        return m == null ? 1.0 : m.def.qtyDisplayFactor;
    }

    @Implementation
    protected double getQtyDisplayFactorByInstrumentCode(long nativeHandle, String instrumentCode) {
        for (TradingData.ProductDef p : backEnd().data.products) {
            if (p.inst != null && p.inst.equals(instrumentCode)) return p.qtyDisplayFactor;
        }
        return 1.0;
    }

    @Implementation
    protected double getQtyDisplayMultiplierByProductCode(long nativeHandle, String productCode) {
        Market m = backEnd().market(productCode);
        return m == null ? 1.0 : m.def.qtyDisplayMultiplier;
    }

    // ------------------------------------------------------------ orders and accounts

    @Implementation
    protected void addOrder(long nativeHandle, SPApiOrder order) {
        backEnd().addOrder(request(nativeHandle), order, false);
    }

    @Implementation
    protected void addInactiveOrder(long nativeHandle, SPApiOrder order) {
        backEnd().addOrder(request(nativeHandle), order, true);
    }

    /** An order resubmitted for approval: the back end approves it and takes it as a new order. */
    @Implementation
    protected void addOrderForApproval(long nativeHandle, SPApiOrder order, int remarkType, long type, int approvalFlag, double approvalAmount, String approvalNote) {
        backEnd().addOrder(request(nativeHandle), order, false);
    }

    @Implementation
    protected void changeOrder(long nativeHandle, SPApiOrder order, double newPrice, double newQty) {
        // The order carries the new price and quantity; the two numbers are the order's original ones.
        backEnd().changeOrder(request(nativeHandle), order);
    }

    /** Callers pass the account, the order number, the product and the client order id. */
    @Implementation
    protected void deleteOrderBy(long nativeHandle, String accNo, int intOrderNo, String prodCode, String clOrderId) {
        backEnd().deleteOrder(request(nativeHandle), accNo, intOrderNo);
    }

    /** Callers pass the account and the order number. */
    @Implementation
    protected void activateOrderBy(long nativeHandle, String accNo, int intOrderNo) {
        backEnd().setActive(request(nativeHandle), accNo, intOrderNo, true);
    }

    @Implementation
    protected void inactivateOrderBy(long nativeHandle, String accNo, int intOrderNo) {
        backEnd().setActive(request(nativeHandle), accNo, intOrderNo, false);
    }

    @Implementation
    protected void deleteAllOrders(long nativeHandle, String accNo) {
        backEnd().allOrders(request(nativeHandle), accNo, 0);
    }

    @Implementation
    protected void activateAllOrders(long nativeHandle, String accNo) {
        backEnd().allOrders(request(nativeHandle), accNo, 1);
    }

    @Implementation
    protected void inactivateAllOrders(long nativeHandle, String accNo) {
        backEnd().allOrders(request(nativeHandle), accNo, 2);
    }

    @Implementation
    protected void recalcBuyingPowerAndPL(long nativeHandle, String accNo) {
        backEnd().recalc(session(nativeHandle), accNo);
    }

    @Implementation
    protected void sendTradingLimitChangeRequest(long nativeHandle, String tradeAcc, double limit) {
        backEnd().changeLimit(request(nativeHandle), tradeAcc, 0, limit);
    }

    @Implementation
    protected void sendCreditLimitChangeRequest(long nativeHandle, String tradeAcc, double limit) {
        backEnd().changeLimit(request(nativeHandle), tradeAcc, 1, limit);
    }

    @Implementation
    protected void sendMaxMarginChangeRequest(long nativeHandle, String tradeAcc, double limit) {
        backEnd().changeLimit(request(nativeHandle), tradeAcc, 2, limit);
    }

    @Implementation
    protected void sendMaxLoanLimitChangeRequest(long nativeHandle, String tradeAcc, double limit) {
        backEnd().changeLimit(request(nativeHandle), tradeAcc, 3, limit);
    }

    // ------------------------------------------------------------ user administration

    @Implementation
    protected void changePassword(long nativeHandle, String oldPassword, String newPassword) {
        backEnd().changePassword(request(nativeHandle), oldPassword, newPassword);
    }

    @Implementation
    protected void queryAuthenticatedDeviceList(long nativeHandle) {
        backEnd().queryDevices(request(nativeHandle));
    }

    /** Callers pass the remove type: 0 this device, 1 all devices. */
    @Implementation
    protected void removeDeviceAccessRight(long nativeHandle, int removeType) {
        backEnd().removeDevice(request(nativeHandle), removeType, null);
    }

    /** Callers pass the remove type and the serial number of the device. */
    @Implementation
    protected void removeDeviceAccessRight(long nativeHandle, int removeType, String serialNo) {
        backEnd().removeDevice(request(nativeHandle), removeType, serialNo);
    }

    @Implementation
    protected void sendUserChallengeRequest(long nativeHandle, int challengeMode) {
        backEnd().requestChallenge(request(nativeHandle), challengeMode);
    }

    /** Callers pass the challenge's request time, its request number, mode, the answer, answer type and server index. */
    @Implementation
    protected void sendUserChallengeAnswerRequest(long nativeHandle, long requestTime, int requestNo, char mode, String answer, char answerType, int serverIndex) {
        backEnd().answerChallenge(request(nativeHandle), requestNo, mode, answer);
    }

    @Implementation
    protected void sendUserChallengeAnswerRequestWithSignature(long nativeHandle, long requestTime, int requestNo, char mode, String answer, char answerType, int serverIndex, String deviceId, String signature) {
        backEnd().answerChallenge(request(nativeHandle), requestNo, mode, answer);
    }

    /** A fresh RSA key pair, both halves as PEM text. */
    @Implementation
    protected KeyPair generateKeyPair(long nativeHandle) {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            java.security.KeyPair kp = gen.generateKeyPair();
            KeyPair pair = new KeyPair();
            pair.setPrivateKey(pem("PRIVATE KEY", kp.getPrivate().getEncoded()));
            pair.setPublicKey(pem("PUBLIC KEY", kp.getPublic().getEncoded()));
            return pair;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message sealed under the key text (the device serial number) and the time; the server opens it. */
    @Implementation
    protected String encryptLocal(long nativeHandle, String message, String keyText, long timestamp) {
        return AnswerCipher.seal(message, keyText, timestamp, 0L);
    }

    /** As encryptLocal, under both times; a message sealed by encryptLocal may be sealed again. */
    @Implementation
    protected String encryptFinal(long nativeHandle, String message, String keyText, long requestTime, long timestamp) {
        return AnswerCipher.seal(message, keyText, requestTime, timestamp);
    }

    /** The current one-time password of the client key. */
    @Implementation
    protected String generateClientTotp(long nativeHandle, String clientKey, int timeStep, int digits) {
        return AnswerCipher.totp(clientKey, timeStep, digits, System.currentTimeMillis() / 1000L);
    }

    /** Callers pass the private key (PEM) and the data: the Base64 SHA256withRSA signature of the data. */
    @Implementation
    protected String signMessage(long nativeHandle, String privateKeyPem, String data) {
        try {
            String body = privateKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (Exception e) {
            return null;
        }
    }

    private static String pem(String type, byte[] der) {
        String b64 = Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return "-----BEGIN " + type + "-----\r\n" + b64 + "\r\n-----END " + type + "-----";
    }

    // ------------------------------------------------------------ options

    /** Callers pass the option's call/put flag, the underlying price, strike, rate, years to expiry, option price and a start volatility. */
    @Implementation
    protected double calculateImpliedVolatility(long nativeHandle, char callPut, double underlying, double strike, double rate, double years, double optionPrice, double startVolatility) {
        return OptionPricing.impliedVolatility(callPut, underlying, strike, rate, years, optionPrice);
    }

    /**
     * Callers pass call/put, the underlying last, bid and ask, the strike, rate, years to expiry,
     * the option bid and ask and a volatility: bid and ask volatilities are implied from the
     * option quotes, the Greeks are taken at the underlying last with the given volatility.
     */
    @Implementation
    protected void calculateEuropeanOptionsGreeks(long nativeHandle, char callPut, double ulLast, double ulBid, double ulAsk, double strike, double rate, double years, double optBid, double optAsk, double volatility, OptionsGreeks greeks) {
        greeks.bidVolatility = OptionPricing.impliedVolatility(callPut, ulBid, strike, rate, years, optBid);
        greeks.askVolatility = OptionPricing.impliedVolatility(callPut, ulAsk, strike, rate, years, optAsk);
        double[] g = OptionPricing.greeks(callPut, ulLast, strike, rate, years, volatility);
        greeks.delta = g[0];
        greeks.gamma = g[1];
        greeks.theta = g[2];
        greeks.vega = g[3];
    }
}

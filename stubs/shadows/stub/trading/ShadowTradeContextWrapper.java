// Stand-in (Robolectric shadow) for the native methods of TradeContextWrapper in the library spapi-jni.
package stub.trading;

import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiAccMarketInfo;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.TradeContextWrapper;
import hk.com.elridex.spapi.constants.ProductTypeEnum;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native methods of TradeContextWrapper (library spapi-jni): what the session
 * of the handle knows after login and what the in-memory back end (TradingBackEnd) holds about
 * accounts, products and rates.
 */
@Implements(value = TradeContextWrapper.class, isInAndroidSdk = false)
public class ShadowTradeContextWrapper {

    private static TradingBackEnd backEnd() {
        return TradingBackEnd.get();
    }

    private static ProxySession session(long handle) {
        return TradingBackEnd.session(handle);
    }

    @Implementation
    protected String getUserId(long nativeHandle) {
        ProxySession s = session(nativeHandle);
        return s.user != null ? s.user.def.userId : s.loginUserId;
    }

    @Implementation
    protected String getPassword(long nativeHandle) {
        return session(nativeHandle).loginPassword;
    }

    @Implementation
    protected String getSystemId(long nativeHandle) {
        return session(nativeHandle).systemId;
    }

    @Implementation
    protected void setSystemId(long nativeHandle, String systemId) {
        session(nativeHandle).systemId = systemId;
    }

    @Implementation
    protected void setAutoReconnect(long nativeHandle, boolean reconnectEnabled) {
        session(nativeHandle).autoReconnect = reconnectEnabled;
    }

    @Implementation
    protected boolean isAEMode(long nativeHandle) {
        ProxySession s = session(nativeHandle);
        return s.user != null && s.user.def.ae;
    }

    @Implementation
    protected boolean isMultiAccountSupported(long nativeHandle) {
        ProxySession s = session(nativeHandle);
        return s.user != null && s.user.def.ae && s.user.def.accounts.size() > 1;
    }

    /** The system's options and those of the user logged in. */
    @Implementation
    protected boolean isAppOptionsSet(long nativeHandle, int option) {
        ProxySession s = session(nativeHandle);
        return s.user == null ? backEnd().data.system.appOptions.contains(option) : backEnd().data.optionSet(s.user.def, option);
    }

    @Implementation
    protected String getLoginKey(long nativeHandle) {
        return session(nativeHandle).loginKey;
    }

    @Implementation
    protected String getServerSSOToken(long nativeHandle) {
        return session(nativeHandle).ssoToken;
    }

    @Implementation
    protected long getServerAccountLoginTime(long nativeHandle) {
        return session(nativeHandle).loginTime;
    }

    @Implementation
    protected double getServerVersionNo(long nativeHandle) {
        return session(nativeHandle).loggedIn() ? backEnd().data.system.serverVersion : 0;
    }

    @Implementation
    protected double getServerReleaseNo(long nativeHandle) {
        return session(nativeHandle).loggedIn() ? backEnd().data.system.serverRelease : 0;
    }

    @Implementation
    protected double getAppVersionNo(long nativeHandle) {
        return session(nativeHandle).appVersion;
    }

    @Implementation
    protected double getAppReleaseNo(long nativeHandle) {
        return session(nativeHandle).appRelease;
    }

    /** The link of the web id as the system gives it; empty when the system has none. */
    @Implementation
    protected String getHyperlink(long nativeHandle, int webIdCode) {
        String url = backEnd().data.system.hyperlinks.get(String.valueOf(webIdCode));
        // A link given as a path lives on the cloud stand-in (app.profile.CloudHost).
        return url == null ? "" : url.startsWith("/") ? app.profile.CloudHost.getBaseUrl() + url : url;
    }

    /** The gateway broker numbers of the system, as the data file lists them. */
    @Implementation
    protected ArrayList<String> getGatewayBrokerList(long nativeHandle) {
        return new ArrayList<>(backEnd().data.system.gatewayBrokers);
    }

    @Implementation
    protected double getAccCashBalance(long nativeHandle, String accNo, String ccy) {
        return backEnd().cashBalance(accNo, ccy);
    }

    @Implementation
    protected SPApiAccMarginData getAccMarginData(long nativeHandle, String accNo) {
        return backEnd().marginData(accNo);
    }

    /** The accounts hold futures only, so their security and stock option values are zero. */
    @Implementation
    protected SPApiAccMarketInfo getAccMarketInfo(long nativeHandle, String accNo) {
        SPApiAccMarketInfo info = new SPApiAccMarketInfo();
        info.InvValue = backEnd().account(accNo) == null;
        return info;
    }

    @Implementation
    protected double getExchangeRate(long nativeHandle, String oldCurrencyCode, String newCurrencyCode, boolean useDefault) {
        // Callers pass (base currency, currency) and multiply amounts of the currency by the rate.
        return backEnd().rate(newCurrencyCode, oldCurrencyCode);
    }

    @Implementation
    protected int getLotSize(long nativeHandle, String productCode) {
        Market m = backEnd().market(productCode);
        return m == null ? 0 : m.def.lotSize;
    }

    /** The products have one tick size at every price level and in both directions. */
    @Implementation
    protected double getTickSize(long nativeHandle, String productCode, double marketPrice, int type) {
        Market m = backEnd().market(productCode);
        return m == null ? 0 : m.def.tick;
    }

    /** 'B' gives the bid (where a long position closes), 'S' or 'A' the ask, anything else the last price. */
    @Implementation
    protected double getMarketPrice(long nativeHandle, String productCode, char priceType) {
        double[] q = backEnd().quote(productCode);
        if (q == null) return 0;
        if (priceType == 'B') return q[0];
        if (priceType == 'S' || priceType == 'A') return q[1];
        return q[2];
    }

    @Implementation
    protected TQuoteUser getMarketSnapPriceQuota(long nativeHandle, String productCode) {
        ProxySession s = session(nativeHandle);
        if (backEnd().market(productCode) == null) return null;
        TQuoteUser q = new TQuoteUser();
        q.RemainingQuota = s.snapQuota;
        q.IsSnapPriceUser = s.user != null && s.user.def.snapQuota > 0;
        return q;
    }

    /** Futures, options on futures and spreads: traded through a futures (cash) account. */
    @Implementation
    protected boolean isFuturesTraded(long nativeHandle) {
        for (TradingData.ProductDef p : backEnd().data.products) {
            ProductTypeEnum t = ProductTypeEnum.valueOf(p.type);
            if (t == ProductTypeEnum.PT_FUTURE || t == ProductTypeEnum.PT_OOF || t == ProductTypeEnum.PT_SPREAD) return true;
        }
        return false;
    }

    /**
     * The system's option mode is stock options (covered positions, option value): options on
     * physicals or option combos. Options on futures trade on the futures side (isFuturesTraded).
     */
    @Implementation
    protected boolean isOptionsTraded(long nativeHandle) {
        for (TradingData.ProductDef p : backEnd().data.products) {
            ProductTypeEnum t = ProductTypeEnum.valueOf(p.type);
            if (t == ProductTypeEnum.PT_OOP || t == ProductTypeEnum.PT_OPTCOMBO) return true;
        }
        return false;
    }

    @Implementation
    protected boolean isSecuritiesTraded(long nativeHandle) {
        for (TradingData.ProductDef p : backEnd().data.products) {
            if (ShadowProductUtilsWrapper.isSecurityImpl((char) p.type)) return true;
        }
        return false;
    }

    /** A logged-in user without trading accounts sees prices only. */
    @Implementation
    protected boolean isQuoteOnlyUser(long nativeHandle) {
        ProxySession s = session(nativeHandle);
        return s.user != null && s.user.def.accounts.isEmpty();
    }

    /** The server's clock in seconds, as its replies carry it; 0 before login. */
    @Implementation
    protected long getServerSystemTime(long nativeHandle) {
        return session(nativeHandle).loggedIn() ? TradingBackEnd.now() : 0L;
    }
}

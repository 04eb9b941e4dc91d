// Stand-in for one native proxy handle of the library spapi-jni: login data, hosts, listeners, subscriptions.
package stub.trading;

import android.os.Handler;
import android.os.Looper;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.listener.TradingAdminEventListener;
import hk.com.elridex.spcore.cache.CacheHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for one handle of the native proxy of spapi-jni (what alloc returns): the client side
 * of one connection to the in-memory back end, holding the login data, host lists, registered
 * listeners, subscriptions and the CacheHolder that the Java side handed in. Events reach the
 * listeners on the main looper, after the call that caused them has returned, as replies from a
 * server would.
 */
final class ProxySession {
    final long handle;
    CacheHolder cache;
    int languageId;
    double appRelease;
    double appVersion;
    String loginUserId;
    String loginPassword;
    String authToken;
    String deviceSerialNo;
    String deviceInfo;
    String systemId;
    boolean autoReconnect;
    final ArrayList<TServerHost> tradeHosts = new ArrayList<>();
    final ArrayList<TServerHost> priceHosts = new ArrayList<>();
    final ArrayList<TServerHost> tickerHosts = new ArrayList<>();
    int connectedHostIndex = -1;
    boolean tradeConnected;
    boolean priceConnected;
    boolean tickerConnected;
    boolean priceLinkEnabled = true;
    boolean tickerLinkEnabled = true;

    /** Set while a user is logged in through this handle. */
    TradingBackEnd.User user;
    String account;
    long loginTime;
    String ssoToken;
    String loginKey;
    int snapQuota;
    long lastTouch;
    long lastActivity;
    boolean idleTaskStarted;
    boolean idleWarned;
    int pendingChallenge;

    final List<SPNativeApiProxyEventListener> proxyListeners = new CopyOnWriteArrayList<>();
    final List<AccountDataListener> accountListeners = new CopyOnWriteArrayList<>();
    final List<OrderEventListener> orderListeners = new CopyOnWriteArrayList<>();
    final List<TradeEventListener> tradeListeners = new CopyOnWriteArrayList<>();
    final List<TradingAdminEventListener> adminListeners = new CopyOnWriteArrayList<>();
    final Map<String, Set<MarketDataListener>> priceSubscribers = new ConcurrentHashMap<>();
    final Map<String, Set<TickerDataListener>> tickerSubscribers = new ConcurrentHashMap<>();

    ProxySession(long handle) {
        this.handle = handle;
    }

    boolean loggedIn() {
        return user != null;
    }

    /** What init does: the handle starts again, logged out and with nothing registered. */
    void reset() {
        user = null;
        account = null;
        tradeConnected = priceConnected = tickerConnected = false;
        connectedHostIndex = -1;
        idleTaskStarted = false;
        idleWarned = false;
        pendingChallenge = 0;
        proxyListeners.clear();
        accountListeners.clear();
        orderListeners.clear();
        tradeListeners.clear();
        adminListeners.clear();
        priceSubscribers.clear();
        tickerSubscribers.clear();
    }

    static <T> void add(List<T> list, T item) {
        if (item != null && !list.contains(item)) list.add(item);
    }

    void subscribe(String code, MarketDataListener l) {
        priceSubscribers.computeIfAbsent(code, k -> new CopyOnWriteArraySet<>()).add(l);
    }

    void subscribeTicker(String code, TickerDataListener l) {
        tickerSubscribers.computeIfAbsent(code, k -> new CopyOnWriteArraySet<>()).add(l);
    }

    /** Runs the event on the main looper, after the current call has returned. */
    void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}

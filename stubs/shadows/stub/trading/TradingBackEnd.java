// Stand-in for the broker's trade and price servers behind the native library spapi-jni (in-memory back end).
package stub.trading;

import android.os.Handler;
import android.os.Looper;

import hk.com.elridex.pojo.account.SPApiAccBal;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TTickerData;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.listener.AccountDataListener;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.listener.OrderEventListener;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spapi.listener.TickerDataListener;
import hk.com.elridex.spapi.listener.TradeEventListener;
import hk.com.elridex.spapi.listener.TradingAdminEventListener;
import hk.com.elridex.spcore.spmessage.pserver.LoginPServerReplyMessage;
import hk.com.elridex.spcore.spmessage.pserver.StaticDataPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.TickerPushMessage;
import hk.com.elridex.spcore.spmessage.pserver.UpdatedPricePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.DeviceListReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.ForceLogoutPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.IdleTimeWarningPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.LoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.PasswordChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.SwitchSystemUserListPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountLogoutReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.AccountOrderPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.CreditLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MaxLoanLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MaxMarginChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.MultiClientAccountPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.TradingLimitChangeReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.account.UpdatedAccountBalancePushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.LoadTradeReadyPushMessage;
import hk.com.elridex.spcore.spmessage.tserver.trade.ReloadTradePushMessage;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the broker's trade and price servers behind the native library spapi-jni: users,
 * accounts and products from stubs/trading-data.json, a login that checks the password, prices
 * that move, orders kept, changed, cancelled, activated and filled against the price, and the
 * trades, positions, balances and account values computed from the fills. Each change is
 * reported to the listeners registered on the proxy handles (ProxySession) that see the account.
 */
public final class TradingBackEnd {
    static final int HOST_TRADE = 80;
    static final int HOST_PRICE = 83;
    static final int HOST_TICKER = 88;

    static final int ERR_LOGIN = -11460001;
    static final int ERR_VERSION = -11860003;
    static final int ERR_ACCOUNT = -11460101;
    static final int ERR_ORDER = -10460001;
    static final int ERR_PASSWORD = -11460201;
    static final int ERR_ADMIN = -11460301;
    static final int ERR_CHALLENGE = -30000001;

    static final byte ST_SENDING = 0, ST_WORKING = 1, ST_INACTIVE = 2, ST_TRADED = 9, ST_DELETED = 10;
    static final byte ACT_ADD = 1, ACT_CHANGE = 2, ACT_DELETE = 3, ACT_TRADE = 7, ACT_ACTIVATE = 8, ACT_INACTIVATE = 9;

    private static TradingBackEnd instance;
    private static final Map<Long, ProxySession> sessions = new LinkedHashMap<>();
    private static long nextHandle = 0x5100;

    final TradingData data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Market> markets = new LinkedHashMap<>();
    private long nextExtOrderNo = 700001;
    private long nextTradeNo = 900001;
    private int nextClOrderId = 1;
    private int nextChallengeNo = 1;
    private Handler tickHandler;
    private final Runnable tickStep = this::tick;

    /** A user with the password as the server holds it now (a change lasts until reset). */
    static final class User {
        final TradingData.UserDef def;
        String password;
        final List<String[]> devices = new ArrayList<>();

        User(TradingData.UserDef def) {
            this.def = def;
            this.password = def.password;
        }
    }

    /** One product position of an account: the previous day's part and today's fills. */
    static final class Position {
        final String prodCode;
        int prevQty;
        double prevAvg;
        int longQty;
        double longAmt;
        int shortQty;
        double shortAmt;
        int netQty;
        double avgCost;
        double realizedPL;

        Position(String prodCode) {
            this.prodCode = prodCode;
        }

        /** Average cost: fills that cut the position realise profit or loss against the average. */
        void fill(char side, int qty, double price, double contractSize) {
            int signed = side == 'B' ? qty : -qty;
            if (side == 'B') {
                longQty += qty;
                longAmt += qty * price;
            } else {
                shortQty += qty;
                shortAmt += qty * price;
            }
            if (netQty == 0 || Integer.signum(netQty) == Integer.signum(signed)) {
                avgCost = (avgCost * Math.abs(netQty) + price * qty) / (Math.abs(netQty) + qty);
                netQty += signed;
                return;
            }
            int closing = Math.min(qty, Math.abs(netQty));
            realizedPL += closing * (price - avgCost) * Integer.signum(netQty) * contractSize;
            netQty += signed;
            if (qty > closing) avgCost = price; // the fill reversed the position
            if (netQty == 0) avgCost = 0;
        }
    }

    /** An account: cash per currency, positions, today's orders and trades. */
    static final class Account {
        final TradingData.AccountDef def;
        final Map<String, double[]> cash = new LinkedHashMap<>(); // ccy -> {brought forward, today}
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<SPApiOrder> orders = new ArrayList<>();
        final List<SPApiTrade> trades = new ArrayList<>();
        final java.util.Set<Integer> firedStops = new java.util.HashSet<>(); // orders whose stop has triggered
        double fees;
        double tradingLimit;
        double creditLimit;
        double maxMargin;
        double loanLimit;
        int nextIntOrderNo = 1;
        int nextRecNo = 1;

        Account(TradingData.AccountDef def) {
            this.def = def;
            for (Map.Entry<String, Double> e : def.cash.entrySet()) cash.put(e.getKey(), new double[] {e.getValue(), 0});
            tradingLimit = def.tradingLimit;
            creditLimit = def.creditLimit;
            maxMargin = def.maxMargin;
            loanLimit = def.loanLimit;
        }

        SPApiOrder order(int intOrderNo) {
            for (SPApiOrder o : orders) if (o.IntOrderNo == intOrderNo) return o;
            return null;
        }
    }

    private TradingBackEnd(TradingData data) {
        this.data = data;
        for (TradingData.UserDef u : data.users) users.put(u.userId.toUpperCase(), new User(u));
        for (TradingData.AccountDef a : data.accounts) {
            Account acc = new Account(a);
            for (TradingData.PositionDef p : a.positions) {
                Position pos = new Position(p.prodCode);
                pos.prevQty = p.qty;
                pos.prevAvg = p.price;
                pos.netQty = p.qty;
                pos.avgCost = p.price;
                acc.positions.put(p.prodCode, pos);
            }
            accounts.put(a.accNo.toUpperCase(), acc);
        }
        long seed = 20261201;
        for (TradingData.ProductDef p : data.products) markets.put(p.code, new Market(p, seed++));
    }

    public static synchronized TradingBackEnd get() {
        if (instance == null) instance = new TradingBackEnd(TradingData.load());
        return instance;
    }

    /** Reloads the data file: accounts, orders, trades and prices start again; every handle is logged out. */
    public static synchronized void reset() {
        instance = null;
        for (ProxySession s : sessions.values()) s.reset();
    }

    static synchronized ProxySession newSession() {
        ProxySession s = new ProxySession(nextHandle++);
        sessions.put(s.handle, s);
        return s;
    }

    static synchronized ProxySession session(long handle) {
        ProxySession s = sessions.get(handle);
        if (s == null) throw new IllegalStateException("no native proxy with handle " + handle);
        return s;
    }

    static synchronized void dropSession(long handle) {
        sessions.remove(handle);
    }

    private static synchronized List<ProxySession> sessions() {
        return new ArrayList<>(sessions.values());
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- reference data

    Market market(String code) {
        return code == null ? null : markets.get(code);
    }

    Account account(String accNo) {
        return accNo == null ? null : accounts.get(accNo.toUpperCase());
    }

    /** Value of one unit of ccy in units of baseCcy; 1 when either is unknown. */
    double rate(String ccy, String baseCcy) {
        Double from = data.exchangeRates.get(ccy);
        Double to = data.exchangeRates.get(baseCcy);
        if (from == null || to == null || to == 0) return 1.0;
        return from / to;
    }

    boolean mayTrade(ProxySession s, String accNo) {
        return s.user != null && accNo != null && s.user.def.accounts.stream().anyMatch(a -> a.equalsIgnoreCase(accNo));
    }

    // ---------------------------------------------------------------- login and connection

    synchronized boolean connect(final ProxySession s, int serverIndex) {
        final List<SPNativeApiProxyEventListener> ls = s.proxyListeners;
        if (s.tradeHosts.isEmpty() || serverIndex < 0 || serverIndex >= s.tradeHosts.size()
                || s.tradeHosts.get(serverIndex).getHost() == null || s.tradeHosts.get(serverIndex).getHost().trim().isEmpty()) {
            final ConnectionException e = new ConnectionException("No trade server host at index " + serverIndex);
            s.post(() -> {
                for (SPNativeApiProxyEventListener l : ls) l.onFailedToConnect(HOST_TRADE, e);
            });
            return false;
        }
        if (s.loggedIn()) {
            s.post(() -> {
                for (SPNativeApiProxyEventListener l : ls) l.onAlreadyConnected(HOST_TRADE);
            });
            return true;
        }
        s.connectedHostIndex = serverIndex;
        s.post(() -> {
            for (SPNativeApiProxyEventListener l : ls) l.onConnecting(HOST_TRADE);
            s.tradeConnected = true;
            for (SPNativeApiProxyEventListener l : ls) l.onConnectSuccess(HOST_TRADE);
            login(s);
        });
        return true;
    }

    private void login(final ProxySession s) {
        final LoginReplyMessage reply = new LoginReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setUserId(s.loginUserId);
        reply.setServerVerNo(data.system.serverVersion);
        reply.setServerRelNo(data.system.serverRelease);
        reply.setSysName(data.system.sysName);
        reply.setSystemTime(now());
        User user;
        synchronized (this) {
            user = s.loginUserId == null ? null : users.get(s.loginUserId.trim().toUpperCase());
            if (user == null || s.loginPassword == null || !user.password.equals(s.loginPassword)) {
                reply.setReturnCode(ERR_LOGIN);
                reply.setErrorMessage("Invalid user ID or password");
            } else if (s.appVersion < data.system.minAppVersion) {
                reply.setReturnCode(ERR_VERSION);
                reply.setErrorMessage("Application version " + s.appVersion + " is too old, " + data.system.minAppVersion + " or later is needed");
            } else {
                s.user = user;
                s.loginTime = now();
                s.lastActivity = s.lastTouch = System.currentTimeMillis();
                s.ssoToken = UUID.randomUUID().toString().replace("-", "");
                s.loginKey = Long.toHexString(Double.doubleToLongBits(Math.random()) ^ s.loginTime).toUpperCase();
                s.snapQuota = user.def.snapQuota;
                s.systemId = data.systemOf(user.def);
                reply.setReturnCode(0);
                reply.setUserId(user.def.userId);
                reply.setAccNo(user.def.ae || user.def.accounts.isEmpty() ? "" : user.def.accounts.get(0));
                reply.setAccLoginTime(s.loginTime);
                reply.setLoginKey(s.loginKey);
                reply.setSsoToken(s.ssoToken);
            }
        }
        reply.setSystemId(s.systemId);
        for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onTServerLoginReply(reply);
        if (reply.getReturnCode() != 0) {
            s.tradeConnected = false;
            return;
        }
        if (data.optionSet(user.def, 162)) {
            // Switch System (app option 162): the user's systems, this one first, with the user id on each.
            List<String> systemIds = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            systemIds.add(s.systemId);
            userIds.add(user.def.userId);
            for (String other : user.def.switchUsers) {
                systemIds.add(data.systemOf(data.user(other)));
                userIds.add(data.user(other).userId);
            }
            SwitchSystemUserListPushMessage push = new SwitchSystemUserListPushMessage();
            push.setHostType(HOST_TRADE);
            push.setSystemCount(systemIds.size());
            push.setSystemIdList(String.join(";", systemIds));
            push.setUserIdList(String.join(";", userIds));
            for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onSwitchSystemUserListPush(push);
        }
        connectPriceLink(s, HOST_PRICE);
        connectPriceLink(s, HOST_TICKER);
        if (user.def.ae) {
            MultiClientAccountPushMessage push = new MultiClientAccountPushMessage();
            push.setHostType(HOST_TRADE);
            push.setAccountList(String.join(";", user.def.accounts));
            if (s.cache != null) {
                s.cache.getAccountCache().clearMultiAccountList();
                for (String acc : user.def.accounts) s.cache.getAccountCache().addMultiAccount(acc);
            }
            for (AccountDataListener l : s.accountListeners) l.onMultiClientAccountPush(push);
        } else if (!user.def.accounts.isEmpty()) {
            synchronized (this) {
                s.account = user.def.accounts.get(0);
                pushAccount(s, s.account);
            }
        }
        startTicking();
    }

    private void connectPriceLink(ProxySession s, int hostType) {
        boolean enabled = hostType == HOST_PRICE ? s.priceLinkEnabled : s.tickerLinkEnabled;
        if (!enabled) return;
        for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onConnecting(hostType);
        if (hostType == HOST_PRICE) s.priceConnected = true; else s.tickerConnected = true;
        for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onConnectSuccess(hostType);
        LoginPServerReplyMessage reply = new LoginPServerReplyMessage();
        reply.setHostType(hostType);
        reply.setSystemId(s.systemId);
        reply.setReturnCode(0);
        reply.setUserId(s.user.def.userId);
        reply.setServerVerNo(data.system.serverVersion);
        reply.setServerRelNo(data.system.serverRelease);
        for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onPServerLoginReply(reply);
    }

    /** Switches a price link on or off; false when it already was in that state. */
    synchronized boolean switchLink(final ProxySession s, final int hostType, boolean enabled) {
        boolean was = hostType == HOST_PRICE ? s.priceLinkEnabled : s.tickerLinkEnabled;
        if (was == enabled) return false;
        if (hostType == HOST_PRICE) s.priceLinkEnabled = enabled; else s.tickerLinkEnabled = enabled;
        if (s.loggedIn()) {
            s.post(() -> {
                if (enabled) {
                    connectPriceLink(s, hostType);
                } else {
                    if (hostType == HOST_PRICE) s.priceConnected = false; else s.tickerConnected = false;
                    ConnectionException e = new ConnectionException("Link switched off");
                    for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onConnectionError(hostType, e, s.lastTouch / 1000L);
                }
            });
        }
        return true;
    }

    synchronized void logoutAll(ProxySession s) {
        if (s.account != null && s.cache != null) clearAccountCache(s, s.account);
        s.user = null;
        s.account = null;
        s.tradeConnected = s.priceConnected = s.tickerConnected = false;
        s.connectedHostIndex = -1;
        s.priceSubscribers.clear();
        s.tickerSubscribers.clear();
        s.idleTaskStarted = false;
        s.pendingChallenge = 0;
    }

    synchronized void accountLogin(final ProxySession s, final String accNo) {
        final AccountLoginReplyMessage reply = new AccountLoginReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setSystemId(s.systemId);
        reply.setAccNo(accNo);
        if (!s.loggedIn()) {
            reply.setReturnCode(ERR_ACCOUNT);
            reply.setErrorMessage("Not logged in");
        } else if (!mayTrade(s, accNo)) {
            reply.setReturnCode(ERR_ACCOUNT);
            reply.setErrorMessage("Account " + accNo + " is not open to user " + s.user.def.userId);
        } else {
            reply.setReturnCode(0);
            reply.setAccNo(account(accNo).def.accNo);
        }
        // The account already logged in on this session is not sent again (nothing new to send).
        final boolean fresh = reply.getReturnCode() == 0 && !reply.getAccNo().equals(s.account);
        if (fresh) s.account = reply.getAccNo();
        s.post(() -> {
            for (AccountDataListener l : s.accountListeners) l.onAccountLoginReply(reply);
            if (fresh) {
                synchronized (TradingBackEnd.this) {
                    pushAccount(s, reply.getAccNo());
                }
            }
        });
    }

    synchronized void accountLogout(final ProxySession s, final String accNo) {
        final AccountLogoutReplyMessage reply = new AccountLogoutReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setSystemId(s.systemId);
        if (s.account != null && s.account.equalsIgnoreCase(accNo)) {
            final String acc = s.account;
            s.account = null;
            reply.setReturnCode(0);
            s.post(() -> {
                clearAccountCache(s, acc);
                for (AccountDataListener l : s.accountListeners) l.onAccountLogoutReply(reply);
            });
        } else {
            reply.setReturnCode(ERR_ACCOUNT);
            s.post(() -> {
                for (AccountDataListener l : s.accountListeners) l.onAccountLogoutReply(reply);
            });
        }
    }

    private void clearAccountCache(ProxySession s, String accNo) {
        if (s.cache == null) return;
        s.cache.getOrderCache().clear(accNo);
        s.cache.getTradeCache().clear(accNo);
        s.cache.getAccountCache().clearAccInfo(accNo);
    }

    /** The whole account as the server sends it after an account login: info, cash, positions, orders, trades. */
    private void pushAccount(ProxySession s, String accNo) {
        Account acc = account(accNo);
        if (acc == null || s.cache == null) return;
        SPApiAccInfo info = s.cache.getAccountCache().getAccInfo(acc.def.accNo);
        s.cache.getAccountCache().clearAccInfo(acc.def.accNo);
        for (AccountDataListener l : s.accountListeners) l.onClientAccountPush(info);
        s.cache.getOrderCache().clear(acc.def.accNo);
        s.cache.getTradeCache().clear(acc.def.accNo);
        fillAccInfo(acc, info);
        for (AccountDataListener l : s.accountListeners) l.onAccountInfoPush(info);
        for (String ccy : acc.cash.keySet()) {
            UpdatedAccountBalancePushMessage push = balancePush(acc, ccy, (char) 1);
            info.saveOrUpdate(push);
            for (AccountDataListener l : s.accountListeners) l.onUpdatedAccountBalancePush(push);
        }
        for (Position p : acc.positions.values()) {
            SPApiPos pos = toPos(acc, p);
            info.saveOrUpdate(pos);
            for (AccountDataListener l : s.accountListeners) l.onAccountPositionPush(info, pos);
        }
        List<SPApiOrder> open = new ArrayList<>();
        for (SPApiOrder o : acc.orders) if (o.Status == ST_WORKING || o.Status == ST_INACTIVE) open.add(o);
        if (open.isEmpty()) {
            AccountOrderPushMessage push = new AccountOrderPushMessage();
            push.setHostType(HOST_TRADE);
            push.setLast(true);
            for (OrderEventListener l : s.orderListeners) l.onAccountOrderPush(push);
        }
        for (int i = 0; i < open.size(); i++) {
            SPApiOrder copy = (SPApiOrder) open.get(i).clone();
            s.cache.getOrderCache().saveOrUpdate(copy);
            AccountOrderPushMessage push = new AccountOrderPushMessage();
            push.setHostType(HOST_TRADE);
            push.setLast(i == open.size() - 1);
            for (OrderEventListener l : s.orderListeners) l.onAccountOrderPush(push);
        }
        ReloadTradePushMessage reload = new ReloadTradePushMessage();
        reload.setHostType(HOST_TRADE);
        for (TradeEventListener l : s.tradeListeners) l.onReloadTradePush(reload);
        for (SPApiTrade t : acc.trades) {
            SPApiTrade copy = copy(t);
            s.cache.getTradeCache().add(copy);
            for (TradeEventListener l : s.tradeListeners) l.onTradeReport(0, copy);
        }
        LoadTradeReadyPushMessage ready = new LoadTradeReadyPushMessage();
        ready.setHostType(HOST_TRADE);
        ready.setReady(true);
        for (TradeEventListener l : s.tradeListeners) l.onLoadTradeReadyPush(ready);
    }

    // ---------------------------------------------------------------- account values

    private UpdatedAccountBalancePushMessage balancePush(Account acc, String ccy, char action) {
        double[] c = acc.cash.get(ccy);
        SPApiAccBal bal = new SPApiAccBal();
        bal.Ccy = ccy;
        bal.CashBf = c[0];
        bal.TodayCash = c[1];
        UpdatedAccountBalancePushMessage push = new UpdatedAccountBalancePushMessage();
        push.setHostType(HOST_TRADE);
        push.setAction(action);
        push.setBalance(bal);
        return push;
    }

    double marketPrice(String code) {
        Market m = market(code);
        if (m == null) return 0;
        return m.last > 0 ? m.last : m.def.close;
    }

    double unrealizedPL(Position p) {
        Market m = market(p.prodCode);
        if (m == null || p.netQty == 0) return 0;
        return (marketPrice(p.prodCode) - p.avgCost) * p.netQty * m.def.contractSize;
    }

    SPApiPos toPos(Account acc, Position p) {
        Market m = market(p.prodCode);
        SPApiPos pos = new SPApiPos();
        pos.AccNo = acc.def.accNo;
        pos.ProdCode = p.prodCode;
        pos.DecInPrice = m.def.decimals;
        pos.PrevQty = p.prevQty;
        pos.PrevAvgPrice = p.prevAvg;
        pos.Qty = Math.abs(p.prevQty);
        pos.LongShort = p.prevQty >= 0 ? 'B' : 'S';
        pos.TotalAmt = Math.abs(p.prevQty) * p.prevAvg;
        pos.LongQty = p.longQty;
        pos.LongTotalAmt = p.longAmt;
        pos.LongAvgPrice = p.longQty == 0 ? 0 : p.longAmt / p.longQty;
        pos.ShortQty = p.shortQty;
        pos.ShortTotalAmt = p.shortAmt;
        pos.ShortAvgPrice = p.shortQty == 0 ? 0 : p.shortAmt / p.shortQty;
        pos.NetQty = p.netQty;
        pos.NetAvgPrice = p.avgCost;
        int todayNet = p.longQty - p.shortQty;
        pos.TodayNetQty = todayNet;
        pos.TodayNetAvgPrice = todayNet == 0 ? 0 : Math.abs((p.longAmt - p.shortAmt) / todayNet);
        pos.MarketPrice = marketPrice(p.prodCode);
        // PL is the whole profit or loss of the position: the floating part and what its closing fills realised.
        pos.FloatingPL = unrealizedPL(p);
        pos.PL = pos.FloatingPL + p.realizedPL;
        pos.ExchangeRate = rate(m.def.ccy, acc.def.baseCcy);
        pos.PLBaseCcy = pos.PL * pos.ExchangeRate;
        pos.FloatingPLBaseCcy = pos.FloatingPL * pos.ExchangeRate;
        pos.FloatingNetQty = p.netQty;
        pos.FloatingAvgPrice = p.avgCost;
        pos.RealizedPL = p.realizedPL;
        pos.RealizedPLBaseCcy = p.realizedPL * pos.ExchangeRate;
        return pos;
    }

    /** Cash, profit and loss, margins and buying power of the account in its base currency. */
    void fillAccInfo(Account acc, SPApiAccInfo info) {
        String base = acc.def.baseCcy;
        double cash = 0;
        for (Map.Entry<String, double[]> e : acc.cash.entrySet()) cash += (e.getValue()[0] + e.getValue()[1]) * rate(e.getKey(), base);
        double pl = 0, iMargin = 0, mMargin = 0, todayTrans = 0;
        for (Position p : acc.positions.values()) {
            Market m = market(p.prodCode);
            double r = rate(m.def.ccy, base);
            pl += unrealizedPL(p) * r;
            iMargin += Math.abs(p.netQty) * m.def.initialMargin * r;
            mMargin += Math.abs(p.netQty) * m.def.maintMargin * r;
            todayTrans += (p.longAmt + p.shortAmt) * m.def.contractSize * r;
        }
        double nav = cash + pl;
        info.AccNo = acc.def.accNo;
        info.CashBal = cash;
        info.TotalCash = cash;
        info.CommodityPL = pl;
        info.IMargin = iMargin;
        info.MMargin = mMargin;
        info.RawMargin = iMargin;
        info.NAV = nav;
        info.NetEquity = nav;
        info.TotalEquity = nav;
        info.AvFund = nav - iMargin;
        info.BuyingPower = nav - iMargin + acc.creditLimit;
        info.MarginCall = nav < mMargin ? iMargin - nav : 0;
        info.IMarginLevel = iMargin == 0 ? 0 : nav / iMargin;
        info.RawMarginLevel = info.IMarginLevel;
        info.MarketValue = 0;
        info.TodayTrans = todayTrans;
        info.TotalFee = acc.fees;
        info.LoanLimit = acc.loanLimit;
        info.LoginStatus = clientLoggedIn(acc) ? (char) 1 : (char) 0;
        info.UpdateTime = now();
        info.AccMkt.AccName = acc.def.name;
        info.AccMkt.AEId = acc.def.ae;
        info.AccMkt.ClientId = acc.def.accNo;
        info.AccMkt.BaseCcy = base;
        info.AccMkt.AccType = acc.def.accType == null || acc.def.accType.isEmpty() ? 'C' : acc.def.accType.charAt(0);
        info.AccMkt.Active = 'Y';
        info.AccMkt.MarginClass = acc.def.marginClass;
        info.AccMkt.CreditLimit = acc.creditLimit;
        info.AccMkt.TradingLimit = acc.tradingLimit;
        info.AccMkt.MaxMargin = acc.maxMargin;
        info.AccMkt.MaxLoanLimit = acc.loanLimit;
    }

    /** Whether a user who holds the account as a client (not as its AE) is logged in now. */
    private boolean clientLoggedIn(Account acc) {
        for (ProxySession s : sessions()) if (s.loggedIn() && !s.user.def.ae && mayTrade(s, acc.def.accNo)) return true;
        return false;
    }

    synchronized SPApiAccMarginData marginData(String accNo) {
        Account acc = account(accNo);
        SPApiAccMarginData d = new SPApiAccMarginData();
        if (acc == null) {
            d.InvalidValue = true;
            return d;
        }
        SPApiAccInfo info = new SPApiAccInfo();
        fillAccInfo(acc, info);
        d.AvFund = info.AvFund;
        d.CashBal = info.CashBal;
        d.CommodityPL = info.CommodityPL;
        d.CreditLimit = acc.creditLimit;
        d.IMargin = info.IMargin;
        d.MMargin = info.MMargin;
        d.MarginCall = info.MarginCall;
        d.MarketValue = info.MarketValue;
        d.MaxMargin = acc.maxMargin;
        d.LoanLimit = acc.loanLimit;
        d.NAV = info.NAV;
        d.NetEquity = info.NetEquity;
        d.RawMargin = info.RawMargin;
        d.TotalCash = info.TotalCash;
        d.TotalEquity = info.TotalEquity;
        d.TotalFee = info.TotalFee;
        d.PosTodayTrans = info.TodayTrans;
        d.OrderLockup = openOrderMargin(acc);
        return d;
    }

    synchronized double cashBalance(String accNo, String ccy) {
        Account acc = account(accNo);
        if (acc == null) return 0;
        double[] c = acc.cash.get(ccy);
        return c == null ? 0 : c[0] + c[1];
    }

    /** Recomputes the account with the current prices into the handle's cache and pushes it. */
    synchronized void recalc(final ProxySession s, String accNo) {
        final Account acc = account(accNo);
        if (acc == null || s.cache == null || !mayTrade(s, accNo)) return;
        final SPApiAccInfo info = s.cache.getAccountCache().getAccInfo(acc.def.accNo);
        fillAccInfo(acc, info);
        for (Position p : acc.positions.values()) info.saveOrUpdate(toPos(acc, p));
        s.post(() -> {
            for (AccountDataListener l : s.accountListeners) l.onAccountInfoPush(info);
        });
    }

    private double openOrderMargin(Account acc) {
        double sum = 0;
        for (SPApiOrder o : acc.orders) {
            if (o.Status != ST_WORKING) continue;
            Market m = market(o.ProdCode);
            sum += o.Qty * m.def.initialMargin * rate(m.def.ccy, acc.def.baseCcy);
        }
        return sum;
    }

    /** Sessions that show the account now. */
    private List<ProxySession> watchers(String accNo) {
        List<ProxySession> list = new ArrayList<>();
        for (ProxySession s : sessions()) if (s.account != null && s.account.equalsIgnoreCase(accNo) && s.cache != null) list.add(s);
        return list;
    }

    // ---------------------------------------------------------------- orders

    /** A new order, working or (inactive) kept without being sent to the market. */
    synchronized void addOrder(final ProxySession s, SPApiOrder request, boolean inactive) {
        final SPApiOrder o = (SPApiOrder) request.clone();
        if (o.ClOrderId == null || o.ClOrderId.isEmpty()) o.ClOrderId = "M" + (nextClOrderId++);
        o.Initiator = s.user != null ? s.user.def.userId : "";
        o.Status = ST_SENDING;
        o.TimeStamp = now();
        final SPApiOrder sending = (SPApiOrder) o.clone();
        String error = checkNewOrder(s, o);
        if (error != null) {
            o.ReturnCode = ERR_ORDER;
            o.ErrMsg = error;
            o.OrderAction = 0;
            final SPApiOrder rejected = (SPApiOrder) o.clone();
            s.post(() -> {
                if (s.cache != null && sending.AccNo != null) s.cache.getOrderCache().saveOrUpdate(sending);
                for (OrderEventListener l : s.orderListeners) l.onOrderBeforeSend(sending);
                if (s.cache != null && rejected.AccNo != null) s.cache.getOrderCache().saveOrUpdate(rejected);
                for (OrderEventListener l : s.orderListeners) l.onOrderReply(rejected);
            });
            return;
        }
        Account acc = account(o.AccNo);
        Market m = market(o.ProdCode);
        o.AccNo = acc.def.accNo;
        o.IntOrderNo = acc.nextIntOrderNo++;
        o.ExtOrderNo = nextExtOrderNo++;
        o.ExtOrderNoStr = String.valueOf(o.ExtOrderNo);
        o.DecInPrice = m.def.decimals;
        o.TotalQty = o.Qty;
        o.TradedQty = 0;
        o.ReturnCode = 0;
        o.ErrMsg = "";
        o.OrderAction = ACT_ADD;
        o.Status = inactive ? ST_INACTIVE : ST_WORKING;
        o.UpdateTime = now();
        o.UpdateSeqNo = 1;
        acc.orders.add(o);
        final SPApiOrder accepted = (SPApiOrder) o.clone();
        s.post(() -> {
            if (s.cache != null) s.cache.getOrderCache().saveOrUpdate(sending);
            for (OrderEventListener l : s.orderListeners) l.onOrderBeforeSend(sending);
            for (OrderEventListener l : s.orderListeners) l.onOrderReply(accepted);
        });
        report(acc, o);
        if (o.Status == ST_WORKING) {
            match(acc, o, m, true);
            // Fill-and-kill and fill-or-kill orders that found no price are cancelled at once.
            if (o.Status == ST_WORKING && (o.ValidType == 1 || o.ValidType == 2)) {
                close(acc, o, ST_DELETED, ACT_DELETE);
            }
        }
    }

    /** The server's checks of a new order; null when it is accepted. */
    private String checkNewOrder(ProxySession s, SPApiOrder o) {
        if (!s.loggedIn()) return "Not logged in";
        if (!mayTrade(s, o.AccNo)) return "Account " + o.AccNo + " is not open to user " + s.user.def.userId;
        Account acc = account(o.AccNo);
        Market m = market(o.ProdCode);
        if (m == null) return "Product " + o.ProdCode + " not found";
        if (o.BuySell != 'B' && o.BuySell != 'S') return "Buy or sell must be given";
        if (o.Qty <= 0) return "Quantity must be positive";
        if (m.def.lotSize > 1 && o.Qty % m.def.lotSize != 0) return "Quantity must be a multiple of the lot size " + m.def.lotSize;
        if (!isMarketOrder(o)) {
            if (o.Price <= 0) return "Price must be positive";
            if (!m.onTick(o.Price)) return "Price " + o.Price + " is not a multiple of the tick size " + m.def.tick;
        }
        double price = isMarketOrder(o) ? (o.BuySell == 'B' ? m.ask : m.bid) : o.Price;
        double value = o.Qty * price * m.def.contractSize * rate(m.def.ccy, acc.def.baseCcy);
        if (acc.tradingLimit > 0 && value > acc.tradingLimit) return "Order value exceeds the trading limit";
        Position p = acc.positions.get(o.ProdCode);
        int net = p == null ? 0 : p.netQty;
        int signed = o.BuySell == 'B' ? o.Qty : -o.Qty;
        int opening = Math.max(0, Math.abs(net + signed) - Math.abs(net));
        if (opening > 0) {
            SPApiAccInfo info = new SPApiAccInfo();
            fillAccInfo(acc, info);
            double need = opening * m.def.initialMargin * rate(m.def.ccy, acc.def.baseCcy);
            if (need > info.BuyingPower - openOrderMargin(acc)) return "Insufficient buying power";
        }
        return null;
    }

    private static boolean isMarketOrder(SPApiOrder o) {
        return o.OrderType == 6 || o.OrderType == 2;
    }

    private SPApiOrder findOrder(ProxySession s, String accNo, int intOrderNo) {
        if (!mayTrade(s, accNo)) return null;
        Account acc = account(accNo);
        return acc == null ? null : acc.order(intOrderNo);
    }

    private void refuse(final ProxySession s, SPApiOrder current, SPApiOrder request, String error) {
        final SPApiOrder reply = (SPApiOrder) (current != null ? current : request).clone();
        reply.ReturnCode = ERR_ORDER;
        reply.ErrMsg = error;
        s.post(() -> {
            for (OrderEventListener l : s.orderListeners) l.onOrderReply(reply);
        });
    }

    synchronized void changeOrder(final ProxySession s, SPApiOrder request) {
        SPApiOrder o = request == null ? null : findOrder(s, request.AccNo, request.IntOrderNo);
        if (o == null) {
            if (request != null) refuse(s, null, request, "Order not found");
            return;
        }
        if (o.Status != ST_WORKING && o.Status != ST_INACTIVE) {
            refuse(s, o, request, "Order can no longer be changed");
            return;
        }
        Market m = market(o.ProdCode);
        double newPrice = request.Price;
        int qty = request.Qty;
        if (qty <= 0) {
            refuse(s, o, request, "Quantity must be positive");
            return;
        }
        if (!isMarketOrder(request) && (newPrice <= 0 || !m.onTick(newPrice))) {
            refuse(s, o, request, "Price " + newPrice + " is not a multiple of the tick size " + m.def.tick);
            return;
        }
        Account acc = account(o.AccNo);
        // The change carries the whole order as the ticket fills it: type, validity and conditions too.
        o.Price = isMarketOrder(request) ? newPrice : m.round(newPrice);
        o.OrderType = request.OrderType;
        o.ValidType = request.ValidType;
        o.ValidTime = request.ValidTime;
        o.CondType = request.CondType;
        o.StopType = request.StopType;
        o.StopLevel = request.StopLevel;
        o.UpLevel = request.UpLevel;
        o.UpPrice = request.UpPrice;
        o.DownLevel = request.DownLevel;
        o.DownPrice = request.DownPrice;
        o.SchedTime = request.SchedTime;
        o.Qty = qty;
        o.TotalQty = o.TradedQty + qty;
        o.OrderAction = ACT_CHANGE;
        o.ReturnCode = 0;
        o.ErrMsg = "";
        replyAndReport(s, acc, o);
        if (o.Status == ST_WORKING) match(acc, o, m, true);
    }

    synchronized void deleteOrder(ProxySession s, String accNo, int intOrderNo) {
        SPApiOrder o = findOrder(s, accNo, intOrderNo);
        if (o == null) {
            SPApiOrder probe = new SPApiOrder();
            probe.AccNo = accNo;
            probe.IntOrderNo = intOrderNo;
            refuse(s, null, probe, "Order not found");
            return;
        }
        if (o.Status != ST_WORKING && o.Status != ST_INACTIVE) {
            refuse(s, o, o, "Order can no longer be deleted");
            return;
        }
        Account acc = account(o.AccNo);
        o.ReturnCode = 0;
        o.ErrMsg = "";
        o.Status = ST_DELETED;
        o.Qty = 0;
        o.OrderAction = ACT_DELETE;
        replyAndReport(s, acc, o);
    }

    synchronized void setActive(ProxySession s, String accNo, int intOrderNo, boolean active) {
        SPApiOrder o = findOrder(s, accNo, intOrderNo);
        if (o == null) {
            SPApiOrder probe = new SPApiOrder();
            probe.AccNo = accNo;
            probe.IntOrderNo = intOrderNo;
            refuse(s, null, probe, "Order not found");
            return;
        }
        byte from = active ? ST_INACTIVE : ST_WORKING;
        if (o.Status != from) {
            refuse(s, o, o, active ? "Order is not inactive" : "Order is not working");
            return;
        }
        Account acc = account(o.AccNo);
        o.ReturnCode = 0;
        o.ErrMsg = "";
        o.Status = active ? ST_WORKING : ST_INACTIVE;
        o.OrderAction = active ? ACT_ACTIVATE : ACT_INACTIVATE;
        replyAndReport(s, acc, o);
        if (active) match(acc, o, market(o.ProdCode), true);
    }

    /** 0 deletes, 1 activates, 2 inactivates every open order of the account. */
    synchronized void allOrders(ProxySession s, String accNo, int what) {
        if (!mayTrade(s, accNo)) return;
        Account acc = account(accNo);
        for (SPApiOrder o : new ArrayList<>(acc.orders)) {
            if (what == 0 && (o.Status == ST_WORKING || o.Status == ST_INACTIVE)) deleteOrder(s, accNo, o.IntOrderNo);
            if (what == 1 && o.Status == ST_INACTIVE) setActive(s, accNo, o.IntOrderNo, true);
            if (what == 2 && o.Status == ST_WORKING) setActive(s, accNo, o.IntOrderNo, false);
        }
    }

    private void replyAndReport(final ProxySession s, Account acc, SPApiOrder o) {
        o.UpdateTime = now();
        o.UpdateSeqNo++;
        final SPApiOrder reply = (SPApiOrder) o.clone();
        s.post(() -> {
            for (OrderEventListener l : s.orderListeners) l.onOrderReply(reply);
        });
        report(acc, o);
    }

    /** Order update to every handle showing the account: into its order cache, then to its listeners. */
    private void report(Account acc, SPApiOrder o) {
        for (final ProxySession s : watchers(acc.def.accNo)) {
            final SPApiOrder copy = (SPApiOrder) o.clone();
            s.post(() -> {
                s.cache.getOrderCache().saveOrUpdate(copy);
                for (OrderEventListener l : s.orderListeners) l.onOrderReport(copy.ReturnCode, copy);
            });
        }
    }

    private void close(Account acc, SPApiOrder o, byte status, byte action) {
        o.Status = status;
        o.Qty = 0;
        o.OrderAction = action;
        o.UpdateTime = now();
        o.UpdateSeqNo++;
        report(acc, o);
    }

    /**
     * Fills a working order when the market reaches it. On entry (quoteSide) a limit order
     * trades against the opposite quote at the better price; a resting order trades at its
     * limit once the last trade or the opposite quote reaches it. Stop and level conditions first wait for the last
     * price to cross their trigger.
     */
    private void match(Account acc, SPApiOrder o, Market m, boolean quoteSide) {
        if (o.Status != ST_WORKING || o.Qty <= 0) return;
        if (!triggered(acc, o, m)) return;
        double fillPrice;
        if (isMarketOrder(o)) {
            fillPrice = o.BuySell == 'B' ? m.ask : m.bid;
        } else if (o.BuySell == 'B') {
            if (quoteSide && m.ask <= o.Price) fillPrice = m.ask;
            else if (!quoteSide && ((m.last > 0 && m.last <= o.Price) || m.ask <= o.Price)) fillPrice = o.Price;
            else return;
        } else {
            if (quoteSide && m.bid >= o.Price) fillPrice = m.bid;
            else if (!quoteSide && ((m.last > 0 && m.last >= o.Price) || m.bid >= o.Price)) fillPrice = o.Price;
            else return;
        }
        fill(acc, o, m, o.Qty, fillPrice);
    }

    /** Conditions: a stop waits for the last price to cross StopLevel, level orders for UpLevel or DownLevel. */
    private boolean triggered(Account acc, SPApiOrder o, Market m) {
        if (o.StopLevel > 0 && !acc.firedStops.contains(o.IntOrderNo)) {
            char type = o.StopType;
            boolean up = type == 'U' || (type == 'L' && o.BuySell == 'B') || (type == 'P' && o.BuySell == 'S')
                    || (type == 0 && o.BuySell == 'B');
            boolean hit = up ? m.last >= o.StopLevel : m.last <= o.StopLevel;
            if (!hit) return false;
            acc.firedStops.add(o.IntOrderNo); // triggered once, keeping its level: from now on a plain limit (or market when no price)
            if (o.Price <= 0) o.OrderType = 6;
            return true;
        }
        if (o.UpLevel > 0 || o.DownLevel > 0) {
            if (o.UpLevel > 0 && m.last >= o.UpLevel) {
                o.Price = o.UpPrice > 0 ? m.round(o.UpPrice) : o.Price;
            } else if (o.DownLevel > 0 && m.last <= o.DownLevel) {
                o.Price = o.DownPrice > 0 ? m.round(o.DownPrice) : o.Price;
            } else {
                return false;
            }
            o.UpLevel = 0;
            o.DownLevel = 0;
            return true;
        }
        return true;
    }

    private void fill(Account acc, SPApiOrder o, Market m, int qty, double price) {
        long t = now();
        price = m.round(price);
        o.AvgPrice = (o.AvgPrice * o.TradedQty + price * qty) / (o.TradedQty + qty);
        o.TradedQty += qty;
        o.Qty -= qty;
        o.Status = o.Qty == 0 ? ST_TRADED : ST_WORKING;
        o.OrderAction = ACT_TRADE;
        o.UpdateTime = t;
        o.UpdateSeqNo++;

        SPApiTrade trade = new SPApiTrade();
        trade.TradeNo = nextTradeNo++;
        trade.RecNo = acc.nextRecNo++;
        trade.AccNo = acc.def.accNo;
        trade.ProdCode = o.ProdCode;
        trade.BuySell = o.BuySell;
        trade.OpenClose = o.OpenClose;
        trade.Qty = qty;
        trade.TradedQty = qty;
        trade.Price = price;
        trade.AvgTradedPrice = o.AvgPrice;
        trade.OrderPrice = o.Price;
        trade.TotalQty = o.TotalQty;
        trade.RemainingQty = o.Qty;
        trade.IntOrderNo = o.IntOrderNo;
        trade.ExtOrderNo = o.ExtOrderNoStr;
        trade.ClOrderId = o.ClOrderId;
        trade.Status = 9;
        trade.TradeTime = t;
        trade.TradeDate = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        trade.TradeRef = m.def.market + "-" + trade.TradeNo;
        trade.Ref = o.Ref;
        trade.Ref2 = o.Ref2;
        trade.Initiator = o.Initiator;
        trade.GatewayCode = o.GatewayCode;
        trade.DecInPrice = m.def.decimals;
        acc.trades.add(trade);

        Position p = acc.positions.computeIfAbsent(o.ProdCode, Position::new);
        double realizedBefore = p.realizedPL;
        p.fill(o.BuySell, qty, price, m.def.contractSize);
        // Fees and realised profit or loss settle into today's cash of the product's currency.
        double[] cash = acc.cash.computeIfAbsent(m.def.ccy, k -> new double[2]);
        double fee = m.def.fee * qty;
        acc.fees += fee * rate(m.def.ccy, acc.def.baseCcy);
        cash[1] += p.realizedPL - realizedBefore - fee;
        m.trade(price, qty, t);
        reportFill(acc, o, trade, p);
    }

    private void reportFill(Account acc, SPApiOrder o, SPApiTrade trade, Position p) {
        report(acc, o);
        Market m = market(p.prodCode);
        for (final ProxySession s : watchers(acc.def.accNo)) {
            final SPApiTrade t = copy(trade);
            final SPApiPos pos = toPos(acc, p);
            final SPApiAccInfo info = s.cache.getAccountCache().getAccInfo(acc.def.accNo);
            final UpdatedAccountBalancePushMessage bal = balancePush(acc, m.def.ccy, (char) 2);
            final Account a = acc;
            s.post(() -> {
                s.cache.getTradeCache().add(t);
                for (TradeEventListener l : s.tradeListeners) l.onTradeReport(0, t);
                info.saveOrUpdate(pos);
                for (AccountDataListener l : s.accountListeners) l.onUpdatedAccountPositionPush(info, pos);
                info.saveOrUpdate(bal);
                for (AccountDataListener l : s.accountListeners) l.onUpdatedAccountBalancePush(bal);
                synchronized (TradingBackEnd.this) {
                    fillAccInfo(a, info);
                }
                for (AccountDataListener l : s.accountListeners) l.onAccountInfoPush(info);
            });
        }
        pushPrice(m);
    }

    static SPApiTrade copy(SPApiTrade t) {
        SPApiTrade c = new SPApiTrade();
        c.TradeNo = t.TradeNo;
        c.ClOrderId = t.ClOrderId;
        c.TradeDate = t.TradeDate;
        c.TradeTime = t.TradeTime;
        c.ProdCode = t.ProdCode;
        c.BuySell = t.BuySell;
        c.OpenClose = t.OpenClose;
        c.TradedQty = t.TradedQty;
        c.Price = t.Price;
        c.TradeRef = t.TradeRef;
        c.AccNo = t.AccNo;
        c.IntOrderNo = t.IntOrderNo;
        c.RecNo = t.RecNo;
        c.ExtOrderNo = t.ExtOrderNo;
        c.Status = t.Status;
        c.TotalQty = t.TotalQty;
        c.RemainingQty = t.RemainingQty;
        c.OrderPrice = t.OrderPrice;
        c.Qty = t.Qty;
        c.Ref = t.Ref;
        c.Ref2 = t.Ref2;
        c.Initiator = t.Initiator;
        c.GatewayCode = t.GatewayCode;
        c.AvgTradedPrice = t.AvgTradedPrice;
        c.DecInPrice = t.DecInPrice;
        return c;
    }

    // ---------------------------------------------------------------- prices

    /** Copies the market into the handle's cached product, the object that price pushes refer to. */
    TProduct toProduct(ProxySession s, Market m) {
        TProduct p = s.cache != null ? s.cache.getProductCache().getProduct(m.def.code) : new TProduct();
        TradingData.ProductDef d = m.def;
        p.ProdCode = d.code;
        p.ProdName = d.name;
        p.ProdName1 = d.name;
        p.ProdName2 = d.name;
        p.InstCode = d.inst;
        p.MarketCode = d.market;
        p.ProdType = (char) d.type;
        p.Ccy = d.ccy;
        p.DecInPrice = (char) d.decimals;
        p.TickSize = 1;
        p.LotSize = d.lotSize;
        p.ContractSize = (float) d.contractSize;
        p.CallPut = d.callPutFlag();
        p.Strike = d.strike;
        p.PriceMode = (char) 3;
        p.TradeStatus = 'O';
        p.MaxDepth = Market.DEPTH;
        p.MaxLast = Market.LASTS;
        p.Close = d.close;
        p.ExpiryDate = d.expiry == null ? 0 : LocalDate.parse(d.expiry).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        p.CloseDate = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        if (p.LinkedCodeList == null) { // the related products: the others of its instrument (a future's options, an option's future)
            p.LinkedCodeList = new ArrayList<>();
            for (Market o : markets.values()) if (o != m && o.def.inst.equals(d.inst)) p.LinkedCodeList.add(o.def.code);
        }
        if (p.Bid == null || p.Bid.length < Market.DEPTH) {
            p.Bid = new double[20];
            p.BidQty = new int[20];
            p.Ask = new double[20];
            p.AskQty = new int[20];
            p.Last = new double[20];
            p.LastQty = new int[20];
        }
        for (int i = 0; i < Market.DEPTH; i++) {
            p.Bid[i] = m.bidAt(i);
            p.BidQty[i] = m.bidQty[i];
            p.Ask[i] = m.askAt(i);
            p.AskQty[i] = m.askQty[i];
        }
        if (p.LastTime == null) p.LastTime = new long[20];
        System.arraycopy(m.lastPrices, 0, p.Last, 0, Market.LASTS);
        System.arraycopy(m.lastQtys, 0, p.LastQty, 0, Market.LASTS);
        System.arraycopy(m.lastTimes, 0, p.LastTime, 0, Market.LASTS);
        if (m.lastTimes[0] == 0) p.Last[0] = m.last; // no trade yet today: the last price is the close
        p.Open = m.open;
        p.High = m.high;
        p.Low = m.low;
        p.TurnoverVol = m.volume;
        p.TurnoverAmount = (long) m.turnover;
        p.PriceSeqNo = m.seq;
        p.Timestamp = now();
        return p;
    }

    synchronized void subscribe(final ProxySession s, String code, final MarketDataListener l) {
        final Market m = market(code);
        if (m == null || l == null) return;
        s.subscribe(code, l);
        s.post(() -> {
            StaticDataPushMessage sd = new StaticDataPushMessage();
            sd.setHostType(HOST_PRICE);
            UpdatedPricePushMessage up = new UpdatedPricePushMessage();
            up.setHostType(HOST_PRICE);
            synchronized (TradingBackEnd.this) {
                sd.ProductRef = toProduct(s, m);
                up.ProductRef = sd.ProductRef;
                up.SnapPriceRemainingQuota = s.snapQuota;
            }
            l.onStaticDataReceived(sd);
            l.onMarketDataUpdated(up);
        });
    }

    /** One price now; with includeQuota the request counts against the user's snapshot quota. */
    synchronized void snapshot(final ProxySession s, String code, boolean includeQuota, final MarketDataListener l) {
        final Market m = market(code);
        if (m == null || l == null || !s.loggedIn()) return;
        if (includeQuota) {
            if (s.snapQuota <= 0) return;
            s.snapQuota--;
        }
        final int quota = s.snapQuota;
        s.post(() -> {
            UpdatedPricePushMessage up = new UpdatedPricePushMessage();
            up.setHostType(HOST_PRICE);
            synchronized (TradingBackEnd.this) {
                up.ProductRef = toProduct(s, m);
            }
            up.IsSnapPriceUser = includeQuota ? 'Y' : 'N';
            up.SnapPriceRemainingQuota = quota;
            l.onMarketDataUpdated(up);
        });
    }

    private void pushPrice(Market m) {
        for (final ProxySession s : sessions()) {
            if (!s.priceConnected) continue;
            java.util.Set<MarketDataListener> subs = s.priceSubscribers.get(m.def.code);
            if (subs == null || subs.isEmpty()) continue;
            final List<MarketDataListener> targets = new ArrayList<>(subs);
            s.post(() -> {
                UpdatedPricePushMessage up = new UpdatedPricePushMessage();
                up.setHostType(HOST_PRICE);
                synchronized (TradingBackEnd.this) {
                    up.ProductRef = toProduct(s, m);
                }
                up.SnapPriceRemainingQuota = s.snapQuota;
                for (MarketDataListener l : targets) l.onMarketDataUpdated(up);
            });
        }
    }

    private void pushTicker(Market m) {
        for (final ProxySession s : sessions()) {
            if (!s.tickerConnected) continue;
            java.util.Set<TickerDataListener> subs = s.tickerSubscribers.get(m.def.code);
            if (subs == null || subs.isEmpty()) continue;
            final TTickerData t = new TTickerData();
            t.ProdCode = m.def.code;
            t.Price = m.last;
            t.Qty = m.lastQtys[0];
            t.TickerTime = m.lastTimes[0];
            t.DealSrc = 1;
            t.DecInPrice = m.def.decimals;
            final List<TickerDataListener> targets = new ArrayList<>(subs);
            s.post(() -> {
                TickerPushMessage push = new TickerPushMessage();
                push.setHostType(HOST_TICKER);
                push.Ticker = t;
                for (TickerDataListener l : targets) l.onTickerPush(push);
            });
        }
    }

    /** A request for quote: the market makers answer with a fresh quote of the product. */
    synchronized void quoteRequest(ProxySession s, String code) {
        Market m = market(code);
        if (m == null || !s.loggedIn()) return;
        m.requote();
        pushPrice(m);
    }

    /** (Re)starts the price clock: at most one step is ever waiting on the main looper. */
    private synchronized void startTicking() {
        if (tickHandler != null) tickHandler.removeCallbacks(tickStep);
        scheduleTick();
    }

    private synchronized void scheduleTick() {
        long interval = data.system.priceIntervalMs > 0 ? data.system.priceIntervalMs : 1000;
        tickHandler = new Handler(Looper.getMainLooper());
        tickHandler.postDelayed(tickStep, interval);
    }

    private void tick() {
        synchronized (this) {
            if (instance != this) return; // a reset started a new back end
            boolean anyone = false;
            for (ProxySession s : sessions()) anyone |= s.loggedIn();
            if (!anyone) return;
            for (Market m : markets.values()) {
                if (!m.def.isOption()) {
                    moveTo(m, -1);
                    continue;
                }
                // An option trades at its fair value on the underlying's last price, when that moved it;
                // else its quote is sent again, as every market's is on each tick.
                double fair = fairPrice(m);
                if (fair > 0 && m.round(fair) != m.last) moveTo(m, fair);
                else pushPrice(m);
            }
            checkIdle();
        }
        scheduleTick();
    }

    /** Moves one market (a random step when price is negative) and runs everything that depends on it. */
    private void moveTo(Market m, double price) {
        if (price < 0) m.step(now()); else m.trade(price, 1, now());
        for (Account acc : accounts.values()) {
            for (SPApiOrder o : new ArrayList<>(acc.orders)) {
                if (o.ProdCode.equals(m.def.code) && o.Status == ST_WORKING) match(acc, o, m, false);
            }
        }
        pushPrice(m);
        pushTicker(m);
        for (Account acc : accounts.values()) {
            final Position p = acc.positions.get(m.def.code);
            if (p == null || p.netQty == 0) continue;
            for (final ProxySession s : watchers(acc.def.accNo)) {
                final SPApiPos pos = toPos(acc, p);
                final SPApiAccInfo info = s.cache.getAccountCache().getAccInfo(acc.def.accNo);
                final Account a = acc;
                s.post(() -> {
                    info.saveOrUpdate(pos);
                    for (AccountDataListener l : s.accountListeners) l.onUpdatedAccountPositionPush(info, pos);
                    synchronized (TradingBackEnd.this) {
                        fillAccInfo(a, info);
                    }
                    for (AccountDataListener l : s.accountListeners) l.onAccountInfoPush(info);
                });
            }
        }
    }

    /** An option's fair value (Black 1976, no interest) on its underlying's last price, at least one tick; 0 for others. */
    double fairPrice(Market m) {
        Market u = m.def.isOption() ? market(m.def.underlying) : null;
        if (u == null) return 0;
        double years = Math.max(0, yearsTo(m.def.expiry));
        return Math.max(m.def.tick, OptionPricing.premium(m.def.callPutFlag(), u.last, m.def.strike, 0, years, m.def.volatility));
    }

    static double yearsTo(String date) {
        if (date == null) return 0;
        long expiry = LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return (expiry - now()) / (365.0 * 86400);
    }

    /** Lets a test or another stand-in move the market to a price: a trade there, with what follows from it. */
    public synchronized void tradeAt(String code, double price) {
        Market m = market(code);
        if (m == null) throw new IllegalArgumentException("no product " + code);
        moveTo(m, m.round(price));
    }

    /** Bid, ask and last of a product now, for tests and the other stand-ins. */
    public synchronized double[] quote(String code) {
        Market m = market(code);
        return m == null ? null : new double[] {m.bid, m.ask, m.last};
    }

    // ---------------------------------------------------------------- idle time

    private void checkIdle() {
        long nowMs = System.currentTimeMillis();
        for (final ProxySession s : sessions()) {
            if (!s.loggedIn() || !s.idleTaskStarted) continue;
            long idleMin = (nowMs - s.lastActivity) / 60000L;
            if (data.system.idleLogoutMinutes > 0 && idleMin >= data.system.idleLogoutMinutes) {
                final ForceLogoutPushMessage push = new ForceLogoutPushMessage();
                push.setHostType(HOST_TRADE);
                push.setReasonCode(1);
                push.setReasonText("Logged out after " + idleMin + " minutes without activity");
                s.idleTaskStarted = false;
                s.post(() -> {
                    for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onForceLogoutPush(push);
                });
            } else if (data.system.idleWarningMinutes > 0 && idleMin >= data.system.idleWarningMinutes && !s.idleWarned) {
                s.idleWarned = true;
                final IdleTimeWarningPushMessage push = new IdleTimeWarningPushMessage();
                push.setHostType(HOST_TRADE);
                push.setPromptWarning(true);
                push.setWarningText("No activity for " + idleMin + " minutes; you will be logged out after "
                        + data.system.idleLogoutMinutes + " minutes");
                s.post(() -> {
                    for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onIdleTimeWarningPush(push);
                });
            }
        }
    }

    synchronized void idleUpdate(ProxySession s) {
        s.lastActivity = s.lastTouch;
        s.idleWarned = false;
    }

    // ---------------------------------------------------------------- user administration

    synchronized void changePassword(final ProxySession s, String oldPassword, String newPassword) {
        final PasswordChangeReplyMessage reply = new PasswordChangeReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setSystemId(s.systemId);
        if (!s.loggedIn()) {
            reply.setReturnCode(ERR_PASSWORD);
            reply.setErrorMessage("Not logged in");
        } else if (oldPassword == null || !s.user.password.equals(oldPassword)) {
            reply.setReturnCode(ERR_PASSWORD);
            reply.setErrorMessage("Current password is wrong");
        } else if (newPassword == null || newPassword.length() < 6) {
            reply.setReturnCode(ERR_PASSWORD);
            reply.setErrorMessage("New password must have at least 6 characters");
        } else if (newPassword.equals(oldPassword)) {
            reply.setReturnCode(ERR_PASSWORD);
            reply.setErrorMessage("New password must differ from the current one");
        } else {
            s.user.password = newPassword;
            s.loginPassword = newPassword;
            reply.setReturnCode(0);
        }
        s.post(() -> {
            for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onPasswordChangeReply(reply);
        });
    }

    synchronized void registerDevice(ProxySession s) {
        if (s.user == null || s.deviceSerialNo == null) return;
        for (String[] d : s.user.devices) if (d[0].equals(s.deviceSerialNo)) return;
        s.user.devices.add(new String[] {s.deviceSerialNo, s.deviceInfo});
    }

    synchronized void queryDevices(final ProxySession s) {
        if (!s.loggedIn()) return;
        registerDevice(s);
        StringBuilder serials = new StringBuilder();
        StringBuilder infos = new StringBuilder();
        for (String[] d : s.user.devices) {
            if (serials.length() > 0) {
                serials.append(';');
                infos.append(';');
            }
            serials.append(d[0]);
            infos.append(d[1] == null ? "" : d[1]);
        }
        final DeviceListReplyMessage reply = new DeviceListReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setSystemId(s.systemId);
        reply.setDeviceCount((short) s.user.devices.size());
        reply.setSerialNoList(serials.toString());
        reply.setDeviceInfoList(infos.toString());
        s.post(() -> {
            for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onDeviceListReply(reply);
        });
    }

    /** 0 removes this device, 1 all devices, 2 the device with the serial number. */
    synchronized void removeDevice(ProxySession s, int removeType, String serialNo) {
        if (!s.loggedIn()) return;
        if (removeType == 1) s.user.devices.clear();
        else {
            String target = removeType == 0 ? s.deviceSerialNo : serialNo;
            s.user.devices.removeIf(d -> d[0].equals(target));
        }
        queryDevices(s);
    }

    synchronized void requestChallenge(final ProxySession s, int mode) {
        if (!s.loggedIn()) return;
        s.pendingChallenge = nextChallengeNo++;
        final UserChallengeNotificationMessage msg = new UserChallengeNotificationMessage();
        msg.setHostType(HOST_TRADE);
        msg.setSystemId(s.systemId);
        msg.setRequestNo(s.pendingChallenge);
        msg.setRequestTime(now());
        msg.setChallengeMode((char) mode);
        msg.setAnswerType('P');
        msg.setChallengeQuestion("Enter your security PIN");
        s.post(() -> {
            for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onUserChallengeNotification(msg);
        });
    }

    /**
     * The answer may come sealed by encryptLocal/encryptFinal under the device's serial number. A wrong answer is
     * followed by a new challenge in the same mode, which the user answers again.
     */
    synchronized void answerChallenge(final ProxySession s, long requestNo, char mode, String response) {
        final UserChallengeAnswerReplyMessage reply = new UserChallengeAnswerReplyMessage();
        reply.setHostType(HOST_TRADE);
        reply.setSystemId(s.systemId);
        reply.setRequestNo((int) requestNo);
        reply.setRequestTime(now());
        boolean wrong = false;
        if (!s.loggedIn() || s.pendingChallenge == 0 || s.pendingChallenge != requestNo) {
            reply.setReturnCode(ERR_CHALLENGE);
            reply.setErrorMessage("No such challenge is waiting for an answer");
        } else if (s.user.def.pin == null || !s.user.def.pin.equals(AnswerCipher.open(response, s.deviceSerialNo))) {
            reply.setReturnCode(ERR_CHALLENGE);
            reply.setErrorMessage("Wrong answer to the challenge");
            wrong = true;
        } else {
            s.pendingChallenge = 0;
            reply.setReturnCode(0);
        }
        s.post(() -> {
            for (SPNativeApiProxyEventListener l : s.proxyListeners) l.onUserChallengeAnswerReply(reply);
        });
        if (wrong) requestChallenge(s, mode);
    }

    /** 0 trading limit, 1 credit limit, 2 maximum margin, 3 maximum loan: set by the AE of the account. */
    synchronized void changeLimit(final ProxySession s, String accNo, final int which, double value) {
        Account acc = account(accNo);
        int code = 0;
        String error = null;
        if (!s.loggedIn() || !s.user.def.ae || acc == null || !mayTrade(s, accNo)) {
            code = ERR_ADMIN;
            error = "Only the AE of account " + accNo + " may change its limits";
        } else if (value < 0) {
            code = ERR_ADMIN;
            error = "A limit cannot be negative";
        } else if (which == 0) acc.tradingLimit = value;
        else if (which == 1) acc.creditLimit = value;
        else if (which == 2) acc.maxMargin = value;
        else acc.loanLimit = value;
        final int rc = code;
        final String err = error;
        if (rc == 0) for (ProxySession w : watchers(acc.def.accNo)) recalc(w, acc.def.accNo);
        s.post(() -> {
            for (TradingAdminEventListener l : s.adminListeners) {
                if (which == 0) {
                    TradingLimitChangeReplyMessage m = new TradingLimitChangeReplyMessage();
                    m.setReturnCode(rc);
                    m.setErrorMessage(err);
                    l.onTradingLimitChangeReply(m);
                } else if (which == 1) {
                    CreditLimitChangeReplyMessage m = new CreditLimitChangeReplyMessage();
                    m.setReturnCode(rc);
                    m.setErrorMessage(err);
                    l.onCreditLimitChangeReply(m);
                } else if (which == 2) {
                    MaxMarginChangeReplyMessage m = new MaxMarginChangeReplyMessage();
                    m.setReturnCode(rc);
                    m.setErrorMessage(err);
                    l.onMaxMarginChangeReply(m);
                } else {
                    MaxLoanLimitChangeReplyMessage m = new MaxLoanLimitChangeReplyMessage();
                    m.setReturnCode(rc);
                    m.setErrorMessage(err);
                    l.onMaxLoanLimitChangeReply(m);
                }
            }
        });
    }

    /** The host lists of a link, by host type (80/81 trade, 83 price, 88 ticker, as the callers read them). */
    static ArrayList<TServerHost> hostsFor(ProxySession s, int hostType) {
        if (hostType == HOST_PRICE && !s.priceHosts.isEmpty()) return s.priceHosts;
        if (hostType == HOST_TICKER && !s.tickerHosts.isEmpty()) return s.tickerHosts;
        return s.tradeHosts;
    }

    /** The host that the link of this host type connected to; null for other types or before a connect. */
    TServerHost host(ProxySession s, int hostType) {
        if (hostType != HOST_TRADE && hostType != 81 && hostType != HOST_PRICE && hostType != HOST_TICKER) return null;
        ArrayList<TServerHost> hosts = hostsFor(s, hostType);
        int index = s.connectedHostIndex;
        if (index < 0 || index >= hosts.size()) return null;
        TServerHost h = new TServerHost();
        h.setHost(hosts.get(index).getHost());
        h.setPort(hosts.get(index).getPort());
        return h;
    }
}

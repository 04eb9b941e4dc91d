package hk.com.elridex.spapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.trade.SPApiTrade;
import hk.com.elridex.spapi.listener.SPNativeApiProxyEventListener;
import hk.com.elridex.spcore.cache.CacheHolder;
import hk.com.elridex.spcore.spmessage.tserver.LoginReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeAnswerReplyMessage;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.trading.TradingBackEnd;

/** The rules of the trading back end that the API layer's callers rest on, through the proxy wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradingBackEndTest {
    /**
     * The singleton wrapper, fetched again in each setUp after the back end is reset.
     */
    private SPNativeApiProxyWrapper api;
    /**
     * Every login reply in arrival order; login() returns the last one.
     */
    private final List<LoginReplyMessage> loginReplies = new ArrayList<>();
    /**
     * Arguments of every callback whose name starts with onUserChallenge, notifications and answer
     * replies mixed together, in arrival order.
     */
    private final List<Object> challengeMessages = new ArrayList<>();

    @Before
    public void setUp() {
        TradingBackEnd.reset();
        api = SPNativeApiProxyWrapper.getInstance();
        api.initialize("PROXY1", true, 1.0, 1.0, 1.0);
        // The listener interface is implemented with java.lang.reflect.Proxy, so only the two
        // callbacks of interest need handling; every other method returns null.
        api.registerProxyListener((SPNativeApiProxyEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SPNativeApiProxyEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTServerLoginReply")) loginReplies.add((LoginReplyMessage) args[0]);
                    if (method.getName().startsWith("onUserChallenge")) challengeMessages.add(args[0]);
                    return null;
                }));
    }

    /**
     * Points the wrapper at a single localhost host, sets the credentials before connecting, and
     * returns the newest reply; if no reply arrived, the get(-1) throws.
     */
    private LoginReplyMessage login(String userId, String password) {
        TServerHost host = new TServerHost();
        host.setHost("localhost");
        host.setPort(8080);
        ArrayList<TServerHost> hosts = new ArrayList<>();
        hosts.add(host);
        api.setLogin(userId, password);
        api.setHostList(hosts, false);
        assertTrue(api.connectTradeServer(false, true, 0));
        // The login reply is delivered through the main looper, so the looper is idled before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loginReplies.get(loginReplies.size() - 1);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginReplyMessage refused = login("DEMO01", "not-the-password");
        // A refusal is any non-zero return code, carrying the server's message text.
        assertNotEquals(0, refused.getReturnCode());
        assertEquals("Invalid user ID or password", refused.getErrorMessage());

        // A second login on the same wrapper succeeds, so a refused attempt does not block a
        // retry.
        LoginReplyMessage accepted = login("DEMO01", "demo1234");
        assertEquals(0, accepted.getReturnCode());
        assertEquals("DEMO01", accepted.getAccNo());
    }

    @Test
    public void anAccountShowsItsClientLoggedIn() {
        login("DEMO01", "demo1234");
        // After login, the account cache holds LoginStatus 1 for the client's own account.
        assertEquals(1, api.getCacheHolder().getAccountCache().getAccInfo("DEMO01").LoginStatus);
    }

    @Test
    public void restingBuyOrderFillsWhenThePriceReachesItAndOpensThePosition() {
        login("DEMO01", "demo1234");
        CacheHolder cache = api.getCacheHolder();
        // Position and HKD cash are read before the order, so the changes can be checked as
        // differences.
        int before = cache.getAccountCache().getAccInfo("DEMO01").get("HSIZ6").NetQty;
        double cashBefore = api.getTradeContext().getAccountCashBalance("DEMO01", "HKD");

        SPApiOrder order = new SPApiOrder();
        order.AccNo = "DEMO01";
        order.ProdCode = "HSIZ6";
        order.BuySell = 'B';
        order.Qty = 2;
        order.Price = 19700;
        // The order must rest until the trade below: one working order, with Status 1.
        api.addOrderRecord(order);
        shadowOf(Looper.getMainLooper()).idle();
        List<SPApiOrder> working = cache.getOrderCache().getAll("DEMO01");
        assertEquals(1, working.size());
        assertEquals(1, working.get(0).Status);

        // A trade at 19690, below the 19700 limit, fills the order at its own limit price, not at
        // the trade price, and removes it from the working orders.
        TradingBackEnd.get().tradeAt("HSIZ6", 19690);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cache.getOrderCache().getAll("DEMO01").isEmpty());
        List<SPApiTrade> trades = cache.getTradeCache().getAll("DEMO01");
        assertEquals(1, trades.size());
        assertEquals(19700, trades.get(0).Price, 0);
        assertEquals(2, trades.get(0).Qty);
        SPApiPos pos = cache.getAccountCache().getAccInfo("DEMO01").get("HSIZ6");
        assertEquals(before + 2, pos.NetQty);
        assertEquals(2, pos.LongQty);
        // Cash falls by 30 for each of the 2 contracts; the 1e-9 tolerance absorbs floating-point
        // error.
        assertEquals(cashBefore - 2 * 30, api.getTradeContext().getAccountCashBalance("DEMO01", "HKD"), 1e-9);
    }

    @Test
    public void userWithoutAccountsIsInQuoteOnlyMode() {
        // QUOTE01 logs in successfully but has no accounts, so the context reports quote-only mode
        // while server time still arrives.
        assertEquals(0, login("QUOTE01", "quote1234").getReturnCode());
        assertTrue(api.getTradeContext().isQuoteOnlyMode());
        assertTrue(api.getTradeContext().getServerTime() > 0);
        // All sessions are logged out first, so the next login starts a fresh session whose mode
        // is worked out again.
        api.logoutAllSessions();
        login("DEMO01", "demo1234");
        assertFalse(api.getTradeContext().isQuoteOnlyMode());
    }

    @Test
    public void aFuturesOnlySystemShowsTheCashAccountViewAndNoSecuritiesOrOptionColumns() {
        TradeContextWrapper context = api.getTradeContext();
        // With no login at all, the context already reports cash mode only, with loan, full,
        // margin and option modes off.
        assertTrue(context.isCashMode());
        assertFalse(context.isLoanMode() || context.isFullMode() || context.isMarginMode() || context.isOptionMode());
    }

    @Test
    public void sealedChallengeAnswerOpensOnlyUnderTheDevicesSerialNumber() {
        // Registering the device before login sets the serial number that the challenge answer
        // must be sealed under.
        api.registerDevice("SERIAL-1", "phone");
        login("DEMO01", "demo1234");
        UserChallengeAnswerReplyMessage right = answer("SERIAL-1");
        assertEquals(0, right.getReturnCode());
        assertNotEquals(0, answer("SERIAL-2").getReturnCode());
    }

    /**
     * Requests a challenge, seals the fixed answer text under keyText and the challenge's request
     * time, wraps it again with the server time, and sends it. Returns the last answer reply,
     * skipping any new challenge that a wrong answer triggers.
     */
    private UserChallengeAnswerReplyMessage answer(String keyText) {
        api.requestUserChallenge('P');
        shadowOf(Looper.getMainLooper()).idle();
        UserChallengeNotificationMessage challenge = (UserChallengeNotificationMessage) challengeMessages.get(challengeMessages.size() - 1);
        // keyText acts as the sealing key, so an answer sealed under a different serial number is
        // refused.
        String sealed = api.encryptLocalMessage("246810", keyText, challenge.getRequestTime());
        String answer = api.encryptFinalMessage(sealed, keyText, challenge.getRequestTime(), api.getTradeContext().getServerTime());
        api.sendUserChallengeAnswer(challenge.getRequestTime(), challenge.getRequestNo(), challenge.getChallengeMode(), answer, challenge.getAnswerType(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong answer's reply is followed by a new challenge.
        return (UserChallengeAnswerReplyMessage) challengeMessages.stream().filter(m -> m instanceof UserChallengeAnswerReplyMessage)
                .reduce((a, b) -> b).get();
    }
}

/*
 * Every HTTP call resolves its base URL with serviceUrl, adds query parameters and hands an OkHttp
 * request with the callback to HttpHelper.execute. A null URL makes the call return without ever
 * invoking the callback. Three OkHttp clients are created together on first use and then shared: a
 * plain client, a second one from createClient(app, true) that is always passed to HttpHelper as
 * well, and a caching copy of the plain one used for the market catalogue root. Profile downloads
 * make no request here; they delegate to the connection manager.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import app.chart.model.ChartInterval;
import app.chart.model.ChartDateRange;
import app.lang.WebId;

import com.google.gson.Gson;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.HttpHelper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;
import hk.com.elridex.spapi.profile.util.UrlUtils;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.notification.json.device.RemoveUserDeviceRequestMessage;
import hk.com.elridex.spmobile.sptraderprohd.notification.json.device.SyncUserDeviceRequestMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * The app's REST calls: system profile downloads (through the ProfileManager), push token and
 * device registration, message reports, demo accounts, chart data, the product catalogue, prices,
 * options and the account search. Each service is found through the service link of its web id
 * in the active system profile, else the trading library's hyperlink, else the profile host
 * chosen by the speed test (see {@link app.profile.CloudHost}). Results go to the callback.
 */
public class RestService {
    /**
     * The runtime class name, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getName();

    /**
     * Media type of the JSON bodies that post() sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final SPNativeApiProxyWrapper spApi;
    private final ApiApplication app;
    private final Gson gson = new Gson();
    /**
     * All three clients are null until client() runs, which creates them at once; cachingClient()
     * and every request path call it first.
     */
    private OkHttpClient client;
    private OkHttpClient secureClient;
    private OkHttpClient cachingClient;

    public RestService(SPNativeApiProxyWrapper spApi, ApiApplication app) {
        this.spApi = spApi;
        this.app = app;
    }

    /**
     * synchronized so that concurrent first calls build a single set of clients. newBuilder keeps
     * the plain client's settings and connection pool and adds a 1 MiB (1024 × 1024 bytes) disk
     * cache under cacheDir/rest.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = HttpHelper.createClient(app, false);
            secureClient = HttpHelper.createClient(app, true);
            cachingClient = client.newBuilder()
                    .cache(new Cache(new File(app.getCacheDir(), "rest"), 1024 * 1024))
                    .build();
        }
        return client;
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String md5Upper(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text is hashed as if it were empty text rather than failing.
            byte[] digest = md.digest(StringUtils.defaultString(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0..255, so each byte prints as
                // exactly two hex digits; the byte -1 becomes FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java platforms are required to provide MD5, so this path only turns an unexpected
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** The hash of a login secret for a login time: MD5 of the text and the time. */
    public static String computeHash(String text, long loginTime) {
        // The time is appended as decimal text: text abc with loginTime 1700 hashes the string
        // abc1700.
        return md5Upper(text + loginTime);
    }

    // ---- system profiles: the ProfileManager downloads, its listeners get the result ----

    public void downloadEnhancedProfile(String systemId) {
        // Makes no HTTP request here; the connection manager downloads the profile and reports
        // through its own listeners, not a callback.
        app.getConnectionManagerInstance().downloadNewProfile(systemId);
    }

    public void downloadSystemProfile(String systemId, String userId) {
        // Passes no login hosts, unlike loadLoginUrls, so the connection manager uses its own.
        app.getConnectionManagerInstance().downloadSystemProfiles(null, systemId, userId);
    }

    /** Downloads the system profiles from the given login hosts (the speed test picks one). */
    public void loadLoginUrls(List loginUrls, String systemId, String userId) {
        app.getConnectionManagerInstance().downloadSystemProfiles(loginUrls, systemId, userId);
    }

    // ---- push notification and device services ----

    public void registerPushToken(String id, String token, String packageName, String pushType, FallbackCallback callback) {
        // Tags the token with the trade context's system and user id. The anonymous variant sends
        // a language and an unsubscribe flag instead.
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_PUSH_NOTIF_REG, "/register");
        if (url == null) return;
        url.addQueryParameter("id", id)
                .addQueryParameter("token", token)
                .addQueryParameter("package", packageName)
                .addQueryParameter("push_type", pushType)
                .addQueryParameter("system_id", spApi.getTradeContext().getSystemIdentifier())
                .addQueryParameter("user_id", spApi.getTradeContext().getUserIdValue());
        get(url, callback);
    }

    public void registerAnonymousPushToken(String id, String token, String packageName, String pushType, String lang,
                                           boolean unsubscribe, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_PUSH_NOTIF_REG, "/anonymous");
        if (url == null) return;
        // unsubscribe is sent as 1 or 0, the same boolean form used for option and adjusted
        // elsewhere.
        url.addQueryParameter("id", id)
                .addQueryParameter("token", token)
                .addQueryParameter("package", packageName)
                .addQueryParameter("push_type", pushType)
                .addQueryParameter("lang", lang)
                .addQueryParameter("unsubscribe", unsubscribe ? "1" : "0");
        get(url, callback);
    }

    /**
     * Keeps a report of the message state until the server has it: the record is written first,
     * and the caller deletes it once the reply's return code is 0; NotificationService
     * .resendMessageReport sends the ones left.
     */
    public void reportMessageState(String messageId, long createdTime, MessageStateEnum state, FallbackCallback callback) {
        MessageReport report = new MessageReport();
        report.setMessageId(messageId);
        report.setCreatedTime(createdTime);
        report.setMessageState(state);
        // Saved before the URL is resolved. When no URL can be made, the report stays stored for a
        // resend and the callback is never called.
        app.getRepositories().getMessageReportRepository().save(report);

        HttpUrl.Builder url = serviceUrl(WebId.WEBID_MESSAGE_PORTAL, "/report");
        if (url == null) return;
        url.addQueryParameter("message_id", messageId)
                .addQueryParameter("created_time", String.valueOf(createdTime))
                .addQueryParameter("state", state.name());
        get(url, callback);
    }

    public void removeUserDevice(String userId, String systemId, String pushToken, long userSeq, String deviceToken,
                                 boolean removeAll, FallbackCallback callback) {
        RemoveUserDeviceRequestMessage msg = new RemoveUserDeviceRequestMessage();
        fillCommon(msg, userId, systemId);
        msg.setDeviceId(deviceToken);
        msg.setAllDevice(removeAll);
        // The JSON body carries the ids and SSO fields; post() puts the push token and user
        // sequence in the query string. removeAll sets the message's all-device flag.
        post(WebId.WEBID_PUSH_NOTIF_REG, "/device/remove", pushToken, userSeq, gson.toJson(msg), callback);
    }

    public void syncUserDevice(String userId, String systemId, String pushToken, long userSeq, String[] deviceTokens,
                               FallbackCallback callback) {
        SyncUserDeviceRequestMessage msg = new SyncUserDeviceRequestMessage();
        fillCommon(msg, userId, systemId);
        msg.setDeviceIdList(deviceTokens);
        // deviceTokens is sent as the message's device id list in the JSON body.
        post(WebId.WEBID_PUSH_NOTIF_REG, "/device/sync", pushToken, userSeq, gson.toJson(msg), callback);
    }

    private void fillCommon(hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonRequestMessage msg,
                            String userId, String systemId) {
        msg.setUserId(userId);
        msg.setSystemId(systemId);
        // The SSO token and login time are read from the trade context when the call is made, not
        // when the service was built.
        msg.setSsoToken(spApi.getTradeContext().getServerSsoToken());
        msg.setSsoTimestamp(spApi.getTradeContext().getServerLoginTime());
    }

    public void requestDemoAccount(String systemId, String userId, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_DEMO_LOGIN, "/account");
        if (url == null) return;
        url.addQueryParameter("system_id", systemId);
        // user_id is added only when userId is neither null nor empty.
        if (StringUtils.isNotEmpty(userId)) {
            url.addQueryParameter("user_id", userId);
        }
        get(url, callback);
    }

    // ---- chart data: a header line, then open,high,low,close,volume,seconds,day-end lines ----

    public void fetchChartData(String productCode, ChartInterval interval, int period, boolean isOption,
                               ChartDateRange dateRange, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_WEBCHART, "/data");
        if (url == null) return;
        // The interval is sent in seconds and the range in days: a 5-minute interval over 30 days
        // sends interval=300 and days=30.
        url.addQueryParameter("prod_code", productCode)
                .addQueryParameter("interval", String.valueOf(interval.getSeconds()))
                .addQueryParameter("period", String.valueOf(period))
                .addQueryParameter("option", isOption ? "1" : "0")
                .addQueryParameter("days", String.valueOf(dateRange.getDays()));
        get(url, callback);
    }

    public void requestChartData(String productCode, Object chartPeriod, int priceMode, boolean adjustedPrices,
                                 Object timeRange, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_WEBCHART, "/data");
        if (url == null) return;
        // chartPeriod and timeRange go through String.valueOf, so null is sent as the text null
        // and other objects as their toString().
        url.addQueryParameter("prod_code", productCode)
                .addQueryParameter("chart_period", String.valueOf(chartPeriod))
                .addQueryParameter("price_mode", String.valueOf(priceMode))
                .addQueryParameter("adjusted", adjustedPrices ? "1" : "0")
                .addQueryParameter("time_range", String.valueOf(timeRange));
        get(url, callback);
    }

    // ---- product catalogue and search ----

    public void getGroupCategories(FallbackCallback callback) {
        catalog(WebId.WEBID_CATEGORY_REST, "/groups", null, null, callback);
    }

    public void getCategoriesByGroup(String groupCode, FallbackCallback callback) {
        catalog(WebId.WEBID_CATEGORY_REST, "/categories", "group", groupCode, callback);
    }

    public void getSubcategories(String categoryId, FallbackCallback callback) {
        catalog(WebId.WEBID_CATEGORY_REST, "/subcategories", "category_id", categoryId, callback);
    }

    public void getProductsByCategoryId(String categoryId, FallbackCallback callback) {
        catalog(WebId.WEBID_CATEGORY_REST, "/products", "category_id", categoryId, callback);
    }

    public void getOptionsGroupCategories(FallbackCallback callback) {
        // Differs from getGroupCategories only by sending option=1.
        catalog(WebId.WEBID_CATEGORY_REST, "/groups", "option", "1", callback);
    }

    public void getOptionsSubcategories(String categoryId, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_CATEGORY_REST, "/subcategories");
        if (url == null) return;
        url.addQueryParameter("category_id", categoryId).addQueryParameter("option", "1");
        get(url, callback);
    }

    public void searchProduct(String productName, FallbackCallback callback) {
        catalog(WebId.WEBID_SEARCH_REST, "/search", "keyword", productName, callback);
    }

    public void searchProductByType(String categoryId, String productCode, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_SEARCH_REST, "/search");
        if (url == null) return;
        // Unlike searchProduct, the code is sent under keyword together with a category filter.
        url.addQueryParameter("category_id", categoryId).addQueryParameter("keyword", productCode);
        get(url, callback);
    }

    // ---- market catalogue of the watch list screens ----

    public boolean isAuthorized() {
        // True once the trade context holds an SSO token that is neither null nor empty.
        return StringUtils.isNotEmpty(spApi.getTradeContext().getServerSsoToken());
    }

    public void queryRootCategories(FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/root");
        if (url == null) return;
        // FORCE_NETWORK always goes to the server, but the reply is still stored in the cache,
        // where queryCachedRootCategories can later read it.
        execute(cachingClient(), new Request.Builder().url(url.build()).cacheControl(CacheControl.FORCE_NETWORK).build(), callback);
    }

    /** The root categories as last fetched, when the cache still has them; else fetched again. */
    public void queryCachedRootCategories(FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/root");
        if (url == null) return;
        // maxStale of one day accepts a cached reply up to a day past its freshness limit before
        // going to the network.
        CacheControl stale = new CacheControl.Builder().maxStale(1, TimeUnit.DAYS).build();
        execute(cachingClient(), new Request.Builder().url(url.build()).cacheControl(stale).build(), callback);
    }

    public void queryGroupCategories(String code, FallbackCallback callback) {
        catalog(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/groups", "code", code, callback);
    }

    public void querySubcategories(String code, FallbackCallback callback) {
        catalog(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/subcategories", "code", code, callback);
    }

    public void queryInstruments(String code, FallbackCallback callback) {
        catalog(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/instruments", "code", code, callback);
    }

    public void queryProducts(String code, FallbackCallback callback) {
        catalog(WebId.WEBID_GENERIC_MARKETS_CATALOG, "/products", "code", code, callback);
    }

    // ---- prices ----

    /** The price list service is used when the system profile links one. */
    public boolean isPriceInfoListEnabled() {
        // Unlike serviceUrl, this does not fall back to the profile host, so only a real link in
        // the profile enables the price list.
        return StringUtils.isNotEmpty(serviceLink(WebId.WEBID_PRICE_LIST));
    }

    public void getPriceInfo(String productCode, int mode, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_PRICE_API, "/info");
        if (url == null) return;
        url.addQueryParameter("prod_code", productCode).addQueryParameter("mode", String.valueOf(mode));
        get(url, callback);
    }

    public void getPriceInfoList(List productCodes, int mode, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_PRICE_LIST, "/list");
        if (url == null) return;
        // The codes are joined with commas: [A, B] is sent as prod_codes A,B.
        url.addQueryParameter("prod_codes", StringUtils.join(productCodes, ','))
                .addQueryParameter("mode", String.valueOf(mode));
        get(url, callback);
    }

    // ---- options master ----

    public void getOptionsMarkets(FallbackCallback callback) {
        catalog(WebId.WEBID_OPTIONMASTER, "/markets", null, null, callback);
    }

    public void getOptionsInstrument(String market, FallbackCallback callback) {
        catalog(WebId.WEBID_OPTIONMASTER, "/instruments", "market", market, callback);
    }

    public void getOptionsMarketByInstrument(String instrument, FallbackCallback callback) {
        catalog(WebId.WEBID_OPTIONMASTER, "/market", "instrument", instrument, callback);
    }

    public void getOptionsExpiry(String instrument, FallbackCallback callback) {
        catalog(WebId.WEBID_OPTIONMASTER, "/expiry", "instrument", instrument, callback);
    }

    public void getOptionsProduct(String instrument, String expiryDate, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(WebId.WEBID_OPTIONMASTER, "/products");
        if (url == null) return;
        url.addQueryParameter("instrument", instrument).addQueryParameter("expiry", expiryDate);
        get(url, callback);
    }

    // ---- accounts ----

    public void searchAccount(String keyword, FallbackCallback callback) {
        catalog(WebId.WEBID_ACCOUNTSEARCH_REST, "/search", "keyword", keyword, callback);
    }

    // ---- requests ----

    /** Fetches a resource (a message's image) by its full URL. */
    public void fetch(String url, FallbackCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(StringUtils.defaultString(url));
        // A null or unparsable url is logged and dropped without calling the callback.
        if (httpUrl == null) {
            SPLog.e(logTag, "Cannot fetch " + url);
            return;
        }
        execute(client(), new Request.Builder().url(httpUrl).build(), callback);
    }

    /**
     * Shared by GETs that take one parameter or none; a null name adds no parameter, as for
     * /groups and /markets.
     */
    private void catalog(WebId webId, String path, String name, String value, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(webId, path);
        if (url == null) return;
        if (name != null) {
            url.addQueryParameter(name, value);
        }
        get(url, callback);
    }

    /** The service link (or hyperlink) of a web id for the active system, or null. */
    private String serviceLink(WebId webId) {
        try {
            ConnectionProfile profile = app.getTradingSession().getConnectionProfile();
            // Any exception from the session or from UrlUtils is logged and treated as having no
            // link, which sends serviceUrl to its fallback.
            return UrlUtils.getUrl(spApi, profile, webId, true);
        } catch (Exception e) {
            SPLog.e(logTag, "serviceLink " + webId, e);
            return null;
        }
    }

    /**
     * The URL of a call: the service's link plus the call's path, or, with no link, the profile
     * host plus the service's path and the call's path. Null when no URL can be made.
     */
    HttpUrl.Builder serviceUrl(WebId webId, String path) {
        String link = serviceLink(webId);
        if (StringUtils.isEmpty(link)) {
            // Fallback base for the current system from the connection manager. A trailing slash
            // is removed before servicePath is appended, so the base, /chart and /data never join
            // with a double slash.
            String base = app.getConnectionManagerInstance().getBaseUrlOrRandom(spApi.getTradeContext().getSystemIdentifier());
            link = StringUtils.removeEnd(base, "/") + servicePath(webId);
        }
        // The link's trailing slash is also trimmed before the call's path is added. HttpUrl.parse
        // returns null for text with no http or https scheme or with a bad host, and callers take
        // null as a reason to skip the call.
        HttpUrl url = HttpUrl.parse(StringUtils.removeEnd(link, "/") + path);
        if (url == null) {
            SPLog.e(logTag, "No URL for " + webId + path + ": " + link);
            return null;
        }
        return url.newBuilder();
    }

    /** Where each service lives on the profile host. */
    static String servicePath(WebId webId) {
        // WEBID_PRICE_API and WEBID_PRICE_LIST share one path; any other web id falls back to
        // /web/ followed by its code.
        switch (webId) {
            case WEBID_PUSH_NOTIF_REG: return "/spcloud/push";
            case WEBID_MESSAGE_PORTAL: return "/spcloud/message";
            case WEBID_DEMO_LOGIN: return "/spcloud/demo";
            case WEBID_WEBCHART: return "/chart";
            case WEBID_CATEGORY_REST: return "/rest/category";
            case WEBID_SEARCH_REST: return "/rest/product";
            case WEBID_GENERIC_MARKETS_CATALOG: return "/rest/catalog";
            case WEBID_PRICE_API: return "/rest/price";
            case WEBID_PRICE_LIST: return "/rest/price";
            case WEBID_OPTIONMASTER: return "/rest/options";
            case WEBID_ACCOUNTSEARCH_REST: return "/rest/account";
            default: return "/web/" + webId.getCode();
        }
    }

    private synchronized OkHttpClient cachingClient() {
        // Called for its side effect of creating the clients before the caching one is returned.
        client();
        return cachingClient;
    }

    private void get(HttpUrl.Builder url, FallbackCallback callback) {
        // Every plain GET goes through the non-caching client.
        execute(client(), new Request.Builder().url(url.build()).build(), callback);
    }

    private void post(WebId webId, String path, String pushToken, long userSeq, String json, FallbackCallback callback) {
        HttpUrl.Builder url = serviceUrl(webId, path);
        if (url == null) return;
        // The push token and user sequence go in the query string; the JSON body is sent as UTF-8
        // application/json.
        url.addQueryParameter("push_token", pushToken).addQueryParameter("user_seq", String.valueOf(userSeq));
        execute(client(), new Request.Builder().url(url.build()).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private void execute(OkHttpClient httpClient, Request request, FallbackCallback callback) {
        SPLog.d(logTag, "request url: " + request.url());
        try {
            // The given client is passed along with the second client. An exception thrown while
            // starting the call is only logged here and is not passed to the callback.
            HttpHelper.execute(httpClient, secureClient, request, callback);
        } catch (Exception e) {
            SPLog.e(logTag, "Exception: ", e);
        }
    }
}

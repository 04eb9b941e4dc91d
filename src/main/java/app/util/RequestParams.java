package app.util;

import app.lang.Language;
import app.lang.WebId;
import app.url.UrlBuilder;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.util.SPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * RequestParams:
 * Utility class for common request parameters.
 *
 */
public abstract class RequestParams {

    /**
     * Add default params.
     *
     * @param app       sdk proxy
     * @param req       request params
     * @param mapLangId if true, map to HTML lang id
     */
    public static void addDefaultParams(SPNativeApiProxyWrapper app, UrlBuilder.UrlBuilderParams req, boolean mapLangId) {
        addRequestParams(app, req, mapLangId, true);
    }

    /**
     * Add request params.
     *
     * @param app       sdk proxy
     * @param req       request params
     * @param mapLangId if true, map to HTML lang id
     * @param loggedIn  if true, add user and SSO params
     */
    public static void addRequestParams(SPNativeApiProxyWrapper app, UrlBuilder.UrlBuilderParams req, boolean mapLangId, boolean loggedIn) {
        // Mapping happens before "langid" and "lang_code" are added, so both always describe the
        // same id.
        int langId = app.getLanguage().getLangId();
        if (mapLangId) {
            langId = mapLangId(langId);
        }

        req.addQueryParameter("langid", String.valueOf(langId));
        req.addQueryParameter("system_id", app.getTradeContext().getSystemIdentifier());
        // Every request carries the fixed app id 8.
        req.addQueryParameter("appid", String.valueOf(8));
        req.addQueryParameter("rel", String.valueOf(app.getTradeContext().getServerReleaseNumber()));
        req.addQueryParameter("ver", String.valueOf(app.getTradeContext().getServerVersionNumber()));
        req.addQueryParameter("app_rel", String.valueOf(app.getTradeContext().getAppReleaseNumber()));
        req.addQueryParameter("app_ver", String.valueOf(app.getTradeContext().getAppVersionNumber()));
        // The code comes from the mapped id, so any id the HTML mapping produces must still
        // resolve through Language.fromLangId.
        req.addQueryParameter("lang_code", RequestParams.toLangCode(Language.fromLangId(langId)));

        // SSO parameters
        if (loggedIn) {
            // User and SSO params are added only when loggedIn is true; addDefaultParams always
            // passes true.
            req.addQueryParameter("user_id", String.valueOf(app.getTradeContext().getUserIdValue()));

            // for SSO
            final String token = app.getTradeContext().getServerSsoToken();
            if (StringUtils.isNotEmpty(token)) {
                req.addQueryParameter("sso_token", token);
            }

            // The SSO time is sent even when no token was added.
            req.addQueryParameter("sso_time", String.valueOf(app.getTradeContext().getServerLoginTime()));
        }
    }

    /**
     * Add session params.
     *
     * @param req          request params
     * @param mapLangId    if true, map to HTML lang id
     * @param langId       lang id
     * @param systemId     system ID
     * @param userId       user ID
     * @param appBuildNo   app build no.
     * @param appVersionNo app version no.
     */
    public static void addSessionParams(UrlBuilder.UrlBuilderParams req, boolean mapLangId, int langId, String systemId, String userId, String appBuildNo, String appVersionNo) {
        // Unlike addRequestParams, empty system and user IDs are left out here, while the build
        // and version numbers are always added.
        if (mapLangId) {
            langId = mapLangId(langId);
        }

        req.addQueryParameter("langid", String.valueOf(langId));
        if (StringUtils.isNotEmpty(systemId)) {
            req.addQueryParameter("system_id", systemId);
        }

        req.addQueryParameter("appid", String.valueOf(8));
        req.addQueryParameter("app_rel", appBuildNo);
        req.addQueryParameter("app_ver", appVersionNo);

        if (StringUtils.isNotEmpty(userId)) {
            req.addQueryParameter("user_id", userId);
        }
    }

    /**
     * Every key and value must be a String; any other type fails with ClassCastException.
     */
    public static void addMapParams(UrlBuilder.UrlBuilderParams req, Map params) {
        for (Object obj : params.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            req.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Map lang id to the lang id used by HTML pages.
     *
     * @param langId lang id
     * @return mapped lang id
     */
    public static int mapLangId(int langId) {
        // Only ids 3 and 4 change, to 1 and 2; every other id passes through as it is.
        switch (langId) {
            case 3:
                return 1;

            case 4:
                return 2;

            default:
                return langId;
        }
    }

    /**
     * Parse request params.
     *
     * @param qs query string
     * @return map of key-value pair
     */
    public static Map parseQuery(String qs) {
        // Split on '&' drops empty segments, so "a=1&&b=2" still gives two entries.
        Map params = new HashMap();
        String[] args = StringUtils.split(qs, '&');

        if (ArrayUtils.isNotEmpty(args)) {
            for (String params2 : args) {
                // Empty tokens are kept so "a=" gives ("a", ""), while "a" or "a=b=c" do not have
                // two parts and are skipped.
                String[] args2 = StringUtils.splitPreserveAllTokens(params2, '=');
                if (ArrayUtils.getLength(args2) == 2) {
                    // A repeated key keeps its last value.
                    params.put(args2[0], args2[1]);
                }
            }
        }

        return params;
    }

    /**
     * Parse request query params.
     *
     * @param url url
     * @return map of key-value pair
     */
    public static Map parseUrlQuery(String url) {
        // Returns null when the URL has no query or has more than one '?'; split also drops empty
        // parts, so "url?" gives null.
        String[] args = StringUtils.split(url, '?');

        if (ArrayUtils.getLength(args) == 2) {
            return RequestParams.parseQuery(args[1]);
        }

        return null;
    }

    /**
     * Build query string.
     *
     * @param params query params
     * @return query string
     */
    public static String buildQuery(Map params) {
        StringBuilder result = new StringBuilder();
        // The order of the output follows the map's iteration order, and nothing is URL-encoded.
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            result.append((String) entry.getKey());
            result.append("=");
            result.append((String) entry.getValue());

            // The separator goes only between entries, so an empty map gives "".
            if (iter.hasNext()) {
                result.append("&");
            }
        }

        return result.toString();
    }

    /**
     * Extract product json array string from returned string.
     *
     * @param json whole json from html page
     * @return json array string or null
     */
    public static String extractProdJson(String json) {
        // Everything before the first product object is dropped, along with its leading comma; for
        // ",{"prod_code":1},{...}]" the result is "[{"prod_code":1},{...}]". The tail has to end
        // the array on its own.
        int index = json.indexOf(",{\"prod_code\"");
        if (index == -1) {
            return null;
        }

        json = json.substring(index + 1);

        // add [
        json = "[" + json;
        return json;
    }

    /**
     * Strip query string.
     * <p/>
     * format: url?h=abc
     *
     * @param url full url
     * @return url without query string
     */
    public static String stripQuery(String url) {
        int index = StringUtils.indexOf(url, '?');
        // The query part is removed from the first '?' onward; a URL without '?' is returned as it
        // is, and null stays null.
        return (index != -1) ? StringUtils.substring(url, 0, index) : url;
    }

    /**
     * Returns null when no URL resolves or the URL cannot be parsed.
     */
    public static UrlBuilder.UrlBuilderParams createRequest(SPNativeApiProxyWrapper app, ConnectionProfile profile, WebId webId) {
        String url = resolveUrl(app, profile, webId);
        return parseRequest(url);
    }

    /**
     * Parse url to request params.
     *
     * @param url request url
     * @return {@code UrlBuilder.UrlBuilderParams} or null
     */
    public static UrlBuilder.UrlBuilderParams parseRequest(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // Any parse failure is turned into null, so callers only need a null check.
        try {
            final UrlBuilder urlBuilder = UrlBuilder.parse(url);
            if (urlBuilder == null) {
                return null;
            }

            return urlBuilder.newBuilder();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Convert {@code Language} to lang code for HTML page.
     *
     * @param lang language
     * @return lang code
     */
    public static String toLangCode(Language lang) {
        // The Big5 and GB variants share the codes of their base languages, and every other
        // language falls back to "en".
        switch (lang) {
            case TCHI:
            case TCHI_BIG5:
                return "zh_HK";

            case SCHI:
            case SCHI_GB:
                return "zh_CN";

            default:
                return "en";
        }
    }

    /**
     * Convert HTML lang code to {@code Language}.
     *
     * @param langCode lang code
     * @return {@code Language}
     */
    public static Language fromLangCode(String langCode) {
        // The comparison ignores case; null or unknown codes give ENG, so this round-trips with
        // toLangCode only for TCHI, SCHI and ENG.
        if (StringUtils.equalsIgnoreCase(langCode, "zh_HK")) {
            return Language.TCHI;
        } else if (StringUtils.equalsIgnoreCase(langCode, "zh_CN")) {
            return Language.SCHI;
        } else {
            return Language.ENG;
        }
    }

    /**
     * Resolve url from settings.
     *
     * @param app     sdk proxy
     * @param profile connection profile
     * @param urlKey  web url key
     * @return url
     */
    public static String resolveUrl(SPNativeApiProxyWrapper app, ConnectionProfile profile, WebId urlKey) {
        return resolveServiceUrl(app, profile, urlKey, false);
    }

    /**
     * Resolve url from settings.
     *
     * @param app          sdk proxy
     * @param profile      connection profile
     * @param urlKey       url key
     * @param forceCloudUI use cloud ui
     * @return url
     */
    public static String resolveServiceUrl(SPNativeApiProxyWrapper app, ConnectionProfile profile, WebId urlKey, boolean forceCloudUI) {
        String url = null;

        // The trade context URL is the default, and a linked-system service link below may replace
        // it.
        url = app.getTradeContext().getHyperlinkFor(urlKey);

        // service links of the linked system are used when forced or when server feature 158 is on
        if (profile != null && (forceCloudUI || app.getTradeContext().isAppOptionSet(158))) {
            final SystemProfile systemProfile = profile.getLinkedSystemProfile();
            // A non-empty service link wins; if there is none, an empty default URL becomes null.
            if (systemProfile != null && systemProfile.getServiceLink() != null) {
                final String link = systemProfile.getServiceLink().getLink(urlKey.getCode());
                if (StringUtils.isNotEmpty(link)) {
                    url = link;
                } else if (StringUtils.isEmpty(url)) {
                    url = null;
                }
            }
        } else {
            // Without a profile or override, an empty URL is still turned into null so callers see
            // only null or a non-empty value.
            if (StringUtils.isEmpty(url)) {
                url = null;
            }
        }

        if (SPLog.debugMode) {
            WebId upgradeKey = WebId.WEBID_UPGRADE;
        }

        return url;
    }

}

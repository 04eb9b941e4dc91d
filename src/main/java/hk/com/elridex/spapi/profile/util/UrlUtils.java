package hk.com.elridex.spapi.profile.util;

import okhttp3.HttpUrl;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.constants.LangNoEnum;
import app.lang.WebId;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.util.SPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class UrlUtils 
{
	/**
	 * convert lang no to server-minimal common languages
	 *		(3 -> 1, 4 -> 2, others unchanged)
	 * @param langNo language No
	 * @return language No for server-minimal common languages
	 */
	public static int convertLangNo(int langNo)
	{
		// Any value other than 3 or 4 passes through as is, including negatives and zero.
		int result = langNo;
		switch(langNo)
		{
		case 3:
			result = 1;
			break;
		case 4:
			result = 2;
			break;
		}
		
		return result;
	}
	
	/**
	 * get HTTP Url Builder based on web url
	 * @param url url
	 * @return HTTP Url Builder based on web url
	 *			(null, if invalid web URL)
	 */
	public static HttpUrl.Builder getHttpUrlBuilder(String url)
	{
		HttpUrl.Builder urlBuilder = null; 
		
		if(StringUtils.isNotEmpty(url))
		{
			try
			{
				// A URL the parser rejects may return null or throw; both cases leave the builder
				// null so callers must check.
				HttpUrl httpUrl = HttpUrl.parse(url);
				
				if(httpUrl != null)
				{
					urlBuilder = httpUrl.newBuilder();
				}
			}
			catch(Exception ex)
			{
				// invalid URL, return null
			}
		}
		
		return urlBuilder;
	}
	
	/**
	 * get HTTP Url Builder based on web-id in service link
	 * @param wrapper wrapper
	 * @param connProfile connection profile 
	 * 		(null for non-service-link based)
	 * @param webId WebId
	 * @return HTTP Url Builder based on web-id in service link
	 *			(null, if invalid web URL)
	 */
	public static HttpUrl.Builder getHttpUrlBuilder(SPNativeApiProxyWrapper wrapper, ConnectionProfile connProfile, WebId webId)
	{
		return getHttpUrlBuilder(getUrl(wrapper, connProfile, webId));
	}
	
	
	/**
	 *  common method for getting URL based on webId
	 *   Note:
	 *   1. get hard-coded web url in default
	 *   2. get web url based on service link if app option 158 is set
	 *   3. get hard-coded web url if service link web url not exist 
	 *   4. return the web url
	 *   
	 * @param wrapper
	 * @param connProfile
	 * @param webId
	 * @return
	 */
	public static String getUrl(SPNativeApiProxyWrapper wrapper,  
			ConnectionProfile connProfile, WebId webId)
	{
		return UrlUtils.getUrl(wrapper, connProfile, webId, false);
	}
	
	
	/**
	 *  common method for getting URL based on webId
	 *   Note:
	 *   1. get hard-coded web url in default
	 *   2. get web url based on service link if app option 158 is set
	 *   3. get hard-coded web url if service link web url not exist 
	 *   4. return the web url
	 *   
	 * @param wrapper
	 * @param connProfile
	 * @param webId
	 * @param forceServiceLink set to true to force using service link
	 * @return
	 */
	public static String getUrl(SPNativeApiProxyWrapper wrapper,  
			ConnectionProfile connProfile, WebId webId, boolean forceServiceLink)
	{
		// The hard-coded hyperlink is read first so it stays the fallback whenever the service
		// link lookup is skipped or yields nothing.
		String url = wrapper.getTradeContext().getHyperlinkFor(webId);
		
		// Without a connection profile the service link is never consulted, even when
		// forceServiceLink is true.
		if(connProfile != null &&
				(forceServiceLink || wrapper.getTradeContext().isAppOptionSet(158)))
		{
			SystemProfile systemProfile = connProfile.getLinkedSystemProfile();
			
			if(systemProfile != null)
			{
				if(systemProfile.getServiceLink() != null)
				{
					String serviceLinkUrl = null;
					
					serviceLinkUrl = systemProfile.getServiceLink().getLink(webId.getCode());
					
					// A non-empty service link entry always wins over the hard-coded hyperlink.
					if(StringUtils.isNotEmpty(serviceLinkUrl))
					{
						url = serviceLinkUrl;
					}
					else if (!StringUtils.isNotEmpty(url))
					{
						// Empty hyperlinks are normalised to null so callers see one value for "no
						// URL".
						url = null;
					}
				}
			}
		}
		else if(!StringUtils.isNotEmpty(url))
		{
			url = null;
		}
		
		if(SPLog.debugMode)
		{
			if(webId == WebId.WEBID_PRODUCT_CATALOG_AFTER_LOGIN)
			{
			}
		}
		
		return url;
	}
	
	/**
	 * get lang code based on lang no
	 * @param langNo LangNoEnum
	 * @return lang code (based on locale)
	 */
	public static String getLangCode(LangNoEnum langNo)
	{
		// Unlisted languages fall back to English.
		String langCode = "en";
		
		switch (langNo)
		{
			case TCHI_BIG5:
			case TCHI:
				langCode = "zh_HK";
				break;
				
			case SCHI_GB:			
			case SCHI:
				langCode = "zh_CN";
				break;
				
			case ENG:
				langCode = "en";
				break;
		}
		
		return langCode;
	}
	
	public static LangNoEnum getLangNo(String langCode)
	{
		// Matching is case-insensitive; null or any other code maps to English.
		if (StringUtils.equalsIgnoreCase(langCode, "zh_HK"))
			return LangNoEnum.TCHI;
		else if (StringUtils.equalsIgnoreCase(langCode, "zh_CN"))
			return LangNoEnum.SCHI;
		return LangNoEnum.ENG;
	}
	
	/**
	 * append commmon parameters 
	 *   which includes following:
	 *   1. langid 
	 *   2. system_id (if not empty)
	 *   3. appid ("8") 
	 *   4. app_rel (App Release No) 
	 *   5. app_ver (App Version No)
	 *   6. user_id (if not empty)
	 * @param urlBuilder
	 * @param toConvertLangNo
	 * @param langNo
	 * @param systemId
	 * @param userId
	 * @param appRelNo
	 * @param appVerNo
	 */
	public static void appendCommonParams(HttpUrl.Builder urlBuilder, boolean toConvertLangNo, int langNo, 
			String systemId, String userId, String appRelNo, String appVerNo)
	{
		// Parameters are appended in a fixed order; app_rel and app_ver are added even when empty
		// or null.
		urlBuilder.addQueryParameter("langid", String.valueOf(toConvertLangNo? UrlUtils.convertLangNo(langNo) : langNo));
		if(StringUtils.isNotEmpty(systemId))
			urlBuilder.addQueryParameter("system_id", systemId);
		urlBuilder.addQueryParameter("appid", String.valueOf(8));
		urlBuilder.addQueryParameter("app_rel", appRelNo);
		urlBuilder.addQueryParameter("app_ver", appVerNo);
		if(StringUtils.isNotEmpty(userId))
			urlBuilder.addQueryParameter("user_id", String.valueOf(userId));
	}
	
	/**
	 * append commmon parameters
	 * 
	 * @param urlBuilder
	 * @param wrapper
	 * @param toConvertLangNo
	 * @param toIncludeUserSSOInfo Set to true if need append user_id/sso_token/sso_time
	 */
	public static void appendCommonParams(SPNativeApiProxyWrapper wrapper, HttpUrl.Builder urlBuilder, boolean toConvertLangNo, boolean toIncludeUserSSOInfo) 
	{
		// The converted number is used both for langid and for lang_code, so a converted value
		// must still be a valid LangNoEnum number.
		final int langNo = toConvertLangNo? 
				UrlUtils.convertLangNo(wrapper.getLanguage().getId()) : 
					wrapper.getLanguage().getId();
		
		urlBuilder.addQueryParameter("langid", String.valueOf(langNo));
		urlBuilder.addQueryParameter("system_id", wrapper.getTradeContext().getSystemIdentifier());
		urlBuilder.addQueryParameter("appid", String.valueOf(8));
		urlBuilder.addQueryParameter("rel", String.valueOf(wrapper.getTradeContext().getServerReleaseNumber()));
		urlBuilder.addQueryParameter("ver", String.valueOf(wrapper.getTradeContext().getServerVersionNumber()));
		urlBuilder.addQueryParameter("app_rel", String.valueOf(wrapper.getTradeContext().getAppReleaseNumber()));
		urlBuilder.addQueryParameter("app_ver", String.valueOf(wrapper.getTradeContext().getAppVersionNumber()));
		urlBuilder.addQueryParameter("lang_code", getLangCode(LangNoEnum.valueOf(langNo)));
		
		if (toIncludeUserSSOInfo) 
		{
			// user_id and sso_time are always added in this branch; only sso_token is skipped when
			// empty.
			urlBuilder.addQueryParameter("user_id", String.valueOf(wrapper.getTradeContext().getUserIdValue()));
			
			String serverSSOToken = wrapper.getTradeContext().getServerSsoToken();
			if(StringUtils.isNotEmpty(serverSSOToken))
			{
				urlBuilder.addQueryParameter("sso_token", serverSSOToken);
			}
			
			urlBuilder.addQueryParameter("sso_time", String.valueOf(wrapper.getTradeContext().getServerLoginTime()));
		}
	}
	
	/**
	 * append extra parameters (each map entry as a query parameter)
	 * @param urlBuilder
	 * @param params
	 */
	public static void appendParams(HttpUrl.Builder urlBuilder, Map<String, String> params)
	{
		// Entries are added in the map's iteration order; a null map throws.
		for (Map.Entry<String, String> entry : params.entrySet()) 
		{
			urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * append commmon parameters including user_id/sso_token/sso_time
	 * @param wrapper
	 * @param urlBuilder
	 * @param toConvertLangNo
	 */
	public static void appendCommonParams(SPNativeApiProxyWrapper wrapper, HttpUrl.Builder urlBuilder, boolean toConvertLangNo) 
	{
		UrlUtils.appendCommonParams(wrapper, urlBuilder, toConvertLangNo, true);
	}
	
	/**
	 * convert query string to map
	 *  	example: userId=?&systemID=?&appVer=?&lang=? --> (userId->?) (systemID->?) (appVer->?) (lang->?)
	 * @param queryString query string
	 * @return map (empty if no key-value pair found)
	 */
	public static Map<String, String> convertQueryString(String queryString)
	{
		Map<String, String> outputParams = new HashMap<String, String>();
		
		final String queryStringDelim = "&";
		
		// Empty segments from consecutive "&" are dropped, and a null or empty string yields an
		// empty map.
		String[] segments = StringUtils.split(queryString, queryStringDelim.charAt(0));
		
		if(ArrayUtils.isNotEmpty(segments))
		{
			String[] tmpKeyValueArray;
			
			final String delim = "=";
			
			for(String segment:segments)
			{
				// Empty tokens are kept here, so "a=" maps a to an empty value, while "a" alone or
				// "a=b=c" are skipped.
				tmpKeyValueArray = StringUtils.splitPreserveAllTokens(segment, delim.charAt(0));
				
				if(ArrayUtils.getLength(tmpKeyValueArray) == 2)
				{
					// A repeated key keeps only its last value.
					outputParams.put(tmpKeyValueArray[0], tmpKeyValueArray[1]);
				}
			}
		}
		
		return outputParams;
	}
	
	/**
	 * convert query string embedded in URL to map 
	 *  	example: http://www.host.example/abcd?go=as&fggg=adffsa --> (go->as) (fggg->adffsa)
	 * @param url url with query string
	 * @return map (return null if url does not split into exactly one base part and one query string)
	 */
	public static Map<String, String> convertQueryStringByUrl(String url)
	{
		Map<String, String> outputParams = null;
		
		final String delim = "?";
		
		// Consecutive "?" count as one separator, so "x??y" still yields two parts; a URL with no
		// query, or with a second "?" inside the query, returns null.
		String[] urlParams = StringUtils.split(url, delim.charAt(0));
		
		if(ArrayUtils.getLength(urlParams) == 2)
		{
			outputParams = convertQueryString(urlParams[1]);
		}
		
		return outputParams;
	}
	
	/**
	 * get clean base URL (i.e. the URL section before "?" )
	 * @param url url
	 * @return base URL 
	 */
	public static String getBaseUrl(String url)
	{
		int indexOfQueryCharacter = StringUtils.indexOf(url, '?');
		
		// Only the first "?" matters; a null URL returns null.
		return (indexOfQueryCharacter != -1)? StringUtils.substring(url, 0, indexOfQueryCharacter) : url;
	}
	
	/**
	 * convert query string map to string
	 * @param queryStringMap query string map
	 * @return string after conversion
	 */
	public static String convertQueryStringMap(Map<String, String> queryStringMap)
	{
		StringBuilder queryStringBuilder = new StringBuilder();
		
		Iterator<Map.Entry<String, String>> iterator = queryStringMap.entrySet().iterator();
		
		Map.Entry<String, String> entry;
		
		while(iterator.hasNext())
		{
			entry = iterator.next();
			
			// Keys and values are written without encoding, and a null value becomes the text
			// "null".
			queryStringBuilder.append(entry.getKey());
			queryStringBuilder.append("=");
			queryStringBuilder.append(entry.getValue());
			
			if(iterator.hasNext())
			{
				queryStringBuilder.append("&");
			}
		}
		
		return queryStringBuilder.toString();
	}
	
	/**
	 * extract product categroy JSON data
	 * 
	 * some webpages are surrounded by JSONP (JSON with Padding) --> JSON data (surrounded by)
	 * 		http://xx.host.example/filename.php?jsoncallback=ddm&prodcat=[{xx},{xx}] --> [{xx},{xx}]
	 * @param rawJsonData raw JSON data (surrounded by JSONP)
	 * @return product categroy JSON data
	 */
	public static String extractProductCategoryJsonData(String rawJsonData)
	{
		final String key = ",{\"prod_code\"";
		
		// Searches for the second and later objects; a single-object array or a first object
		// without prod_code returns null, and a null input throws.
		int index = rawJsonData.indexOf(key);
		
		return (index == -1)? null : 
				"[" + rawJsonData.substring((index + 1));
	}
}

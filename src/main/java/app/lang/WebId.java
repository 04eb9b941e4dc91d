/*
 * Pairs each web entry with an integer code and looks constants up by code through a map filled
 * once when the enum class loads. Codes run from 0 to 43 and then jump to a sparse block starting
 * at 2004, so neither the ordinal nor an array index can stand in for the code.
 */
package app.lang;

import java.util.HashMap;
import java.util.Map;

public enum WebId {

    WEBID_UPGRADE(0),
    WEBID_WEBCHART(1),
    WEBID_HELP(2),
    WEBID_LOGO(3),
    WEBID_PRODUCTINFO(4),
    WEBID_SINGLEORDERLOG(5),
    WEBID_ACCSRCH(6),
    WEBID_POSDIST(7),
    WEBID_REPORTORDER(8),
    WEBID_ACCROOT(9),
    WEBID_WEBPRICE(10),
    WEBID_MARGINCALL(11),
    WEBID_WHATIFCALL(12), 
    WEBID_MARGINCUT(13),
    WEBID_TRADEREPORT(14),
    WEBID_ALLORDERLOG(15),
    WEBID_CUSTINFO(16), 
    WEBID_APPROVALLOG(17),
    WEBID_WEBPRICE2(18),
    WEBID_ONLINE_QUERY(19),
    WEBID_MASTERLINK(20),
    WEBID_SLAVELINK(21),
    WEBID_ACCROOT2(22),
    WEBID_SAVEDESKTOP(23),
    WEBID_SPWEBAPI(24),
    WEBID_OPTIONMASTER(25),
    WEBID_SCRIPTHELP(26),
    WEBID_SP_WEBPRICE(27),
    WEBID_SEARCH_REST(28),
    WEBID_CATEGORY_REST(29),
    WEBID_DISCLAIMER(30),
    WEBID_ADMIN(31),
    WEBID_ACCOUNTSEARCH_REST(32),
    WEBID_LOGIN_CLOUD1(33),
    WEBID_LOGIN_CLOUD2(34),
    WEBID_LOGIN_CLOUD3(35),
    WEBID_LOGIN_CLOUD4(36),
    WEBID_LOGIN_CLOUD5(37),
    WEBID_BROKER_PORTAL(38),
    WEBID_PRICE_PORTAL(39),
    WEBID_TRADER_REPORT(40),
    WEBID_PUSH_NOTIF_REG(41),
    WEBID_SEARCH_PORTAL(42),
    WEBID_MESSAGE_PORTAL(43),

    WEBID_PRICE_API(2004),
    WEBID_DEMO_LOGIN(2006),
    WEBID_PRICE_LIST(2007),
    WEBID_BROKER_HOME(2010),
    WEBID_BROKER_AD(2011),
    WEBID_BROKER_ACCOUNT_OPENING(2013),
    WEBID_BROKER_ABOUT_US(2014),
    WEBID_BROKER_HELP(2015),
    WEBID_GENERIC_MARKETS_CATALOG(2016),
    WEBID_RESET_PASSWORD(2017),
    WEBID_BROKER_AUTH_PORTAL(2018),
    WEBID_PRODUCT_CATALOG_AFTER_LOGIN(2019),
    WEBID_DEMO_LOGO(2021),
    WEBID_AD_PUSH(2024),
    WEBID_CUSTOMER_OPINION(2030),
    ;

    /**
     * Keys are boxed Integer codes, and fromCode boxes its argument the same way, so lookups match
     * by value.
     */
    private static final Map BY_CODE = new HashMap<>();
	static {
        WebId[] values = WebId.values();
        for (WebId on : values) {
			BY_CODE.put(on.code, on);
		}
    }

	/**
	 * Returns null for any code in a gap, for example 44 or 2005, because no constant was
	 * registered under it.
	 */
	public static WebId fromCode(int code) {
        return (WebId) BY_CODE.get(code);
	}

    private int code;

    WebId(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

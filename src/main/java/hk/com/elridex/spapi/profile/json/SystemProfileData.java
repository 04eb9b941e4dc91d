/*
 * Holds one system profile as read from JSON, each field bound to its SerializedName key; @Expose
 * on every field keeps all of them in play even when Gson is built to skip unannotated fields.
 * Link groups arrive as three separate lists (addresses, integer ids and string ports) for
 * infolink, longdepthlink and plink, and loginhost comes with a separate loginhostDesc list. The
 * class only stores and returns values: getters hand back the held objects and setters replace
 * them without checks, so any agreement between the lists rests with whoever fills them.
 */
package hk.com.elridex.spapi.profile.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so Gson builds it through that constructor and
 * the list initializers below run before the JSON values are applied.
 */
public class SystemProfileData {

	@Expose
	@SerializedName("accsrch_link")
	private String accsrchLink;

	@Expose
	@SerializedName("broker_id")
	private String brokerId;

	@Expose
	@SerializedName("broker_portal_link")
	private String brokerPortalLink;

	@Expose
	@SerializedName("category_link")
	private String categoryLink;

	@Expose
	@SerializedName("chart_link")
	private String chartLink;
	
	@Expose
	@SerializedName("disclaimer_link")
	private String disclaimerLink;

	@Expose
	@SerializedName("help_link")
	private String helpLink;
	
	/**
	 * Starts as an empty list, so a profile whose JSON lacks this key yields an empty list rather
	 * than null; the same holds for every List field below.
	 */
	@Expose
	@SerializedName("infolink")
	private List<String> infolink = new ArrayList<String>();

	/**
	 * Held as Integer objects, unlike the port list beside it, which keeps ports as strings.
	 */
	@Expose
	@SerializedName("infolink_id")
	private List<Integer> infolinkId = new ArrayList<Integer>();

	@Expose
	@SerializedName("infolink_port")
	private List<String> infolinkPort = new ArrayList<String>();

	/**
	 * A primitive long, so a JSON reply without this key leaves it at 0, and 0 cannot be told
	 * apart from an absent value.
	 */
	@Expose
	@SerializedName("lastupdate")
	private long lastupdate;

	@Expose
	@SerializedName("loginhost")
	private List<String> loginhost = new ArrayList<String>();

	@Expose
	@SerializedName("loginhost_desc")
	private List<String> loginhostDesc = new ArrayList<String>();

	@Expose
	@SerializedName("longdepthlink")
	private List<String> longdepthlink = new ArrayList<String>();

	@Expose
	@SerializedName("longdepthlink_id")
	private List<Integer> longdepthlinkId = new ArrayList<Integer>();

	@Expose
	@SerializedName("longdepthlink_port")
	private List<String> longdepthlinkPort = new ArrayList<String>();

	
	@Expose
	@SerializedName("message_portal_link")
	private String messagePortalLink;

	/**
	 * Bound to the JSON key exactly as written; changing the string changes which key fills this
	 * field, whatever the Java name says.
	 */
	@Expose
	@SerializedName("notification_regiter")
	private String notificationRegiter;

	@Expose
	@SerializedName("pid")
	private String pid;

	@Expose
	@SerializedName("plink")
	private List<String> plink = new ArrayList<String>();

	@Expose
	@SerializedName("plink_id")
	private List<Integer> plinkId = new ArrayList<Integer>();
	
	@Expose
	@SerializedName("plink_port")
	private List<String> plinkPort = new ArrayList<String>();
	
	@Expose
	@SerializedName("price_portal_link")
	private String pricePortalLink;

	@Expose
	@SerializedName("prodinfo_link")
	private String prodinfoLink;

	@Expose
	@SerializedName("prodsrch_link")
	private String prodsrchLink;

	@Expose
	@SerializedName("profile_name")
	private String profileName;
	

	@Expose
	@SerializedName("profile_name1")
	private String profileName1;

	@Expose
	@SerializedName("profile_name2")
	private String profileName2;
	

	@Expose
	@SerializedName("search_portal_link")
	private String searchPortalLink;

	/**
	 * Kept as a String; Gson also accepts a numeric JSON value here and stores it as text, so
	 * compare it as a string, not as a number.
	 */
	@Expose
	@SerializedName("seq")
	private String seq;

	@Expose
	@SerializedName("sitegroup")
	private List<String> sitegroup = new ArrayList<String>();

	@Expose
	@SerializedName("system_id")
	private String systemId;

	@Expose
	@SerializedName("trader_report_link")
	private String traderReportLink;
	
	
	/**
	 * Returns the held reference itself; every getter below that returns a List does the same, so
	 * adding to or clearing the result changes this profile.
	 */
	public String getAccsrchLink() {
		return accsrchLink;
	}


	public String getBrokerId() {
		return brokerId;
	}


	public String getBrokerPortalLink() {
		return brokerPortalLink;
	}


	public String getCategoryLink() {
		return categoryLink;
	}


	public String getChartLink() {
		return chartLink;
	}


	public String getDisclaimerLink() {
		return disclaimerLink;
	}


	public String getHelpLink() {
		return helpLink;
	}


	public List<String> getInfolink() {
		return infolink;
	}


	public List<Integer> getInfolinkId() {
		return infolinkId;
	}


	public List<String> getInfolinkPort() {
		return infolinkPort;
	}


	public long getLastupdate() {
		return lastupdate;
	}


	public List<String> getLoginhost() {
		return loginhost;
	}


	public List<String> getLoginhostDesc() {
		return loginhostDesc;
	}


	public List<String> getLongdepthlink() {
		return longdepthlink;
	}


	public List<Integer> getLongdepthlinkId() {
		return longdepthlinkId;
	}


	public List<String> getLongdepthlinkPort() {
		return longdepthlinkPort;
	}


	public String getMessagePortalLink() {
		return messagePortalLink;
	}


	public String getNotificationRegiter() {
		return notificationRegiter;
	}


	public String getPid() {
		return pid;
	}


	public List<String> getPlink() {
		return plink;
	}


	public List<Integer> getPlinkId() {
		return plinkId;
	}


	public List<String> getPlinkPort() {
		return plinkPort;
	}


	public String getPricePortalLink() {
		return pricePortalLink;
	}


	public String getProdinfoLink() {
		return prodinfoLink;
	}


	public String getProdsrchLink() {
		return prodsrchLink;
	}


	public String getProfileName() {
		return profileName;
	}


	public String getProfileName1() {
		return profileName1;
	}


	public String getProfileName2() {
		return profileName2;
	}


	public String getSearchPortalLink() {
		return searchPortalLink;
	}


	public String getSeq() {
		return seq;
	}


	public List<String> getSitegroup() {
		return sitegroup;
	}


	public String getSystemId() {
		return systemId;
	}


	public String getTraderReportLink() {
		return traderReportLink;
	}


	/**
	 * Setters assign without checks; null is accepted for every reference field, including the
	 * lists that otherwise start empty.
	 */
	public void setAccsrchLink(String accsrchLink) {
		this.accsrchLink = accsrchLink;
	}


	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}


	public void setBrokerPortalLink(String brokerPortalLink) {
		this.brokerPortalLink = brokerPortalLink;
	}


	public void setCategoryLink(String categoryLink) {
		this.categoryLink = categoryLink;
	}


	public void setChartLink(String chartLink) {
		this.chartLink = chartLink;
	}


	public void setDisclaimerLink(String disclaimerLink) {
		this.disclaimerLink = disclaimerLink;
	}


	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}


	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show through
	 * getInfolink; nothing here compares its size with infolinkId or infolinkPort.
	 */
	public void setInfolink(List<String> infolink) {
		this.infolink = infolink;
	}


	public void setInfolinkId(List<Integer> infolinkId) {
		this.infolinkId = infolinkId;
	}


	public void setInfolinkPort(List<String> infolinkPort) {
		this.infolinkPort = infolinkPort;
	}


	/**
	 * Any long is accepted, negative values and 0 included.
	 */
	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}


	/**
	 * Replaces only the loginhost list; loginhostDesc keeps whatever it held, whatever its size.
	 */
	public void setLoginhost(List<String> loginhost) {
		this.loginhost = loginhost;
	}


	public void setLoginhostDesc(List<String> loginhostDesc) {
		this.loginhostDesc = loginhostDesc;
	}


	/**
	 * Each of the three longdepthlink setters replaces only its own list, so the address, id and
	 * port lists can be set to different sizes.
	 */
	public void setLongdepthlink(List<String> longdepthlink) {
		this.longdepthlink = longdepthlink;
	}


	public void setLongdepthlinkId(List<Integer> longdepthlinkId) {
		this.longdepthlinkId = longdepthlinkId;
	}


	public void setLongdepthlinkPort(List<String> longdepthlinkPort) {
		this.longdepthlinkPort = longdepthlinkPort;
	}


	public void setMessagePortalLink(String messagePortalLink) {
		this.messagePortalLink = messagePortalLink;
	}


	public void setNotificationRegiter(String notificationRegiter) {
		this.notificationRegiter = notificationRegiter;
	}


	public void setPid(String pid) {
		this.pid = pid;
	}


	/**
	 * Like the other link groups, plink, plinkId and plinkPort are set one at a time and nothing
	 * here keeps their sizes equal.
	 */
	public void setPlink(List<String> plink) {
		this.plink = plink;
	}


	public void setPlinkId(List<Integer> plinkId) {
		this.plinkId = plinkId;
	}


	public void setPlinkPort(List<String> plinkPort) {
		this.plinkPort = plinkPort;
	}


	public void setPricePortalLink(String pricePortalLink) {
		this.pricePortalLink = pricePortalLink;
	}


	public void setProdinfoLink(String prodinfoLink) {
		this.prodinfoLink = prodinfoLink;
	}


	public void setProdsrchLink(String prodsrchLink) {
		this.prodsrchLink = prodsrchLink;
	}


	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}


	public void setProfileName1(String profileName1) {
		this.profileName1 = profileName1;
	}


	public void setProfileName2(String profileName2) {
		this.profileName2 = profileName2;
	}


	public void setSearchPortalLink(String searchPortalLink) {
		this.searchPortalLink = searchPortalLink;
	}


	public void setSeq(String seq) {
		this.seq = seq;
	}


	/**
	 * Stores the caller's list as given; passing null replaces the empty default with null.
	 */
	public void setSitegroup(List<String> sitegroup) {
		this.sitegroup = sitegroup;
	}


	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}


	public void setTraderReportLink(String traderReportLink) {
		this.traderReportLink = traderReportLink;
	}
	
}

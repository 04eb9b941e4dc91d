/*
 * Request parameters serialized to JSON by Gson, with one JSON key per field named in its
 * SerializedName. There are only setters, so an instance is filled in and then handed to a
 * serializer.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryParams  {

	@Expose
	@SerializedName("mode")
	private int mode;
	@Expose
	@SerializedName("appId")
	private int appId;
	@Expose
	@SerializedName("systemId")
	private String systemId;
	/**
	 * The only floating-point field, so it is written as a JSON number such as 1.5.
	 */
	@Expose
	@SerializedName("appRel")
	private double appRel;
	@Expose
	@SerializedName("appVer")
	private int appVer;
	/**
	 * There is a single-product field and a separate list field, and each is set independently.
	 */
	@Expose
	@SerializedName("prodCode")
	private String prodCode;
	@Expose
	@SerializedName("prodCodeList")
	private String prodCodeList;
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setAppRel(double appRel) {
		this.appRel = appRel;
	}
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}
	public void setProdCodeList(String prodCodeList) {
		this.prodCodeList = prodCodeList;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	
}

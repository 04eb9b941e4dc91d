/*
 * Holds one entry of the data array in SystemProfileResponse, shaped for Gson: each field is
 * filled from the JSON key named in its SerializedName annotation, and a key the reply leaves out
 * leaves its field null. Getters return the held references, so the map and array a caller gets
 * are the same objects stored here.
 */
package hk.com.elridex.spapi.profile.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class EnhancedSystemProfileData {
	@Expose
	@SerializedName("accountMappingRules")
	private HashMap<String,String> accountMappingRules;
	

	@Expose
	@SerializedName("serviceLinks")
	private ServiceLinks[] serviceLinks;
	
	@Expose
	@SerializedName("sptoken")
	private String supportSPToken;
	
	@Expose
	@SerializedName("systemId")
	private String systemId;

	public HashMap<String, String> getAccountMappingRules() {
		return accountMappingRules;
	}

	public ServiceLinks[] getServiceLinks() {
		return serviceLinks;
	}

	public String getSupportSPToken() {
		return supportSPToken;
	}

	public String getSystemId() {
		return systemId;
	}

	/**
	 * Stores the caller's map itself, so changes the caller makes to it later show up through
	 * getAccountMappingRules.
	 */
	public void setAccountMappingRules(HashMap<String, String> accountMappingRules) {
		this.accountMappingRules = accountMappingRules;
	}

	public void setServiceLinks(ServiceLinks[] serviceLinks) {
		this.serviceLinks = serviceLinks;
	}

	public void setSupportSPToken(String supportSPToken) {
		this.supportSPToken = supportSPToken;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	
}

/*
 * Read-only Gson target with no setters, where id maps from the JSON key id and url from url; a
 * missing id reads as 0 and a missing url as null.
 */
package hk.com.elridex.spapi.profile.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the serviceLinks array of an enhanced system profile (EnhancedSystemProfileData),
 * mapped by Gson: the web id of a service and its URL.
 */
public class ServiceLinks {
	@Expose
	@SerializedName("id")
	private int id;

	@Expose
	@SerializedName("url")
	private String url;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}

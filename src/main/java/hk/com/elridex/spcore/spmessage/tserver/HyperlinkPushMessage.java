/*
 * Push message carrying a url string and an int web id, with no validation of either.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class HyperlinkPushMessage extends SPMessage {
	private String url;
	private int webId;
	
	public String getUrl() {
		return url;
	}
	public int getWebId() {
		return webId;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWebId(int webId) {
		this.webId = webId;
	}
}

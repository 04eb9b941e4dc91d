/*
 * Push message with warning text and a boolean flag; the flag uses an is-getter and is false until
 * it is set.
 */
package hk.com.elridex.spcore.spmessage.tserver;

import hk.com.elridex.spcore.spmessage.SPMessage;

public class IdleTimeWarningPushMessage extends SPMessage {
	private String warningText;
	private boolean promptWarning;
	
	public String getWarningText() {
		return warningText;
	}
	public boolean isPromptWarning() {
		return promptWarning;
	}
	public void setPromptWarning(boolean promptWarning) {
		this.promptWarning = promptWarning;
	}
	public void setWarningText(String warningText) {
		this.warningText = warningText;
	}
		

}

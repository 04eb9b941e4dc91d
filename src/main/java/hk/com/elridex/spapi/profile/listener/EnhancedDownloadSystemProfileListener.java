/*
 * Callbacks delivering either a parsed SystemProfileResponse or the exception that stopped the
 * enhanced profile download.
 */
package hk.com.elridex.spapi.profile.listener;

import hk.com.elridex.spapi.profile.json.SystemProfileResponse;

public interface EnhancedDownloadSystemProfileListener {
	void onEnhancedSystemProfileDownloaded(SystemProfileResponse systemProfileResponse);

	void onEnhancedSystemProfileDownloadError(Exception e);
}

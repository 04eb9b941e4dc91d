/*
 * Callbacks for a profile download: SystemProfileData array on success, exception on error, two
 * speed-test failure signals.
 */
package hk.com.elridex.spapi.profile.listener;

import hk.com.elridex.spapi.profile.json.SystemProfileData;

public interface DownloadSystemProfileListener {

	void onDownloadCompleted(SystemProfileData[] systemProfileDatas);
	void onDownloadError(Exception e);
	void onSpeedTestRequestFailed();
	void onSpeedTestAllFailed();
}

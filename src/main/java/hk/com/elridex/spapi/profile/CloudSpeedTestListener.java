/*
 * Callback contract for speed-test outcomes; four methods receive an IP and response time,
 * onAllFailed receives nothing.
 */
package hk.com.elridex.spapi.profile;

public interface CloudSpeedTestListener {
	void onSpeedTestFirstResponseReceived(String ip, long responseTime);
	void onSpeedTestResponseReceived(String ip, long responseTime);
	void onSpeedTestRequestError(String ip, long responseTime);
	void onSpeedTestRequestTimeout(String ip, long responseTime);
	void onAllFailed();
}

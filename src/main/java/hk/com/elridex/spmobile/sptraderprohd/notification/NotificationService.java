/*
 * Registers this device for push messages and keeps the local inbox of messages that arrive.
 * Registration first gets an installation id and then a messaging token from Firebase, both
 * asynchronously, and passes them to the service manager. Stored settings flags and a one-hour
 * throttle per account stop repeated requests. Each arrived message is stored as an InboxMessage
 * and reported to the server as ARRIVED; the unread count is then refreshed and the registered
 * listeners are told. Read states and pending state reports go back through the same
 * reportMessageState call, and a report record is deleted when the server answers with return code
 * 0.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.profile.persistence.dto.CategoryEnum;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.RateLimiterRegistry;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.notification.json.MessageResponse;
import hk.com.elridex.spmobile.sptraderprohd.notification.json.common.CommonResponseMessage;

import app.util.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util2.CryptoUtils;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import adapter.ItemRegistry;

import rest.RestRequest;
import rest.RestResponse;

import app.events.ApiHolder;

public class NotificationService {
	
	private final String LOG_TAG = getClass().getName();
	
	private ApiApplication apiApplication;
	
	/**
	 * Keys are passed to isAllowed together with a window in milliseconds; registerSPCloud uses a
	 * one-hour window per system and user, and resetThrottleControl empties it.
	 */
	private RateLimiterRegistry throttleMap;
	
	/**
	 * Guarded by this object's lock, since add, remove and notify are all synchronized; the same
	 * listener is never held twice.
	 */
	private List<NotificationListener> listenerList = new ArrayList<NotificationListener>();

	/** The id of the screen the user is on, as the screens report it (5: account info). */
	private int activePage;

	public NotificationService(final ApiApplication apiApplication) {
		this.apiApplication = apiApplication;
		this.throttleMap = new RateLimiterRegistry();
	}

	/**
	 * Reads the "PushType" setting and falls back to "GOOGLE"; registerSPCloud acts only on
	 * "BAIDU" or "GOOGLE", so any other value makes it do nothing.
	 */
	public String getPushTypePreference() {
		return this.apiApplication.getSettings().getString("PushType", "GOOGLE");
	}

	/**
	 * Clears every throttle entry, so the next unforced registerSPCloud is sent at once instead of
	 * waiting out its hour.
	 */
	public void resetThrottleControl() {
		this.throttleMap.clear();
	}

	/**
	 * Second step of anonymous registration: fetches the messaging token for the given
	 * installation id. On failure it logs and stops with the settings flags left unset, so a later
	 * call can try again. Package name and push type are fixed to this app and "GOOGLE", whatever
	 * the preference says.
	 */
	private void registerAnonymousToken(final String id, final boolean unsubscribe) {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				if (!task.isSuccessful()) {
					SPLog.e(LOG_TAG, "Fetching FCM registration token failed", task.getException());
					return;
				}
				String token = task.getResult();
				SPLog.d(LOG_TAG, "SPPush Token: " + token);
				String lang = RequestParams.toLangCode(apiApplication.getPreferredLanguage());
				registerAnonymousTokenImpl(id, token, "hk.com.elridex.spmobile.sptraderprohd", "GOOGLE", lang, unsubscribe);
			}
		});
	}

	/**
	 * An empty response body is the only outcome treated as success: it sets
	 * "RemovedAnonymousToken" after an unsubscribe or "RegisteredAsAnonymous" after a subscribe. A
	 * non-empty body leaves both flags as they were, so the next unforced call repeats the
	 * request. A null token sends nothing.
	 */
	private void registerAnonymousTokenImpl(final String id, final String token, final String packageName, final String pushType, final String lang, final boolean unsubscribe) {
		if (token == null) {
			return;
		}
		this.apiApplication.getServiceManager().registerAnonymousPushToken(id, token, packageName, pushType, lang, unsubscribe, new RestCallback() {
			@Override
			public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
				String result = ctx.body().string();
				SPLog.d(LOG_TAG, "RegisterAnonymousToken result: " + result);
				if (StringUtils.isEmpty(result)) {
					if (unsubscribe) {
						apiApplication.getSettings().putBoolean("RemovedAnonymousToken", true);
					} else {
						apiApplication.getSettings().putBoolean("RegisteredAsAnonymous", true);
					}
				}
			}
		});
	}

	/**
	 * Unless forced, a set flag for the requested direction ends the call early; for example,
	 * unsubscribe=true with "RemovedAnonymousToken" already true only logs. Otherwise the
	 * installation id and then the token are fetched asynchronously, so this returns before any
	 * request is sent and the lock covers only the flag check.
	 */
	public synchronized void registerAnonymousToken(final boolean unsubscribe, final boolean force) {
		if (!force) {
			if (unsubscribe) {
				if (this.apiApplication.getSettings().getBoolean("RemovedAnonymousToken", false)) {
					SPLog.d(LOG_TAG, "already removed anonymousToken");
					return;
				}
			} else {
				if (this.apiApplication.getSettings().getBoolean("RegisteredAsAnonymous", false)) {
					SPLog.d(LOG_TAG, "already registerAnonymousToken");
					return;
				}
			}
		}
		FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				if (task.isSuccessful()) {
					String id = task.getResult();
					SPLog.d(LOG_TAG, "SPPush Anonymous Installation ID: " + id);
					registerAnonymousToken(id, unsubscribe);
				} else {
					SPLog.e(LOG_TAG, "Unable to get Anonymous Installation ID");
				}
			}
		});
	}

	/**
	 * A null token sends nothing. On success the session records a registered push token and,
	 * unless the linked system id contains "APIDEMO", an unforced anonymous unsubscribe follows;
	 * its flag check keeps that from being sent again once it has succeeded.
	 */
	private void registerNotificationToken(final String id, final String token, final String packageName, final String pushType) {
		if (token == null) {
			return;
		}
		this.apiApplication.getServiceManager().registerPushToken(id, token, packageName, pushType, new RestCallback() {
			@Override
			public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
				apiApplication.getTradingSession().setPushTokenRegistered(true);
				String responseMessage = ctx.body().string();
				SPLog.d(LOG_TAG, "Register result: " + responseMessage);
				if (!StringUtils.contains(apiApplication.getLinkedSystemId(), "APIDEMO")) {
					registerAnonymousToken(true, false);
				}
			}
		});
	}

	/**
	 * Fetches the token for the installation id and registers it with a fixed package name and the
	 * "GOOGLE" push type; a failed fetch is only logged.
	 */
	private void registerSPCloudFirebaseToken(final String id) {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(@NonNull Task<String> task) {
				if (!task.isSuccessful()) {
					SPLog.e(LOG_TAG, "Fetching FCM registration token failed", task.getException());
					return;
				}
				String token = task.getResult();
				SPLog.d(LOG_TAG, "SPPush Token: " + token);
				registerNotificationToken(id, token, "hk.com.elridex.spmobile.sptraderprohd", "GOOGLE");
			}
		});
	}

	public void registerSPCloud(final boolean force) {
		// Nothing is registered until two-factor is cleared, and this check comes first, so a
		// blocked call never reaches the throttle.
		if (!this.apiApplication.isTwoFactorCleared()) {
			return;
		}
		if (!force) {
			SPNativeApiProxyWrapper apiProxy = ApiHolder.getInstance().getProxyWrapper();
			final String userId = apiProxy.getTradeContext().getUserIdValue();
			final String systemId = apiProxy.getTradeContext().getSystemIdentifier();
			// System "S1" and user "u1" give "S1@u1_registerSPCloud", so each account on the
			// device has its own window of 1000*60*60 = 3,600,000 ms.
			String throttleKey = systemId + "@" + userId + "_registerSPCloud";
			if (!throttleMap.isAllowed(throttleKey, 1000 * 60 * 60)) {
				SPLog.d(LOG_TAG, "Skipped registerSPCloud");
				return;
			}
		}

		String pushType = getPushTypePreference();
		// For "BAIDU" the id and token come from the map held by BaiduPushTokenObserver: "userId"
		// is the id and "channelId" is the token. If "channelId" is missing, or "userId" is empty,
		// nothing is sent.
		if (StringUtils.equals("BAIDU", pushType)) {
			Map<String, String> onBindDataMap = null;
			String id = null;
			String token = null;
			onBindDataMap = BaiduPushTokenObserver.getInstance().getOnBindDataMap();
			if (MapUtils.isNotEmpty(onBindDataMap) && onBindDataMap.containsKey("channelId")) {
				id = onBindDataMap.get("userId");
				token = onBindDataMap.get("channelId");
			}
			if (StringUtils.isNotEmpty(id)) {
				registerNotificationToken(id, token, "hk.com.elridex.spmobile.sptraderprohd", pushType);
			}
		} else if (StringUtils.equals("GOOGLE", pushType)) {
			// For "GOOGLE" the installation id and then the token are fetched asynchronously;
			// failures are only logged.
			FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(@NonNull Task<String> task) {
					if (task.isSuccessful()) {
						String id = task.getResult();
						SPLog.d(LOG_TAG, "SPPush Installation ID: " + id);
						registerSPCloudFirebaseToken(id);
					} else {
						SPLog.e(LOG_TAG, "Unable to get Installation ID");
					}
				}
			});
		}
	}

	/**
	 * Runs a forced anonymous subscribe only while neither "RemovedAnonymousToken" nor "UsedFlag"
	 * is set. Forcing skips the "RegisteredAsAnonymous" check, so the token is sent again on every
	 * such call.
	 */
	public synchronized void updateAnonymousPushTokenIfRequired() {
		boolean removedAnonymousToken = this.apiApplication.getSettings().getBoolean("RemovedAnonymousToken", false);
		boolean usedFlag = this.apiApplication.getSettings().getBoolean("UsedFlag", false);
		if ((!removedAnonymousToken) && (!usedFlag)) {
			registerAnonymousToken(false, true);
		}
	}

	public synchronized void setActivePage(int activePage) {
		this.activePage = activePage;
	}

	public synchronized void addListener(final NotificationListener notificationListener) {
		if (listenerList.contains(notificationListener)) {
			return;
		}
		listenerList.add(notificationListener);
	}

	public synchronized void removeListener(final NotificationListener notificationListener) {
		listenerList.remove(notificationListener);
	}

	/**
	 * Listeners run on the caller's thread while the lock is held, and the list is being iterated,
	 * so a callback must not add or remove listeners.
	 */
	public synchronized void notifyRemoteNotificationArrived() {
		for (NotificationListener l : listenerList) {
			l.onRemoteNotificationReceived();
		}
	}

	public boolean canReadBeforeLogin(final int categoryCode) {
		return canReadBeforeLogin(CategoryEnum.fromValue(categoryCode));
	}

	/**
	 * ALL, ADVERTISEMENT, NEWS, ANNOUNCEMENT and MARKET_ALERT can be read before login and every
	 * other category cannot; a null category throws NullPointerException from the switch.
	 */
	public boolean canReadBeforeLogin(final CategoryEnum categoryEnum) {
		switch (categoryEnum) {
		case ALL:
		case ADVERTISEMENT:
		case NEWS:
		case ANNOUNCEMENT:
		case MARKET_ALERT:
			return true;
		default:
			return false;
		}
	}


	/**
	 * Copies the message fields onto the list item, then parses extraData as a JSON object.
	 * "sp.imageUrl" goes to the message and the item imageUrl, and "sp.contentUrl" goes to the
	 * message contentUrl and the item note; a missing key sets null. Null or empty extraData
	 * parses to null, leaving those fields untouched. A value that is not a JSON string fails the
	 * String cast.
	 */
	public void buildInboxItem(final ItemRegistry.Item item, final InboxMessage inboxMessage, final Gson gson) {
		item.content = inboxMessage.getContent();
		item.title = inboxMessage.getSubject();
		item.key = inboxMessage.getMessageId();
		item.read = inboxMessage.isRead();
		item.createdTime = inboxMessage.getLocalCreatedDate();

		Map<String, Object> extraDataMap = gson.fromJson(inboxMessage.getExtraData(), new TypeToken<Map<String, Object>>(){}.getType());
		if (extraDataMap != null) {
			String value = (String) extraDataMap.get("sp.imageUrl");
			inboxMessage.setImageUrl(value);
			item.imageUrl = value;
			
			value = (String) extraDataMap.get("sp.contentUrl");
			inboxMessage.setContentUrl(value);
			item.note = value;
		}
		item.payload = inboxMessage;
	}

	/**
	 * The arrived flag is set first, even when messageId is empty and nothing else happens.
	 */
	public void processArrivedNotification(final String messageId, final String createdTimeStr, final String id, final String category, final String subject, final String content, final Map<String, String> extraData) {
		this.apiApplication.getTradingSession().setNotificationArrived(true);
		String userId = "";
		String systemId = "";
		if (StringUtils.isNotEmpty(messageId)) {
			try {
				// Long.valueOf throws on null or non-numeric text; the outer catch logs it and the
				// message is neither stored nor reported.
				long createdTime = Long.valueOf(createdTimeStr);
				if (StringUtils.isNotEmpty(id)) {
					// the id carries "userId@systemId", keyed by the creation time
					final String recoveredData = CryptoUtils.decryptBase64(id, String.valueOf(createdTime));
					final String[] userLinkedSystemId = StringUtils.splitByWholeSeparatorPreserveAllTokens(recoveredData, "@");
					// Only a value with exactly one "@" fills both parts: "u1@S1" gives user "u1"
					// and system "S1". "a@b@c", or text with no separator, leaves both empty, the
					// same as a message with no id.
					if (ArrayUtils.getLength(userLinkedSystemId) == 2) {
						userId = userLinkedSystemId[0];
						systemId = userLinkedSystemId[1];
					}
				}
				SPLog.d(LOG_TAG, "Notification System ID: " + systemId);

				// A message with no user that arrives while logged out is flagged as public.
				if (!this.apiApplication.getTradingSession().isLoggedIn() && StringUtils.isEmpty(userId)) {
					this.apiApplication.getTradingSession().setPublicNotificationArrived(true);
				}

				// These keys are removed from the caller's own map, not a copy, so the map must be
				// mutable and the caller sees the change; the stored extraData omits them.
				extraData.remove("sp.title");
				extraData.remove("message");

				final CategoryEnum categoryEnum = CategoryEnum.fromValue(category);

				final InboxMessage inboxMessage = new InboxMessage();
				inboxMessage.setMessageId(messageId);
				inboxMessage.setSystemId(systemId);
				inboxMessage.setUserId(userId);
				inboxMessage.setSubject(subject);
				inboxMessage.setContent(content);
				inboxMessage.setExtraData(apiApplication.getGson().toJson(extraData));
				// When fromValue gives null, the category is left unset.
				if (categoryEnum != null) {
					inboxMessage.setCategory(categoryEnum.intValue());
				}
				// Both the server creation time and the local arrival time are kept;
				// buildInboxItem shows the local one as createdTime.
				inboxMessage.setCreatedDate(createdTime);
				final long localTime = System.currentTimeMillis();
				inboxMessage.setLocalCreatedDate(localTime);

				// The message is saved before ARRIVED is reported, so it stays in the inbox
				// whatever the report returns; the response is only parsed and logged.
				this.apiApplication.getRepositories().getInboxDao().save(inboxMessage);

				this.apiApplication.getServiceManager().reportMessageState(inboxMessage.getMessageId(), inboxMessage.getCreatedDate(), MessageStateEnum.ARRIVED, new RestCallback() {
					@Override
					public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
						String result = ctx.body().string();
						MessageResponse response;
						try {
							response = apiApplication.getGson().fromJson(result, MessageResponse.class);
							SPLog.d(LOG_TAG, ReflectionToStringBuilder.toString(response));
						} catch (Exception e) {
							SPLog.e(LOG_TAG, "Exception:", e);
						}
					}
				});

				// The unread count is recounted from storage for the decrypted system and user
				// (empty strings for public messages). Listeners are notified last, so they see
				// the stored message and the new count.
				int count = this.apiApplication.getRepositories().getInboxDao().countUnreadMessages(systemId, userId);
				this.apiApplication.getTradingSession().setUnreadMessageCount(count);

				notifyRemoteNotificationArrived();

			} catch (Exception e) {
				SPLog.e(LOG_TAG, "Exception:", e);
			}
		}
	}

	/**
	 * Reads the sp.* keys from the push data; a missing messageId makes the call store nothing. A
	 * null map throws here and is logged.
	 */
	public void processArrivedNotification(final String title, final String content, final Map<String, String> extraData) {
		try {
			final String messageId = extraData.get("sp.messageId");
			final String id = extraData.get("sp.id");
			final String createdTimeStr = extraData.get("sp.createdTime");
			final String category = extraData.get("sp.category");
			processArrivedNotification(messageId, createdTimeStr, id, category, title, content, extraData);
		} catch (Exception e) {
			SPLog.e(LOG_TAG, "Exception:", e);
		}
	}

	/**
	 * The unread count drops at once, and the final setRead marks the object read in memory on
	 * every path, while the READ report is posted to the activity's handler. The stored record is
	 * saved as read only when the success callback runs, whatever the return code; the report
	 * record is deleted only on code 0. An already-read message only has read set again.
	 */
	public void markInboxMessageRead(SPBaseActivity context, final InboxMessage inboxMessage) {
		if (!inboxMessage.isRead()) {
			SPLog.d(LOG_TAG, "markInboxMessageRead, messageId: " + inboxMessage.getMessageId());
			this.apiApplication.getTradingSession().decreaseUnreadMessageCount();
			context.getHandler().post(new Runnable() {
				@Override
				public void run() {
					apiApplication.getServiceManager().reportMessageState(inboxMessage.getMessageId(), inboxMessage.getCreatedDate(), MessageStateEnum.READ, new RestCallback() {
						@Override
						public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
							String response = ctx.body().string();
							try {
								MessageResponse messageResponse = apiApplication.getGson().fromJson(response, MessageResponse.class);
								SPLog.d(LOG_TAG, ReflectionToStringBuilder.toString(messageResponse));
								if (messageResponse.getReturnCode() == 0) {
									apiApplication.getRepositories().getMessageReportRepository().deleteByMessageId(inboxMessage.getMessageId());
									SPLog.d(LOG_TAG, "Sent messageReport to server successfully, delete the message report record");
								}
							} catch (Exception e) {
								SPLog.e(LOG_TAG, "Exception:", e);
							}
							inboxMessage.setRead(true);
							apiApplication.getRepositories().getInboxDao().save(inboxMessage);
						}
					});
				}
			});
		}
		inboxMessage.setRead(true);
	}

	/**
	 * Resends every stored MessageReport with its own state and creation time; each one is deleted
	 * only on return code 0, so failed reports stay for the next run. An empty list sends nothing.
	 */
	public void resendMessageReport() {
		List<MessageReport> messageReportList = this.apiApplication.getRepositories().getMessageReportRepository().findAll();
		for (final MessageReport messageReport : messageReportList) {
			this.apiApplication.getServiceManager().reportMessageState(messageReport.getMessageId(), messageReport.getCreatedTime(), messageReport.getMessageState(), new RestCallback() {
				@Override
				public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
					String response = ctx.body().string();
					try {
						MessageResponse messageResponse = apiApplication.getGson().fromJson(response, MessageResponse.class);
						SPLog.d(LOG_TAG, ReflectionToStringBuilder.toString(messageResponse));
						if (messageResponse.getReturnCode() == 0) {
							apiApplication.getRepositories().getMessageReportRepository().deleteByMessageId(messageReport.getMessageId());
							SPLog.d(LOG_TAG, "Sent messageReport to server successfully, delete the message report record");
						}
					} catch (Exception e) {
						SPLog.e(LOG_TAG, "Exception:", e);
					}
				}
			});
		}

	}

	/**
	 * The SSO token is sent as pushToken and the server login time as userSeq, both taken from the
	 * trade context; token and removeAll are passed through unchanged, and the result goes to the
	 * callback.
	 */
	public void removeUserDevice(SPBaseActivity context, String token, boolean removeAll, final FallbackCallback callback) {
		String userId = context.getApiProxyWrapper().getTradeContext().getUserIdValue();
		String systemId = context.getApiProxyWrapper().getTradeContext().getSystemIdentifier();
		String pushToken = context.getApiProxyWrapper().getTradeContext().getServerSsoToken();
		long userSeq = context.getApiProxyWrapper().getTradeContext().getServerLoginTime();
		this.apiApplication.getServiceManager().removeUserDevice(userId, systemId, pushToken, userSeq, token, removeAll, callback);
	}

	/**
	 * Takes the same trade-context values as removeUserDevice and delegates to the overload below.
	 */
	public void syncUserDevice(SPBaseActivity context, final String[] deviceTokens) {
		String userId = context.getApiProxyWrapper().getTradeContext().getUserIdValue();
		String systemId = context.getApiProxyWrapper().getTradeContext().getSystemIdentifier();
		String pushToken = context.getApiProxyWrapper().getTradeContext().getServerSsoToken();
		long userSeq = context.getApiProxyWrapper().getTradeContext().getServerLoginTime();
		syncUserDevice(userId, systemId, pushToken, userSeq, deviceTokens);
	}

	/**
	 * The response is parsed as CommonResponseMessage and only logged; no state changes on success
	 * or failure.
	 */
	public void syncUserDevice(final String userId, final String systemId, final String pushToken, final long userSeq, final String[] deviceTokens) {
		this.apiApplication.getServiceManager().syncUserDevice(userId, systemId, pushToken, userSeq, deviceTokens, new RestCallback() {
			@Override
			public void onRestServiceResponseSuccess(RestRequest restRequest, RestResponse ctx) {
				String result = ctx.body().string();
				try {
					CommonResponseMessage response = apiApplication.getGson().fromJson(result, CommonResponseMessage.class);
					SPLog.d(LOG_TAG, ReflectionToStringBuilder.toString(response));
				} catch (Exception e) {
					SPLog.e(LOG_TAG, "Exception:", e);
				}
			}
			
		});
	}

}

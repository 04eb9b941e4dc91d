/*
 * Stores the service URLs of a broker and system pair in SERVICE_LINKS as rows keyed by a numeric
 * link id held as text, and reads them back into one ServiceLink. Rows come either from the fixed
 * set of web ids that convertServiceLink maps out of SystemProfileData, or from the id and URL
 * list of EnhancedSystemProfileData, whose broker id is taken from the system id. The two delete
 * methods split the rows at a link id boundary, so the lower and upper ranges can be replaced
 * separately. Every method logs and swallows its exceptions.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.lang.WebId;
import hk.com.elridex.spapi.profile.json.EnhancedSystemProfileData;
import hk.com.elridex.spapi.profile.json.ServiceLinks;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.ServiceLink;
import hk.com.elridex.spapi.profile.util.SystemIdUtils;

import java.util.HashMap;
import java.util.Map;

public class ServiceLinksDao extends AbstractDao {

	public ServiceLinksDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Every one of these web ids is put in the map even when the profile has no link for it, so
	 * values may be null.
	 */
	private Map<Integer, String> convertServiceLink(SystemProfileData data) {
		Map<Integer, String> dataMap = new HashMap<Integer, String>();
		dataMap.put(WebId.WEBID_WEBCHART.getCode(), data.getChartLink());
		dataMap.put(WebId.WEBID_ACCOUNTSEARCH_REST.getCode(), data.getAccsrchLink());
		dataMap.put(WebId.WEBID_SEARCH_REST.getCode(), data.getProdsrchLink());
		dataMap.put(WebId.WEBID_CATEGORY_REST.getCode(), data.getCategoryLink());
		dataMap.put(WebId.WEBID_PRODUCTINFO.getCode(), data.getProdinfoLink());
		dataMap.put(WebId.WEBID_HELP.getCode(), data.getHelpLink());
		dataMap.put(WebId.WEBID_DISCLAIMER.getCode(), data.getDisclaimerLink());
		dataMap.put(WebId.WEBID_PRICE_PORTAL.getCode(), data.getPricePortalLink());
		dataMap.put(WebId.WEBID_BROKER_PORTAL.getCode(), data.getBrokerPortalLink());
		dataMap.put(WebId.WEBID_TRADER_REPORT.getCode(), data.getTraderReportLink());
		dataMap.put(WebId.WEBID_SEARCH_PORTAL.getCode(), data.getSearchPortalLink());
		dataMap.put(WebId.WEBID_PUSH_NOTIF_REG.getCode(), data.getNotificationRegiter());
		dataMap.put(WebId.WEBID_MESSAGE_PORTAL.getCode(), data.getMessagePortalLink());
		return dataMap;
	}

	public void deleteAllBasic(String brokerId, String systemId, String lastLinkId) {
		// CAST gives the left side integer affinity, so the bound text is compared as a number.
		// With "1000", a LINK_ID of "999" is deleted and "1000" is kept, whereas a text comparison
		// would have kept "999".
		String sql = "DELETE FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ? AND CAST(LINK_ID as INTEGER) < ?;";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			binder.bindString(1, brokerId);
			binder.bindString(2, systemId);
			binder.bindString(3, lastLinkId);

			db.beginTransaction();
			binder.execute();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG,"deleteAllBasic, err=",ex);
		} finally {
			db.endTransaction();
		}

	}
	/**
	 * When given the same boundary, this removes exactly the rows that deleteAllBasic keeps, so
	 * the two calls together clear every link of the pair.
	 */
	public void deleteAllExtra(String brokerId, String systemId, String extraLinkId) {
		String sql = "DELETE FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ? AND CAST(LINK_ID as INTEGER) >= ?;";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			binder.bindString(1, brokerId);
			binder.bindString(2, systemId);
			binder.bindString(3, extraLinkId);

			db.beginTransaction();
			binder.execute();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG,"deleteAllExtra, err=",ex);
		} finally {
			db.endTransaction();
		}
	}

	public ServiceLink getAll(String brokerId, String systemId) {
		Cursor cursor = null;
		ServiceLink serviceLink = new ServiceLink();
		try {
			cursor = db.rawQuery("SELECT * FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ?;", new String[]{brokerId, systemId});

			String linkId;
			String url;
			while (cursor.moveToNext()) {
				linkId = cursor.getString(cursor.getColumnIndex("LINK_ID"));
				url = cursor.getString(cursor.getColumnIndex("URL"));
				// A LINK_ID that is not a number makes Integer.valueOf throw, which ends the loop
				// while the links read so far stay in the result. With no rows the result is an
				// empty ServiceLink, never null.
				serviceLink.addLink(Integer.valueOf(linkId),url);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) cursor.close();
		}

		return serviceLink;
	}

	public void insertAll(EnhancedSystemProfileData systemProfiles) {
		String systemId = systemProfiles.getSystemId();
		// The broker id is derived from the system id, not read from the profile data.
		String brokerId = SystemIdUtils.getBrokerId(systemId);

		String sql = "INSERT INTO SERVICE_LINKS VALUES (?,?,?,?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();
			for (ServiceLinks linksItem : systemProfiles.getServiceLinks()) {
				binder.clearBindings();

				String linkId = String.valueOf(linksItem.getId());
				String url = linksItem.getUrl();

				binder.bindString(1, brokerId);
				binder.bindString(2, systemId);
				binder.bindString(3, linkId);
				// bindString throws on a null URL; the exception is caught below and the whole
				// batch is rolled back.
				binder.bindString(4, url);
				binder.execute();
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "insertAll, err=", ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts one row per WebId from convertServiceLink. WebIds with a null URL are skipped.
	 */
	public void insertAll(SystemProfileData systemProfiles) {

		String brokerId = systemProfiles.getBrokerId();
		String systemId = systemProfiles.getSystemId();
		Map<Integer, String> links = convertServiceLink(systemProfiles);

		String sql = "INSERT INTO SERVICE_LINKS VALUES (?,?,?,?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();

			for (Map.Entry<Integer, String> mapItem: links.entrySet()) {
				binder.clearBindings();

				String linkId = String.valueOf(mapItem.getKey());
				String url = mapItem.getValue();
				// The skip happens before binding because bindString throws on null, which would
				// roll back every link in the batch.
				if (url == null) {
					continue;
				}

				binder.bindString(1, brokerId);
				binder.bindString(2, systemId);
				binder.bindString(3, linkId);
				binder.bindString(4, url);
				binder.execute();
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "insertAll, err=", ex);
		} finally {
			db.endTransaction();
		}
	}


}

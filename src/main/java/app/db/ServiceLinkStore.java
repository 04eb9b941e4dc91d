/*
 * Keeps service URLs per broker and system in SERVICE_LINKS, one row per numeric link id stored as
 * text. insertLinks fills the table with the fixed set of web links from the basic profile, keyed
 * by WebId codes. saveProfileData stores the list carried by the enhanced profile.
 * deleteBasicLinks clears ids below a threshold and saveSystemEntry clears ids at or above it, so
 * each set can be replaced on its own. loadLinks reads every row of a system back into one
 * ServiceLink.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.lang.WebId;
import hk.com.elridex.spapi.profile.util.SystemIdUtils;

import hk.com.elridex.spapi.profile.json.EnhancedSystemProfileData;
import hk.com.elridex.spapi.profile.json.ServiceLinks;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.ServiceLink;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServiceLinkStore extends AbstractDao {

	public ServiceLinkStore(SQLiteDatabase db) {
		super(db);
	}
	
	public ServiceLink loadLinks(String brokerId, String systemId) {
		
		ServiceLink serviceLink = new ServiceLink();
		
		String sql = "SELECT * FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ?;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{brokerId, systemId})) {
			while (cursor.moveToNext()) {
				String linkId = cursor.getString(cursor.getColumnIndex("LINK_ID"));
				String url = cursor.getString(cursor.getColumnIndex("URL"));
				
				// LINK_ID is parsed as an integer. A non-numeric id throws, the catch stops the
				// loop, and only the links read before it are returned.
				serviceLink.addLink(Integer.valueOf(linkId), url);
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}		
		
		return serviceLink;
	}
	
	/**
	 * Maps each WebId code to the matching link of the profile. Because it is a HashMap,
	 * insertLinks writes the rows in no fixed order, and two equal codes would keep only the later
	 * link.
	 */
	private Map buildLinkMap(SystemProfileData systemProfileData) {
		Map linkMap = new HashMap();
		linkMap.put(WebId.WEBID_WEBCHART.getCode(), systemProfileData.getChartLink());
		linkMap.put(WebId.WEBID_ACCOUNTSEARCH_REST.getCode(), systemProfileData.getAccsrchLink());
		linkMap.put(WebId.WEBID_SEARCH_REST.getCode(), systemProfileData.getProdsrchLink());
		linkMap.put(WebId.WEBID_CATEGORY_REST.getCode(), systemProfileData.getCategoryLink());
		linkMap.put(WebId.WEBID_PRODUCTINFO.getCode(), systemProfileData.getProdinfoLink());
		linkMap.put(WebId.WEBID_HELP.getCode(), systemProfileData.getHelpLink());
		linkMap.put(WebId.WEBID_DISCLAIMER.getCode(), systemProfileData.getDisclaimerLink());
		linkMap.put(WebId.WEBID_PRICE_PORTAL.getCode(), systemProfileData.getPricePortalLink());
		linkMap.put(WebId.WEBID_BROKER_PORTAL.getCode(), systemProfileData.getBrokerPortalLink());
		linkMap.put(WebId.WEBID_TRADER_REPORT.getCode(), systemProfileData.getTraderReportLink());
		linkMap.put(WebId.WEBID_SEARCH_PORTAL.getCode(), systemProfileData.getSearchPortalLink());
		linkMap.put(WebId.WEBID_PUSH_NOTIF_REG.getCode(), systemProfileData.getNotificationRegiter());
		linkMap.put(WebId.WEBID_MESSAGE_PORTAL.getCode(), systemProfileData.getMessagePortalLink());
		return linkMap;
	}
	
	public void saveProfileData(EnhancedSystemProfileData enhancedSystemProfileData) {
		String systemId = enhancedSystemProfileData.getSystemId();
		// The broker id is derived from the system id, not read from the profile.
		String brokerId = SystemIdUtils.getBrokerId(systemId);
		
		String sql = "INSERT INTO SERVICE_LINKS VALUES (?,?,?,?);";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			
			// All links go into one transaction, so if any bind or insert throws, none of them are
			// kept.
			for (ServiceLinks serviceLink : enhancedSystemProfileData.getServiceLinks()) {
				sqliteStatement.clearBindings();
				String key = String.valueOf(serviceLink.getId());
				String url = serviceLink.getUrl();
				sqliteStatement.bindString(1, brokerId);
				sqliteStatement.bindString(2, systemId);
				sqliteStatement.bindString(3, key);
				// bindString rejects null, so a link without a URL throws and rolls back the whole
				// batch.
				sqliteStatement.bindString(4, url);
				sqliteStatement.execute();
			}
						
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "insertAll, err=", e);
		} finally {
			database.endTransaction();
		}			
		
	}
	
	/**
	 * Only inserts: rows already present for these ids are not removed, so replacing them needs
	 * deleteBasicLinks first.
	 */
	public void insertLinks(SystemProfileData systemProfileData) {
		String brokerId = systemProfileData.getBrokerId();
		String systemId = systemProfileData.getSystemId();
		Map linkMap = buildLinkMap(systemProfileData);
		
		String sql = "INSERT INTO SERVICE_LINKS VALUES (?,?,?,?);";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			
			Set<Map.Entry> entrySet = linkMap.entrySet();
			for (Map.Entry e : entrySet) {
				sqliteStatement.clearBindings();
				// The key is the WebId code written as text, which loadLinks parses back into an
				// integer.
				String key = String.valueOf(e.getKey());
				String url = (String) e.getValue();
				sqliteStatement.bindString(1, brokerId);
				sqliteStatement.bindString(2, systemId);
				sqliteStatement.bindString(3, key);
				// A profile link left null makes bindString throw, which rolls back every link of
				// this call.
				sqliteStatement.bindString(4, url);
				sqliteStatement.execute();
			}
						
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "insertAll, err=", e);
		} finally {
			database.endTransaction();
		}			
	}
	
	public void deleteBasicLinks(String brokerId, String systemId, String serviceLinkId) {
		// CAST gives the left side integer affinity, so the bound text id is compared as a number.
		// With serviceLinkId '10', LINK_ID '9' is deleted and '10' is kept, whereas a text
		// comparison would keep '9'.
		String sql = "DELETE FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ? AND CAST(LINK_ID as INTEGER) < ?;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			sqliteStatement.bindString(1, brokerId);
			sqliteStatement.bindString(2, systemId);
			sqliteStatement.bindString(3, serviceLinkId);
			database.beginTransaction();
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "deleteAllBasic, err=", e);
		} finally {
			database.endTransaction();
		}
		
	}
	
	/**
	 * Clears the extra (enhanced profile) links of a system, ids at or above serviceLinkId, before
	 * saveProfileData stores the new set.
	 */
	public void saveSystemEntry(String brokerId, String systemId, String serviceLinkId) {
		// Same numeric comparison as deleteBasicLinks but with >=, so with the same threshold the
		// two deletes together cover every id of the system exactly once.
		String sql = "DELETE FROM SERVICE_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ? AND CAST(LINK_ID as INTEGER) >= ?;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			sqliteStatement.bindString(1, brokerId);
			sqliteStatement.bindString(2, systemId);
			sqliteStatement.bindString(3, serviceLinkId);
			database.beginTransaction();
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "deleteAllExtra, err=", e);
		} finally {
			database.endTransaction();
		}
	}	
}

/*
 * Persists the price link groups of one broker and system pair in PRICELINK_GROUP and reads them
 * back. insertAll flattens the profile data's parallel per-group lists into three rows per site
 * group inside one transaction. getAll folds the rows back into PriceLinkGroup objects and places
 * each link by its host type. Both methods log and swallow any exception, so callers get a partial
 * list or an unwritten transaction instead of an error.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.LinkDef;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PriceLinkGroupDao extends AbstractDao {

	public PriceLinkGroupDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Binds one row in table column order: group name, link id, trimmed host, port, host type,
	 * broker id, system id. The same statement is reused for every row, which is why the old
	 * bindings are cleared first.
	 */
	private void addLink(SQLiteStatement binder, String groupName, int linkId,
			String host, int port, int hostType, String brokerId, String systemId) {
		binder.clearBindings();
		binder.bindString(1, groupName);
		binder.bindLong(2, linkId);
		binder.bindString(3, StringUtils.trim(host));
		binder.bindLong(4, port);
		binder.bindLong(5, hostType);
		binder.bindString(6, brokerId);
		binder.bindString(7, systemId);
		binder.execute();
	}

	public List<PriceLinkGroup> getAll(String brokerId, String systemId) {
		Cursor cursor = null;
		List<PriceLinkGroup> groupArr = new ArrayList<PriceLinkGroup>();
		try {
			cursor = db.rawQuery("SELECT * FROM PRICELINK_GROUP WHERE BROKER_ID = ? AND SYSTEM_ID = ? ;",
					new String[]{brokerId, systemId});

			// Holds the name that opened the current group. A new group starts only when a row's
			// name differs from it and is non-empty, so consecutive rows with the same name, and
			// rows with an empty name, add their links to the group already open.
			String upLastGroupName = null;
			PriceLinkGroup curGroup = null;
			String curGroupName;
			while (cursor.moveToNext()) {
				curGroupName = cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
				if (!StringUtils.equals(upLastGroupName, curGroupName)
						&& StringUtils.isNotEmpty(curGroupName)){
					curGroup = new PriceLinkGroup();
					curGroup.setGroupName(curGroupName);
					groupArr.add(curGroup);
					
					upLastGroupName = curGroupName;
					
				}

				LinkDef linkDef = new LinkDef();
				linkDef.Host = cursor.getString(cursor.getColumnIndex("HOST"));
				linkDef.Port = cursor.getInt(cursor.getColumnIndex("PORT"));
				linkDef.HostType = cursor.getInt(cursor.getColumnIndex("HOST_TYPE"));
				linkDef.Host = StringUtils.trim(linkDef.Host);
				// A row read before any group has been opened has no group to join and is dropped.
				if (curGroup == null) continue;
				// Only host types 83, 88 and 87 are placed on the group; a row with any other host
				// type is read but attached to nothing.
				switch (linkDef.HostType) {
				case 83:
					curGroup.setQuotePriceLinkDef(linkDef);
					break;
				case 88:
					curGroup.setInfoLinkDef(linkDef);
					break;
				case 87:
					curGroup.setLongPriceLinkDef(linkDef);
					break;
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) cursor.close();
		}

		return groupArr;
	}

	public void insertAll(SystemProfileData systemProfiles) {

		String brokerId = systemProfiles.getBrokerId();
		String systemId = systemProfiles.getSystemId();
		List<String> sitegroupArr = systemProfiles.getSitegroup();
		List<Integer> ptlIdArr = systemProfiles.getPlinkId();
		List<String> ptlHostArr= systemProfiles.getPlink();
		List<String> ptlPortArr= systemProfiles.getPlinkPort();
		List<Integer> pilIdArr = systemProfiles.getInfolinkId() ;
		List<String> pilHostArr = systemProfiles.getInfolink() ;
		List<String> pilPortArr = systemProfiles.getInfolinkPort() ;
		List<Integer> plLinkdArr = systemProfiles.getLongdepthlinkId();
		List<String> plLinkHostArr= systemProfiles.getLongdepthlink();
		List<String> plLinkPortArr= systemProfiles.getLongdepthlinkPort();

		String sql = "INSERT INTO PRICELINK_GROUP VALUES (?,?,?,?,?,?,?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();

			String sitegroup = null;
			// The per-group lists are all read at the same index i, so each must hold at least as
			// many entries as sitegroupArr. A shorter list, or a port string that Integer.valueOf
			// cannot parse, throws, and the transaction then ends without being marked successful,
			// so none of the rows are kept.
			for (int i = 0; i < sitegroupArr.size(); i++){
				sitegroup = sitegroupArr.get(i);

				// price link def
				this.addLink(binder, sitegroup, ptlIdArr.get(i), ptlHostArr.get(i), Integer.valueOf(ptlPortArr.get(i)),
						0, brokerId, systemId);

				// info link def
				this.addLink(binder, sitegroup, pilIdArr.get(i), pilHostArr.get(i), Integer.valueOf(pilPortArr.get(i)),
						1, brokerId, systemId);

				// long price link def
				this.addLink(binder, sitegroup, plLinkdArr.get(i), plLinkHostArr.get(i), Integer.valueOf(plLinkPortArr.get(i)),
						2, brokerId, systemId);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "insertAll, err=", ex);
		} finally {
			db.endTransaction();
		}

	}
}

/*
 * Reads and writes system profiles in SYSTEM_PROFILES and, through four child DAOs built on the
 * same database, their server links, price link groups, service links and login profiles. Reads
 * turn each profile row into a SystemProfile by querying the three link tables for the same broker
 * and system ids; getAll then pairs each profile with a login profile and sorts the result.
 * insertAll writes a batch from SystemProfileData and rewrites each profile's child rows inside
 * one outer transaction, while the basic methods touch only the profile row. Errors are logged,
 * not thrown.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SystemProfileDao extends AbstractDao {

	// DAOs
	private TServerLinksDao tServerLinksDao;
	private PriceLinkGroupDao priceLinkGroupDao;
	private ServiceLinksDao serviceLinksDao;
	private LoginProfileDao loginProfileDao;

	/**
	 * Every child DAO shares this connection, so their transactions nest inside any transaction
	 * this DAO has open.
	 */
	public SystemProfileDao(SQLiteDatabase db) {
		super(db);
		this.tServerLinksDao = new TServerLinksDao(db);
		this.priceLinkGroupDao = new PriceLinkGroupDao(db);
		this.serviceLinksDao = new ServiceLinksDao(db);
		this.loginProfileDao = new LoginProfileDao(db);
	}

	/**
	 * Reads the profile columns of the cursor's current row, then runs one query on each of the
	 * three link tables, so every profile row loaded costs three extra queries.
	 */
	private SystemProfile convert(Cursor cursor) {
		SystemProfile systemProfile = new SystemProfile();
		String systemId = cursor.getString(cursor.getColumnIndex("SYSTEM_ID"));
		String brokerId = cursor.getString(cursor.getColumnIndex("BROKER_ID"));
		systemProfile.setSystemId(systemId);
		systemProfile.setBrokerId(brokerId);
		systemProfile.setProfileNameEN(cursor.getString(cursor.getColumnIndex("PROFILE_NAME_EN")));
		systemProfile.setProfileNameZHHK(cursor.getString(cursor.getColumnIndex("PROFILE_NAME_ZH_HK")));
		systemProfile.setProfileNameZHCN(cursor.getString(cursor.getColumnIndex("PROFILE_NAME_ZH_CN")));
		systemProfile.settServerLinkList(this.tServerLinksDao.getAll(brokerId, systemId));
		systemProfile.setPriceLinkGroupList(this.priceLinkGroupDao.getAll(brokerId, systemId));
		systemProfile.setServiceLink(this.serviceLinksDao.getAll(brokerId, systemId));
		
		return systemProfile;
	}

	/**
	 * Removal is passed to the inherited deleteAll along with the table name; no child link rows
	 * are touched here.
	 */
	public void delete(String brokerId, String systemId) {
		this.deleteAll(brokerId, systemId, "SYSTEM_PROFILES");
	}
	
	public void deleteAll(String brokerId) {
		this.deleteAll(brokerId, "SYSTEM_PROFILES");
	}

	
	
	/**
	 * Matches on the system id alone, under any broker.
	 */
	public boolean exists(String systemId) {
		Cursor cursor = null;
		boolean exists = false;
		try {
			cursor = db.rawQuery("SELECT * FROM SYSTEM_PROFILES WHERE SYSTEM_ID = ?;", new String[]{systemId});
			if (cursor.getCount() > 0) exists = true;
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return exists;
	}

	/**
	 * Only the first matching row is converted. The result is null when no row matches or the
	 * query fails.
	 */
	public SystemProfile get(String brokerId, String systemId) {
		SystemProfile systemProfile = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM SYSTEM_PROFILES WHERE SYSTEM_ID = ? AND BROKER_ID = ? ;",
					new String[]{systemId, brokerId});
			if (cursor.moveToNext()) {
				systemProfile = this.convert(cursor);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) cursor.close();
		}
		return systemProfile;
	}

	public List<ConnectionProfile> getAll(String brokerId, boolean includeSelfCreation) {
		List<ConnectionProfile> profileList = new ArrayList<ConnectionProfile>();

		Map<String, LoginProfile> loginProfileMap = new HashMap<String, LoginProfile>();
		Map<String, SystemProfile> systemProfileMap = new HashMap<String, SystemProfile>();

		// A null or empty broker id loads every login profile here and every system profile in the
		// query below.
		List<LoginProfile> loginProfileList = (StringUtils.isNotEmpty(brokerId) ? loginProfileDao.getAll(brokerId) : loginProfileDao.getAll());
		List<LoginProfile> selfCreatedProfileList = new ArrayList<LoginProfile>();

		// Self-created login profiles are set aside. The rest are keyed by system id, so a later
		// one with the same id replaces an earlier one.
		for (LoginProfile loginProfile : loginProfileList) {
			if (loginProfile.isSelfCreate()) {
				selfCreatedProfileList.add(loginProfile);
			} else {
				loginProfileMap.put(loginProfile.getSystemId(), loginProfile);
			}
		}

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT * FROM SYSTEM_PROFILES");
		if (StringUtils.isNotEmpty(brokerId)) {
			sqlBuilder.append(" WHERE BROKER_ID = ? ");
		}
		sqlBuilder.append(" ORDER BY SYSTEM_ID;");

		String sql = sqlBuilder.toString();
		Cursor cursor = null;
		try {
			if (StringUtils.isEmpty(brokerId)) {
				cursor = db.rawQuery(sql, null);
			} else {
				cursor = db.rawQuery(sql, new String[]{brokerId});
			}

			SystemProfile systemProfile;
			ConnectionProfile connectionProfile;
			String systemId;
			LoginProfile loginProfile;
			while (cursor.moveToNext()) {
				connectionProfile = new ConnectionProfile();
				systemProfile = this.convert(cursor);
				systemId = systemProfile.getSystemId();

				if (loginProfileMap.containsKey(systemId)) {
					loginProfile = loginProfileMap.get(systemId);
				} else {
					/**
					 * login profile list does not contains system profile
					 */
					loginProfile = new LoginProfile();
					// A system profile with no matching login profile still gets a login profile,
					// named after its English profile name and not marked self-created.
					loginProfile.setSelfCreate(false);
					loginProfile.setSystemId(systemId);
					loginProfile.setProfileName(systemProfile.getProfileNameEN());
				}

				connectionProfile.setLoginProfile(loginProfile);
				connectionProfile.setLinkedSystemProfile(systemProfile);

				// Each loaded profile is remembered by system id so that self-created login
				// profiles can be linked to it below.
				systemProfileMap.put(systemId, systemProfile);

				profileList.add(connectionProfile);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) cursor.close();
		}

		if (includeSelfCreation) {
			ConnectionProfile profile;
			for (LoginProfile loginProfile: selfCreatedProfileList) {
				profile = new ConnectionProfile();
				profile.setLoginProfile(loginProfile);
				// This is null when no loaded system profile has the login profile's system id;
				// such entries sort last.
				profile.setLinkedSystemProfile(systemProfileMap.get(loginProfile.getSystemId()));
				profileList.add(profile);
			}

		}
		
		// Sorts by system id, then by last update time. Entries without a linked profile go
		// last. The long difference is truncated to int, so a gap of 2^32 milliseconds
		// or more can give the wrong sign.
		Collections.sort(profileList, new Comparator<ConnectionProfile>(){
			public int compare(ConnectionProfile o1, ConnectionProfile o2) {
				if (o1.getLinkedSystemProfile() == null || o2.getLinkedSystemProfile() == null) {
					// Worked example: o1 unlinked and o2 linked gives 1 - 0 = 1, so o1 comes after
					// o2. Both unlinked gives 0.
					return (o1.getLinkedSystemProfile() == null ? 1 : 0) - (o2.getLinkedSystemProfile() == null ? 1 : 0);
				}
				if (StringUtils.equals(o1.getLinkedSystemProfile().getSystemId(), o2.getLinkedSystemProfile().getSystemId())) {
					return (int) (o1.getLinkedSystemProfile().getLastUpdateTime() - o2.getLinkedSystemProfile().getLastUpdateTime());
				} else {
					return o1.getLinkedSystemProfile().getSystemId().compareTo(o2.getLinkedSystemProfile().getSystemId());
				}
			}
		});
		
		return profileList;
	}

	public List<ConnectionProfile> getAll(boolean includeSelfCreation) {
		return this.getAll(null, includeSelfCreation);
	}

	public LoginProfileDao getLoginProfileDao() {
		return loginProfileDao;
	}

	public PriceLinkGroupDao getPriceLinkGroupDao() {
		return priceLinkGroupDao;
	}

	public ServiceLinksDao getServiceLinksDao() {
		return serviceLinksDao;
	}

	public TServerLinksDao gettServerLinksDao() {
		return tServerLinksDao;
	}

	/**
	 * The profile rows and every child write share one outer transaction. The price link and
	 * service link writes open nested transactions that end without success when they catch their
	 * own exceptions. SQLiteDatabase then rolls back the whole outer transaction, not only that
	 * profile's rows.
	 */
	public void insertAll(SystemProfileData[] systemProfiles) {
		String sql = "INSERT INTO SYSTEM_PROFILES VALUES (?,?,?,?,?,?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();

			for (SystemProfileData systemProfileData : systemProfiles) {
				binder.clearBindings();
				binder.bindString(1, systemProfileData.getBrokerId());
				binder.bindString(2, systemProfileData.getSystemId());
				binder.bindString(3, StringUtils.defaultString(systemProfileData.getProfileName(), ""));
				binder.bindString(4, StringUtils.defaultString(systemProfileData.getProfileName1(), ""));
				binder.bindString(5, StringUtils.defaultString(systemProfileData.getProfileName2(), ""));
				// The stored update time comes from the profile data, whereas insertBasic stores
				// the current time.
				binder.bindLong(6, systemProfileData.getLastupdate());
				binder.execute();

				
				// tserver link def
				this.tServerLinksDao.deleteAll(systemProfileData.getBrokerId(),
						systemProfileData.getSystemId(), "TSERVER_LINKS");
				
				// The old server link rows for this pair were deleted just above, so this insert
				// replaces them instead of adding to them. Price link groups follow the same
				// delete-then-insert order.
				this.tServerLinksDao.insertAll(systemProfileData);

				// price link group
				this.priceLinkGroupDao.deleteAll(systemProfileData.getBrokerId(),
						systemProfileData.getSystemId(), "PRICELINK_GROUP");
				
				this.priceLinkGroupDao.insertAll(systemProfileData);
				
				// service links
				this.serviceLinksDao.deleteAllBasic(systemProfileData.getBrokerId(),
						systemProfileData.getSystemId(), "1000");
				// deleteAllBasic cleared only link ids below 1000, so existing rows with ids of
				// 1000 and up are kept.
				this.serviceLinksDao.insertAll(systemProfileData);
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "insertAllSystemProfiles, err=", ex);
		} finally {
			db.endTransaction();
		}
	}

	public void insertBasic(SystemProfile systemProfile) {
		String sql = "INSERT INTO SYSTEM_PROFILES VALUES (?,?,?,?,?,?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();

			binder.bindString(1, systemProfile.getBrokerId());
			binder.bindString(2, systemProfile.getSystemId());
			binder.bindString(3, StringUtils.defaultString(systemProfile.getProfileNameEN(), ""));
			binder.bindString(4, StringUtils.defaultString(systemProfile.getProfileNameZHHK(), ""));
			binder.bindString(5, StringUtils.defaultString(systemProfile.getProfileNameZHCN(), ""));
			binder.bindLong(6, System.currentTimeMillis());
			binder.execute();

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "insertBasic, err=", ex);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Updates the row with this broker id and system id, or inserts one if there is none.
	 */
	public void saveOrUpdateBasic(SystemProfile systemProfile) {
		// Presence is checked with get, which matches both ids, because exists matches the system
		// id alone. As a side effect, get also loads the three link lists.
		if (this.get(systemProfile.getBrokerId(), systemProfile.getSystemId()) != null) {
			this.update(systemProfile);
		} else {
			this.insertBasic(systemProfile);
		}
	}
	
	/**
	 * Replacing a child DAO changes which one convert and insertAll use from then on.
	 */
	public void setLoginProfileDao(LoginProfileDao loginProfileDao) {
		this.loginProfileDao = loginProfileDao;
	}

	public void setPriceLinkGroupDao(PriceLinkGroupDao priceLinkGroupDao) {
		this.priceLinkGroupDao = priceLinkGroupDao;
	}

	public void setServiceLinksDao(ServiceLinksDao serviceLinksDao) {
		this.serviceLinksDao = serviceLinksDao;
	}

	public void settServerLinksDao(TServerLinksDao tServerLinksDao) {
		this.tServerLinksDao = tServerLinksDao;
	}
	
	/**
	 * Updates only the names of the row with this broker id and system id; the update time is
	 * left unchanged.
	 */
	public void update(SystemProfile systemProfile) {
		// When no row matches both ids, nothing is written and no row is added.
		String sql = "UPDATE SYSTEM_PROFILES SET PROFILE_NAME_EN = ?, "
				+ "PROFILE_NAME_ZH_HK = ?, PROFILE_NAME_ZH_CN = ? WHERE SYSTEM_ID = ? AND BROKER_ID = ? ;";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();

			binder.clearBindings();
			binder.bindString(1, StringUtils.defaultString(systemProfile.getProfileNameEN(), ""));
			binder.bindString(2, StringUtils.defaultString(systemProfile.getProfileNameZHHK(), ""));
			binder.bindString(3, StringUtils.defaultString(systemProfile.getProfileNameZHCN(), ""));
			binder.bindString(4, systemProfile.getSystemId());
			binder.bindString(5, systemProfile.getBrokerId());
			binder.execute();

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			db.endTransaction();
		}
	}

}

/*
 * Reads and writes login profiles in the LOGIN_PROFILE table. Lookup and update are keyed by
 * PROFILE_NAME, while broker-wide finds and deletes match a SYSTEM_ID prefix. Every query row
 * passes through readProfile, which also splits the stored name into three language variants. save
 * calls exists and then update or insert, and each of those calls runs separately, so the check
 * and the write are not one atomic step. Every method logs and swallows exceptions, so callers get
 * an empty list, false, -1 or an unchanged table instead of an error.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.util.SPLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class LoginProfileStore extends AbstractDao {

	public LoginProfileStore(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * Maps the current cursor row to a profile. Flags stored as integers become booleans by
	 * comparing against zero, so any non-zero value reads as true.
	 */
	private LoginProfile readProfile(Cursor cursor) {
		LoginProfile loginProfile = new LoginProfile();
		loginProfile.setProfileName(cursor.getString(cursor.getColumnIndex("PROFILE_NAME")));
		loginProfile.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
		// The name may hold three localized forms separated by ';': 'A;B;C' gives EN=A, ZHHK=B and
		// ZHCN=C. StringUtils.split drops empty tokens, so 'A;;C' gives two parts and the
		// localized names stay unset. A null name gives null, which getLength turns into 0.
		String[] parts = StringUtils.split(loginProfile.getProfileName(), ';');
		final int partsLen = ArrayUtils.getLength(parts);
		if (partsLen==3) {
			loginProfile.setProfileNameEN(parts[0]);
			loginProfile.setProfileNameZHHK(parts[1]);
			loginProfile.setProfileNameZHCN(parts[2]);
		}
		loginProfile.setUsePort80(cursor.getLong(cursor.getColumnIndex("PORT_80")) != 0);
		loginProfile.setLanguageId((int)cursor.getLong(cursor.getColumnIndex("LANG")));
		loginProfile.setSystemId(cursor.getString(cursor.getColumnIndex("SYSTEM_ID")));
		loginProfile.setSelfCreate(cursor.getLong(cursor.getColumnIndex("SELF_CREATE")) != 0);
		loginProfile.setEncryptIV(cursor.getString(cursor.getColumnIndex("ENCRYPT_IV")));
		loginProfile.setUserIdEncrypted(cursor.getLong(cursor.getColumnIndex("USER_ID_ENCRYPTED")) != 0);
		return loginProfile;
	}
	/**
	 * Deletes every profile whose SYSTEM_ID starts with the broker id and then an underscore. For
	 * example, broker 'B1' removes 'B1_X' but keeps 'B1X'.
	 */
	public void deleteByBrokerId(String brokerId) {
		String sql = "DELETE FROM LOGIN_PROFILE WHERE SYSTEM_ID LIKE ? ESCAPE '/' ";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			// "/_" matches a literal underscore after the broker id
			sqliteStatement.bindString(1, brokerId+"/_%");
			// If compiling or binding throws first, the transaction is never begun, yet the
			// finally block still ends one.
			database.beginTransaction();			
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "delete err=", e);
		} finally {
			database.endTransaction();
		}
	}	
	
	/**
	 * Matches on PROFILE_NAME alone, so a profile with the same name under another system id also
	 * counts as existing.
	 */
	public boolean exists(LoginProfile loginProfile) {
		boolean exists = false;
		
		String sql = "SELECT * FROM LOGIN_PROFILE WHERE PROFILE_NAME = ?;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{loginProfile.getProfileName()})) {
			exists = cursor.getCount() > 0;
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return exists;
	}

	/**
	 * Rows come back in whatever order SQLite yields them, since the query has no ORDER BY.
	 * indexOf reports positions in this same order.
	 */
	public List loadAll() {
		List profiles = new ArrayList();
		
		String sql = "SELECT * FROM LOGIN_PROFILE;";
		
		try (Cursor cursor = database.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				LoginProfile profile = readProfile(cursor);
				
				// Logs every field of each loaded profile through reflection.
				SPLog.d(logTag, "SaveUserIdFlow, get connectionProfile: "+ReflectionToStringBuilder.toString(profile));
				
				profiles.add(profile);
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return profiles;
	}	
	
	/** The position in loadAll() of the login profile with that system id and name, or -1. */
	public int indexOf(String systemId, String profileName) {
		// Reloads the whole table on every call. The comparison uses null-safe StringUtils.equals,
		// so a null argument matches a null column.
		List profiles = loadAll();
		for (int i = 0; i < profiles.size(); i++) {
			LoginProfile profile = (LoginProfile) profiles.get(i);
			if (StringUtils.equals(profile.getSystemId(), systemId) && StringUtils.equals(profile.getProfileName(), profileName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The pattern is brokerId followed by '_%', so it matches SYSTEM_ID values that begin with the
	 * broker id and have at least one more character after it.
	 */
	public List findByBrokerId(String brokerId) {
		List profiles = new ArrayList();
		
		String sql = "SELECT * FROM LOGIN_PROFILE WHERE SYSTEM_ID LIKE ?;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{brokerId+"_%"})) {
			while (cursor.moveToNext()) {
				LoginProfile profile = readProfile(cursor);

				SPLog.d(logTag, "SaveUserIdFlow, get connectionProfile (broker="+brokerId+"): "+ReflectionToStringBuilder.toString(profile));
				
				profiles.add(profile);
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return profiles;
	}	
	

	public void insert(LoginProfile loginProfile) {
		// Values are bound by position with no column list, so the bind order below must follow
		// the table's column order.
		String sql = "INSERT INTO LOGIN_PROFILE VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, loginProfile.getProfileName());
			// A null user id or IV is stored as an empty string. The profile name and system id
			// are bound as given.
			sqliteStatement.bindString(2, StringUtils.defaultString(loginProfile.getUserId()));
			sqliteStatement.bindLong(3, loginProfile.isUsePort80() ? 1 : 0);
			sqliteStatement.bindLong(4, loginProfile.getLanguageId());
			sqliteStatement.bindString(5, loginProfile.getSystemId());
			sqliteStatement.bindLong(6, loginProfile.isSelfCreate() ? 1 : 0);
			sqliteStatement.bindString(7, StringUtils.defaultString(loginProfile.getEncryptIV()));
			sqliteStatement.bindLong(8, loginProfile.isUserIdEncrypted() ? 1 : 0);
			sqliteStatement.execute();		
			// Only reached when every bind and the execute succeed; otherwise endTransaction rolls
			// the insert back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Chooses update when a row with this profile name exists and insert otherwise. The existence
	 * check and the write run in separate calls.
	 */
	public void save(LoginProfile loginProfile) {
		
		SPLog.d(logTag, "SaveUserIdFlow, saveOrUpdate connectionProfile: "+ReflectionToStringBuilder.toString(loginProfile));
		
		if (exists(loginProfile))
			update(loginProfile);
		else
			insert(loginProfile);
	}
	
	public void update(LoginProfile loginProfile) {
		// Rewrites every column except PROFILE_NAME, which serves as the key, so this is also how
		// a profile's SYSTEM_ID changes.
		String sql = 
				"UPDATE LOGIN_PROFILE SET USER_ID = ?, PORT_80 = ?, LANG = ?, SELF_CREATE = ?, SYSTEM_ID = ?, ENCRYPT_IV = ?, USER_ID_ENCRYPTED = ? WHERE PROFILE_NAME = ? ;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, StringUtils.defaultString(loginProfile.getUserId()));			
			sqliteStatement.bindLong(2, loginProfile.isUsePort80() ? 1 : 0);
			sqliteStatement.bindLong(3, loginProfile.getLanguageId());
			sqliteStatement.bindLong(4, loginProfile.isSelfCreate() ? 1 : 0);
			sqliteStatement.bindString(5, loginProfile.getSystemId());
			sqliteStatement.bindString(6, StringUtils.defaultString(loginProfile.getEncryptIV()));
			sqliteStatement.bindLong(7, loginProfile.isUserIdEncrypted() ? 1 : 0);
			sqliteStatement.bindString(8, loginProfile.getProfileName());			
			
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}
	}

}

/*
 * Reads and writes login profiles in the LOGIN_PROFILE table, using the profile name as the lookup
 * key for exists, update and rename. Rows come back through convert, which turns 0/1 columns into
 * booleans and splits a three-part name into language variants. saveOrUpdate calls exists, then
 * either insert or update, and each write runs in its own transaction. Every method logs and
 * swallows exceptions, so a failed write returns normally and a failed read returns what was
 * collected so far.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class LoginProfileDao extends AbstractDao {

	public LoginProfileDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Maps the cursor's current row to a new LoginProfile by column name, so the cursor must
	 * already be positioned on a row.
	 */
	private LoginProfile convert(Cursor cur){
		LoginProfile item = new LoginProfile();
		
		item.setProfileName(cur.getString(cur.getColumnIndex("PROFILE_NAME")));
		item.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));

		// Profile names may hold English, Traditional and Simplified Chinese variants separated by ';'
		String[] tmp = StringUtils.split(item.getProfileName(), ';');
		// Only an exact three-part split fills the variants: "A;B;C" gives EN "A", ZHHK "B" and
		// ZHCN "C", while a name with no ';' leaves them unset. StringUtils.split drops empty
		// tokens, so "A;;C" yields two parts and is skipped too.
		if (ArrayUtils.getLength(tmp) == 3) {
			item.setProfileNameEN(tmp[0]);
			item.setProfileNameZHHK(tmp[1]);
			item.setProfileNameZHCN(tmp[2]);
		}

		// Flags are stored as integers, and any non-zero value reads as true.
		item.setUsePort80(cur.getLong(cur.getColumnIndex("PORT_80")) != 0);

		item.setLanguageId((int) cur.getLong(cur.getColumnIndex("LANG")));

		item.setSystemId(cur.getString(cur.getColumnIndex("SYSTEM_ID")));

		item.setSelfCreate(cur.getLong(cur.getColumnIndex("SELF_CREATE")) != 0);
		
		item.setEncryptIV(cur.getString(cur.getColumnIndex("ENCRYPT_IV")));
		item.setUserIdEncrypted(cur.getLong(cur.getColumnIndex("USER_ID_ENCRYPTED")) != 0);
		
		return item;
	}
	
	public void delete(LoginProfile item) {
		StringBuilder sb = new StringBuilder();

		// Only rows marked self-created are removed, so a profile with SELF_CREATE = 0 stays even
		// when its name and system id match.
		sb.append("DELETE FROM LOGIN_PROFILE WHERE PROFILE_NAME = ? AND SYSTEM_ID = ? AND SELF_CREATE = 1;");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			stat.bindString(1, item.getProfileName());
			stat.bindString(2, item.getSystemId());

			this.db.beginTransaction();
			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "delete err=", ex);
		} finally {
			this.db.endTransaction();
		}

	}

	public void deleteByBrokerId(String brokerId) {
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM LOGIN_PROFILE WHERE SYSTEM_ID LIKE ? ");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			// In LIKE, '_' matches any single character and '%' matches any run of characters, so
			// for broker "AB" the pattern "AB_%" matches "AB_1" and also "ABC".
			String pattern = brokerId + "_%";
			
			stat.bindString(1, pattern);

			this.db.beginTransaction();
			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "delete err=", ex);
		} finally {
			this.db.endTransaction();
		}

	}
	
	public boolean exists(LoginProfile item) {
		boolean result = false;

		StringBuilder sb = new StringBuilder();

		// Matches on profile name alone, so saveOrUpdate treats a same-named profile under another
		// system id as already existing.
		sb.append("SELECT * FROM LOGIN_PROFILE")
				.append(" WHERE PROFILE_NAME = ?")
				.append(";");

		Cursor cur = null;
		SQLiteDatabase db = this.db;
		try {
			cur = db.rawQuery(sb.toString(), new String[] { item.getProfileName() });

			if (cur.getCount() > 0) {
				result = true;
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return result;
	}

	public List<LoginProfile> getAll() {
		List<LoginProfile> results = new ArrayList<LoginProfile>();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM LOGIN_PROFILE");
		sb.append(";");

		SQLiteDatabase db = this.db;
		Cursor cur = null;
		try {
			cur = db.rawQuery(sb.toString(),	null);

			// The cursor starts before the first row; moveToNext returns false at the end or on an
			// empty table, which leaves the list empty.
			while (cur.moveToNext()) {
				LoginProfile item = convert(cur);
				results.add(item);
			}

		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return results;
	}

	public List<LoginProfile> getAll(String brokerId) {
		List<LoginProfile> results = new ArrayList<LoginProfile>();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM LOGIN_PROFILE WHERE SYSTEM_ID LIKE ?;");

		SQLiteDatabase db = this.db;
		Cursor cur = null;
		try {
			// Same prefix pattern as deleteByBrokerId; string concatenation turns a null brokerId
			// into "null_%".
			String pattern = brokerId + "_%";
			
			cur = db.rawQuery(sb.toString(),	new String[] { pattern });

			while (cur.moveToNext()) {
				LoginProfile item = convert(cur);
				results.add(item);
			}

		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return results;
	}	
	
	public void insert(LoginProfile item) {
		StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO LOGIN_PROFILE");
		sb.append(" VALUES");
		// There is no column list, so the eight values must follow the table's column order: name,
		// user id, port flag, language, system id, self-create flag, IV, encrypted flag.
		sb.append(" (?, ?, ?, ?, ?, ?, ?, ?)");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getProfileName());
			// defaultString turns a null user id or IV into "", so bindString accepts them;
			// profile name and system id get no such default.
			stat.bindString(2, StringUtils.defaultString(item.getUserId()));
			stat.bindLong(3, item.isUsePort80() ? 1 : 0);
			stat.bindLong(4, item.getLanguageId());
			stat.bindString(5, item.getSystemId());
			stat.bindLong(6, item.isSelfCreate() ? 1 : 0);
			stat.bindString(7, StringUtils.defaultString(item.getEncryptIV()));
			stat.bindLong(8, item.isUserIdEncrypted() ? 1 : 0);
			
			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

	public void rename(LoginProfile item, String oldProfileName) {
		StringBuilder sb = new StringBuilder();

		// Changes the key column, so rows named oldProfileName take the new name and system id
		// while their other columns keep their values.
		sb.append("UPDATE LOGIN_PROFILE SET");
		sb.append(" PROFILE_NAME = ?");
		sb.append(", SYSTEM_ID = ?");
		sb.append(" WHERE PROFILE_NAME = ?");
		sb.append(" ");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getProfileName());
			stat.bindString(2, item.getSystemId());

			stat.bindString(3, oldProfileName);

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}
	
	public void saveOrUpdate(LoginProfile item) {
		// The existence check and the chosen write run as separate calls, each with its own
		// transaction.
		if (this.exists(item) == false) {
			this.insert(item);
		}
		else{
			this.update(item);
		}
	}

	public void update(LoginProfile item) {
		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE LOGIN_PROFILE SET");
		sb.append(" USER_ID = ?");
		sb.append(", PORT_80 = ?");
		sb.append(", LANG = ?");
		sb.append(", SELF_CREATE = ?");
		sb.append(", SYSTEM_ID = ?");
		sb.append(", ENCRYPT_IV = ?");
		sb.append(", USER_ID_ENCRYPTED = ?");
		sb.append(" WHERE PROFILE_NAME = ?");
		sb.append(" ");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, StringUtils.defaultString(item.getUserId()));
			stat.bindLong(2, item.isUsePort80() ? 1 : 0);
			stat.bindLong(3, item.getLanguageId());
			stat.bindLong(4, item.isSelfCreate() ? 1 : 0);
			stat.bindString(5, item.getSystemId());

			// Bindings go by index, so binding 8 before 6 and 7 does not change the result; index
			// 8 is the profile name in the WHERE clause.
			stat.bindString(8, item.getProfileName());
			stat.bindString(6, StringUtils.defaultString(item.getEncryptIV()));
			stat.bindLong(7, item.isUserIdEncrypted() ? 1 : 0);
			

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

}

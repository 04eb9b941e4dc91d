/*
 * Keeps system parameters as name and value rows in SYS_PARAM. get loads every row into one
 * SysParams. saveOrUpdate writes back a single named value from a SysParams, choosing insert or
 * update by whether exists finds the name. Each write runs in its own transaction and logs
 * failures instead of throwing them.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.SysParams;

public class SysParamDao extends AbstractDao {

	public SysParamDao(SQLiteDatabase db) {
		super(db);
	}

	public void delete(String paramName) {
		String sql = "DELETE FROM SYS_PARAM WHERE PARAM_NAME = ?;";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();
			binder.clearBindings();
			binder.bindString(1, paramName);
			binder.execute();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Any row with this name counts; if the query fails, the answer is false.
	 */
	public boolean exists(String paramName) {
		Cursor cursor = null;
		boolean exists = false;
		try {
			cursor = db.rawQuery("SELECT * FROM SYS_PARAM WHERE PARAM_NAME = ?;", new String[]{paramName});
			if (cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exists;
	}

	public SysParams get() {
		Cursor cursor = null;
		SysParams sysParam = new SysParams();
		try {
			cursor = db.rawQuery("SELECT * FROM SYS_PARAM;", null);
			String paramName;
			String paramValue;
			while (cursor.moveToNext()) {
				paramName = cursor.getString(cursor.getColumnIndex("PARAM_NAME"));
				paramValue = cursor.getString(cursor.getColumnIndex("PARAM_VALUE"));
				sysParam.saveOrUpdate(paramName, paramValue);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=",ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sysParam;
	}

	/**
	 * Only the value stored under paramName in sysParams is written. If that value is null,
	 * bindString throws and no row is inserted.
	 */
	public void insert(SysParams sysParams, String paramName) {
		String sql = "INSERT INTO SYS_PARAM VALUES (?, ?);";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();
			binder.clearBindings();
			binder.bindString(1, paramName);
			binder.bindString(2, sysParams.get(paramName));
			binder.execute();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The existence check and the write run as separate transactions, one after the other.
	 */
	public void saveOrUpdate(SysParams sysParams, String paramName) {
		if (this.exists(paramName)) {
			this.update(sysParams, paramName);
		} else {
			this.insert(sysParams, paramName);
		}
	}
	
	/**
	 * A name with no row updates nothing, and no row is added.
	 */
	public void update(SysParams sysParams, String paramName) {
		String sql = "UPDATE SYS_PARAM SET PARAM_VALUE = ? WHERE PARAM_NAME = ? ;";
		SQLiteStatement binder = null;

		try {
			binder = db.compileStatement(sql);
			db.beginTransaction();
			binder.clearBindings();
			binder.bindString(1, sysParams.get(paramName));
			binder.bindString(2, paramName);
			binder.execute();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			db.endTransaction();
		}
	}
}

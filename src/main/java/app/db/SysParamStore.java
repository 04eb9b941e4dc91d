/*
 * Reads and writes name/value pairs in SYS_PARAM and gathers them into one SysParams object.
 * Writes take the value from a SysParams model by name, so the value must be set on the model
 * before save is called. save chooses update or insert by calling exists first. Each write runs in
 * its own transaction, and every error is logged and swallowed.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.SysParams;

public class SysParamStore extends AbstractDao {

	public SysParamStore(SQLiteDatabase db) {
		super(db);
	}

	public void deleteParam(String paramName) {
		String sql = "DELETE FROM SYS_PARAM WHERE PARAM_NAME = ?;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, paramName);
			sqliteStatement.execute();		
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}				
	}

	public boolean exists(String paramName) {
		boolean exists = false;
		
		String sql = "SELECT * FROM SYS_PARAM WHERE PARAM_NAME = ?;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{paramName})) {
			exists = cursor.getCount() > 0;
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return exists;
	}
	
	/**
	 * Same result as loadSysParams; each call queries the table again.
	 */
	public SysParams getSysParam() {
		return loadSysParams();
	}

	public SysParams loadSysParams() {
		SysParams sysParams = new SysParams();
		
		String sql = "SELECT * FROM SYS_PARAM;";
		
		try (Cursor cursor = database.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				String paramName = cursor.getString(cursor.getColumnIndex("PARAM_NAME"));
				String paramValue = cursor.getString(cursor.getColumnIndex("PARAM_VALUE"));
				// Rows are fed one at a time into the SysParams object. An error stops the loop,
				// and the params read so far are returned.
				sysParams.saveOrUpdate(paramName, paramValue);
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}		
		
		return sysParams;
	}

	public void insert(SysParams model, String paramName) {
		String sql = "INSERT INTO SYS_PARAM VALUES (?, ?);";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, paramName);
			// The value comes from the model, not from a parameter. A null value makes bindString
			// throw, so the insert rolls back.
			sqliteStatement.bindString(2, model.get(paramName));
			sqliteStatement.execute();		
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}	
	}

	/**
	 * The existence check and the write run in separate transactions.
	 */
	public void save(SysParams model, String paramName) {
		
		if (exists(paramName))
			update(model, paramName);
		else
			insert(model, paramName);
	}

	public void update(SysParams model, String paramName) {
		// Only PARAM_VALUE changes, with PARAM_NAME as the key. A name with no row updates nothing
		// and raises no error.
		String sql = "UPDATE SYS_PARAM SET PARAM_VALUE = ? WHERE PARAM_NAME = ? ;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, model.get(paramName));			
			sqliteStatement.bindString(2, paramName);
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}			
	}
}

/*
 * Base for the SQLite DAOs: it holds the shared database handle and a log tag for each class. It
 * also offers broker-scoped bulk deletes that subclasses call with their own table name. Each
 * delete runs one compiled statement inside a transaction and logs any failure without rethrowing.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public abstract class AbstractDao {

	/**
	 * Taken from the runtime class, so subclass instances log under the subclass name.
	 */
	public final String LOG_TAG = this.getClass().getName();
	
	protected SQLiteDatabase db;

	public AbstractDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	
	protected void deleteAll(String brokerId, String tableName){
		// Table names cannot be bound as parameters, so the table is joined into the SQL while the
		// broker id is bound.
		String sql = "DELETE FROM "+ tableName +" WHERE BROKER_ID = ?";
		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sql);
			stat.bindString(1, brokerId);
			this.db.beginTransaction();
			stat.execute();
			// Marks the transaction for commit; if execute throws, this is skipped and
			// endTransaction rolls the delete back.
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "deleteAll "+ tableName +", err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}
	
	protected void deleteAll(String brokerId, String systemId, String tableName){
		String sql = "DELETE FROM "+ tableName +" WHERE BROKER_ID = ? AND SYSTEM_ID = ?";
		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sql);
			stat.bindString(1, brokerId);
			stat.bindString(2, systemId);
			this.db.beginTransaction();
			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "deleteAll "+ tableName +", err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}	
	
}

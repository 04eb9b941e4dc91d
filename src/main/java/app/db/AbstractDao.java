/*
 * Base for SQLite data-access objects: it holds the shared database handle and a log tag, and
 * offers two delete helpers that subclasses call with their own table name. Each helper compiles a
 * DELETE filtered by BROKER_ID (and, in the second helper, also SYSTEM_ID), binds the ids as
 * parameters and runs it inside its own transaction. Any exception is logged rather than rethrown,
 * so callers get no signal that a delete failed.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public abstract class AbstractDao {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    public final String logTag = getClass().getName();

    protected SQLiteDatabase database;

    public AbstractDao(SQLiteDatabase database) {
        this.database = database;
    }

    protected void deleteByBroker(String brokerId, String tableName) {
        String sql = "DELETE FROM " + tableName + " WHERE BROKER_ID = ?";

        try {
            SQLiteStatement pstmt = database.compileStatement(sql);
            pstmt.bindString(1, brokerId);

            database.beginTransaction();
            pstmt.execute();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "deleteAll " + tableName + ", err=", e);
        } finally {
            database.endTransaction();
        }
    }

    protected void deleteByBrokerAndSystem(String brokerId, String systemId, String tableName) {
        String sql = "DELETE FROM " + tableName + " WHERE BROKER_ID = ? AND SYSTEM_ID = ?";

        try {
            SQLiteStatement pstmt = database.compileStatement(sql);
            pstmt.bindString(1, brokerId);
            pstmt.bindString(2, systemId);

            database.beginTransaction();
            pstmt.execute();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "deleteAll " + tableName + ", err=", e);
        } finally {
            database.endTransaction();
        }
    }

}

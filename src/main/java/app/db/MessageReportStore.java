/*
 * Stores report state per message in MESSAGE_REPORT, one row per MESSAGE_ID with a creation time
 * and a state name. save calls exists and then insert or update, and each write runs in its own
 * transaction that rolls back when any step throws. Errors are logged and swallowed, so findAll
 * can return a partial list.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;

import java.util.ArrayList;
import java.util.List;

public class MessageReportStore extends AbstractDao {

	public MessageReportStore(SQLiteDatabase db) {
		super(db);
	}

	public void deleteByMessageId(String msgId) {
		String sql = "DELETE FROM MESSAGE_REPORT WHERE MESSAGE_ID = ?;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, msgId);
			sqliteStatement.execute();		
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}				
	}

	/**
	 * True when at least one row has this id; the row contents are not read.
	 */
	public boolean exists(String msgId) {
		boolean exists = false;
		
		String sql = "SELECT * FROM MESSAGE_REPORT WHERE MESSAGE_ID = ?;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{msgId})) {
			exists = cursor.getCount() > 0;
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return exists;		
	}

	public List findAll() {
		List models = new ArrayList();
		
		String sql = "SELECT * FROM MESSAGE_REPORT;";
		
		try (Cursor cursor = database.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				MessageReport model = new MessageReport();
				model.setMessageId(cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
				model.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
				// The state text is turned back into the enum by valueOf. An unknown name throws,
				// the catch ends the loop, and the reports read before it are returned.
				model.setMessageState(MessageStateEnum.valueOf(cursor.getString(cursor.getColumnIndex("MESSAGE_STATE"))));
				
				models.add(model);
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return models;		
	}

	public void insert(MessageReport model) {
		// Column order is MESSAGE_ID, CREATED_DATE, MESSAGE_STATE, matching what findAll reads.
		// The state is written with toString, which must yield the constant name for findAll's
		// valueOf to read it back.
		String sql = "INSERT INTO MESSAGE_REPORT VALUES (?, ?, ?);";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, model.getMessageId());
			sqliteStatement.bindLong(2, model.getCreatedTime());
			sqliteStatement.bindString(3, model.getMessageState().toString());
			sqliteStatement.execute();		
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}	
	}

	public void save(MessageReport model) {
		if (exists(model.getMessageId()))
			update(model);
		else
			insert(model);
	}

	public void update(MessageReport model) {
		// Only the state changes; the creation time keeps the value from the first insert.
		String sql = "UPDATE MESSAGE_REPORT SET MESSAGE_STATE = ? WHERE MESSAGE_ID = ? ;";
		
		try {
			SQLiteStatement sqliteStatement = database.compileStatement(sql);
			database.beginTransaction();
			sqliteStatement.clearBindings();
			sqliteStatement.bindString(1, model.getMessageState().toString());			
			sqliteStatement.bindString(2, model.getMessageId());
			sqliteStatement.execute();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		} finally {
			database.endTransaction();
		}			
	}
}

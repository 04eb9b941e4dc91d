/*
 * Stores message reports in MESSAGE_REPORT, keyed by message id, with the state saved as the enum
 * constant's name and read back through valueOf. saveOrUpdate checks exists, then either inserts a
 * full row or updates only the state. Failures are logged and swallowed, so callers get no error
 * signal.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;

import java.util.ArrayList;
import java.util.List;

public class MessageReportDao extends AbstractDao {

	public MessageReportDao(SQLiteDatabase db) {
		super(db);
	}

	public void delete(String messageId) {
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM MESSAGE_REPORT");
		sb.append(" WHERE MESSAGE_ID = ?");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, messageId);

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

	public boolean exists(String messageId) {
		boolean result = false;

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM MESSAGE_REPORT").append(" WHERE MESSAGE_ID = ?")
				.append(";");

		try {
			SQLiteDatabase db = this.db;
			// The inner finally closes the cursor even if getCount throws; a rawQuery failure goes
			// straight to the outer catch with no cursor to close.
			Cursor cur = db.rawQuery(sb.toString(), new String[] { messageId });

			try {
				if (cur.getCount() > 0) {
					result = true;
				}
			} finally {
				cur.close();
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		}

		return result;
	}	
	
	public List<MessageReport> getAll() {
		List<MessageReport> results = new ArrayList<MessageReport>();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM MESSAGE_REPORT");
		sb.append(";");

		Cursor cur = null;
		try {
			SQLiteDatabase db = this.db;
			cur = db.rawQuery(sb.toString(),	null);

			while (cur.moveToNext()) {
				MessageReport item = new MessageReport();
				item.setMessageId(cur.getString(cur.getColumnIndex("MESSAGE_ID")));
				item.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_DATE")));
				// valueOf throws on a stored name that is not a MessageStateEnum constant; the
				// catch then ends the loop and returns the rows read before it.
				item.setMessageState(MessageStateEnum.valueOf(cur.getString(cur.getColumnIndex("MESSAGE_STATE"))));
				results.add(item);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			if (cur != null) cur.close();
		}

		return results;
	}

	public void insert(MessageReport item) {
		StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO MESSAGE_REPORT");
		sb.append(" VALUES");
		// Values follow the table's column order: message id, created time, state name.
		sb.append(" (?, ?, ?)");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getMessageId());
			stat.bindLong(2, item.getCreatedTime());
			// getAll reads this back with valueOf, which matches the constant's name, so toString
			// must keep returning that name.
			stat.bindString(3, item.getMessageState().toString());

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

	public void saveOrUpdate(MessageReport item) {
		if (this.exists(item.getMessageId()) == false) {
			this.insert(item);
		}else{
			this.update(item);
		}
	}

	public void update(MessageReport item) {
		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE MESSAGE_REPORT SET");
		// Only the state changes; the created time stays as first inserted.
		sb.append(" MESSAGE_STATE = ?");
		sb.append(" WHERE MESSAGE_ID = ?");
		sb.append(" ");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getMessageState().toString());
			stat.bindString(2, item.getMessageId());
			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}	
}

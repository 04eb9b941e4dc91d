package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.util.SPLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes the INBOX table; errors are logged and swallowed, so reads return false, null,
 * 0 or an empty list on failure.
 */
public class InboxDao extends AbstractDao {

	public InboxDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Columns are looked up by name, so the cursor must come from a SELECT * over INBOX; MSG_READ
	 * is stored as 0 or 1.
	 */
	private void buildInboxMessage(Cursor cur, InboxMessage item) {
		item.setMessageId(cur.getString(cur.getColumnIndex("MESSAGE_ID")));
		item.setSystemId(cur.getString(cur.getColumnIndex("SYSTEM_ID")));
		item.setUserId(cur.getString(cur.getColumnIndex("USER_ID")));
		item.setSubject(cur.getString(cur.getColumnIndex("SUBJECT")));
		item.setContent(cur.getString(cur.getColumnIndex("CONTENT")));

		item.setExtraData(cur.getString(cur.getColumnIndex("EXTRA_DATA")));

		item.setCategory(cur.getInt(cur.getColumnIndex("CATEGORY")));
		item.setTags(cur.getString(cur.getColumnIndex("TAGS")));

		item.setCreatedDate(cur.getLong(cur.getColumnIndex("CREATED_DATE")));
		item.setLocalCreatedDate(cur.getLong(cur.getColumnIndex("LOCAL_CREATED_DATE")));
		item.setRead(cur.getLong(cur.getColumnIndex("MSG_READ")) != 0);
	}

	public void delete(String messageId) {
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM INBOX");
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

	public void deleteAll(){
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM INBOX");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}	
	
	
	public void deleteBeforeDays(int day){
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM INBOX");
		sb.append(" WHERE LOCAL_CREATED_DATE < ?");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			// The 24L keeps the multiplication in long; in int, 25 days already passes 2^31 ms.
			// Example: day = 7 gives now minus 604800000 ms.
			long earliest = System.currentTimeMillis() - (day * 24L * 60 * 60 * 1000);
			stat.bindLong(1, earliest);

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

		sb.append("SELECT * FROM INBOX").append(" WHERE MESSAGE_ID = ?")
				.append(";");

		Cursor cur = null;
		try {
			SQLiteDatabase db = this.db;
			cur = db.rawQuery(sb.toString(), new String[] { messageId });

			// Only the row count is used.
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

	public InboxMessage getById(String messageId) {
		InboxMessage result = null;

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT * FROM INBOX").append(" WHERE MESSAGE_ID = ?")
				.append(";");

		Cursor cur = null;
		try {
			SQLiteDatabase db = this.db;
			cur = db.rawQuery(sb.toString(),
					new String[] { messageId });

			// MESSAGE_ID is expected to be unique; only the first matching row is read.
			if (cur.moveToNext()) {
				result = new InboxMessage();
				buildInboxMessage(cur, result);
			} else {
				result = null;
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
	
	public List<Integer> getCategories() {
		List<Integer> results = new ArrayList<Integer>();

		StringBuilder sb = new StringBuilder();

		sb.append("SELECT DISTINCT(CATEGORY) FROM INBOX");
		sb.append(";");

		Cursor cur = null;
		try {
			SQLiteDatabase db = this.db;
			cur = db.rawQuery(sb.toString(),	null);

			while (cur.moveToNext()) {
				int category = cur.getInt(0);
				results.add(category);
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

	/**
	 * pageIndex is zero-based: pageIndex 2 with pageSize 20 skips 40 rows. Category 0 means all
	 * categories. Rows with an empty USER_ID count as broadcast messages and are shown to every
	 * user.
	 */
	public List<InboxMessage> getLatestInboxMessages(String brokerId, String systemId, String userId, int category, int pageSize, int pageIndex, boolean hasAllAccess) {
		List<InboxMessage> results = new ArrayList<InboxMessage>();

		StringBuilder sb = new StringBuilder();

		// With full access, messages of every system under the broker are listed, limited to categories 1, 2 and 5
		if(hasAllAccess){
			// Because of the precedence here, broadcast rows bypass the category 1, 2, 5 filter
			// when category is 0, but not in the other branch.
			if(category == 0){
				sb.append("SELECT * FROM INBOX WHERE (SYSTEM_ID LIKE ? AND ").append("CATEGORY").append(" IN (1, 2, 5) ) OR ").append("USER_ID").append(" = '' ORDER BY ");
			}else{
				sb.append("SELECT * FROM INBOX WHERE (SYSTEM_ID LIKE ? OR ").append("USER_ID").append(" = '') AND ").append("CATEGORY").append(" = ? AND ").append("CATEGORY").append(" IN (1, 2, 5) ORDER BY ");
			}
			sb.append("CREATED_DATE").append(" DESC LIMIT ?, ?;");
		}else{
			if(category == 0){
				sb.append("SELECT * FROM INBOX WHERE (SYSTEM_ID = ? AND USER_ID = ? ) OR USER_ID = '' ORDER BY CREATED_DATE DESC LIMIT ?, ?;");
			}else{
				sb.append("SELECT * FROM INBOX WHERE ((SYSTEM_ID = ? AND USER_ID = ? ) OR USER_ID = '') AND CATEGORY = ? ORDER BY CREATED_DATE DESC LIMIT ?, ?;");
			}			
		}

		Cursor cur = null;
		try {
			SPLog.d(LOG_TAG, "sql: " + sb.toString());
			SQLiteDatabase db = this.db;
			// LIMIT takes offset then count, so the offset is bound before pageSize in every
			// branch below.
			int offset  = pageIndex * pageSize;
			String pattern = brokerId + "_%";
			// The argument arrays must follow the placeholder order of the matching SQL branch
			// built above.
			if(hasAllAccess){
				if(category == 0){
					cur = db.rawQuery(sb.toString(), new String[] { pattern, String.valueOf(offset), String.valueOf(pageSize)});
				}else{
					cur = db.rawQuery(sb.toString(), new String[] { pattern, String.valueOf(category), String.valueOf(offset), String.valueOf(pageSize)});
				}
			}else{
				if(category == 0){
					cur = db.rawQuery(sb.toString(), new String[] { systemId, userId, String.valueOf(offset), String.valueOf(pageSize)});
				}else{
					cur = db.rawQuery(sb.toString(), new String[] { systemId, userId, String.valueOf(category), String.valueOf(offset), String.valueOf(pageSize)});
				}				
			}
			
			while (cur.moveToNext()) {
				InboxMessage msg = new InboxMessage();
				buildInboxMessage(cur, msg);
				results.add(msg);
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
	
	public int getUnreadCount(String systemId, String userId) {
		int result = 0;
		StringBuilder sb = new StringBuilder();

		// Counts the same rows the non-full-access listing shows, across all categories, limited
		// to MSG_READ = 0.
		sb.append("SELECT count(1) FROM INBOX WHERE ((SYSTEM_ID = ? AND USER_ID = ? ) OR USER_ID = '') AND MSG_READ = 0");

		Cursor cur = null;
		try {
			SQLiteDatabase db = this.db;
			cur = db.rawQuery(sb.toString(),
					new String[] { systemId, userId });
			if (cur.moveToNext()) {
				result = cur.getInt(0);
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
	
	/**
	 * Values are bound by position, so this order must match the INBOX column order exactly: 11
	 * columns.
	 */
	public void insert(InboxMessage item) {
		StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO INBOX");
		sb.append(" VALUES");
		sb.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getMessageId());
			stat.bindString(2, item.getSystemId());
			// Null or empty optional fields are stored as "" so bindString is never given null; an
			// empty USER_ID marks a broadcast.
			stat.bindString(3, StringUtils.defaultIfEmpty(item.getUserId(), ""));
			
			stat.bindString(4, StringUtils.defaultIfEmpty(item.getSubject(), ""));
			stat.bindString(5, StringUtils.defaultIfEmpty(item.getContent(), ""));
			
			stat.bindString(6, StringUtils.defaultIfEmpty(item.getExtraData(), ""));
			
			stat.bindLong(7, item.getCategory());
			stat.bindString(8, StringUtils.defaultIfEmpty(item.getTags(), ""));
			stat.bindLong(9, item.getCreatedDate());			
			stat.bindLong(10, item.getLocalCreatedDate());
			stat.bindLong(11, item.isRead() ? 1 : 0);

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

	/**
	 * One transaction wraps the whole list, so one failing row rolls back every insert in the
	 * batch.
	 */
	public void insertAll(List<InboxMessage> list) {
		StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO INBOX");
		sb.append(" VALUES");
		sb.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();

			for (InboxMessage item : list) {
				stat.clearBindings();

				stat.bindString(1, item.getMessageId());
				stat.bindString(2, item.getSystemId());
				// Unlike insert, USER_ID is bound without a default here.
				stat.bindString(3, item.getUserId());
				
				stat.bindString(4, StringUtils.defaultIfEmpty(item.getSubject(), ""));
				stat.bindString(5, StringUtils.defaultIfEmpty(item.getContent(), ""));
				
				stat.bindString(6, StringUtils.defaultIfEmpty(item.getExtraData(), ""));			
				
				stat.bindLong(7, item.getCategory());
				stat.bindString(8, StringUtils.defaultIfEmpty(item.getTags(), ""));
				stat.bindLong(9, item.getCreatedDate());				
				stat.bindLong(10, item.getLocalCreatedDate());
				stat.bindLong(11, item.isRead() ? 1 : 0);

				stat.execute();
			}

			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

	/**
	 * Check then write in separate transactions; two callers may both see "missing" and both
	 * insert.
	 */
	public void saveOrUpdate(InboxMessage item) {
		if (this.exists(item.getMessageId()) == false) {
			this.insert(item);
		}else{
			this.update(item);
		}
	}

	/**
	 * Unlike insert, nullable fields are bound as they are, with no "" default.
	 */
	public void update(InboxMessage item) {
		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE INBOX SET");
		sb.append(" SYSTEM_ID = ?");
		sb.append(", USER_ID = ?");

		sb.append(", SUBJECT = ?");
		sb.append(", CONTENT = ?");
		
		sb.append(", EXTRA_DATA = ?");

		sb.append(", CATEGORY = ?");
		sb.append(", TAGS = ?");
		sb.append(", CREATED_DATE = ?");
		sb.append(", LOCAL_CREATED_DATE = ?");
		sb.append(", MSG_READ = ?");

		sb.append(" WHERE MESSAGE_ID = ?");
		sb.append(" ");
		sb.append(";");

		SQLiteStatement stat;

		try {
			stat = this.db.compileStatement(sb.toString());

			this.db.beginTransaction();
			stat.clearBindings();

			stat.bindString(1, item.getSystemId());
			stat.bindString(2, item.getUserId());

			stat.bindString(3, item.getSubject());
			stat.bindString(4, item.getContent());
			
			stat.bindString(5, item.getExtraData());
			
			stat.bindLong(6, item.getCategory());
			stat.bindString(7, item.getTags());
			stat.bindLong(8, item.getCreatedDate());
			stat.bindLong(9, item.getLocalCreatedDate());
			stat.bindLong(10, item.isRead() ? 1 : 0);

			stat.bindString(11, item.getMessageId());

			stat.execute();
			this.db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Err=", ex);
		} finally {
			this.db.endTransaction();
		}
	}

}

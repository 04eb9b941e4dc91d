package app.db;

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
 * Data access for the INBOX table; every method logs and swallows exceptions, returning false,
 * null, zero or an empty list instead.
 */
public class InboxMessageDao extends AbstractDao {
    public InboxMessageDao(SQLiteDatabase database) {
        super(database);
    }

    public void delete(String messageId) {
        // Deleting an id that does not exist is not an error; no rows change.
        String sql = "DELETE FROM INBOX WHERE MESSAGE_ID = ?;";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            stmt.clearBindings();
            stmt.bindString(1, messageId);
            stmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAll() {
        String sql = "DELETE FROM INBOX;";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            stmt.clearBindings();
            stmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    public void deleteOlderThan(int days) {
        String sql = "DELETE FROM INBOX WHERE LOCAL_CREATED_DATE < ?;";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            stmt.clearBindings();
            // The cutoff is in milliseconds, computed in long to avoid int overflow; days = 7
            // gives now minus 604,800,000. Zero days removes everything created before now.
            stmt.bindLong(1, System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000));
            stmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    public boolean hasMessage(String messageId) {
        boolean result = false;
        String sql = "SELECT * FROM INBOX WHERE MESSAGE_ID = ?;";

        try (Cursor cursor = database.rawQuery(sql, new String[] {messageId})) {
            // Only the row count is used; any number of duplicate ids counts as present.
            result = (cursor.getCount() > 0);

        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        return result;
    }

    public InboxMessage getMessageById(String messageId) {
        InboxMessage im = null;
        String sql = "SELECT * FROM INBOX WHERE MESSAGE_ID = ?;";

        try (Cursor cursor = database.rawQuery(sql, new String[] {messageId})) {
            // When several rows share the id, only the first returned is read; null means no match
            // or an error.
            if (cursor.moveToNext()) {
                im = new InboxMessage();
                readMessage(cursor, im);
            }
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }

        return im;
    }

    public List findCategories() {
        List categoryList = new ArrayList();
        String sql = "SELECT DISTINCT(CATEGORY) FROM INBOX;";

        try (Cursor cursor = database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Categories are read as integers, so the raw List holds Integer values, one per
                // distinct category.
                categoryList.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }

        return categoryList;
    }

    /**
     * start is a page index, not a row offset: the offset is numItemsPerTime * start, so page 2 at
     * 20 per page skips 40 rows.
     */
    public List findMessages(String brokerId, String systemId, String userId,
                              int category, int numItemsPerTime, int start, boolean detemined) {

        List result = new ArrayList();
        String sql = null;
        // When detemined is set, systemId and userId are ignored and rows are matched by the
        // broker prefix instead.
        if (detemined) {
            // the broker prefix is bound as a LIKE pattern
            if (category == 0) {
                // AND binds tighter than OR, so rows with an empty USER_ID are returned whatever
                // their system or category.
                sql = "SELECT * FROM INBOX WHERE (" +
                        "SYSTEM_ID" + " LIKE ? AND " +
                        "CATEGORY" + " IN (1, 2, 5) " +
                        ") OR " +
                        "USER_ID" + " = '' " +
                        "ORDER BY " + "CREATED_DATE" + " DESC " +
                        "LIMIT ?, ?;";
            } else {
                // Here the parentheses make the category filters apply to the empty-user rows as
                // well; a category outside 1, 2 and 5 returns nothing.
                sql = "SELECT * FROM INBOX WHERE (" +
                        "SYSTEM_ID" + " LIKE ? OR " +
                        "USER_ID" + " = ''" +
                        ") AND " +
                        "CATEGORY" + " = ? AND " +
                        "CATEGORY" + " IN (1, 2, 5) " +
                        "ORDER BY " + "CREATED_DATE" + " DESC " +
                        "LIMIT ?, ?;";
            }

        } else {
            if (category == 0) {
                // Category 0 means all categories: the user's own messages plus broadcast rows
                // with an empty USER_ID.
                sql = "SELECT * FROM INBOX WHERE (" +
                        "SYSTEM_ID" + " = ? AND " +
                        "USER_ID" + " = ? " +
                        ") OR " +
                        "USER_ID" + " = '' " +
                        "ORDER BY " + "CREATED_DATE" + " DESC " +
                        "LIMIT ?, ?;";

            } else {
                sql = "SELECT * FROM INBOX WHERE (" +
                        "(" +
                        "SYSTEM_ID" + " = ? AND " +
                        "USER_ID" + " = ? " +
                        ") OR " +
                        "USER_ID" + " = ''" +
                        ") AND " +
                        "CATEGORY" + " = ? " +
                        "ORDER BY " + "CREATED_DATE" + " DESC " +
                        "LIMIT ?, ?;";
            }

        }

        Cursor cursor = null;
        try {
            SPLog.d(logTag, "sql: " + sql);
            if (detemined) {
                // Matches any SYSTEM_ID made of the broker id, an underscore and anything after
                // it; in LIKE, an underscore or percent sign inside brokerId also acts as a
                // wildcard.
                String systemIdPattern = brokerId + "_%";
                if (category == 0) {
                    // The bound strings follow the placeholder order of the statement chosen
                    // above, so each branch must stay in step with its SQL.
                    cursor = database.rawQuery(sql, new String[]{systemIdPattern, String.valueOf(numItemsPerTime * start),
                            String.valueOf(numItemsPerTime)});
                } else {
                    cursor = database.rawQuery(sql, new String[]{systemIdPattern, String.valueOf(category), String.valueOf(numItemsPerTime * start), String.valueOf(numItemsPerTime)});
                }
            } else {
                if (category == 0) {
                    cursor = database.rawQuery(sql, new String[]{systemId, userId, String.valueOf(numItemsPerTime * start),
                            String.valueOf(numItemsPerTime)});
                } else {
                    cursor = database.rawQuery(sql, new String[]{systemId, userId, String.valueOf(category),
                            String.valueOf(numItemsPerTime * start), String.valueOf(numItemsPerTime)});
                }
            }
            while (cursor.moveToNext()) {
                InboxMessage im = new InboxMessage();
                readMessage(cursor, im);
                result.add(im);
            }
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public int countUnreadMessages(String systemId, String userId) {
        int unreadCount = 0;
        // Counts the same rows as the category 0 non-determined query, limited to those with
        // MSG_READ = 0.
        String sql = "SELECT count(1) FROM INBOX WHERE " +
                "(" +
                "(" +
                "SYSTEM_ID" + " = ? AND " +
                "USER_ID" + " = ? " +
                ") OR " +
                "USER_ID" + " = ''" +
                ") AND " +
                "MSG_READ" + " = 0";

        try (Cursor cursor = database.rawQuery(sql, new String[]{systemId, userId})) {
            if (cursor.moveToNext()) {
                unreadCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }

        return unreadCount;
    }

    public void insert(InboxMessage im) {
        String sql = "INSERT INTO INBOX VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            stmt.clearBindings();
            stmt.bindString(1, im.getMessageId());
            stmt.bindString(2, im.getSystemId());
            // Empty or null optional fields are stored as empty strings; an empty USER_ID makes
            // the message visible to every user in the queries above.
            stmt.bindString(3, StringUtils.defaultIfEmpty(im.getUserId(), ""));
            stmt.bindString(4, StringUtils.defaultIfEmpty(im.getSubject(), ""));
            stmt.bindString(5, StringUtils.defaultIfEmpty(im.getContent(), ""));
            stmt.bindString(6, StringUtils.defaultIfEmpty(im.getExtraData(), ""));
            stmt.bindLong(7, im.getCategory());
            stmt.bindString(8, StringUtils.defaultIfEmpty(im.getTags(), ""));
            stmt.bindLong(9, im.getCreatedDate());
            stmt.bindLong(10, im.getLocalCreatedDate());
            stmt.bindLong(11, im.isRead() ? 1 : 0);
            stmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * All rows go in one transaction: a failure on any message rolls back the whole batch. Unlike
     * insert, the user id is bound without a default.
     */
    public void insertAll(List messagesList) {
        String sql = "INSERT INTO INBOX VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            for (InboxMessage im : (List<InboxMessage>) messagesList) {
                stmt.clearBindings();
                stmt.bindString(1, im.getMessageId());
                stmt.bindString(2, im.getSystemId());
                stmt.bindString(3, im.getUserId());
                stmt.bindString(4, StringUtils.defaultIfEmpty(im.getSubject(), ""));
                stmt.bindString(5, StringUtils.defaultIfEmpty(im.getContent(), ""));
                stmt.bindString(6, StringUtils.defaultIfEmpty(im.getExtraData(), ""));
                stmt.bindLong(7, im.getCategory());
                stmt.bindString(8, StringUtils.defaultIfEmpty(im.getTags(), ""));
                stmt.bindLong(9, im.getCreatedDate());
                stmt.bindLong(10, im.getLocalCreatedDate());
                stmt.bindLong(11, im.isRead() ? 1 : 0);
                stmt.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    public void save(InboxMessage im) {
        // Insert or update by message id, as two separate statements with no shared transaction.
        if (hasMessage(im.getMessageId())) {
            update(im);
        } else {
            insert(im);
        }
    }

    public void update(InboxMessage im) {
        String sql = "UPDATE INBOX SET " +
                "SYSTEM_ID = ?, " +
                "USER_ID = ?, " +
                "SUBJECT = ?, " +
                "CONTENT = ?, " +
                "EXTRA_DATA = ?, " +
                "CATEGORY = ?, " +
                "TAGS = ?, " +
                "CREATED_DATE = ?, " +
                "LOCAL_CREATED_DATE = ?, " +
                "MSG_READ = ? " +
                "WHERE MESSAGE_ID = ? ;";

        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            database.beginTransaction();
            stmt.clearBindings();
            stmt.bindString(1, im.getSystemId());
            // Fields here are bound without the empty-string defaults used by insert.
            stmt.bindString(2, im.getUserId());
            stmt.bindString(3, im.getSubject());
            stmt.bindString(4, im.getContent());
            stmt.bindString(5, im.getExtraData());
            stmt.bindLong(6, im.getCategory());
            stmt.bindString(7, im.getTags());
            stmt.bindLong(8, im.getCreatedDate());
            stmt.bindLong(9, im.getLocalCreatedDate());
            stmt.bindLong(10, im.isRead() ? 1 : 0);
            stmt.bindString(11, im.getMessageId());
            stmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(logTag, "Err=", e);
        } finally {
            database.endTransaction();
        }
    }

    private void readMessage(Cursor cursor, InboxMessage im) {
        im.setMessageId(cursor.getString(cursor.getColumnIndex("MESSAGE_ID")));
        im.setSystemId(cursor.getString(cursor.getColumnIndex("SYSTEM_ID")));
        im.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
        im.setSubject(cursor.getString(cursor.getColumnIndex("SUBJECT")));
        im.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
        im.setExtraData(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        im.setCategory(cursor.getInt(cursor.getColumnIndex("CATEGORY")));
        im.setTags(cursor.getString(cursor.getColumnIndex("TAGS")));
        im.setCreatedDate(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
        im.setLocalCreatedDate(cursor.getLong(cursor.getColumnIndex("LOCAL_CREATED_DATE")));
        // Any nonzero MSG_READ value reads as true, matching the 1 and 0 written on insert.
        im.setRead(cursor.getLong(cursor.getColumnIndex("MSG_READ")) != 0);
    }
}

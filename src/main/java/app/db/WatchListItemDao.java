package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spcore.cache.WatchListItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and writes WATCHLIST_ITEM rows, each keyed by user, system, page and product code.
 */
public class WatchListItemDao extends AbstractDao {
    
    public WatchListItemDao(SQLiteDatabase db) {
        super(db);
    }
    
    /**
     * Save {@link WatchListItem}
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param d
     *            The data.
     */
    public void save(String userId, String sysUserId, int pageId, WatchListItem d) {
        try {
            // Positional insert: user, system, page, product code, time, sequence number. Callers
            // should check existence first, as saveOrUpdate does, or a duplicate key may be
            // inserted.
            SQLiteStatement saveStmt = database.compileStatement("INSERT INTO WATCHLIST_ITEM VALUES (?,?,?,?,?,?);");
            database.beginTransaction();
            
            saveStmt.clearBindings();
            
            saveStmt.bindString(1, userId);
            saveStmt.bindString(2, sysUserId);
            saveStmt.bindLong(3, pageId);
            saveStmt.bindString(4, d.getProductCode());
            saveStmt.bindLong(5, d.getLastModifiedTime());
            saveStmt.bindLong(6, d.getSeqNo());
            
            saveStmt.execute();
            
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "save, err=", e);
        }
        finally {
            database.endTransaction();
        }
        
    }
    
    /**
     * Batch deletion.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param data
     *            The list of {@link WatchListItem}.
     */
    public void batchDelete(String userId, String sysUserId, final int pageId, List data) {
        
        try {
            SQLiteStatement stmt = database.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
            
            database.beginTransaction();
            
            // The raw list is cast unchecked; any element that is not a WatchListItem throws a
            // ClassCastException on this line, which is logged, and the whole batch rolls back.
            for (WatchListItem d : (List<WatchListItem>) data) {
                stmt.clearBindings();
                stmt.bindString(1, userId);
                stmt.bindString(2, sysUserId);
                stmt.bindLong(3, pageId);
                stmt.bindString(4, d.getProductCode());
                
                stmt.execute();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "batchDelete, err=", e);
        }
        finally {
            database.endTransaction();
        }
    }
    
    /**
     * Batch update list.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param data
     *            The list of {@link WatchListItem}.
     */
    public void batchUpdate(String userId, String sysUserId, int pageId, List data) {
        try {
            SQLiteStatement stmt = database.compileStatement("UPDATE WATCHLIST_ITEM SET CREATE_TIME = ?, SEQ_NO = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
            
            database.beginTransaction();
            
            // Every row is updated in one transaction, so the sequence numbers change together or
            // not at all.
            for (WatchListItem d : (List<WatchListItem>) data) {
                stmt.clearBindings();
                
                stmt.bindLong(1, d.getLastModifiedTime());
                stmt.bindLong(2, d.getSeqNo());
                // Where
                stmt.bindString(3, userId);
                stmt.bindString(4, sysUserId);
                stmt.bindLong(5, pageId);
                stmt.bindString(6, d.getProductCode());
                
                stmt.execute();
                
            }
            database.setTransactionSuccessful();
            
        }
        catch (Exception e) {
            Log.e(logTag, "update err=", e);
        }
        finally {
            database.endTransaction();
        }
    }
    
    /**
     * Delete item
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param d
     *            The data.
     */
    public void delete(String userId, String sysUserId, int pageId, WatchListItem d) {
        
        try {
            // Binding happens before beginTransaction; only execute runs inside the transaction.
            SQLiteStatement delStmt = database.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
            
            delStmt.bindString(1, userId);
            delStmt.bindString(2, sysUserId);
            delStmt.bindLong(3, pageId);
            delStmt.bindString(4, d.getProductCode());
            
            database.beginTransaction();
            delStmt.execute();
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "delete err=", e);
        }
        finally {
            database.endTransaction();
        }
    }
    
    /**
     * Delete all items of a page.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     */
    public void deleteByPage(String userId, String sysUserId, int pageId) {
        try {
            // Removes every item on the page regardless of product code.
            SQLiteStatement stmt = database.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?");
            
            database.beginTransaction();
            
            stmt.clearBindings();
            stmt.bindString(1, userId);
            stmt.bindString(2, sysUserId);
            stmt.bindLong(3, pageId);
            
            stmt.execute();
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "batchDelete, err=", e);
        }
        finally {
            database.endTransaction();
        }
    }
    
    /**
     * Check the existence of an item in database.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param d
     *            The data.
     * @return True if exists.
     */
    public boolean exists(String userId, String sysUserId, int pageId, WatchListItem d) {
        Cursor c = null;
        try {
            String query = "SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;";
            // The page id is passed as text. rawQuery binds every argument as a string, and
            // SQLite's column affinity is relied on to compare it with the stored integer.
            c = database.rawQuery(query, new String[] { userId, sysUserId, String.valueOf(pageId), d.getProductCode() });
            if (c.getCount() > 0) {
                return true;
            }
            return false;
            
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return false;
    }
    
    /**
     * Check if product code exists.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param productCode
     *            The product code.
     * @return True if exists.
     */
    public boolean existsByProductCode(String userId, String sysUserId, String productCode) {
        // An empty or null code returns false without querying, which also avoids binding null.
        if (StringUtils.isEmpty(productCode)) {
            return false;
        }
        Cursor c = null;
        try {
            // Searches across every page of the user and system.
            String query = "SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PRODUCT_CODE = ?;";
            c = database.rawQuery(query, new String[] { userId, sysUserId, productCode });
            if (c.getCount() > 0) {
                return true;
            }
            return false;
            
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return false;
    }
    
    /**
     * Load items.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @return List of {@link WatchListItem}.
     */
    public List loadItems(String userId, String sysUserId, int pageId) {
        List list = new ArrayList();
        Cursor c = null;
        
        try {
            // Ordered by sequence number, then by creation time, to break ties.
            String query = "SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? ORDER BY SEQ_NO, CREATE_TIME;";
            c = database.rawQuery(query, new String[] { userId, sysUserId, String.valueOf(pageId) });
            while (c.moveToNext()) {
                WatchListItem d = new WatchListItem();
                d.setProductCode(c.getString(c.getColumnIndex("PRODUCT_CODE")));
                // Read with getLong to match the bindLong write, so a millisecond time value is
                // kept whole.
                d.setLastModifiedTime(c.getLong(c.getColumnIndex("CREATE_TIME")));
                d.setSeqNo(c.getInt(c.getColumnIndex("SEQ_NO")));
                
                list.add(d);
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return list;
        
    }
    
    /**
     * Bulk insert data.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param data
     *            List of {@link WatchListItem}.
     */
    public void insertAll(String userId, String sysUserId, int pageId, List data) {
        try {
            SQLiteStatement saveStmt = database.compileStatement("INSERT INTO WATCHLIST_ITEM VALUES (?,?,?,?,?,?);");
            database.beginTransaction();
            for (WatchListItem d : (List<WatchListItem>) data) {
                saveStmt.clearBindings();
                
                saveStmt.bindString(1, userId);
                saveStmt.bindString(2, sysUserId);
                saveStmt.bindLong(3, pageId);
                saveStmt.bindString(4, d.getProductCode());
                saveStmt.bindLong(5, d.getLastModifiedTime());
                saveStmt.bindLong(6, d.getSeqNo());
                
                saveStmt.execute();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "insertAll, err=", e);
        }
        finally {
            database.endTransaction();
        }
        
    }
    
    /**
     * Save or update {@link WatchListItem}.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param d
     *            {@link WatchListItem}.
     */
    public void saveOrUpdate(String userId, String sysUserId, int pageId, WatchListItem d) {
        // Check then write in separate transactions, so a concurrent writer can slip in between
        // the two calls.
        if (exists(userId, sysUserId, pageId, d)) {
            update(userId, sysUserId, pageId, d);
        }
        else {
            save(userId, sysUserId, pageId, d);
        }
        
    }
    
    /**
     * Update {@link WatchListItem}
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @param d
     *            The data.
     */
    public void update(String userId, String sysUserId, int pageId, WatchListItem d) {
        try {
            
            SQLiteStatement stmt = database.compileStatement("UPDATE WATCHLIST_ITEM SET CREATE_TIME = ?, SEQ_NO = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
            
            stmt.bindLong(1, d.getLastModifiedTime());
            stmt.bindLong(2, d.getSeqNo());
            // Where
            stmt.bindString(3, userId);
            stmt.bindString(4, sysUserId);
            stmt.bindLong(5, pageId);
            stmt.bindString(6, d.getProductCode());
            
            database.beginTransaction();
            stmt.execute();
            database.setTransactionSuccessful();
            
        }
        catch (Exception e) {
            Log.e(logTag, "update err=", e);
        }
        finally {
            database.endTransaction();
        }
    }
    
}

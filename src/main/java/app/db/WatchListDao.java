package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spcore.cache.WatchListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes WATCHLIST page rows of a user and system; item rows of a page live in
 * WatchListItemDao.
 */
public class WatchListDao extends AbstractDao {
    public WatchListDao(SQLiteDatabase db) {
        super(db);
    }
    
    /**
     * Save {@link WatchListPage}
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param d
     *            The data.
     */
    public void save(String userId, String sysUserId, WatchListPage d) {
        
        try {
            // Positional insert: user, system, page id, name.
            SQLiteStatement saveStmt = database.compileStatement("INSERT INTO WATCHLIST VALUES (?,?,?,?);");
            database.beginTransaction();
            
            saveStmt.clearBindings();
            
            saveStmt.bindString(1, userId);
            saveStmt.bindString(2, sysUserId);
            saveStmt.bindLong(3, d.getId());
            saveStmt.bindString(4, d.getName());
            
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
     * Delete page.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     */
    public void delete(String userId, String sysUserId, int pageId) {
        
        try {
            // Removes only the page row; its items stay until deleteByPage is called on
            // WatchListItemDao.
            SQLiteStatement delStmt = database.compileStatement("DELETE FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;");
            database.beginTransaction();
            
            delStmt.bindString(1, userId);
            delStmt.bindString(2, sysUserId);
            delStmt.bindLong(3, pageId);
            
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
     * Check the existence of a page in database.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param d
     *            The data.
     * @return True if exists.
     */
    public boolean exists(String userId, String sysUserId, WatchListPage d) {
        Cursor c = null;
        try {
            String query = "SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;";
            // Page id is sent as text; see the same point in WatchListItemDao.exists.
            c = database.rawQuery(query, new String[] { userId, sysUserId, String.valueOf(d.getId()) });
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
     * Find {@link WatchListPage}
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param pageId
     *            The page id.
     * @return {@link WatchListPage}.
     */
    public WatchListPage find(String userId, String sysUserId, int pageId) {
        WatchListPage d = null;
        Cursor c = null;
        
        try {
            String query = "SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;";
            c = database.rawQuery(query, new String[] { userId, sysUserId, String.valueOf(pageId) });
            // Only the first matching row is read; null is returned when there is none or when the
            // query fails.
            if (c.moveToNext()) {
                d = new WatchListPage();
                d.setId(c.getInt(c.getColumnIndex("PAGE_ID")));
                d.setName(c.getString(c.getColumnIndex("WATCHLIST_NAME")));
            }
            
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return d;
        
    }
    
    /**
     * Load pages
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @return List of {@link WatchListPage}.
     */
    public List loadPages(String userId, String sysUserId) {
        List list = new ArrayList();
        Cursor c = null;
        
        try {
            // Pages come back in ascending page id order.
            String query = "SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? ORDER BY PAGE_ID;";
            c = database.rawQuery(query, new String[] { userId, sysUserId });
            while (c.moveToNext()) {
                WatchListPage p = new WatchListPage();
                p.setId(c.getInt(c.getColumnIndex("PAGE_ID")));
                p.setName(c.getString(c.getColumnIndex("WATCHLIST_NAME")));
                
                list.add(p);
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
     * Save or update {@link WatchListPage}.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param d
     *            The data.
     */
    public void saveOrUpdate(String userId, String sysUserId, WatchListPage d) {
        // Existence is checked by the page's id, so renaming an existing page goes through update
        // rather than insert.
        if (exists(userId, sysUserId, d)) {
            update(userId, sysUserId, d);
        }
        else {
            save(userId, sysUserId, d);
        }
        
    }
    
    /**
     * Update {@link WatchListPage}.
     * @param userId
     *            The user id.
     * @param sysUserId
     *            The system id.
     * @param d
     *            The data.
     */
    public void update(String userId, String sysUserId, WatchListPage d) {
        try {
            SQLiteStatement stmt = database.compileStatement("UPDATE WATCHLIST SET WATCHLIST_NAME = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;");
            database.beginTransaction();
            
            // A null name makes bindString throw; the error is logged and nothing is updated.
            stmt.bindString(1, d.getName());
            stmt.bindString(2, userId);
            stmt.bindString(3, sysUserId);
            stmt.bindLong(4, d.getId());
            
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

/*
 * Stores the tserver host list of one broker and system pair: insertAll writes the parallel
 * description and host lists of a SystemProfileData, and loadTServerLinks reads them back for
 * SystemProfileDao.toSystemProfile. SystemProfileDao.saveAll deletes the pair's old rows before
 * calling insertAll, so the table holds only the latest list.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TServerLinkDao extends AbstractDao {
    public TServerLinkDao(SQLiteDatabase db) {
        super(db);
    }
    
    /**
     * Load {@link TServerLink}s.
     * @param brokerId
     *            The broker id.
     * @param sysUserId
     *            The system id.
     * @return List of {@link TServerLink}.
     */
    public List loadTServerLinks(String brokerId, String sysUserId) {
        List list = new ArrayList();
        Cursor c = null;
        
        try {
            String query = "SELECT * FROM TSERVER_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ?;";
            // Binds broker id then system id to match the placeholder order; on a query error the
            // links read so far are returned.
            c = database.rawQuery(query, new String[] { brokerId, sysUserId });
            while (c.moveToNext()) {
                TServerLink l = new TServerLink();
                l.setHostDesc(c.getString(c.getColumnIndex("HOST_NAME")));
                l.setHost(c.getString(c.getColumnIndex("HOST")));
                // Hosts are trimmed on read as well as on write; a null host stays null.
                l.setHost(StringUtils.trim(l.getHost()));
                
                list.add(l);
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
     * @param d
     *            The data.
     */
    public void insertAll(SystemProfileData d) {
        String brokerId = d.getBrokerId();
        String systemId = d.getSystemId();
        
        List<String> loginhostDesc = d.getLoginhostDesc();
        List<String> loginhost = d.getLoginhost();
        try {
            SQLiteStatement insertStmt = database.compileStatement("INSERT INTO TSERVER_LINKS VALUES (?,?,?,?,?);");
            // Opened inside saveAll's transaction this one nests, and ending it unmarked after a
            // failure rolls back that outer batch as well.
            database.beginTransaction();
            // The description list drives the loop, so the host list needs at least as many
            // entries; fewer throws, the error is logged and nothing from this call commits.
            for (int i = 0; i < loginhostDesc.size(); i++) {
                insertStmt.clearBindings();
                
                String hostDesc = loginhostDesc.get(i);
                String host = StringUtils.trim(loginhost.get(i));
                insertStmt.bindString(1, hostDesc);
                insertStmt.bindString(2, host);
                // The list index goes into the third column: descriptions [Main, Backup] with
                // hosts [" a ", "b"] give rows (Main, a, 0) and (Backup, b, 1).
                insertStmt.bindLong(3, i);
                insertStmt.bindString(4, brokerId);
                insertStmt.bindString(5, systemId);
                
                insertStmt.execute();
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
    
}

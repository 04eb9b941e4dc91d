/*
 * Keeps watch list pages, one WATCHLIST row per user id, SYSTEM_ID value and page id, holding the
 * page name. Each write runs its statement in its own transaction and logs any exception instead
 * of throwing, and reads return false, null or an empty list on failure. saveOrUpdate picks update
 * or add through exists. Deleting a page here leaves its WATCHLIST_ITEM rows, which
 * WatchListDao.deleteByPageId removes.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spcore.cache.WatchListPage;

import java.util.ArrayList;
import java.util.List;

public class WatchListPageDao extends AbstractDao {
	
	public WatchListPageDao(SQLiteDatabase db) {
		super(db);
	}
	
	public void add(String userId, String brokerId, WatchListPage page){
		try {
			// Positional VALUES: the bind order of user, broker, page id and name must match the
			// table's declared column order.
			SQLiteStatement ps = db.compileStatement("INSERT INTO WATCHLIST VALUES (?,?,?,?);");
			db.beginTransaction();
			ps.clearBindings();
			ps.bindString(1, userId);
			ps.bindString(2, brokerId);
			ps.bindLong(3, page.getId());
			ps.bindString(4, page.getName());
			ps.execute();
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"save, err=",e);
		}finally{
			db.endTransaction();
		}
		
		
	}
	
	public void delete(String userId, String brokerId, int pageId){
		try{
			SQLiteStatement ps = db.compileStatement("DELETE FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;");
			db.beginTransaction();
			ps.bindString(1, userId);
			ps.bindString(2, brokerId);
			ps.bindLong(3, pageId);
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"delete err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	public void delete(String userId, String brokerId, WatchListPage page){
		// Only the page id is used for matching; the page name plays no part in the delete.
		delete(userId, brokerId, page.getId());
		
	}
	
	public boolean exists(String userId, String brokerId, WatchListPage page){
		boolean ok = false;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;", new String[]{userId, brokerId, String.valueOf(page.getId())});
			if(c.getCount() > 0){
				ok = true;
			}
		}catch(Exception e){
			Log.e(LOG_TAG,"Err=" ,e);
		}finally{
			if(c != null) c.close();
		}
		
		return ok;
	}
	
	/**
	 * Returns null when no row matches or the query fails; only the first matching row is read.
	 */
	public WatchListPage get(String userId, String brokerId, int pageId){
		WatchListPage item = null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;", 
									new String[]{userId, brokerId, String.valueOf(pageId)});
			if(c.moveToNext()){
				item = new WatchListPage();
				item.setId(c.getInt(c.getColumnIndex("PAGE_ID")));
				item.setName(c.getString(c.getColumnIndex("WATCHLIST_NAME")));
			}
		}catch(Exception e){
			Log.e(LOG_TAG,"Err=" ,e);
		}finally{
			if(c != null) c.close();
		}
		
		return item;
	}
	
	public List<WatchListPage> getAll(String userId, String brokerId){
		List<WatchListPage> items = new ArrayList<WatchListPage>();
		Cursor c = null;
		try {
			WatchListPage item;
			// Sorting by PAGE_ID returns pages in ascending id order, e.g. stored ids 3, 1, 2 come
			// back as 1, 2, 3.
			c = db.rawQuery("SELECT * FROM WATCHLIST WHERE USER_ID = ? AND SYSTEM_ID = ? ORDER BY PAGE_ID;", 
									new String[]{userId, brokerId});
			
			while(c.moveToNext()){
				item = new WatchListPage();
				item.setId(c.getInt(c.getColumnIndex("PAGE_ID")));
				item.setName(c.getString(c.getColumnIndex("WATCHLIST_NAME")));
				
				items.add(item);
			}
		}catch(Exception e){
			Log.e(LOG_TAG,"Err=" ,e);
		}finally{
			if(c != null) c.close();
		}
		
		return items;
	}
	
	public void saveOrUpdate(String userId, String brokerId, WatchListPage page){
		if(exists(userId, brokerId, page)){
			update(userId, brokerId, page);
		}else{
			add(userId, brokerId, page);
		}
	}
	
	/**
	 * Changes only the name; if no row has this page id nothing is written and nothing is
	 * reported, so a new page needs add or saveOrUpdate.
	 */
	public void update(String userId, String brokerId, WatchListPage page){
		try{
			SQLiteStatement ps = db.compileStatement("UPDATE WATCHLIST SET WATCHLIST_NAME = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?;");
			db.beginTransaction();
			ps.bindString(1, page.getName());
			ps.bindString(2, userId);
			ps.bindString(3, brokerId);
			ps.bindLong(4, page.getId());
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"update err=",e);
		}finally{
			db.endTransaction();
		}
	}

}

/*
 * Keeps a user's watch list items in WATCHLIST_ITEM, keyed by user id, the brokerId argument
 * (matched against the SYSTEM_ID column), page id and product code. Each write compiles one
 * statement and runs it inside its own transaction, so a batch method keeps every row or, when any
 * step throws, none of them. Errors are logged and swallowed, never rethrown, and reads return
 * false or an empty list on failure. saveOrUpdate chains exists with update or add, and getAll
 * returns items sorted by sequence number, then time.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spcore.cache.WatchListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WatchListDao extends AbstractDao {
	
	public WatchListDao(SQLiteDatabase db) {
		super(db);
	}
	
	public void add(String userId, String brokerId, int pageId, WatchListItem item){
		try{
			// The insert names no columns, so its six values must follow the table's declared
			// column order; the bind order below is the order this class relies on, and insertAll
			// uses the same one.
			SQLiteStatement ps = db.compileStatement("INSERT INTO WATCHLIST_ITEM VALUES (?,?,?,?,?,?);");
			db.beginTransaction();
			
			ps.clearBindings();
			ps.bindString(1, userId);
			ps.bindString(2, brokerId);
			ps.bindLong(3, pageId);
			ps.bindString(4, item.getProductCode());
			ps.bindLong(5, item.getLastModifiedTime());
			ps.bindLong(6, item.getSeqNo());
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"save, err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	public void batchDelete(String userId, String brokerId, int pageId, List<WatchListItem> items){
		try{
			// One compiled statement is reused for every item, with clearBindings resetting it
			// between rows; each item deletes only rows with its product code on this page, and an
			// empty list commits an empty transaction.
			SQLiteStatement ps = db.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
			db.beginTransaction();
			Iterator<WatchListItem> ite = items.iterator();
			WatchListItem item;
			while(ite.hasNext()){
				item = ite.next();
				ps.clearBindings();
				
				ps.bindString(1, userId);
				ps.bindString(2, brokerId);
				ps.bindLong(3, pageId);
				ps.bindString(4, item.getProductCode());
				
				ps.execute();
			}
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"batchDelete, err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	public void batchUpdate(String userId, String brokerId, int pageId, List<WatchListItem> items){
		try{
			// An item whose row is absent updates zero rows without error, so this never adds
			// items; new codes go through insertAll, add or saveOrUpdate.
			SQLiteStatement ps = db.compileStatement("UPDATE WATCHLIST_ITEM SET CREATE_TIME = ?, SEQ_NO = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
			db.beginTransaction();
			WatchListItem item = null;
			Iterator<WatchListItem> ite = items.iterator();
			while(ite.hasNext()){
				item = ite.next();
				ps.clearBindings();
				
				ps.bindLong(1, item.getLastModifiedTime());
				ps.bindLong(2, item.getSeqNo());
				ps.bindString(3, userId);
				ps.bindString(4, brokerId);
				ps.bindLong(5, pageId);
				ps.bindString(6, item.getProductCode());
				
				ps.execute();
			}
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"update err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	public void delete(String userId, String brokerId, int pageId, WatchListItem item){
		try{
			SQLiteStatement ps = db.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
			// Binding happens after beginTransaction, so a bind failure ends an open transaction
			// in the finally block.
			db.beginTransaction();
			ps.bindString(1, userId);
			ps.bindString(2, brokerId);
			ps.bindLong(3, pageId);
			ps.bindString(4, item.getProductCode());
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"delete err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	public void deleteByPageId(String userId, String brokerId, int pageId){
		try{
			
			// Removes every item of the page in one statement, whatever its product code; the
			// page's own WATCHLIST row is not touched here.
			SQLiteStatement ps = db.compileStatement("DELETE FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ?");
			db.beginTransaction();
			
			ps.clearBindings();
			ps.bindString(1, userId);
			ps.bindString(2, brokerId);
			ps.bindLong(3, pageId);
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"batchDelete, err=",e);
		}finally{
			db.endTransaction();
		}
	}
	
	
	public boolean exists(String userId, String brokerId, int pageId, WatchListItem item){
		boolean ok = false;
		Cursor c = null;
		try {
			// rawQuery takes only string arguments, so the page id is converted with
			// String.valueOf; any matching row makes the result true, and a failed query leaves it
			// false.
			c = db.rawQuery("SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;", new String[]{userId, brokerId, String.valueOf(pageId), item.getProductCode()});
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
	
	public boolean exists(String userId, String brokerId, String itemCode){
		
		// This overload ignores the page, so it reports whether the code is on any page of the
		// user; a null or empty code returns false without querying.
		if(StringUtils.isEmpty(itemCode)){
			return false;
		}else{
			boolean ok = false;
			Cursor c = null;
			try {
				c = db.rawQuery("SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PRODUCT_CODE = ?;", new String[]{userId, brokerId, itemCode});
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
	}
	
	public List<WatchListItem> getAll(String userId, String brokerId, int pageId){
		List<WatchListItem> items = new ArrayList<WatchListItem>();
		Cursor c = null;
		try {
			WatchListItem item;
			// Rows sort by sequence number first and time second, e.g. (seq 2, time 100), (seq 1,
			// time 900), (seq 1, time 500) come back as seq 1/500, seq 1/900, seq 2/100.
			c = db.rawQuery("SELECT * FROM WATCHLIST_ITEM WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? ORDER BY SEQ_NO, CREATE_TIME;", 
										new String[]{userId, brokerId, String.valueOf(pageId)});
			while(c.moveToNext()){
				item = new WatchListItem();
				item.setProductCode(c.getString(c.getColumnIndex("PRODUCT_CODE")));
				// Read with getLong to match the bindLong write, so a millisecond time value is
				// kept whole.
				item.setLastModifiedTime(c.getLong(c.getColumnIndex("CREATE_TIME")));
				// SEQ_NO is read with getInt although it is written with bindLong, so values are
				// kept whole only within int range.
				item.setSeqNo(c.getInt(c.getColumnIndex("SEQ_NO")));
				items.add(item);
				
			}
				
		}catch(Exception e){
			Log.e(LOG_TAG,"Err=" ,e);
		}finally{
			if(c != null) c.close();
		}
		
		return items;
	}
	
	public void insertAll(String userId, String brokerId, int pageId, List<WatchListItem> items){
		try {
			Iterator<WatchListItem> ite = items.iterator();
			WatchListItem item = null;
			SQLiteStatement ps = db.compileStatement("INSERT INTO WATCHLIST_ITEM VALUES (?,?,?,?,?,?);");
			// One transaction covers the whole list; if any row fails, for instance on a
			// constraint, the rows already inserted by this call are discarded too.
			db.beginTransaction();
			
			while(ite.hasNext()){
				item = ite.next();
				
				ps.clearBindings();
				ps.bindString(1, userId);
				ps.bindString(2, brokerId);
				ps.bindLong(3, pageId);
				ps.bindString(4, item.getProductCode());
				ps.bindLong(5, item.getLastModifiedTime());
				ps.bindLong(6, item.getSeqNo());
				
				ps.execute();
			}
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			Log.e(LOG_TAG,"insertAll, err=" ,e);
		}finally{
			db.endTransaction();
		}
		
	}
	
	public void saveOrUpdate(String userId, String brokerId, int pageId, WatchListItem item){
		// exists returns false when its query fails, which sends this call to add; the check and
		// the write run as separate transactions.
		if(exists(userId, brokerId, pageId, item)){
			update(userId, brokerId, pageId, item);
		}else{
			add(userId, brokerId, pageId, item);
		}
	}
	
	/**
	 * Matches one product code within the page and changes only its time and sequence number; zero
	 * matched rows is not reported.
	 */
	public void update(String userId, String brokerId, int pageId, WatchListItem item){
		try{
			SQLiteStatement ps = db.compileStatement("UPDATE WATCHLIST_ITEM SET CREATE_TIME = ?, SEQ_NO = ?  WHERE USER_ID = ? AND SYSTEM_ID = ? AND PAGE_ID = ? AND PRODUCT_CODE = ?;");
			db.beginTransaction();
			ps.bindLong(1, item.getLastModifiedTime());
			ps.bindLong(2, item.getSeqNo());
			ps.bindString(3, userId);
			ps.bindString(4, brokerId);
			ps.bindLong(5, pageId);
			ps.bindString(6, item.getProductCode());
			
			ps.execute();
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"update err=",e);
		}finally{
			db.endTransaction();
		}
	}

}

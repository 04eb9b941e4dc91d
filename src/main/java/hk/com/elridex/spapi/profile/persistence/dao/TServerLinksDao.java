/*
 * Stores and loads the server link list of one broker and system in the TSERVER_LINKS table.
 * insertAll writes two parallel string lists from a SystemProfileData as rows keyed by broker and
 * system id, with each entry's list index in the third column. getAll reads those rows back into
 * TServerLink objects. Both methods log and swallow any exception, so a failed read yields an
 * empty or partial list and a failed write is rolled back.
 */
package hk.com.elridex.spapi.profile.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TServerLinksDao extends AbstractDao {
	
	public TServerLinksDao(SQLiteDatabase db) {
		super(db);
	}
	
	public List<TServerLink> getAll(String brokerId, String systemId){
		List<TServerLink> links = new ArrayList<TServerLink>();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM TSERVER_LINKS WHERE BROKER_ID = ? AND SYSTEM_ID = ?;", new String[]{brokerId, systemId});
			while(c.moveToNext()){
				TServerLink l = new TServerLink();
				l.setHostDesc(c.getString(c.getColumnIndex("HOST_NAME")));
				l.setHost(c.getString(c.getColumnIndex("HOST")));
				// The host is trimmed on read as well as on write; StringUtils.trim passes a null
				// column value through as null.
				l.setHost(StringUtils.trim(l.getHost()));
				links.add(l);
			}
		}catch(Exception e){
			Log.e(LOG_TAG,"Err=" ,e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return links;
	}
	
	public void insertAll(SystemProfileData systemProfile){
		String brokerId = systemProfile.getBrokerId();
		String systemId = systemProfile.getSystemId();
		List<String> loginhostDesure = systemProfile.getLoginhostDesc();
		List<String> loginhostLevel = systemProfile.getLoginhost();
		
		try{
			SQLiteStatement ps = db.compileStatement("INSERT INTO TSERVER_LINKS VALUES (?,?,?,?,?);");
			db.beginTransaction();
			// The loop runs to the first list's size; if the second list is shorter, get throws,
			// and the transaction ends without setTransactionSuccessful, so no row of this batch
			// is kept.
			for(int i=0; i< loginhostDesure.size() ; i++){
				ps.clearBindings();
				
				String lvl = (String)loginhostDesure.get(i);
				String desc = (String)loginhostLevel.get(i); 
				desc = StringUtils.trim(desc);
				
				ps.bindString(1, lvl);
				ps.bindString(2, desc);
				// The list index is stored, so position 0 of both lists becomes the row with 0
				// here.
				ps.bindLong(3, i);
				ps.bindString(4, brokerId);
				ps.bindString(5, systemId);
				ps.execute();
			}
			
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(LOG_TAG,"insertAll, err=",e);
		}finally{
			db.endTransaction();
		}
	}

}

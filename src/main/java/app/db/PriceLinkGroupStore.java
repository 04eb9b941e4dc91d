/*
 * Persists price-link groups for one broker and system in PRICELINK_GROUP. saveAll writes three
 * rows per site group from parallel lists in one transaction, binding each row through
 * bindPriceLink. loadGroups rebuilds groups by walking rows in query order and attaching each link
 * to the group opened by the latest named row. The HOST_TYPE of a row decides which link slot of
 * its group it fills.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.LinkDef;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PriceLinkGroupStore extends AbstractDao {

	/**
	 * HOST_TYPE codes that loadGroups switches on. A row with any other code is read but fills no
	 * slot.
	 */
	private static final int HOST_TYPE_IQUOTE = 83;
	private static final int HOST_TYPE_QUOTE = 87;
	private static final int HOST_TYPE_DEEPQUOTE = 88;
	
	public PriceLinkGroupStore(SQLiteDatabase db) {
		super(db);
	}
	
	
	public List loadGroups(String brokerId, String systemId) {
		List<PriceLinkGroup> groups = new ArrayList<PriceLinkGroup>();
		
		String sql = "SELECT * FROM PRICELINK_GROUP WHERE BROKER_ID = ? AND SYSTEM_ID = ? ;";
		
		try (Cursor cursor = database.rawQuery(sql, new String[]{brokerId, systemId})) {
			String currentGroupName = null;
			PriceLinkGroup g = null;
			while (cursor.moveToNext()) {
				String groupName = cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
				
				// A new group starts only when the name differs from the previous row's and is not
				// empty, so runs of consecutive rows form one group. For example, names A, A, B, A
				// give groups A, B, A, and a row with an empty name joins the group before it.
				if (!StringUtils.equals(currentGroupName, groupName) && StringUtils.isNotEmpty(groupName)) {
					g = new PriceLinkGroup();
					g.setGroupName(groupName);
					currentGroupName = groupName;
					
					groups.add(g);
				}
				
				LinkDef d = new LinkDef();
				d.Host = cursor.getString(cursor.getColumnIndex("HOST"));
				d.Port = cursor.getInt(cursor.getColumnIndex("PORT"));
				d.HostType = cursor.getInt(cursor.getColumnIndex("HOST_TYPE"));
				// Host is trimmed after reading, so stored padding never reaches the group.
				d.Host = StringUtils.trim(d.Host);
				
				// Rows met before the first named row have no group and are dropped.
				if (g!=null) {
					switch (d.HostType) {
					case HOST_TYPE_QUOTE:
						g.setLongPriceLinkDef(d);
						break;
					case HOST_TYPE_IQUOTE:
						g.setQuotePriceLinkDef(d);
						break;
					case HOST_TYPE_DEEPQUOTE:
						g.setInfoLinkDef(d);
						break;
					}
					
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "Err=", e);
		}
		
		return groups;
	}
	
	/**
	 * Reuses one compiled statement: clearBindings drops the previous row's values, then seven
	 * values are bound in the table's column order and run as one insert.
	 */
	private void bindPriceLink(SQLiteStatement stmt, String sitegroupName, int priceLinkId, String plinkHost, int plinkPort, int type, String brokerId, String systemId) {
		stmt.clearBindings();
		stmt.bindString(1, sitegroupName);
		stmt.bindLong(2, priceLinkId);
		stmt.bindString(3, StringUtils.trim(plinkHost));
		stmt.bindLong(4, plinkPort);
		stmt.bindLong(5, type);
		stmt.bindString(6, brokerId);
		stmt.bindString(7, systemId);
		stmt.execute();		
	}
	
	public void saveAll(SystemProfileData systemProfileData) {
		
		String brokerId = systemProfileData.getBrokerId();
		String systemId = systemProfileData.getSystemId();
		
		List<String> sitegroup = systemProfileData.getSitegroup();
		List<Integer> plinkId = systemProfileData.getPlinkId();
		List<String> plink = systemProfileData.getPlink();
		List<String> plinkPort = systemProfileData.getPlinkPort();				
		List<Integer> infolinkId = systemProfileData.getInfolinkId();
		List<String> infolink = systemProfileData.getInfolink();
		List<String> infolinkPort = systemProfileData.getInfolinkPort();				
		List<Integer> longdepthlinkId = systemProfileData.getLongdepthlinkId();
		List<String> longdepthlink = systemProfileData.getLongdepthlink();
		List<String> longdepthlinkPort = systemProfileData.getLongdepthlinkPort();
		
		String sql = "INSERT INTO PRICELINK_GROUP VALUES (?,?,?,?,?,?,?);";
		
		try {
			SQLiteStatement stmt = database.compileStatement(sql);
			database.beginTransaction();
			// Index i addresses all ten lists together, so each list must be at least as long as
			// sitegroup. A shorter list or a non-numeric port throws, the catch skips
			// setTransactionSuccessful, and no rows are kept.
			for (int i=0;i<sitegroup.size();i++) {
				String groupName = sitegroup.get(i);
				
				// Each group gets three rows: type 0 from the plink lists, 1 from the infolink
				// lists and 2 from the longdepthlink lists.
				bindPriceLink(stmt, groupName, 
						plinkId.get(i), plink.get(i), Integer.valueOf(plinkPort.get(i)), 0, brokerId, systemId);
				
				bindPriceLink(stmt, groupName, 
						infolinkId.get(i), infolink.get(i), Integer.valueOf(infolinkPort.get(i)), 1, brokerId, systemId);
				
				bindPriceLink(stmt, groupName, 
						longdepthlinkId.get(i), longdepthlink.get(i), Integer.valueOf(longdepthlinkPort.get(i)), 2, brokerId, systemId);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(logTag, "insertAll, err=", e);
		} finally {
			database.endTransaction();
		}			
	}

	
}

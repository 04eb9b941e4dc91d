/*
 * Defines the PRICELINK_GROUP table of hosts and ports, each tagged with a group name, host type,
 * sequence number, broker ID and system ID.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class PriceLinkGroupContract {

	/**
	 * No primary key or unique constraint is declared, so identical rows can be stored and two
	 * rows may share a SEQ_NO. Rows are told apart only by SQLite's implicit rowid. Every column
	 * is NOT NULL.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + PriceLinkGroupContract.PriceLinkGroup.TABLE_NAME + " (" +
		PriceLinkGroup.GROUP_NAME + " TEXT NOT NULL, " +
		PriceLinkGroup.HOST_TYPE + " TEXT NOT NULL, " +
		PriceLinkGroup.HOST + " TEXT NOT NULL, " +
		PriceLinkGroup.PORT + " INTEGER NOT NULL, " +
		PriceLinkGroup.SEQ_NO + " INTEGER NOT NULL, " +
		PriceLinkGroup.BROKER_ID + " TEXT NOT NULL, " +
		PriceLinkGroup.SYSTEM_ID + " TEXT NOT NULL " + 
		" )";

	/* Inner class that defines the table contents */
	public static abstract class PriceLinkGroup implements BaseColumns {
		public static final String TABLE_NAME = "PRICELINK_GROUP";
		
		public static final String GROUP_NAME = "GROUP_NAME";
		public static final String HOST_TYPE = "HOST_TYPE";
		public static final String HOST = "HOST";
		public static final String PORT = "PORT";
		public static final String SEQ_NO = "SEQ_NO";
		public static final String BROKER_ID = "BROKER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
	}
	
}

/*
 * Defines TSERVER_LINKS, which lists hosts by host name and sequence number for each broker and
 * system ID.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class TServerLinksContract {

	/**
	 * Unlike PRICELINK_GROUP this table has no port column. Like it, the table has no key, so
	 * duplicate rows are accepted. Every column must be non-null.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + TServerLinksContract.TServerLinks.TABLE_NAME + " (" +
		TServerLinks.HOST_NAME + " TEXT NOT NULL, " +
		TServerLinks.HOST + " TEXT NOT NULL, " +
		TServerLinks.SEQ_NO + " INTEGER NOT NULL, " +
		TServerLinks.BROKER_ID + " TEXT NOT NULL, " +
		TServerLinks.SYSTEM_ID + " TEXT NOT NULL " + 
		" )";

	/* Inner class that defines the table contents */
	public static abstract class TServerLinks implements BaseColumns {
		public static final String TABLE_NAME = "TSERVER_LINKS";
		
		public static final String HOST_NAME = "HOST_NAME";
		public static final String HOST = "HOST";
		public static final String SEQ_NO = "SEQ_NO";
		public static final String BROKER_ID = "BROKER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
	}
	
}

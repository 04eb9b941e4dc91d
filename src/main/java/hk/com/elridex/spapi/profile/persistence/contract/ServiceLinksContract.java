/*
 * Defines SERVICE_LINKS, which maps a broker ID, system ID and link ID to a URL.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class ServiceLinksContract {

	/**
	 * All four columns are required, but no key is declared, so the same broker, system and link
	 * ID can map to several URL rows.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + ServiceLinksContract.ServiceLinks.TABLE_NAME + " (" +
		ServiceLinks.BROKER_ID + " TEXT NOT NULL, " +
		ServiceLinks.SYSTEM_ID + " TEXT NOT NULL, " +
		ServiceLinks.LINK_ID + " TEXT NOT NULL, " +
		ServiceLinks.URL + " TEXT NOT NULL " + 
		" )";

	
	/* Inner class that defines the table contents */
	public static abstract class ServiceLinks implements BaseColumns {
		public static final String TABLE_NAME = "SERVICE_LINKS";
		
		public static final String BROKER_ID = "BROKER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String LINK_ID = "LINK_ID";
		public static final String URL = "URL";
		
	}
	
}

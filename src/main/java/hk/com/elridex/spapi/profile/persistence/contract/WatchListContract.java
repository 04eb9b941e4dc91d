/*
 * Defines two tables for watch lists. WATCHLIST holds one named page per user, system and page ID,
 * and WATCHLIST_ITEM holds the product codes on each page. Both inner classes use the same strings
 * for the three shared columns, so items are matched to their page by equal USER_ID, SYSTEM_ID and
 * PAGE_ID values.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class WatchListContract {

	/**
	 * The three-column key means a user on one system has at most one name per page number.
	 */
	public static final String SQL_CREATE_ENTRIES_MASTER = 
		"CREATE TABLE IF NOT EXISTS " + WatchListContract.WatchListMasterContract.TABLE_NAME + " (" +
		WatchListMasterContract.USER_ID + " TEXT NOT NULL, " +
		WatchListMasterContract.SYSTEM_ID + " TEXT NOT NULL, " +
		WatchListMasterContract.PAGE_ID + " INTEGER NOT NULL, " +
		WatchListMasterContract.WATCHLIST_NAME + " TEXT NOT NULL, " + 
		"PRIMARY KEY (" + WatchListMasterContract.USER_ID + ", " + WatchListMasterContract.SYSTEM_ID + ", " + WatchListMasterContract.PAGE_ID + ") )";

	/**
	 * PRODUCT_CODE is part of the key, so a product appears at most once per page. Adding X to
	 * page 1 for user U on system S twice fails on the second insert, while X on page 2 is a
	 * separate row. No foreign key links items to WATCHLIST, so removing a page row leaves its
	 * items in place.
	 */
	public static final String SQL_CREATE_ENTRIES_ITEM = 
		"CREATE TABLE IF NOT EXISTS " + WatchListContract.WatchListItemContract.TABLE_NAME + " (" +
		WatchListItemContract.USER_ID + " TEXT NOT NULL, " +
		WatchListItemContract.SYSTEM_ID + " TEXT NOT NULL, " +
		WatchListItemContract.PAGE_ID + " INTEGER NOT NULL, " +
		WatchListItemContract.PRODUCT_CODE + " TEXT NOT NULL, " +
		WatchListItemContract.CREATE_TIME + " INTEGER NOT NULL, " +
		WatchListItemContract.SEQ_NO + " INTEGER NOT NULL, " +
		"PRIMARY KEY (" + WatchListItemContract.USER_ID + ", " + WatchListItemContract.SYSTEM_ID + ", " + WatchListItemContract.PAGE_ID + ", " + WatchListItemContract.PRODUCT_CODE + ") )";
	
	/* Inner class that defines the table contents */
	public static abstract class WatchListMasterContract implements BaseColumns {
		public static final String TABLE_NAME = "WATCHLIST";
		
		public static final String USER_ID = "USER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String PAGE_ID = "PAGE_ID";
		public static final String WATCHLIST_NAME = "WATCHLIST_NAME";
	}
	
	/* Inner class that defines the table contents */
	public static abstract class WatchListItemContract implements BaseColumns {
		public static final String TABLE_NAME = "WATCHLIST_ITEM";
		
		public static final String USER_ID = "USER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String PAGE_ID = "PAGE_ID";
		public static final String PRODUCT_CODE = "PRODUCT_CODE";
		public static final String CREATE_TIME = "CREATE_TIME";
		public static final String SEQ_NO = "SEQ_NO";
	}
}

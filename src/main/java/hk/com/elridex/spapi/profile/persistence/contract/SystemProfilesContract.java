/*
 * Defines SYSTEM_PROFILES, which holds three name columns and an integer last update time for each
 * broker and system ID.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public final class SystemProfilesContract {

	/**
	 * No key is declared, so the same broker and system ID pair can appear on several rows. All
	 * six columns are NOT NULL, so every name column must be supplied on insert.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + SystemProfilesContract.SystemProfiles.TABLE_NAME + " (" +
		SystemProfiles.BROKER_ID + " TEXT NOT NULL, " +
		SystemProfiles.SYSTEM_ID + " TEXT NOT NULL, " +
		SystemProfiles.PROFILE_NAME_EN + " TEXT NOT NULL, " +
		SystemProfiles.PROFILE_NAME_ZH_HK + " TEXT NOT NULL, " +
		SystemProfiles.PROFILE_NAME_ZH_CN + " TEXT NOT NULL, " +
		SystemProfiles.LAST_UPDATE_TIME + " INTEGER NOT NULL " + 
		" )";


	/* Inner class that defines the table contents */
	public static abstract class SystemProfiles implements BaseColumns {
		public static final String TABLE_NAME = "SYSTEM_PROFILES";
		
		public static final String BROKER_ID = "BROKER_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String PROFILE_NAME_EN = "PROFILE_NAME_EN";
		public static final String PROFILE_NAME_ZH_HK = "PROFILE_NAME_ZH_HK";
		public static final String PROFILE_NAME_ZH_CN = "PROFILE_NAME_ZH_CN";
		public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
		
	}
	
}

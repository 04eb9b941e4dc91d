/*
 * Defines the LOGIN_PROFILE table, one row per profile name, plus two ALTER statements that add
 * ENCRYPT_IV and USER_ID_ENCRYPTED. Those two columns are absent from the CREATE statement.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class LoginProfileContract {

	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + LoginProfileContract.LoginProfile.TABLE_NAME + " (" +
		LoginProfile.PROFILE_NAME + " TEXT NOT NULL, " +
		LoginProfile.USER_ID + " TEXT NOT NULL, " +
		LoginProfile.PORT_80 + " INTEGER DEFAULT 0 NOT NULL, " +
		LoginProfile.LANG + " INTEGER NOT NULL DEFAULT 0, " +
		LoginProfile.SYSTEM_ID + " TEXT NOT NULL, " +
		LoginProfile.SELF_CREATE + " INTEGER DEFAULT 0 NOT NULL, " + 
		"PRIMARY KEY (" + LoginProfile.PROFILE_NAME + ") )";

	/**
	 * The helper runs this and the next statement after the CREATE, in both onCreate and
	 * onUpgrade, so every database at version 4 has both columns. The names are literal text and
	 * must match TABLE_NAME and the constants below.
	 */
	public static final String SQL_ALTER_TABLE_1 = "ALTER TABLE LOGIN_PROFILE ADD COLUMN ENCRYPT_IV TEXT DEFAULT ''";
	
	/**
	 * SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so existing
	 * rows get 0 here.
	 */
	public static final String SQL_ALTER_TABLE_2 = "ALTER TABLE LOGIN_PROFILE ADD COLUMN USER_ID_ENCRYPTED INTEGER DEFAULT 0 NOT NULL";
	
	/* Inner class that defines the table contents */
	public static abstract class LoginProfile implements BaseColumns {
		public static final String TABLE_NAME = "LOGIN_PROFILE";
		
		public static final String PROFILE_NAME = "PROFILE_NAME";
		public static final String USER_ID = "USER_ID";
		public static final String PORT_80 = "PORT_80";
		public static final String LANG = "LANG";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String SELF_CREATE = "SELF_CREATE";
		public static final String ENCRYPT_IV = "ENCRYPT_IV";
		public static final String USER_ID_ENCRYPTED = "USER_ID_ENCRYPTED";
		
	}
	
}

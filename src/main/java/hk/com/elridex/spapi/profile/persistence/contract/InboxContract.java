/*
 * Holds the SQL and column names for the INBOX message table, which keeps one row per message ID,
 * and for a lookup index on it. SystemProfileDbHelper runs both statements in onCreate and in
 * onUpgrade.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class InboxContract {

	/**
	 * MESSAGE_ID is the primary key, so inserting a second row with the same ID fails with a
	 * constraint error unless the insert picks a conflict strategy. MSG_READ becomes 0 when an
	 * insert omits it, and both date columns are required integers.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + InboxContract.Inbox.TABLE_NAME + " (" +
		Inbox.MESSAGE_ID + " TEXT NOT NULL, " +
		Inbox.SYSTEM_ID + " TEXT NOT NULL, " +
		Inbox.USER_ID + " TEXT NOT NULL, " +
		Inbox.SUBJECT + " TEXT NULL, " +
		Inbox.CONTENT + " TEXT NULL, " +
		Inbox.EXTRA_DATA + " TEXT NULL, " +
		Inbox.CATEGORY + " INTEGER NULL, " +
		Inbox.TAGS + " TEXT NULL, " +
		Inbox.CREATED_DATE + " INTEGER NOT NULL, " +
		Inbox.LOCAL_CREATED_DATE + " INTEGER NOT NULL, " +
		Inbox.MSG_READ + " INTEGER DEFAULT 0, " + 
		" PRIMARY KEY (" + Inbox.MESSAGE_ID + ") )";


	/**
	 * The table and column names are written out here rather than taken from Inbox, so renaming a
	 * constant there does not change this index. The column order serves queries that filter on
	 * SYSTEM_ID and USER_ID and sort by CREATED_DATE newest first.
	 */
	public static final String SQL_CREATE_INDEX = 
		"CREATE INDEX IF NOT EXISTS inbox_lookup_idx ON INBOX(SYSTEM_ID, USER_ID, " + Inbox.CREATED_DATE + " DESC)";
	
	/* Inner class that defines the table contents */
	public static abstract class Inbox implements BaseColumns {
		public static final String TABLE_NAME = "INBOX";

		public static final String MESSAGE_ID = "MESSAGE_ID";
		public static final String SYSTEM_ID = "SYSTEM_ID";
		public static final String USER_ID = "USER_ID";
		public static final String SUBJECT = "SUBJECT";
		public static final String CONTENT = "CONTENT";
		public static final String EXTRA_DATA = "EXTRA_DATA";
		public static final String CATEGORY = "CATEGORY";
		public static final String TAGS = "TAGS";
		public static final String CREATED_DATE = "CREATED_DATE";
		public static final String LOCAL_CREATED_DATE = "LOCAL_CREATED_DATE";
		public static final String MSG_READ = "MSG_READ";
	}
	
}

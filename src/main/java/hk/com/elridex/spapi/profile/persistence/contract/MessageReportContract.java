/*
 * Defines MESSAGE_REPORT, which stores a state string and an integer creation date for each
 * message ID.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class MessageReportContract {

	/**
	 * MESSAGE_ID is the primary key, allowing one row per message. It shares its column name with
	 * INBOX, but no foreign key ties the two tables together.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + MessageReportContract.MessageReport.TABLE_NAME + " (" +
		MessageReport.MESSAGE_ID + " TEXT NOT NULL, " +
		MessageReport.CREATED_DATE + " INTEGER NOT NULL, " +
		MessageReport.MESSAGE_STATE + " TEXT NOT NULL, " +
		" PRIMARY KEY (" + MessageReport.MESSAGE_ID + ") )";

	
	/* Inner class that defines the table contents */
	public static abstract class MessageReport implements BaseColumns {
		public static final String TABLE_NAME = "MESSAGE_REPORT";
		
		public static final String MESSAGE_ID = "MESSAGE_ID";
		public static final String CREATED_DATE = "CREATED_DATE";
		public static final String MESSAGE_STATE = "MESSAGE_STATE";
	}
	
}

/*
 * Opens the app's SQLite database file, builds its schema, and hands out one data-access object
 * per area, each bound to the same writable database. Construction is the trigger. The superclass
 * constructor records the file name and version. The field initializers then call
 * getWritableDatabase, which opens the file and runs onCreate on a fresh install, or onUpgrade
 * when the stored version is lower than DATABASE_VERSION. Both paths take their SQL from the
 * contract classes, so table and column names are defined there.
 */
package hk.com.elridex.spapi.profile.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hk.com.elridex.spapi.profile.persistence.contract.InboxContract;
import hk.com.elridex.spapi.profile.persistence.contract.LoginProfileContract;
import hk.com.elridex.spapi.profile.persistence.contract.MessageReportContract;
import hk.com.elridex.spapi.profile.persistence.contract.PriceLinkGroupContract;
import hk.com.elridex.spapi.profile.persistence.contract.ServiceLinksContract;
import hk.com.elridex.spapi.profile.persistence.contract.SysParamContract;
import hk.com.elridex.spapi.profile.persistence.contract.SystemProfilesContract;
import hk.com.elridex.spapi.profile.persistence.contract.TServerLinksContract;
import hk.com.elridex.spapi.profile.persistence.contract.WatchListContract;
import hk.com.elridex.spapi.profile.persistence.dao.InboxDao;
import hk.com.elridex.spapi.profile.persistence.dao.MessageReportDao;
import hk.com.elridex.spapi.profile.persistence.dao.SysParamDao;
import hk.com.elridex.spapi.profile.persistence.dao.SystemProfileDao;
import hk.com.elridex.spapi.profile.persistence.dao.WatchListDao;
import hk.com.elridex.spapi.profile.persistence.dao.WatchListPageDao;

public class SystemProfileDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "SPTrader.s3db";
	/**
	 * Resolved at runtime, so a subclass instance reports the subclass name rather than this one.
	 */
	public final String LOG_TAG = this.getClass().getName();
    
    /**
     * Field initializers run after super(...) returns, so the file name and version are already
     * known here. The first getWritableDatabase call opens the database and may run onCreate or
     * onUpgrade. The following five calls return the database that is already open, so all six
     * DAOs share one connection.
     */
    private SystemProfileDao systemProfileDao = new SystemProfileDao(this.getWritableDatabase());
    private SysParamDao sysParamDao = new SysParamDao(this.getWritableDatabase());
    private WatchListDao watchListDao = new WatchListDao(this.getWritableDatabase());
    private WatchListPageDao watchListPageDao = new WatchListPageDao(this.getWritableDatabase());
    private InboxDao inboxDao = new InboxDao(this.getWritableDatabase());
    private MessageReportDao messageReportDao = new MessageReportDao(this.getWritableDatabase());
    
    public SystemProfileDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file has no stored version. Each table is created before its
     * INBOX index or LOGIN_PROFILE ALTERs, because those statements need the table to exist.
     * Running the ALTERs here gives a fresh install the same LOGIN_PROFILE columns as a database
     * brought to version 4 by onUpgrade. onUpgrade is not called afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(SystemProfilesContract.SQL_CREATE_ENTRIES);
    	db.execSQL(TServerLinksContract.SQL_CREATE_ENTRIES);
    	db.execSQL(PriceLinkGroupContract.SQL_CREATE_ENTRIES);
    	db.execSQL(ServiceLinksContract.SQL_CREATE_ENTRIES);
    	db.execSQL(LoginProfileContract.SQL_CREATE_ENTRIES);
    	db.execSQL(WatchListContract.SQL_CREATE_ENTRIES_MASTER);
    	db.execSQL(WatchListContract.SQL_CREATE_ENTRIES_ITEM);
    	db.execSQL(SysParamContract.SQL_CREATE_ENTRIES);
    	db.execSQL(InboxContract.SQL_CREATE_ENTRIES);
    	db.execSQL(InboxContract.SQL_CREATE_INDEX);
    	db.execSQL(MessageReportContract.SQL_CREATE_ENTRIES);
    	db.execSQL(LoginProfileContract.SQL_ALTER_TABLE_1);
    	db.execSQL(LoginProfileContract.SQL_ALTER_TABLE_2);
    }
    
    /**
     * Each block is keyed on the target version, not the stored one, so an upgrade to version 4
     * runs all three blocks in order. Starting from version 1, that adds INBOX and MESSAGE_REPORT,
     * then the INBOX index, then the two LOGIN_PROFILE columns. The CREATE statements use IF NOT
     * EXISTS, so they leave existing tables alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion >= 2 ) {
        	db.execSQL(InboxContract.SQL_CREATE_ENTRIES);
        	db.execSQL(MessageReportContract.SQL_CREATE_ENTRIES);
        }
        if (newVersion >= 3 ) {
        	db.execSQL(InboxContract.SQL_CREATE_INDEX);
        }
        if (newVersion >= 4 ) {
        	db.execSQL(LoginProfileContract.SQL_ALTER_TABLE_1);
        	db.execSQL(LoginProfileContract.SQL_ALTER_TABLE_2);
        }
    }

    /**
     * Getters return the instance built at construction. A setter swaps it for every later caller
     * of the matching getter, with no check that the new DAO uses this helper's database.
     */
    public SystemProfileDao getSystemProfileDao() {
		return systemProfileDao;
	}

	public void setSystemProfileDao(SystemProfileDao systemProfileDao) {
		this.systemProfileDao = systemProfileDao;
	}

	public SysParamDao getSysParamDao() {
		return sysParamDao;
	}

	public void setSysParamDao(SysParamDao sysParamDao) {
		this.sysParamDao = sysParamDao;
	}

	public WatchListDao getWatchListDao() {
		return watchListDao;
	}

	public void setWatchListDao(WatchListDao watchListDao) {
		this.watchListDao = watchListDao;
	}

	public WatchListPageDao getWatchListPageDao() {
		return watchListPageDao;
	}

	public void setWatchListPageDao(WatchListPageDao watchListPageDao) {
		this.watchListPageDao = watchListPageDao;
	}

	public InboxDao getInboxDao() {
		return inboxDao;
	}

	public void setInboxDao(InboxDao inboxDao) {
		this.inboxDao = inboxDao;
	}

	public MessageReportDao getMessageReportDao() {
		return messageReportDao;
	}

	public void setMessageReportDao(MessageReportDao messageReportDao) {
		this.messageReportDao = messageReportDao;
	}
    
}

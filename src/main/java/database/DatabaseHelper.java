/*
 * Opens the app's SQLite database file at schema version 4 and exposes one data-access object per
 * table group. Each DAO is built in a field initializer that calls getWritableDatabase, so the
 * database is opened, and onCreate or onUpgrade has run, while the helper is still being
 * constructed. onCreate lays down the full current schema in one pass. onUpgrade adds the inbox
 * tables, the inbox index and the two login-profile columns according to the target version.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.InboxMessageDao;
import app.db.LoginProfileStore;
import app.db.MessageReportStore;
import app.db.SysParamStore;
import app.db.SystemProfileDao;
import app.db.WatchListItemDao;
import app.db.WatchListDao;

public class DatabaseHelper  extends SQLiteOpenHelper
{
    /**
     * Runtime class name of the helper instance.
     */
    public final String className = this.getClass().getName();
    
    /**
     * Field initializers run after the superclass constructor has stored the name and version,
     * which is what lets getWritableDatabase work here; later calls return the database already
     * opened by the first.
     */
    private SystemProfileDao profileDao = new SystemProfileDao(getWritableDatabase());

    private SysParamStore sysParamStore = new SysParamStore(getWritableDatabase());

    private WatchListItemDao watchListItemDao = new WatchListItemDao(getWritableDatabase());

    private WatchListDao watchListDao = new WatchListDao(getWritableDatabase());

    private InboxMessageDao inboxMessageDao = new InboxMessageDao(getWritableDatabase());
    
    private MessageReportStore messageReportStore = new MessageReportStore(getWritableDatabase());
    
    
    /**
     * Raising the version number passed here is what makes SQLiteOpenHelper call onUpgrade on
     * existing installs.
     */
    public DatabaseHelper(Context applicationcontext)
    {
    	super(applicationcontext, "SPTrader.s3db", null, 4);
    }
    
    public InboxMessageDao getInboxDao()
    {
    	return this.inboxMessageDao;
    }
    
    public MessageReportStore getMessageReportRepository()
    {
    	return this.messageReportStore;
    }
    
    public SysParamStore getSysParamsDao()
    {
    	return this.sysParamStore;
    }
    
    public SystemProfileDao getTserverLinks()
    {
    	// Returns the system-profile DAO; login profiles are also reached through it, via
    	// getLoginProfiles.
    	return this.profileDao;
    }
   
    public LoginProfileStore getLoginProfiles()
    {
    	return this.profileDao.getLoginProfileDao();
    }
   
    public WatchListItemDao getWatchListItemDao()
    {
    	return this.watchListItemDao;
    }
    
    public WatchListDao getWatchListDao()
    {
    	return this.watchListDao;
    }
    
    /**
     * Runs only when the database file does not exist yet, and builds every table at the current
     * version, so a fresh install ends with the schema an upgraded one reaches.
     */
    @Override
	public void onCreate(SQLiteDatabase db) 
	{
		// System Profile table
		db.execSQL("CREATE TABLE IF NOT EXISTS SYSTEM_PROFILES ("
				+ "BROKER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "PROFILE_NAME_EN TEXT NOT NULL, "
				+ "PROFILE_NAME_ZH_HK TEXT NOT NULL, " 
				+ "PROFILE_NAME_ZH_CN TEXT NOT NULL, " 
				+ "LAST_UPDATE_TIME INTEGER NOT NULL "
			 	+ " )");

		// TServer Link table
		db.execSQL("CREATE TABLE IF NOT EXISTS TSERVER_LINKS ("
				+ "HOST_NAME TEXT NOT NULL, "
				+ "HOST TEXT NOT NULL, "
				+ "SEQ_NO INTEGER NOT NULL, "
				+ "BROKER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL "
			 	+ " )");

		// Pricelink Group table
		db.execSQL("CREATE TABLE IF NOT EXISTS PRICELINK_GROUP ("
				+ "GROUP_NAME TEXT NOT NULL, "
				+ "HOST_TYPE TEXT NOT NULL, "
				+ "HOST TEXT NOT NULL, "
				+ "PORT INTEGER NOT NULL, "
				+ "SEQ_NO INTEGER NOT NULL, "
				+ "BROKER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL "
			 	+ " )");
		
		// Service Link table
		db.execSQL("CREATE TABLE IF NOT EXISTS SERVICE_LINKS ("
				+ "BROKER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "LINK_ID TEXT NOT NULL, "
				+ "URL TEXT NOT NULL "
			 	+ " )");

		// Login profile table
		db.execSQL("CREATE TABLE IF NOT EXISTS LOGIN_PROFILE ("
				+ "PROFILE_NAME TEXT NOT NULL, "
				+ "USER_ID TEXT NOT NULL, "
				+ "PORT_80 INTEGER DEFAULT 0 NOT NULL, " // Boolean
				+ "LANG INTEGER NOT NULL DEFAULT 0, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "SELF_CREATE INTEGER DEFAULT 0 NOT NULL, "
				+ "PRIMARY KEY (PROFILE_NAME) )");
		
		// Watchlist table
		db.execSQL("CREATE TABLE IF NOT EXISTS WATCHLIST ("
				+ "USER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "PAGE_ID INTEGER NOT NULL, "
				+ "WATCHLIST_NAME TEXT NOT NULL, "
				+ "PRIMARY KEY (USER_ID, SYSTEM_ID, PAGE_ID) )");
		
		// Watchlist Item table
		db.execSQL("CREATE TABLE IF NOT EXISTS WATCHLIST_ITEM ("
				+ "USER_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "PAGE_ID INTEGER NOT NULL, "
				+ "PRODUCT_CODE TEXT NOT NULL, "
				+ "CREATE_TIME INTEGER NOT NULL, "
				+ "SEQ_NO INTEGER NOT NULL, "
				+ "PRIMARY KEY (USER_ID, "
								 + "SYSTEM_ID, "
								 + "PAGE_ID, "
								 + "PRODUCT_CODE) )");

		// System parameter table
		db.execSQL("CREATE TABLE IF NOT EXISTS SYS_PARAM ("
				+ "PARAM_NAME TEXT NOT NULL, "
				+ "PARAM_VALUE TEXT NOT NULL, "
				+ " PRIMARY KEY (PARAM_NAME) )");
		
		// Inbox Messages
		db.execSQL("CREATE TABLE IF NOT EXISTS INBOX ("
				+ "MESSAGE_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "USER_ID TEXT NOT NULL, "
				+ "SUBJECT TEXT NULL, "
				+ "CONTENT TEXT NULL, "
				+ "EXTRA_DATA TEXT NULL, "
				+ "CATEGORY INTEGER NULL, "
				+ "TAGS TEXT NULL, "
				+ "CREATED_DATE INTEGER NOT NULL, "
				+ "LOCAL_CREATED_DATE INTEGER NOT NULL, "
				+ "MSG_READ INTEGER DEFAULT 0, "
			 	+ " PRIMARY KEY (MESSAGE_ID) )");

		// Index column order matches lookups that filter by system and user and order by newest
		// creation date first.
		db.execSQL("CREATE INDEX IF NOT EXISTS inbox_lookup_idx ON INBOX"
				+ "(SYSTEM_ID, USER_ID, CREATED_DATE DESC)");
				
		// Message Report
		db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_REPORT ("
				+ "MESSAGE_ID TEXT NOT NULL, "
				+ "CREATED_DATE INTEGER NOT NULL, "
				+ "MESSAGE_STATE TEXT NOT NULL, "
			 	+ " PRIMARY KEY (MESSAGE_ID) )");
		
		// >= DB version 4: secure login fields
		db.execSQL("ALTER TABLE LOGIN_PROFILE ADD COLUMN ENCRYPT_IV TEXT DEFAULT ''");
		// NOT NULL is allowed on an added column here because DEFAULT 0 fills any existing rows.
		db.execSQL("ALTER TABLE LOGIN_PROFILE ADD COLUMN USER_ID_ENCRYPTED INTEGER DEFAULT 0 NOT NULL");

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) 
	{
		// Each block is gated on newVersion, not oldVersion, so at version 4 every block runs on
		// any upgrade. Going from 2 to 4 runs the version 2, 3 and 4 blocks, and IF NOT EXISTS
		// leaves the inbox tables that are already present untouched. Tables from version 1, such
		// as LOGIN_PROFILE, must already exist.
		if (newVersion >= 2)
		{
			// Inbox Messages
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS INBOX ("
				+ "MESSAGE_ID TEXT NOT NULL, "
				+ "SYSTEM_ID TEXT NOT NULL, "
				+ "USER_ID TEXT NOT NULL, "
				+ "SUBJECT TEXT NULL, "
				+ "CONTENT TEXT NULL, "
				+ "EXTRA_DATA TEXT NULL, "
				+ "CATEGORY INTEGER NULL, "
				+ "TAGS TEXT NULL, "
				+ "CREATED_DATE INTEGER NOT NULL, "
				+ "LOCAL_CREATED_DATE INTEGER NOT NULL, "
				+ "MSG_READ INTEGER DEFAULT 0, "
			 	+ " PRIMARY KEY (MESSAGE_ID) )");
			
			// Message Report
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_REPORT ("
				+ "MESSAGE_ID TEXT NOT NULL, "
				+ "CREATED_DATE INTEGER NOT NULL, "
				+ "MESSAGE_STATE TEXT NOT NULL, "
			 	+ " PRIMARY KEY (MESSAGE_ID) )");
		}
		
		if (newVersion >= 3)
		{
			// Add DB index to inbox table
			sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS inbox_lookup_idx ON INBOX"
				+ "(SYSTEM_ID, USER_ID, CREATED_DATE DESC)");
		}

		if (newVersion >= 4)
		{
			// Secure login fields
			sqLiteDatabase.execSQL("ALTER TABLE LOGIN_PROFILE ADD COLUMN ENCRYPT_IV TEXT DEFAULT ''");
			// Adds the IV text column and the encrypted-user-id flag column that onCreate also
			// appends for new installs.
			sqLiteDatabase.execSQL("ALTER TABLE LOGIN_PROFILE ADD COLUMN USER_ID_ENCRYPTED INTEGER DEFAULT 0 NOT NULL");
		}
	}
}//End of class

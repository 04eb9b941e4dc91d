/*
 * Holds shared numeric and character codes as static constants: action codes, default ports, order
 * and trade statuses, order types and conditions, validity types, price modes, session and margin
 * codes, host IDs, device-registration codes and option flags. Several names are aliases of one
 * value, such as ACT_ADD_ORDER for ACT_ADD and ORDSTAT_TRADED for ORDSTAT_WHOLETRD, so code that
 * compares by value cannot tell an alias from its target.
 */
package hk.com.elridex.spapi.constants;

public class SPDataType {
    public static final double APP_VERSION_NO = 1.0;
    
	public static final int ACT_ADD 			= 1;
	public static final int ACT_CHANGE 			= 2;
	public static final int ACT_DELETE 			= 3;
	public static final int ACT_CASH_CHANGE 	= 4;
	public static final int ACT_CL_CHANGE 		= 5;
	public static final int ACT_TL_CHANGE 		= 6;
	/**
	 * Shares 6 with ACT_TL_CHANGE, so a received 6 matches both names.
	 */
	public static final int ACT_MAXMGN_CHANGE 	= 6;
	public static final int ACT_TRADE 			= 7;
	public static final int ACT_ACTIVATE 		= 8;
	public static final int ACT_INACTIVATE 		= 9;
	public static final int ACT_ADD_INACTIVE 	= 10;
	public static final int ACT_ALL_DELETE 		= 11;
	public static final int ACT_ALL_ACTIVE 		= 12;
	public static final int ACT_ALL_INACTIVE 	= 13;
	public static final int ACT_REPLACE_ORDER	= 14;
	public static final int ACT_ADD_ORDER 		= ACT_ADD;
	public static final int ACT_CHANGE_ORDER 	= ACT_CHANGE;
	public static final int ACT_DELETE_ORDER 	= ACT_DELETE;
	public static final int ANDROID_APP_ID      = 8;

	public static final int AO_PRC = Integer.MAX_VALUE; // AO prc = 0x7FFFFFFF
	/**
	 * Each default port is 8000 plus the matching host ID further down: TCC 8080 pairs with
	 * HOSTID_TC 80, TAC 8081 with HOSTID_TA 81, and so on up to TKC 8088 with HOSTID_TK 88.
	 */
	public static final int DEF_TCC_PORT = 8080;
	public static final int DEF_TAC_PORT = 8081;
	public static final int DEF_QPC_PORT = 8083;
	public static final int DEF_TKC_PORT = 8088;
	public static final int DEF_MCC_PORT = 8085;
	public static final int DEF_LPC_PORT = 8087;

	/**
	 * Equals DEF_TCC_PORT, which at 8080 is the lowest of the six default ports.
	 */
	public static final int START_PORT = DEF_TCC_PORT;
	public static final int MAX_BROKERQUEUE = 40;

	//Order Status
	public static final int ORDSTAT_UNKNOWN = 99;
	public static final int ORDSTAT_NEEDAPPROVE = 19;
	public static final int ORDSTAT_APPROVEWAIT = 18;
	public static final int ORDSTAT_SENDING = 0;
	public static final int ORDSTAT_WORKING = 1;
	public static final int ORDSTAT_INACTIVE = 2;
	public static final int ORDSTAT_PENDING = 3;
	public static final int ORDSTAT_ADDING = 4;
	public static final int ORDSTAT_CHANGING = 5;
	public static final int ORDSTAT_DELETING = 6;
	public static final int ORDSTAT_INACTING = 7;
	/**
	 * PARTIALTRD and PARTTRD_WRK both equal 8, just as TRADED equals WHOLETRD at 9 and TRADEDREP
	 * equals TRADEDACKED at 20.
	 */
	public static final int ORDSTAT_PARTIALTRD = 8;
	public static final int ORDSTAT_PARTTRD_WRK = 8;
	public static final int ORDSTAT_WHOLETRD = 9;
	public static final int ORDSTAT_TRADED = ORDSTAT_WHOLETRD;
	public static final int ORDSTAT_DELETED = 10;
	public static final int ORDSTAT_ADDWAIT	= 11;
	public static final int ORDSTAT_CHANGEWAIT = 12;
	public static final int ORDSTAT_DELETEWAIT = 13;
	public static final int ORDSTAT_ADDHOLD	= 14;
	public static final int ORDSTAT_CHANGEHOLD = 15;
	public static final int ORDSTAT_DELETEHOLD = 16;
	public static final int ORDSTAT_MANUWORK = 17;
	public static final int ORDSTAT_TRADEDACKED	= 20;
	public static final int ORDSTAT_TRADEDREP = ORDSTAT_TRADEDACKED;
	public static final int ORDSTAT_DELETEDREP = 21;
	public static final int ORDSTAT_RESYNCADD = 23;
	public static final int ORDSTAT_RESYNCCHG = 24;
	public static final int ORDSTAT_RESYNCDEL = 25;
	public static final int ORDSTAT_RESYNCINACT	= 26;
	public static final int ORDSTAT_RESYNCTRD = 27;
	public static final int ORDSTAT_RESYNCWORK = 22;
	public static final int ORDSTAT_PARTTRD_DEL = 28;
	public static final int ORDSTAT_PARTTRD_REP = 29;
	public static final int ORDSTAT_EX_INACTIVE = 30;


	//Trade Status
	public static final int TRDSTAT_TRADED = 9;
	public static final int TRDSTAT_REJECTED = 10;

	//Buy/Sell Indicator
	public final static char ORD_BUY 	=	'B';
	public final static char ORD_SELL 	=	'S';

	// Ord type
	public static final int ORD_LIMIT = 0;
	public static final int ORD_AUCTION = 2;
	public static final int ORD_MARKET = 6;

	// Depth Special (Auction) Flag
	public static final int DS_NORMAL = 1;
    public static final int DS_CROSS = 5;
    public final static int DS_STDC = 7;
    public final static int DS_AUC = 20;
    public final static int DS_MANUAL = 257;


	public static final int NEW_MAX_DEPTH = 20;

	//Market Mode
	public static final int PRCMODE_NOPRICE = 0;
	public static final int PRCMODE_DELAYED = 1;
	public static final int PRCMODE_L1 = 2;
	public static final int PRCMODE_L2 = 3;
	public static final int PRCMODE_SNAPSHOT = 4;


	// Order Bitmask
	public final static int ORDBIT_TPLUS1 = 0;

	// Trade Bitmask
	public final static int TRDBIT_TPLUS1 = 0;

	public static final int VLD_REST_OF_DAY = 0;
	public static final int VLD_FILL_AND_KILL = 1;
	public static final int VLD_FILL_OR_KILL = 2;
	public static final int VLD_UNTIL_EXPIRE = 3;
	public static final int VLD_SPEC_TIME = 4;

	//Stop Loss Condition
	public final static char STOP_LOSS	= 'L';
	public final static char STOP_PROFIT	= 'P';
	public final static char STOP_UP  	= 'U';
	public final static char STOP_DOWN	= 'D';

	//Upwards/Downwards indicator
	public final static int UD_UP	= 1;
	public final static int UD_DOWN	= -1;

	// Call/Put indicator
	public final static char OPT_CALL 	=	'C';
	public final static char OPT_PUT	=	'P';
	public final static char OPT_NONE = 	'-';

	// Order Condition
	public final static int COND_NONE 	= 0;
	public final static int COND_OCOSTOP = 4;
	public final static int COND_SCHEDTIME = 3;
	public final static int COND_TRAILSTOP = 6;
	public final static int COND_STOP = 1;
	public final static int COND_COMBO_OPEN = 8;
	public final static int COND_COMBO_CLOSE = 9;
	public final static int COND_OCOSTOP_PRC = 14;
	public final static int COND_STOP_PRC = 11;
	public final static int COND_TRAILSTOP_PRC = 16;

	// Order Availability
	public final static int TSN_UNDEF = 0;
	public final static int TSN_PRE = 1;
	public final static int TSN_POA = 2;
	public final static int TSN_OPA = 3;
	public final static int TSN_PAUSE = 4;
	public final static int TSN_OPEN = 5;
	public final static int TSN_CLOSE = 6;
	public final static int TSN_PREMKTACT	= 7;
	public final static int TSN_SUSP = 8;

	// Margin Type
	public final static int MGNPERIOD_MIX = -1;
	public final static int MGNPERIOD_ERR = -2;
	public final static int MGNPERIOD_NONE =0;
	public final static int MGNPERIOD_OVN = 1;
	public final static int MGNPERIOD_DAY = 2;
	public final static int MGNPERIOD_SBK = 3;

	// Host IDs
	public final static int HOSTID_TA 			= 81;		// 'Q'
	public final static int HOSTID_MC			= 85;		// 'U'
	public final static int HOSTID_QP 			= 83;		// 'S'
	public final static int HOSTID_TC			= 80;		// 'P'
	public final static int HOSTID_TK			= 88;		// 'X'
	public final static int HOSTID_CHART		= 102;		// 'f'
	public final static int HOSTID_LP 			= 87;		// 'W'

	// User Register Constants
	public final static int REMOVE_DEVICE_CURRENT  = 0;
	public final static int REMOVE_DEVICE_ALL      = 1;
	public final static int REMOVE_DEVICE_SPECIFIC = 2;

	/**
	 * Registration and challenge codes reuse small ints, so REGSTATE_NEW_DEVICE and
	 * USER_CHALLENGE_REASON_NEWPSW are both 0.
	 */
	public final static int REGSTATE_NEW_DEVICE = 0;
	public final static int REGSTATE_REGISTERED = 1;

	public final static int USER_CHALLENGE_REQ_PUBKEY =1;
	public final static int USER_CHALLENGE_REQ_SIGNATURE =2;
	public final static int USER_CHALLENGE_REASON_NEWPSW=0;

	// Option Type
	public final static char OPTIONS_CALL = 'C';
	public final static char OPTIONS_PUT  = 'P';
	public final static char OC_OPEN	= 'O';  /* Open position */
	public final static char OC_CLOSE	= 'C';  /* Closing position */
	public final static char OC_MANDATORY_CLOSE = 'M';  /* Mandatory close position */
	/**
	 * OC_DEFAULT is the char with code 0, not the digit '0'.
	 */
	public final static char OC_DEFAULT	= 0;

	public final static int ERROR_INVALID_CERT = 336134278;
	public final static int ERROR_EXPIRED_CERT = 214807428;

	public final static int WEB_PORT		= 80;
}

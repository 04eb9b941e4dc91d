/*
 * Defines SYS_PARAM, a table of named parameter values.
 */
package hk.com.elridex.spapi.profile.persistence.contract;

import android.provider.BaseColumns;

public class SysParamContract {

	/**
	 * PARAM_NAME as primary key allows one value per name. Both columns are required, so a null
	 * value is rejected rather than stored.
	 */
	public static final String SQL_CREATE_ENTRIES = 
		"CREATE TABLE IF NOT EXISTS " + SysParamContract.SysParam.TABLE_NAME + " (" +
		SysParam.PARAM_NAME + " TEXT NOT NULL, " +
		SysParam.PARAM_VALUE + " TEXT NOT NULL, " + 
		" PRIMARY KEY (" + SysParam.PARAM_NAME + ") )";

	
	/* Inner class that defines the table contents */
	public static abstract class SysParam implements BaseColumns {
		public static final String TABLE_NAME = "SYS_PARAM";
		
		public static final String PARAM_NAME = "PARAM_NAME";
		public static final String PARAM_VALUE = "PARAM_VALUE";
	}
	
}

/*
 * The two display states of a reorderable list.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * VIEW shows a list as it is; EDIT lets the user drag its rows into a new order.
 */
public enum ListViewMode {
	VIEW,
	EDIT
}

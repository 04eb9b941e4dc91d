/*
 * Four watch list layout choices; no values or behavior are attached.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

public enum WatchListLayout {
    SIMPLE, CALL_GREEKS, PUT_GREEKS, LANDSCAPE
}

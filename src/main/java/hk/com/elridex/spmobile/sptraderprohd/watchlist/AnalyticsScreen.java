/*
 * Lists the two screens, product category and watchlist, that analytics can name.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

public enum AnalyticsScreen {
  PRODUCT_CATEGORY,
  WATCHLIST
}

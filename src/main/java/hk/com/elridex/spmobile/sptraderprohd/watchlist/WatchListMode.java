/*
 * Holds only int constants; compare a stored mode against these values.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

/**
 * The watch list screen's modes, as stored in the settings and used as its tab ids
 * (UiHelper.openWatchListMode100 / openWatchListMode101).
 */
public final class WatchListMode {

	/** The market overview: products picked through the category rows. */
	public static final int PRODUCT_CATEGORY = 100;

	/** The user's own watch list pages. */
	public static final int WATCH_LIST = 101;

	/**
	 * Private and empty, so the class cannot be instantiated.
	 */
	private WatchListMode() {
	}
}

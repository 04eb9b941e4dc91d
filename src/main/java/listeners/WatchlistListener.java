/*
 * The defaults let an implementation stay small: a class that overrides only onProductAdded still
 * reacts to a bookmark set on the search screen, because onBookmarkAdded forwards to it. The same
 * pairing holds for removal and for the list forms. Overriding a bookmark call cuts that
 * forwarding for it alone. The quote stream calls pass raw Lists, whose element types the
 * interface leaves open.
 */
package listeners;

import java.util.List;

/**
 * Hears the watchlist side of the app: the product search screen (a product chosen, bookmarks added
 * to or removed from a watchlist page), the watchlist's own loading, and the quote stream of the
 * product that a screen shows. Every call has an empty default, so each listener overrides only
 * what it shows. The bookmark calls of the search screen reach the product calls of a watchlist.
 */
public interface WatchlistListener {

    default void onProductSelected(String productCode) {
    }

    default void onProductChanged(String productCode) {
    }

    default void onCodeSubmitted(String code) {
    }

    // watchlist content

    default void onProductsLoaded(List<String> productCodes) {
    }

    default void onProductAdded(int accountId, String productCode) {
    }

    default void onProductRemoved(int accountId, String productCode) {
    }

    default void onProductsAdded(int accountId, List<String> productCodes) {
    }

    default void onProductsRemoved(int accountId, List<String> productCodes) {
    }

    default void onWatchListReset() {
    }

    default void onTradeRequested() {
    }

    // bookmarks set on the product search screen

    default void onBookmarkAdded(int accountId, String productCode) {
        // An override of onProductAdded therefore handles both a watchlist add and a single
        // bookmark.
        onProductAdded(accountId, productCode);
    }

    default void onBookmarkRemoved(int accountId, String productCode) {
        onProductRemoved(accountId, productCode);
    }

    default void onBookmarksAdded(int accountId, List<String> productCodes) {
        // The list form forwards whole to onProductsAdded, not item by item to onProductAdded.
        onProductsAdded(accountId, productCodes);
    }

    default void onBookmarksRemoved(int accountId, List<String> productCodes) {
        onProductsRemoved(accountId, productCodes);
    }

    // quote stream of the shown product

    default void onBidAskChanged(int count, List levels) {
    }

    /**
     * Raw List: the caller and the implementer must agree on the element type between themselves.
     */
    default void onQueueUpdated(int index, List items) {
    }

    default void onListUpdated(int item, List productCodes) {
    }

    default void onTextUpdated(int item, String value) {
    }

    default void onQuoteFieldUpdated(int field, String value) {
    }

    default void onStatusUpdated(int status, String value) {
    }

    default void onQuoteStreamReset() {
    }
}

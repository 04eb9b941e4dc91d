/*
 * Adds nothing to WatchlistItem; ChartWatchlistAdapter casts each entry it renders to this type.
 */
package app.options;

public class ChartWatchlistItem extends WatchlistItem {


}

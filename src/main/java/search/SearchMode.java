/*
 * Two bare constants; only their names tell the two ways of finding products apart.
 */
package search;

/**
 * Whether products are found by search or by browsing.
 */
public enum SearchMode {
    SEARCH,
    BROWSE,
}

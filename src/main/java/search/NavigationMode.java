/*
 * Names two navigation modes, STANDARD and BOOKMARKABLE.
 */
package search;

public enum NavigationMode {
    STANDARD,
    BOOKMARKABLE
}

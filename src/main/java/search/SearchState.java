/*
 * States of a product search: waiting for input or searching.
 */
package search;

public enum SearchState {
    WAIT_INPUT,
    SEARCH_PRODUCT,
    SEARCH_PRODUCT_BY_TYPE,
}

/*
 * Declares four search field constants as a plain enum with no fields or methods.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum SearchField {
    DEFAULT,
    PRODUCT,
    FILTER_PRODUCT_CODE,
    ORDER_SIDE;
}

/*
 * Kinds of product lookup, from category levels to related products.
 */
package search;

public enum ProductQueryType {
    GROUP_CATEGORY,
    CATEGORY,
    SUBCATEGORY,
    OPTIONS_SUBCATEGORY,
    GET_PRODUCT_BY_CATEGORYID,
    GET_RELATED_PRODUCT_BY_PRODUCT_ID,
}

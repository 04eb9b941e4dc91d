/*
 * loadProducts reads it to decide which rows below the pressed one to empty.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

/**
 * The three rows of the category picker, from the top: category group, category, subcategory.
 */
public enum CategoryLevel {
	GROUP_CATEGORY,
	CATEGORY,
	SUBCATEGORY
}

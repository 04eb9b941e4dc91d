/*
 * Adds no behaviour of its own: it only passes the fragment and the row's scroll data up to
 * ScrollButtonTouchListener, where all touch handling lives.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.spmobile.sptraderprohd.common.CategoryGroupFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryScrollData;

/**
 * Selects a released button of a category or subcategory row and lets the fragment load it.
 */
public class CategoryTouchListener extends CategoryGroupFragment.ScrollButtonTouchListener {

	public CategoryTouchListener(CategoryGroupFragment host, CategoryScrollData scrollData) {
		super(host, scrollData);
	}
}

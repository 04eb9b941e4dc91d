/*
 * Display item whose label is the code followed by the title in parentheses, e.g. "X1 (Alpha)".
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

public class LabeledItem extends DisplayItem {

    public LabeledItem(String title, String code) {

        super(title, code);
        this.label = code + " (" + title + ")";
    }
}

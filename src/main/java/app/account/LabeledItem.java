/*
 * Display item whose label field is set to the same text as its content.
 */
package app.account;

import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;

public class LabeledItem extends DisplayItem {

    public LabeledItem(String title, String content) {
        super(title, content);
        this.label = content;
    }
}

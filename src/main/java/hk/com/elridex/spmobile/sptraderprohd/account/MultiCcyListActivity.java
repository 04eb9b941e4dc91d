/*
 * Sets the multi-currency list layout as the content view and then sets up the toolbar.
 * initToolbar() runs after setContentView, so the toolbar views it sets up already exist.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

/**
 * Container screen with a toolbar for the multi-currency balance list (MultiCcyListFragment).
 */
public class MultiCcyListActivity extends ToolbarActivity {

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiccy_list);
        initToolbar();
    }
}

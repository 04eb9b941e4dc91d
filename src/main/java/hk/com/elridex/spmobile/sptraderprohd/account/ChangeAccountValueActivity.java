/*
 * Shows the change account value screen. It sets the layout, stores the ChangeAccountValueFragment
 * found there in a field, then initialises the toolbar.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class ChangeAccountValueActivity extends ToolbarActivity {
    private ChangeAccountValueFragment changeValueFragment;

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account_value);
        FragmentManager manager = getSupportFragmentManager();
        // Must follow setContentView, since findFragmentById finds only fragments that the
        // inflated layout has already added.
        changeValueFragment = (ChangeAccountValueFragment) manager.findFragmentById(R.id.changeAccountValueView);
        initToolbar();
    }


}

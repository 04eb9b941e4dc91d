/*
 * Shows the cash detail screen by setting its layout, then initialising the toolbar once the
 * content view exists.
 */
package hk.com.elridex.spmobile.sptraderprohd.account;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class CashDetailActivity extends ToolbarActivity {

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashdetail);
        initToolbar();
    }
}

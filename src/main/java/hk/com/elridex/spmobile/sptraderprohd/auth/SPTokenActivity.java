/*
 * Hosts the token screen without a toolbar; back sends the user to the login screen as a logout
 * instead of returning.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

import app.util2.UiHelper;

public class SPTokenActivity extends SPBaseActivity {

    @Override
    public void refreshLabel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sptoken);
    }

    @Override
    public void onBackPressed() {
        UiHelper.startLoginForLogout(this, "", false);
    }
}

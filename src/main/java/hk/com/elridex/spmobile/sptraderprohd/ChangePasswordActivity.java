/*
 * Hosts the password screen's layout under the shared toolbar and picks the toolbar title on each
 * resume: when bit 2 of the trading session timestamp is set, the title asks the user to set up a
 * login password; otherwise it reads as a normal password change.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

/**
 * Change password
 */
public class ChangePasswordActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long timestamp = apiApplication.getTradingSession().getTimestamp();
        if (CommonUtilsWrapper.isSetIntBit(timestamp, 2)) {
            getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.SETUP_LOGIN_PASSWORD));
        }
        else {
            getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.CHANGE_PASSWORD));
        }
    }

    @Override
    public void refreshLabel() {

    }
}

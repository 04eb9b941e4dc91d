/*
 * Hosts the device management layout under the shared toolbar and sets the toolbar title to the
 * localized remove-account-access-right text on each resume, so the title follows the current
 * language.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

/**
 * Device management
 */
public class DeviceManagementActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_management);

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.REMOVE_ACCOUNT_ACCESS_RIGHT));
    }

    @Override
    public void refreshLabel() {

    }
}

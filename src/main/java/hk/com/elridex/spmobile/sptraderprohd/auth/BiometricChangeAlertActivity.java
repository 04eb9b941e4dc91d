/*
 * Shows the biometric-change alert screen with a localized toolbar title and the custom keyboard,
 * and ignores the back key, so the fragment's confirm button is what closes it.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class BiometricChangeAlertActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_biometricchange);

        initToolbar();
        initCustomKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it uses whatever languageId holds at that moment.
        getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.USER_CHANLLEGE_TITLE));
    }

    @Override
    public void refreshLabel() {
    }

    @Override
    public void onBackPressed() {
        // don't allow back key
    }
}

/*
 * Hosts the SwitchSystemFragment declared in its layout and sets the localized toolbar title on
 * each resume. When the continue action after an SSL verification failure is invoked, it asks the
 * fragment to run its login step again through autoClickLogin.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class SwitchSystemActivity extends ToolbarActivity {

    private SwitchSystemFragment switchSystemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchsystem);
        // Looked up after setContentView because the fragment comes from the layout.
        switchSystemFragment = (SwitchSystemFragment) getSupportFragmentManager().findFragmentById(R.id.switchSystemView);

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(Strings.getText(languageId, TradingKey.SWITCH_SYSTEM));
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public void onVerfiySslFailedContinueAction() {
        switchSystemFragment.autoClickLogin();
    }
}

/*
 * Hosts the key-authentication fragment under a toolbar titled with the challenge title, with the
 * custom keyboard set up after the fragment lookup. Back presses are ignored, so the screen is
 * left only through the fragment.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class SPKeyActivity extends ToolbarActivity {
    private SPKeyFragment keyFragment;

    @Override
    public void refreshLabel() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spkey);
        initToolbar();
        keyFragment = (SPKeyFragment) getSupportFragmentManager().findFragmentById(R.id.spkeyView);
        super.initCustomKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.USER_CHANLLEGE_TITLE));
    }

    /**
     * Empty and without super, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}

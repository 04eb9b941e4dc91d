/*
 * Hosts the fingerprint prompt and sets its toolbar title and back-key behaviour from the
 * FingerprintAuthMode intent extra. The mode is 1 when the extra is absent, the same default
 * FingerprintAuthFragment uses, so the activity and the fragment agree on the mode.
 */
package hk.com.elridex.spmobile.sptraderprohd.auth;

import android.content.Intent;
import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class FingerprintAuthActivity extends ToolbarActivity {

    private int authMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint);

        initToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The mode and the title are worked out again on every resume from the current intent and
        // languageId.
        Intent intent = getIntent();
        if (intent.hasExtra("FingerprintAuthMode")) {
            authMode = intent.getExtras().getInt("FingerprintAuthMode");
        }

        // Mode 3 gets the first-login title, modes 1, 2, 4 and 5 the challenge title, and any
        // other mode keeps this empty title.
        String title = "";
        switch (authMode) {
            case 1:
            case 2:
            case 4:
            case 5:
                title = Strings.getString(languageId, TradingKey.USER_CHANLLEGE_TITLE);
                break;
            case 3:
                title = Strings.getString(languageId, TradingKey.FIRST_LOGIN);
                break;
            default:
                break;
        }

        getSupportActionBar().setTitle(title);
    }

    @Override
    public void refreshLabel() {
    }

    @Override
    public void onBackPressed() {
        // Modes 2, 3 and 5 close normally, and the fragment relies on this when it calls
        // onBackPressed in those modes. Mode 4 goes to the login screen with no user id. Mode 1
        // and unknown modes ignore the back key.
        switch (authMode) {
            case 2:
            case 3:
            case 5:
                super.onBackPressed();
                break;
            case 4:
                String userId = null;
                UiHelper.startLoginForLogout(this,userId,false);
                break;
            default:
                break;
        }
    }
}

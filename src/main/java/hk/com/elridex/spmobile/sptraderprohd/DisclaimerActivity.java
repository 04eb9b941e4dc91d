/*
 * Hosts the disclaimer layout under the shared toolbar and sets the localized disclaimer title on
 * every resume. refreshLabel does nothing here, so the title changes only on resume.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

/**
 * Disclaimer
 */
public class DisclaimerActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disclaimer);

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(Strings.getString(languageId, TradingKey.DISCLAIMER));
    }

    @Override
    public void refreshLabel() {

    }
}
